package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidPortState extends CTCUserException {
    public InvalidPortState(UserException exception) {
        super(exception);
    }

    public InvalidPortState(String message) {
        super(message);
    }
}
