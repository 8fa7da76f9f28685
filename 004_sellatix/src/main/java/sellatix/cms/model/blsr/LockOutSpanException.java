package sellatix.cms.model.blsr;

/**
 * Exception thrown when the BLSR process finds a locked out span.
 */

public class LockOutSpanException extends Exception {

}
