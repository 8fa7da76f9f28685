/*
 * A sanity-check failure that keeps the node model it concerns, returned by getNodeModel, and
 * passes a fixed message to its superclass.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.INodeModel;

public final class VlanStpSanityCheckFailed extends SanityCheckFailed 
{
    private INodeModel nm;

    public VlanStpSanityCheckFailed(INodeModel nm)
    {
        super("VlanStpSanityCheckFailed");
        this.nm = nm;
    }

    public INodeModel getNodeModel()
    {
        return nm;
    }
}
