package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class SecurityExistingUser extends CTCUserException {
    public SecurityExistingUser(UserException exception) {
        super(exception);
    }

    public SecurityExistingUser(String message) {
        super(message);
    }
}
