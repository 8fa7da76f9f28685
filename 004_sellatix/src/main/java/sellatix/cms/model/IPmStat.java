package sellatix.cms.model;

/**
 * A performance-monitoring count (such as a UPSR switch count) and whether it is valid.
 */
public interface IPmStat {

    public long getCnt();

    public boolean getValid();

    /** A stat of the same kind holding the given count. */
    public IPmStat createPmStat(int cnt);
}
