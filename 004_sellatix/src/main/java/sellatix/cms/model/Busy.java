package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class Busy extends CTCUserException {
    public Busy(UserException exception) {
        super(exception);
    }

    public Busy(String message) {
        super(message);
    }
}
