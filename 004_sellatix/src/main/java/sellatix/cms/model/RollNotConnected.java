package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class RollNotConnected extends CTCUserException {
    public RollNotConnected(UserException exception) {
        super(exception);
    }

    public RollNotConnected(String message) {
        super(message);
    }
}
