package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class SecurityUserNotLoggedIn extends CTCUserException {
    public SecurityUserNotLoggedIn(UserException exception) {
        super(exception);
    }

    public SecurityUserNotLoggedIn(String message) {
        super(message);
    }
}
