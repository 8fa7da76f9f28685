package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidParms extends CTCUserException {
    public InvalidParms(UserException exception) {
        super(exception);
    }

    public InvalidParms(String message) {
        super(message);
    }
}
