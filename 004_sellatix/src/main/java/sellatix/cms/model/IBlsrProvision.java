package sellatix.cms.model;

/**
 * Written from BlsrProvision, its implementation: the members its callers reach through this interface.
 */
public interface IBlsrProvision {
    int getEastEntityIndex();
    int getWestEntityIndex();
    int getEastProtectEntityIndex();
    int getWestProtectEntityIndex();
    short getGlobalRingId() throws UnsupportedOperation;
    String getRingName();
    int getRingId();
    boolean getRingMapAutoGen();
    boolean getExtendedRing();
    short getNodeId();
    IRevertiveBehavior getRingReversion();
    IRevertiveBehavior getSpanReversion();
}
