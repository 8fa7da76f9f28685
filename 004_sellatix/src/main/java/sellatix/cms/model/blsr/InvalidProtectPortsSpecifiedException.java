package sellatix.cms.model.blsr;

/**
 * class of BlsrSanityCheckException thrown during attempt to provision
 * a BLSR with an invalid protect port specification
 */

public class InvalidProtectPortsSpecifiedException extends BlsrSanityCheckException {

    private BlsrNode[] badNodes;

    public InvalidProtectPortsSpecifiedException(BlsrNode[] badNodes,
						 String blsrTerm) {
	// The array is stored as given, with no null check.
	super("An attempt was made to provision a four-fiber "+blsrTerm+" with invalid protect ports.");
	this.badNodes = badNodes;
    }

    public BlsrNode[] getBlsrNodes() {
       return badNodes;
    }
}
