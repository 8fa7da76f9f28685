package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InternalCommError extends CTCUserException {
    public InternalCommError(UserException exception) {
        super(exception);
    }

    public InternalCommError(String message) {
        super(message);
    }
}
