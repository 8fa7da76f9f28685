package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidStatus extends CTCUserException {
    public InvalidStatus(UserException exception) {
        super(exception);
    }

    public InvalidStatus(String message) {
        super(message);
    }
}
