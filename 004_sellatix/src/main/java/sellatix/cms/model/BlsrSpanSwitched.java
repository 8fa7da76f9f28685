package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class BlsrSpanSwitched extends CTCUserException {
    public BlsrSpanSwitched(UserException exception) {
        super(exception);
    }

    public BlsrSpanSwitched(String message) {
        super(message);
    }
}
