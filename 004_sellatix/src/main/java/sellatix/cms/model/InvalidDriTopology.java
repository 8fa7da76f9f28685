package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidDriTopology extends CTCUserException {
    public InvalidDriTopology(UserException exception) {
        super(exception);
    }

    public InvalidDriTopology(String message) {
        super(message);
    }
}
