package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class NoSuchCircuit extends CTCUserException {
    public NoSuchCircuit(UserException exception) {
        super(exception);
    }

    public NoSuchCircuit(String message) {
        super(message);
    }
}
