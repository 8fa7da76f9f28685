package sellatix.cms.model;

/**
 * RIP on the LAN: admin state, authentication type and key, RIP version and default metric.
 */
public interface ILanRipConfig {
    boolean getIfAdminStat();
    void setIfAdminStat(boolean value);
    int getAuthType();
    void setAuthType(int value);
    String getAuthKey();
    void setAuthKey(String value);
    int getRipVersionType();
    void setRipVersionType(int value);
    short getDefaultMetric();
    void setDefaultMetric(short value);
}
