package sellatix.cms.model;

/**
 * How many BLSRs (in all and four-fiber) a node supports, and the longest ring name.
 */
public interface IBlsrLimits {

    public short getMaxBlsr();

    public short getMax4FBlsr();

    public short getRingNameLength();

    /** Most nodes a two-fiber BLSR ring of this node may hold. */
    public short getMaxNodesIn2FiberRing();

    /** Most nodes a four-fiber BLSR ring of this node may hold. */
    public short getMaxNodesIn4FiberRing();
}
