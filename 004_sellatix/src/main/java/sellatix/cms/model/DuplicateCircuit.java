package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class DuplicateCircuit extends CTCUserException {
    public DuplicateCircuit(UserException exception) {
        super(exception);
    }

    public DuplicateCircuit(String message) {
        super(message);
    }
}
