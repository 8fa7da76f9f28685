package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class BlsrTimeslotMismatch extends CTCUserException {
    public BlsrTimeslotMismatch(UserException exception) {
        super(exception);
    }

    public BlsrTimeslotMismatch(String message) {
        super(message);
    }
}
