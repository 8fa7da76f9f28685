package sellatix.util.proxy;

import java.io.IOException;

/**
 * The base IOException for forwarding server failures; the int constructor covers status codes
 * that have no subclass of their own.
 */
public class SckfwdException extends IOException
{
    SckfwdException()
    {
        super();
    }

    SckfwdException(int i)
    {
        super("SCKFWD failed with unknown code " + i);
    }

    SckfwdException(String message)
    {
        super(message);
    }
}
