package sellatix.cms.model;

/**
 * UPSR selector attributes of a lower-order path: signal fail and degrade BER levels and reversion.
 * LoUpsrAttributes holds the values.
 */
public interface ILoUpsrAttributes {
    short getUpsrSfBerLevel();
    void setUpsrSfBerLevel(short upsrSfBerLevel);
    short getUpsrSdBerLevel();
    void setUpsrSdBerLevel(short upsrSdBerLevel);
    IRevertiveBehavior getUpsrReversion();
    void setUpsrReversion(IRevertiveBehavior upsrReversion);
}
