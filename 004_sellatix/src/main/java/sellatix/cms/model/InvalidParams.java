package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidParams extends CTCUserException {
    public InvalidParams(UserException exception) {
        super(exception);
    }

    public InvalidParams(String message) {
        super(message);
    }
}
