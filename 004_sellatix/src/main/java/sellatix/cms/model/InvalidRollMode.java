package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidRollMode extends CTCUserException {
    public InvalidRollMode(UserException exception) {
        super(exception);
    }

    public InvalidRollMode(String message) {
        super(message);
    }
}
