package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class CannotDeleteLastSource extends CTCUserException {
    public CannotDeleteLastSource(UserException exception) {
        super(exception);
    }

    public CannotDeleteLastSource(String message) {
        super(message);
    }
}
