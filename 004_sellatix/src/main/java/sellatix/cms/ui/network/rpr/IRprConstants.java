package sellatix.cms.ui.network.rpr;

/**
 * This interface is used to define the maximum number of RPR nodes that can be supported
 */
public interface IRprConstants
{
    /**
     * Upper bound on the number of RPR nodes.
     */
    public static final int MAX_RPR_NODES = 255;
}
