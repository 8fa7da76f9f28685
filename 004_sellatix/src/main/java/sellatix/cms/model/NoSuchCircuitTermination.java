package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class NoSuchCircuitTermination extends CTCUserException {
    public NoSuchCircuitTermination(UserException exception) {
        super(exception);
    }

    public NoSuchCircuitTermination(String message) {
        super(message);
    }
}
