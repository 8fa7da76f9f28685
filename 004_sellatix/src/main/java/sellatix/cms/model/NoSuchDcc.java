package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class NoSuchDcc extends CTCUserException {
    public NoSuchDcc(UserException exception) {
        super(exception);
    }

    public NoSuchDcc(String message) {
        super(message);
    }
}
