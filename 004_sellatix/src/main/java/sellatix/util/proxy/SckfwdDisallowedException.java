/*
 * Signals that the forwarding server disallowed the connection; requestException builds it for
 * status 2.
 */
package sellatix.util.proxy;

public class SckfwdDisallowedException 
               extends SckfwdException
{
    SckfwdDisallowedException()
    {
        super("Connection disallowed by SCKFWD");
    }

    SckfwdDisallowedException(String message)
    {
        super(message);
    }
}
