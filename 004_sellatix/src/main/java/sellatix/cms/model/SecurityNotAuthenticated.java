package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class SecurityNotAuthenticated extends CTCUserException {
    public SecurityNotAuthenticated(UserException exception) {
        super(exception);
    }

    public SecurityNotAuthenticated(String message) {
        super(message);
    }
}
