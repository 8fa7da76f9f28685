package sellatix.cms.model.blsr;

/**
 * Contains an array of BlsrNodes that notifies the
 * user that the blsr ring was not successfully provisioned
 * on all nodes.
 *
 */
public class BlsrProvisionException extends Exception
{ 
    private BlsrNode[] badNodes;

    /**
     * A null array is stored as an empty one so that getBlsrNodes and toString never see null.
     */
    public BlsrProvisionException(BlsrNode badNodes[]) {
        if (badNodes == null) {
            this.badNodes = new BlsrNode[0];
        } else {
            this.badNodes = badNodes;
        }
    }

    public BlsrNode[] getBlsrNodes() {
        return badNodes;
    }

    public String toString() {
        String s = "";
        for(int i=0; i < badNodes.length; ++i) {
            s += (badNodes[i].toString()+" ");
        }
        return "Provisioning failed on these nodes: " + s + ".";
    }
}
