/*
 * Signals a network unreachable through SCKFWD; the no-argument constructor supplies a default
 * message.
 */
package sellatix.util.proxy;

public class SckfwdUnreachableNetException extends SckfwdException {

    SckfwdUnreachableNetException() {
        super("Network unreachable via SCKFWD");
    }
    SckfwdUnreachableNetException(String s) {
        super(s);
    }
}
