package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class WrongPortType extends CTCUserException {
    public WrongPortType(UserException exception) {
        super(exception);
    }

    public WrongPortType(String message) {
        super(message);
    }
}
