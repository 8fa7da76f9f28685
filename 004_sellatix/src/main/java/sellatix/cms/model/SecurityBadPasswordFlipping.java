package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class SecurityBadPasswordFlipping extends CTCUserException {
    public SecurityBadPasswordFlipping(UserException exception) {
        super(exception);
    }

    public SecurityBadPasswordFlipping(String message) {
        super(message);
    }
}
