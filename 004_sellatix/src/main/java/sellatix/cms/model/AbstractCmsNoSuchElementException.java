package sellatix.cms.model;

/**
 * Unchecked base of the CMS model's lookup and security failures, like AbstractCmsIOException.
 */
public abstract class AbstractCmsNoSuchElementException extends RuntimeException {
    public AbstractCmsNoSuchElementException() {
    }

    public AbstractCmsNoSuchElementException(final Throwable source) {
        super(source);
    }

    public AbstractCmsNoSuchElementException(final String t) {
        super(t);
    }

    public AbstractCmsNoSuchElementException(final String t, final Throwable source) {
        super(t, source);
    }
}
