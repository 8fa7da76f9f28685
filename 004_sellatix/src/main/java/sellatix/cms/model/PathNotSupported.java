package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class PathNotSupported extends CTCUserException {
    public PathNotSupported(UserException exception) {
        super(exception);
    }

    public PathNotSupported(String message) {
        super(message);
    }
}
