package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class NoSuchProperty extends CTCUserException {
    public NoSuchProperty(UserException exception) {
        super(exception);
    }

    public NoSuchProperty(String message) {
        super(message);
    }
}
