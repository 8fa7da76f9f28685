package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidVcatMode extends CTCUserException {
    public InvalidVcatMode(UserException exception) {
        super(exception);
    }

    public InvalidVcatMode(String message) {
        super(message);
    }
}
