package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class UnsupportedOperation extends CTCUserException {
    public UnsupportedOperation(UserException exception) {
        super(exception);
    }

    public UnsupportedOperation(String message) {
        super(message);
    }
}
