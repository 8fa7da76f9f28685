package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class SecurityActiveUserSession extends CTCUserException {
    public SecurityActiveUserSession(UserException exception) {
        super(exception);
    }

    public SecurityActiveUserSession(String message) {
        super(message);
    }
}
