package sellatix.cms.model;

/**
 * Unchecked base of the CMS model's lookup and security failures, like AbstractCmsIOException.
 */
public abstract class AbstractCmsSecurityException extends RuntimeException {
    public AbstractCmsSecurityException() {
    }

    public AbstractCmsSecurityException(final Throwable source) {
        super(source);
    }

    public AbstractCmsSecurityException(final String t) {
        super(t);
    }

    public AbstractCmsSecurityException(final String t, final Throwable source) {
        super(t, source);
    }
}
