/*
 * Signals a command that SCKFWD does not support; the no-argument constructor supplies a default
 * message.
 */
package sellatix.util.proxy;

public class SckfwdUnsupportedCommandException extends SckfwdException {

    SckfwdUnsupportedCommandException() {
        super("SCKFWD command not supported");
    }
    SckfwdUnsupportedCommandException(String s) {
        super(s);
    }
}
