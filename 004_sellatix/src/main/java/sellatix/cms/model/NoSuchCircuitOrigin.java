package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class NoSuchCircuitOrigin extends CTCUserException {
    public NoSuchCircuitOrigin(UserException exception) {
        super(exception);
    }

    public NoSuchCircuitOrigin(String message) {
        super(message);
    }
}
