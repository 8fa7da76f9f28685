package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class ConnectionTypeError extends CTCUserException {
    public ConnectionTypeError(UserException exception) {
        super(exception);
    }

    public ConnectionTypeError(String message) {
        super(message);
    }
}
