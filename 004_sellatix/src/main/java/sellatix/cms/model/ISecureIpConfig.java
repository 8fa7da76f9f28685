package sellatix.cms.model;

/**
 * Written from SecureIpConfig, its implementation: the members its callers reach through this interface.
 */
public interface ISecureIpConfig {
    IIpAddr getIpAddress();
    void setIpAddress(IIpAddr value);
    short getNetMaskPrefixLength();
    void setNetMaskPrefixLength(short value);
    boolean isRepeaterMode();
    boolean isSecureMode();
    void setMode(boolean value);
    void setSecureMode(boolean value);
    boolean isPermanentSecureMode();
}
