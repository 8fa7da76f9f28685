package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidCircuitName extends CTCUserException {
    public InvalidCircuitName(UserException exception) {
        super(exception);
    }

    public InvalidCircuitName(String message) {
        super(message);
    }
}
