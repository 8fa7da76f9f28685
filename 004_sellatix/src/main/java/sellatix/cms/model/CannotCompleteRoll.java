package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class CannotCompleteRoll extends CTCUserException {
    public CannotCompleteRoll(UserException exception) {
        super(exception);
    }

    public CannotCompleteRoll(String message) {
        super(message);
    }
}
