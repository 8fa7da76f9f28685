package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class SecurityNotAuthorized extends CTCUserException {
    public SecurityNotAuthorized(UserException exception) {
        super(exception);
    }

    public SecurityNotAuthorized(String message) {
        super(message);
    }
}
