/*
 * Abstract unchecked communication-failure exception; the constructors that take a message pass it
 * through IPAddressTranslator's translateIPsVirtualToActual first, while the no-argument and
 * cause-only forms store nothing translated.
 */
package sellatix.cms.model;

public abstract class AbstractCmsCommFailException extends
        AbstractCmsIOException {

    public AbstractCmsCommFailException() {
    }

    public AbstractCmsCommFailException(final Throwable source) {
        super(source);
    }

    public AbstractCmsCommFailException(final String t) {
        super(sellatix.util.IPAddressTranslator.instance()
                .translateIPsVirtualToActual(t));
    }

    public AbstractCmsCommFailException(final String t, final Throwable source) {
        super(sellatix.util.IPAddressTranslator.instance()
                .translateIPsVirtualToActual(t), source);
    }

}
