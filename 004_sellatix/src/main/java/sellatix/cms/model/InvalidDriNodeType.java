package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidDriNodeType extends CTCUserException {
    public InvalidDriNodeType(UserException exception) {
        super(exception);
    }

    public InvalidDriNodeType(String message) {
        super(message);
    }
}
