package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class WrongPathType extends CTCUserException {
    public WrongPathType(UserException exception) {
        super(exception);
    }

    public WrongPathType(String message) {
        super(message);
    }
}
