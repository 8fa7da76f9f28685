package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidCircuitInfoParameters extends CTCUserException {
    public InvalidCircuitInfoParameters(UserException exception) {
        super(exception);
    }

    public InvalidCircuitInfoParameters(String message) {
        super(message);
    }
}
