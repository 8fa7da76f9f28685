package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class SecurityUnknownUser extends CTCUserException {
    public SecurityUnknownUser(UserException exception) {
        super(exception);
    }

    public SecurityUnknownUser(String message) {
        super(message);
    }
}
