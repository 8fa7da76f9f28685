package sellatix.cms.model.blsr;

/**
 * BlsrSanityCheckException class for the case where an attempt was made
 * to provision a BLSR on a set of incompatible nodes.
 * 
 */

public class IncompatibleBlsrNodesException extends BlsrSanityCheckException {

    private BlsrCompatBundle[] bundles;

    public IncompatibleBlsrNodesException(String blsrTerm,
	    BlsrCompatBundle[] bundles) {
	// The blsrTerm argument is not used, and no message is passed to the superclass.
	this.bundles = bundles;
    }

    public BlsrCompatBundle[] getBlsrCompatBundles() {
	return bundles;
    }
}
