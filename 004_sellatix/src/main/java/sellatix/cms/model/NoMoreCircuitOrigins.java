package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class NoMoreCircuitOrigins extends CTCUserException {
    public NoMoreCircuitOrigins(UserException exception) {
        super(exception);
    }

    public NoMoreCircuitOrigins(String message) {
        super(message);
    }
}
