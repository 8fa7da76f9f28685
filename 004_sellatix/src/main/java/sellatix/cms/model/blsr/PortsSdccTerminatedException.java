package sellatix.cms.model.blsr;

import sellatix.cms.model.Model;
import sellatix.util.AnnotatedException;

import java.util.Set;

public class PortsSdccTerminatedException extends BlsrSanityCheckException
{
    private Set badNodes;

    /**
     * @param badNodes a Set of Blsr Nodes which have SDCC-terminated protect ports.
     */
    public PortsSdccTerminatedException (Set badNodes)
    {
        this.badNodes = badNodes;
    }

    /**
     * @return the offending Blsr Nodes.
     */
    
    public BlsrNode[] getBlsrNodes()
    {
        return (BlsrNode[])badNodes.toArray(new BlsrNode[0]);
    }

    public String toString()
    {
        String s = "SDCC";
        BlsrNode[] blsrNodes = getBlsrNodes();
        if (blsrNodes.length > 0)
        {
            try
            {
                // use the node's own term for SDCC if it can be looked up
                s = Model.getTDMTerminology(blsrNodes[0].getNodeModel()).getGeneralTerms(8);
            }
            catch (AnnotatedException ae)
            {                
            }
        }
        // There is no space before the node list, so it reads "node(s)[...]".
        return "The protect ports are " + s + " terminations on the node(s)" + badNodes.toString() + ".";
    }
}
