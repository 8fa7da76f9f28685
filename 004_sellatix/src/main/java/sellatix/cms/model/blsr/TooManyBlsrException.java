/*
 * Reports nodes already at capacity; the model name only feeds the message, while the nodes are
 * kept for getBlsrNodes.
 */
package sellatix.cms.model.blsr;

public class TooManyBlsrException extends BlsrSanityCheckException
{
    private BlsrNode[] blsrHeavy;

    public TooManyBlsrException (BlsrNode[] blsrNodes, String model)
    {
        super("An attempt was made to provision a(n) " + 
            	model + " on a node that is at capacity.");
        
        this.blsrHeavy = blsrNodes;
    }
    
    /**
     * @return the BlsrNodes at capacity.
     */
    public BlsrNode[] getBlsrNodes()
    {
        return blsrHeavy;
    }
}
