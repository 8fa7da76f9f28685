/*
 * Signals a host unreachable through SCKFWD; the no-argument constructor supplies a default
 * message.
 */
package sellatix.util.proxy;

public class SckfwdUnreachableHostException extends SckfwdException {

    SckfwdUnreachableHostException() {
        super("Host unreachable via SCKFWD");
    }
    SckfwdUnreachableHostException(String s) {
        super(s);
    }
}
