package sellatix.cms.model;

/**
 * Written from VlanInfo, its implementation: the members its callers reach through this interface.
 */
public interface IVlanInfo {
    short getVlanId();
    void setVlanId(short id);
    String getVlanName();
    void setVlanName(String name);
    boolean isVlanProtected();
    void setVlanProtection(boolean protection);
    boolean isMacLearning();
    void setMacLearning(boolean macLearning);
    boolean isIgmp();
    void setIgmp(boolean igmp);
    boolean isIgmpFastLeave();
    void setIgmpFastLeave(boolean igmpFastLeave);
    boolean isIgmpSuppression();
    void setIgmpSuppression(boolean igmpSuppression);
    boolean isValid();
    String getAttributesAsString();
    boolean isVlanSelect();
    void setVlanSelect(boolean b);
}
