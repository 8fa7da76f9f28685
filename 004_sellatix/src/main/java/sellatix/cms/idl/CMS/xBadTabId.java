package sellatix.cms.idl.CMS;

import org.omg.CORBA.UserException;

/**
 * A CORBA user exception carrying one reason string, with xBadTabIdHelper's repository id as its
 * message.
 */
public final class xBadTabId extends UserException {

    public String reason = "";

    public xBadTabId() {
        super(xBadTabIdHelper.id());
    }

    public xBadTabId(java.lang.String $reason, java.lang.String _reason) {
        // $reason is appended with no separator and stays separate from the reason field, which
        // takes _reason.
        super(xBadTabIdHelper.id() +  "" + $reason);
        reason = _reason;
    }

    public xBadTabId(java.lang.String _reason) {
        super(xBadTabIdHelper.id());
        reason = _reason;
    }
}
