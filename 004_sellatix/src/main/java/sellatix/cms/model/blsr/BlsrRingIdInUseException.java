package sellatix.cms.model.blsr;

/**
 * Exception class for handling a sanity-check error with global
 * ring ids and region ids. This is used to notify the user that they
 * have attempted to set two BLSR rings on a node with the same name.
 */
public class BlsrRingIdInUseException extends BlsrSanityCheckException {
    private BlsrNode[] badNodes;
    private String ringName;

    /**
     * badNodes is stored as given and may be null.
     */
    public BlsrRingIdInUseException(BlsrNode[] badNodes, String ringName, 
            String region) {
        super("An attempt was made to place two "+region+" rings named "+
                "\""+ringName+"\" on one node.");

        this.badNodes = badNodes;
        this.ringName = ringName;
    }

    public BlsrNode[] getBlsrNodes() {
        return badNodes;
    }

    public String getRingName() {
        return ringName;
    }
}
