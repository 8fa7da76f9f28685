package sellatix.cms.model;

/**
 * Unchecked base of the CMS model's lookup and security failures, like AbstractCmsIOException.
 */
public abstract class AbstractCmsObjectNotExistException extends RuntimeException {
    public AbstractCmsObjectNotExistException() {
    }

    public AbstractCmsObjectNotExistException(final Throwable source) {
        super(source);
    }

    public AbstractCmsObjectNotExistException(final String t) {
        super(t);
    }

    public AbstractCmsObjectNotExistException(final String t, final Throwable source) {
        super(t, source);
    }
}
