package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class IdAlreadyPresent extends CTCUserException {
    public IdAlreadyPresent(UserException exception) {
        super(exception);
    }

    public IdAlreadyPresent(String message) {
        super(message);
    }
}
