package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class PathListIncomplete extends CTCUserException {
    public PathListIncomplete(UserException exception) {
        super(exception);
    }

    public PathListIncomplete(String message) {
        super(message);
    }
}
