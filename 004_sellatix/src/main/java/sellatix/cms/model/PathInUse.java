package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class PathInUse extends CTCUserException {
    public PathInUse(UserException exception) {
        super(exception);
    }

    public PathInUse(String message) {
        super(message);
    }
}
