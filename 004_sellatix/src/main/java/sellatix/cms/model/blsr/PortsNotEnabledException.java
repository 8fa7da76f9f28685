package sellatix.cms.model.blsr;

import java.util.Set;

/** Thrown when ring creation requires ports that should be brought in service but are not.
 */
public class PortsNotEnabledException extends BlsrSanityCheckException
{
    /**
     * The set is kept by reference, so later changes to it show up in the getter and the message.
     */
    private Set badNodes;

    /**
     * @param badNodes a Set of all the Blsr Nodes which have non-enabled protect ports.
     */
    public PortsNotEnabledException(Set badNodes)
    {
        this.badNodes = badNodes;
    }

    /**
     * @return the Blsr Nodes with non-enabled required protect ports.
     */
    public BlsrNode[] getBlsrNodes()
    {
        // Builds a new array on each call; throws ClassCastException if the set holds anything but
        // BlsrNode.
        return (BlsrNode[])badNodes.toArray(new BlsrNode[0]);
    }
    
    public String toString()
    {
        return "Protect ports are not in service on the nodes " + badNodes.toString() + ".";
    }
}
