package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class MissingLink extends CTCUserException {
    public MissingLink(UserException exception) {
        super(exception);
    }

    public MissingLink(String message) {
        super(message);
    }
}
