package sellatix.cms.model.blsr;

/**
 * Exception thrown when attempting to delete a BLSR fails.
 * 
 * Will contain the array of Ring Nodes that failed the operation.
 */
public class BlsrUnprovisionException extends Exception 
{
    private BlsrNode[] badNodes;

    public BlsrUnprovisionException(BlsrNode[] badNodes) 
    {
        // A null array becomes an empty one, so the getter and toString never see null.
        if (badNodes == null)
            this.badNodes = new BlsrNode[0];
        else
            this.badNodes = badNodes;
    }

    public BlsrNode[] getBlsrNodes()
    {
        return badNodes;
    }

    public String toString()
    {
        String str = "";
        for (int i=0; i<badNodes.length; i++)
        {
            // Each node is followed by a space, so the message ends in " ." before the full stop.
            str += badNodes[i].toString() + " ";
        }
        return "Unprovisioning failed on these nodes: "+str+".";
    }
}
