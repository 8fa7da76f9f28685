package sellatix.cms.model;

/**
 * How many BLSRs (in all and four-fiber) a node supports, and the longest ring name.
 */
public interface IBlsrLimits {

    public short getMaxBlsr();

    public short getMax4FBlsr();

    public short getRingNameLength();
}
