package sellatix.cms.model;

/**
 * How many BLSRs (in all and four-fiber) a node supports, and the longest ring name.
 */
public interface IBlsrLimits {

    public int getMaxBlsr();

    public int getMax4FBlsr();

    public int getRingNameLength();
}
