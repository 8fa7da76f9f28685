package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class AlreadyInUse extends CTCUserException {
    public AlreadyInUse(UserException exception) {
        super(exception);
    }

    public AlreadyInUse(String message) {
        super(message);
    }
}
