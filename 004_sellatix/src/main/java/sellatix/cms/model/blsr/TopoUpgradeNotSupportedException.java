package sellatix.cms.model.blsr;

import sellatix.cms.model.INodeModel;

/**
 *
 * Thrown when attempting to do a topological upgrade on nodes
 * that do not support it.
 */
public class TopoUpgradeNotSupportedException extends BlsrSanityCheckException
{
    /**
     * Node models rather than BlsrNodes, since the check is on whole nodes.
     */
    private INodeModel[] unsupportedNodes;
    
    public TopoUpgradeNotSupportedException(INodeModel[] unsupported)
    {
        this.unsupportedNodes = unsupported;
    }
    
    /**
     * @return the offending Node Models
     */
    public INodeModel[] getUnsupportedNodes()
    {
        // Returns the stored array itself; it may be null if null was passed in.
        return this.unsupportedNodes;
    }
}
