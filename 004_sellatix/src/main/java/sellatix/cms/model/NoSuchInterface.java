package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class NoSuchInterface extends CTCUserException {
    public NoSuchInterface(UserException exception) {
        super(exception);
    }

    public NoSuchInterface(String message) {
        super(message);
    }
}
