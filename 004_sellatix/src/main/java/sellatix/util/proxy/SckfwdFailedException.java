/*
 * Signals a general failure reported by the forwarding server; requestException builds it for
 * status 1.
 */
package sellatix.util.proxy;

public class SckfwdFailedException extends SckfwdException
{
    SckfwdFailedException()
    {
        super("SCKFWD server general failure");
    }

    SckfwdFailedException(String message)
    {
        super(message);
    }
}
