package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class RollDestNotAligned extends CTCUserException {
    public RollDestNotAligned(UserException exception) {
        super(exception);
    }

    public RollDestNotAligned(String message) {
        super(message);
    }
}
