package sellatix.cms.model;

/**
 * UPSR selector attributes of a higher-order path: signal fail and degrade BER levels, reversion and
 * switching on PDI-P. HoUpsrAttributes holds the values.
 */
public interface IHoUpsrAttributes {
    short getUpsrSfBerLevel();
    void setUpsrSfBerLevel(short upsrSfBerLevel);
    short getUpsrSdBerLevel();
    void setUpsrSdBerLevel(short upsrSdBerLevel);
    IRevertiveBehavior getUpsrReversion();
    void setUpsrReversion(IRevertiveBehavior upsrReversion);
    boolean getUpsrSwitchOnPdiP();
    void setUpsrSwitchOnPdiP(boolean upsrSwitchOnPdiP);
}
