package sellatix.cms.model;

/**
 * An SVLAN profile that can be edited.
 */
public interface ISVlanProfile extends IROSVlanProfile {
    void setName(String name);
    void clearOrigName();
    void setCommittedInfoRate(short committedInfoRate);
    void setCommittedBurstSize(int committedBurstSize);
    void setPeakInfoRate(short peakInfoRate);
    void setPeakBurstSize(int peakBurstSize);
    void setCouplingFlag(boolean value);
    void setColorMode(boolean value);
    void setLinkIntegrity(boolean value);
}
