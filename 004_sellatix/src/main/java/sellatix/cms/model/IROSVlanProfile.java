package sellatix.cms.model;

/**
 * Read-only view of an SVLAN profile: name, committed/peak info rates (percent), committed/peak
 * burst sizes (IBucketSize values), coupling flag, color mode and link integrity.
 */
public interface IROSVlanProfile extends Comparable<IROSVlanProfile>, Cloneable {
    int getIndex();
    String getName();
    String getOrigName();
    short getCommittedInfoRate();
    int getCommittedBurstSize();
    short getPeakInfoRate();
    int getPeakBurstSize();
    boolean getCouplingFlag();
    boolean getColorMode();
    boolean getLinkIntegrity();
    Object clone();
}
