package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class SecurityBadPassword extends CTCUserException {
    public SecurityBadPassword(UserException exception) {
        super(exception);
    }

    public SecurityBadPassword(String message) {
        super(message);
    }
}
