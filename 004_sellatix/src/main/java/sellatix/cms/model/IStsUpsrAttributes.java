package sellatix.cms.model;

/**
 * The STS form of the higher-order UPSR selector attributes, as older node models take them
 * (ftg.StsUpsrAttributes; IStsUpsrAttributesFactory converts).
 */
public interface IStsUpsrAttributes {
    short getUpsrSfBerLevel();
    void setUpsrSfBerLevel(short upsrSfBerLevel);
    short getUpsrSdBerLevel();
    void setUpsrSdBerLevel(short upsrSdBerLevel);
    IRevertiveBehavior getUpsrReversion();
    void setUpsrReversion(IRevertiveBehavior upsrReversion);
    boolean getUpsrSwitchOnPdiP();
    void setUpsrSwitchOnPdiP(boolean upsrSwitchOnPdiP);
}
