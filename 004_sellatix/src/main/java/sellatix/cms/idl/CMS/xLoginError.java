package sellatix.cms.idl.CMS;

import org.omg.CORBA.UserException;

/**
 * A CORBA user exception with one reason string, whose message is the repository id.
 */
public final class xLoginError extends UserException {

    public String reason = "";

    public xLoginError() {
        super(xLoginErrorHelper.id());
    }

    public xLoginError(java.lang.String $reason, java.lang.String _reason) {
        // The exception message becomes the id with $reason appended directly, and the reason
        // field takes _reason.
        super(xLoginErrorHelper.id() +  "" + $reason);
        reason = _reason;
    }

    public xLoginError(java.lang.String _reason) {
        super(xLoginErrorHelper.id());
        reason = _reason;
    }
}
