package sellatix.cms.model;

/**
 * Unchecked base of the CMS model's lookup and security failures, like AbstractCmsIOException.
 */
public abstract class AbstractCmsNoSuchEntityException extends RuntimeException {
    public AbstractCmsNoSuchEntityException() {
    }

    public AbstractCmsNoSuchEntityException(final Throwable source) {
        super(source);
    }

    public AbstractCmsNoSuchEntityException(final String t) {
        super(t);
    }

    public AbstractCmsNoSuchEntityException(final String t, final Throwable source) {
        super(t, source);
    }
}
