package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class SessionNotFound extends CTCUserException {
    public SessionNotFound(UserException exception) {
        super(exception);
    }

    public SessionNotFound(String message) {
        super(message);
    }
}
