package sellatix.cms.model;

import sellatix.util.EID;

import org.omg.CORBA.UserException;

public class ProvisionError extends CTCUserException {
    /** The catalogue entry telling what failed, or null if the error carries none. */
    private EID eid;

    public ProvisionError(EID eid) {
        super(eid.getMessage());
        this.eid = eid;
    }

    public ProvisionError(UserException exception) {
        super(exception);
    }

    public ProvisionError(String message) {
        super(message);
    }

    public EID getEID() {
        return eid;
    }

    /** The text of its catalogue entry, or its own message when it carries none. */
    public String getEIDMsg() {
        return eid != null ? eid.getMessage() : getMessage();
    }
}
