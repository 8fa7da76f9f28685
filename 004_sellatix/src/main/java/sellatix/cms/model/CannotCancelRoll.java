package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class CannotCancelRoll extends CTCUserException {
    public CannotCancelRoll(UserException exception) {
        super(exception);
    }

    public CannotCancelRoll(String message) {
        super(message);
    }
}
