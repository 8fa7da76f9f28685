package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidRange extends CTCUserException {
    public InvalidRange(UserException exception) {
        super(exception);
    }

    public InvalidRange(String message) {
        super(message);
    }
}
