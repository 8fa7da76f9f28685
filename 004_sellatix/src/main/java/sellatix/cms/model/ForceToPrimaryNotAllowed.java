package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class ForceToPrimaryNotAllowed extends CTCUserException {
    public ForceToPrimaryNotAllowed(UserException exception) {
        super(exception);
    }

    public ForceToPrimaryNotAllowed(String message) {
        super(message);
    }
}
