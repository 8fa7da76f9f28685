package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class NoVcatExistsOnThePort extends CTCUserException {
    public NoVcatExistsOnThePort(UserException exception) {
        super(exception);
    }

    public NoVcatExistsOnThePort(String message) {
        super(message);
    }
}
