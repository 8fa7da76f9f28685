package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidUpperBound extends CTCUserException {
    public InvalidUpperBound(UserException exception) {
        super(exception);
    }

    public InvalidUpperBound(String message) {
        super(message);
    }
}
