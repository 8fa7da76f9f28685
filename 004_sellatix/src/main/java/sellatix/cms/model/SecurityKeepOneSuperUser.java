package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class SecurityKeepOneSuperUser extends CTCUserException {
    public SecurityKeepOneSuperUser(UserException exception) {
        super(exception);
    }

    public SecurityKeepOneSuperUser(String message) {
        super(message);
    }
}
