package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class CannotFinishRoll extends CTCUserException {
    public CannotFinishRoll(UserException exception) {
        super(exception);
    }

    public CannotFinishRoll(String message) {
        super(message);
    }
}
