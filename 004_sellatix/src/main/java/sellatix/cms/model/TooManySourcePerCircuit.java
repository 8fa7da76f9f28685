package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class TooManySourcePerCircuit extends CTCUserException {
    public TooManySourcePerCircuit(UserException exception) {
        super(exception);
    }

    public TooManySourcePerCircuit(String message) {
        super(message);
    }
}
