package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class NoSuchDefault extends CTCUserException {
    public NoSuchDefault(UserException exception) {
        super(exception);
    }

    public NoSuchDefault(String message) {
        super(message);
    }

    public NoSuchDefault() {
    }
}
