package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidPath extends CTCUserException {
    public InvalidPath(UserException exception) {
        super(exception);
    }

    public InvalidPath(String message) {
        super(message);
    }
}
