package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class RollHasValidSignal extends CTCUserException {
    public RollHasValidSignal(UserException exception) {
        super(exception);
    }

    public RollHasValidSignal(String message) {
        super(message);
    }
}
