package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class NoRollValidSignal extends CTCUserException {
    public NoRollValidSignal(UserException exception) {
        super(exception);
    }

    public NoRollValidSignal(String message) {
        super(message);
    }
}
