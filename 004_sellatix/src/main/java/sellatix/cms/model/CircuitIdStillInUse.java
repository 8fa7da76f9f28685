package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class CircuitIdStillInUse extends CTCUserException {
    public CircuitIdStillInUse(UserException exception) {
        super(exception);
    }

    public CircuitIdStillInUse(String message) {
        super(message);
    }
}
