package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidNextHop extends CTCUserException {
    public InvalidNextHop(UserException exception) {
        super(exception);
    }

    public InvalidNextHop(String message) {
        super(message);
    }
}
