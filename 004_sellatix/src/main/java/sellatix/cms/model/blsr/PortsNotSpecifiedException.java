/*
 * Reports a ring sanity-check failure for BLSR nodes whose protect ports are not specified,
 * building its message in toString.
 */
package sellatix.cms.model.blsr;

import java.util.Set;

public class PortsNotSpecifiedException extends BlsrSanityCheckException
{
    private Set badNodes;

    public PortsNotSpecifiedException (Set badNodes)
    {
        this.badNodes = badNodes;
    }
    
    /**
     * @return BLSR Nodes which have non-specified protect ports.
     */
    
    public BlsrNode[] getBlsrNodes()
    {
        // The Set must hold only BlsrNode objects, or toArray throws ArrayStoreException.
        return (BlsrNode[])badNodes.toArray(new BlsrNode[0]);
    }

    public String toString()
    {
        return "Protect ports are not specified on the nodes " + badNodes.toString() + ".";
    }
}
