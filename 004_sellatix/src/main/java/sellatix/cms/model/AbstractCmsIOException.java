/*
 * Abstract unchecked base exception whose four constructors pass message and cause to
 * RuntimeException unchanged.
 */
package sellatix.cms.model;

public abstract class AbstractCmsIOException extends RuntimeException {

    public AbstractCmsIOException() {
    }

    public AbstractCmsIOException(final Throwable source) {
        super(source);
    }

    public AbstractCmsIOException(final String t) {
        super(t);
    }

    public AbstractCmsIOException(final String t, final Throwable source) {
        super(t, source);
    }

}
