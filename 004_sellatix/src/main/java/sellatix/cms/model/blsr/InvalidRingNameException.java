package sellatix.cms.model.blsr;

/**
 * Class of BlsrSanityCheckException thrown when the ring name
 * entered is not valid.
 * 
 */

public class InvalidRingNameException extends BlsrSanityCheckException {

    public InvalidRingNameException(String name) {
	// The message calls the rejected name an ID.
	super("The ID entered ("+name+") is not valid.");
    }
}
