package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class SecurityBadPasswordToggling extends CTCUserException {
    public SecurityBadPasswordToggling(UserException exception) {
        super(exception);
    }

    public SecurityBadPasswordToggling(String message) {
        super(message);
    }
}
