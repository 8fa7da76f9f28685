package sellatix.cms.idl.CMS;

import org.omg.CORBA.UserException;

/**
 * A CORBA user exception whose payload is dialogTitle, with xModalDialogShowingHelper's id as its
 * message.
 */
public final class xModalDialogShowing extends UserException {

    public String dialogTitle = "";

    public xModalDialogShowing() {
        super(xModalDialogShowingHelper.id());
    }

    public xModalDialogShowing(java.lang.String $reason, java.lang.String _dialogTitle) {
        // $reason extends only the message string; for example, "x" gives
        // "IDL:CMS/xModalDialogShowing:1.0x", while dialogTitle takes _dialogTitle.
        super(xModalDialogShowingHelper.id() +  "" + $reason);
        dialogTitle = _dialogTitle;
    }

    public xModalDialogShowing(java.lang.String _dialogTitle) {
        super(xModalDialogShowingHelper.id());
        dialogTitle = _dialogTitle;
    }
}
