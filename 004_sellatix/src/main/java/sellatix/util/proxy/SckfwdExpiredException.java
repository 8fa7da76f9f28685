/*
 * Signals that the forwarding server reported an exceeded TTL; requestException builds it for
 * status 6.
 */
package sellatix.util.proxy;

public class SckfwdExpiredException extends SckfwdException
{
    SckfwdExpiredException()
    {
        super("TTL exceeded connecting to host by SCKFWD server");
    }

    SckfwdExpiredException(String message)
    {
        super(message);
    }
}
