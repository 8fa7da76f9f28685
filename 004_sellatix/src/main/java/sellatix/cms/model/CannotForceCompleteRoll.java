package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class CannotForceCompleteRoll extends CTCUserException {
    public CannotForceCompleteRoll(UserException exception) {
        super(exception);
    }

    public CannotForceCompleteRoll(String message) {
        super(message);
    }
}
