package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class WrongCircuitType extends CTCUserException {
    public WrongCircuitType(UserException exception) {
        super(exception);
    }

    public WrongCircuitType(String message) {
        super(message);
    }
}
