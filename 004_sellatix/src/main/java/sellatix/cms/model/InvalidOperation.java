package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidOperation extends CTCUserException {
    public InvalidOperation(UserException exception) {
        super(exception);
    }

    public InvalidOperation(String message) {
        super(message);
    }
}
