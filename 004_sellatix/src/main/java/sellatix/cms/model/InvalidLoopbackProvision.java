package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidLoopbackProvision extends CTCUserException {
    public InvalidLoopbackProvision(UserException exception) {
        super(exception);
    }

    public InvalidLoopbackProvision(String message) {
        super(message);
    }
}
