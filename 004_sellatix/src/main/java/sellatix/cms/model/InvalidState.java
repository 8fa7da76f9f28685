package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidState extends CTCUserException {
    public InvalidState(UserException exception) {
        super(exception);
    }

    public InvalidState(String message) {
        super(message);
    }
}
