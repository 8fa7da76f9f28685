package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class SecurityMaximumUsers extends CTCUserException {
    public SecurityMaximumUsers(UserException exception) {
        super(exception);
    }

    public SecurityMaximumUsers(String message) {
        super(message);
    }
}
