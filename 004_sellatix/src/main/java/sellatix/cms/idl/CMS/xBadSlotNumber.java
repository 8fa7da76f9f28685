/*
 * A CORBA user exception whose only payload is the reason string; the helper's repository id
 * serves as its message.
 */
package sellatix.cms.idl.CMS;

import org.omg.CORBA.UserException;

public final class xBadSlotNumber extends UserException {

    public String reason = "";

    public xBadSlotNumber() {
        super(xBadSlotNumberHelper.id());
    }

    public xBadSlotNumber(java.lang.String $reason, java.lang.String _reason) {
        // The two parts are joined with no separator, so $reason "x" yields the message
        // "IDL:CMS/xBadSlotNumber:1.0x".
        super(xBadSlotNumberHelper.id() +  "" + $reason);
        reason = _reason;
    }

    public xBadSlotNumber(java.lang.String _reason) {
        super(xBadSlotNumberHelper.id());
        reason = _reason;
    }
}
