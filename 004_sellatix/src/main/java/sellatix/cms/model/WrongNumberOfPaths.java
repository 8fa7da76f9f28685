package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class WrongNumberOfPaths extends CTCUserException {
    public WrongNumberOfPaths(UserException exception) {
        super(exception);
    }

    public WrongNumberOfPaths(String message) {
        super(message);
    }
}
