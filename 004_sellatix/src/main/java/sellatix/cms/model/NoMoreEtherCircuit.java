package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class NoMoreEtherCircuit extends CTCUserException {
    public NoMoreEtherCircuit(UserException exception) {
        super(exception);
    }

    public NoMoreEtherCircuit(String message) {
        super(message);
    }
}
