package sellatix.util.proxy;

public class SckfwdRefusedException extends SckfwdException
{
    SckfwdRefusedException()
    {
        super("Host refused connection by SCKFWD server");
    }

    SckfwdRefusedException(String message)
    {
        super(message);
    }
}
