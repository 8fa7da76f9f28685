package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidMask extends CTCUserException {
    public InvalidMask(UserException exception) {
        super(exception);
    }

    public InvalidMask(String message) {
        super(message);
    }
}
