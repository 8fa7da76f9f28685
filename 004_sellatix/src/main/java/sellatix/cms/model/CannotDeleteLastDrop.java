package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class CannotDeleteLastDrop extends CTCUserException {
    public CannotDeleteLastDrop(UserException exception) {
        super(exception);
    }

    public CannotDeleteLastDrop(String message) {
        super(message);
    }
}
