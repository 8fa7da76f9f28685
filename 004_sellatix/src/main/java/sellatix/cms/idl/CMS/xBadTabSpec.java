/*
 * A CORBA user exception whose payload is the message field, not a reason field; its message is
 * the repository id.
 */
package sellatix.cms.idl.CMS;

import org.omg.CORBA.UserException;

public final class xBadTabSpec extends UserException {

    public String message = "";

    public xBadTabSpec() {
        super(xBadTabSpecHelper.id());
    }

    public xBadTabSpec(java.lang.String $reason, java.lang.String _message) {
        // $reason only extends the Throwable message, while _message fills the message field that
        // gets marshalled.
        super(xBadTabSpecHelper.id() +  "" + $reason);
        message = _message;
    }

    public xBadTabSpec(java.lang.String _message) {
        super(xBadTabSpecHelper.id());
        message = _message;
    }
}
