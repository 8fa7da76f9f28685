package sellatix.cms.model.blsr;

import java.util.Set;

/** Thrown when the protect ports for a 'fiber-like' BLSR
    have orderwire.
 */
public class PortsWithOrderwireException extends BlsrSanityCheckException
{
    /**
     * Kept by reference; the caller should not change the set after throwing.
     */
    private Set badNodes;

    /**
     * @param badNodes a Set of offending BLSR Nodes.
     */
    public PortsWithOrderwireException (Set badNodes)
    {
        this.badNodes = badNodes;
    }
    
    /**
     * @return the BLSR Nodes with protect ports associated with fiber-like spans
     * which currently have orderwire. 
     */
    public BlsrNode[] getBlsrNodes()
    {
        // A fresh array per call; every element must be a BlsrNode.
        return (BlsrNode[])badNodes.toArray(new BlsrNode[0]);
    }

    public String toString()
    {
        // Lists the nodes using the set's own toString form.
        return "The protect ports on the nodes " + badNodes.toString() + " have orderwire.";
    }    
}
