package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidData extends CTCUserException {
    public InvalidData(UserException exception) {
        super(exception);
    }

    public InvalidData(String message) {
        super(message);
    }
}
