/*
 * Signals an address type that SCKFWD does not support; the no-argument constructor supplies a
 * default message.
 */
package sellatix.util.proxy;

public class SckfwdUnsupportedAddressException extends SckfwdException {

    SckfwdUnsupportedAddressException() {
        super("SCKFWD address type not supported");
    }
    SckfwdUnsupportedAddressException(String s) {
        super(s);
    }
}
