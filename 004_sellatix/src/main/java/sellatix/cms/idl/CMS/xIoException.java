package sellatix.cms.idl.CMS;

import org.omg.CORBA.UserException;

/**
 * A CORBA user exception carrying a message string; the helper's repository id becomes the
 * exception's message.
 */
public final class xIoException extends UserException {

    public String message = "";

    public xIoException() {
        super(xIoExceptionHelper.id());
    }

    public xIoException(java.lang.String $reason, java.lang.String _message) {
        // Example: $reason "disk" gives "IDL:CMS/xIoException:1.0disk", while the message field
        // holds _message.
        super(xIoExceptionHelper.id() +  "" + $reason);
        message = _message;
    }

    public xIoException(java.lang.String _message) {
        super(xIoExceptionHelper.id());
        message = _message;
    }
}
