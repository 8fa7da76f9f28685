package sellatix.cms.ncp;

/**
 * Thrown when a part of a circuit cannot be deleted.
 */

public final class DeletionError extends Exception {

    /**
     * Carries no message; callers that need text use the string constructor.
     */
    public DeletionError() {
    } // no-arg constructor

    public DeletionError(String inString) {
        super(inString);
    } // constructor taking string

} // class DeletionError
