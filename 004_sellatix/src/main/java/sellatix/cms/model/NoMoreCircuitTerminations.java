package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class NoMoreCircuitTerminations extends CTCUserException {
    public NoMoreCircuitTerminations(UserException exception) {
        super(exception);
    }

    public NoMoreCircuitTerminations(String message) {
        super(message);
    }
}
