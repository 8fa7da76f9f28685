package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class LoopbackActive extends CTCUserException {
    public LoopbackActive(UserException exception) {
        super(exception);
    }

    public LoopbackActive(String message) {
        super(message);
    }
}
