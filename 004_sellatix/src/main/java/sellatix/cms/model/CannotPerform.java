package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class CannotPerform extends CTCUserException {
    public CannotPerform(UserException exception) {
        super(exception);
    }

    public CannotPerform(String message) {
        super(message);
    }
}
