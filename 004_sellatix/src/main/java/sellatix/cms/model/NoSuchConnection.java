package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class NoSuchConnection extends CTCUserException {
    public NoSuchConnection(UserException exception) {
        super(exception);
    }

    public NoSuchConnection(String message) {
        super(message);
    }
}
