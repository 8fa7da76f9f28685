package sellatix.cms.model.blsr;

import java.util.Set;

/**Thrown when ring creation was attempted on a node configured as a timing reference.
 */
public class TimingReferenceException extends BlsrSanityCheckException
{
    /**
     * Kept by reference; its contents should all be BlsrNode, or the getter fails.
     */
    private Set badNodes;

    /**
     * @param badNodes A Set of the offending Nodes configured as timing references. 
     */
    public TimingReferenceException (Set badNodes)
    {
        this.badNodes = badNodes;
    }
    
    /**
     * @return the offending Nodes
     */
    public BlsrNode[] getBlsrNodes()
    {
        // A fresh array per call; throws ClassCastException for anything other than BlsrNode.
        return (BlsrNode[])badNodes.toArray(new BlsrNode[0]);
    }

    public String toString()
    {
        // Unlike its sibling exceptions, this message has no closing period.
        return "Timing Reference conflict on " + badNodes.toString();
    }    
}
