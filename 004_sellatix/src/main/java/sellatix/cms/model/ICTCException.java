package sellatix.cms.model;

/**
 * An exception of the client that may wrap another (its target), such as a network element's
 * user exception.
 */
public interface ICTCException {

    /** The wrapped exception, or null. */
    public Throwable getTargetException();
}
