package sellatix.cms.model.blsr;

/**
 * Base class for exceptions resulting from
 * sanity check failures.
 * 
 */

public abstract class BlsrSanityCheckException extends Exception
{

    /**
     * Subclasses built without a message rely on their toString overrides for text.
     */
    public BlsrSanityCheckException(String s) {	
	super(s);
    }
	public BlsrSanityCheckException() {
		super();
	}

}
