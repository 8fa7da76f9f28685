package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class BridgeAndRollNotSupported extends CTCUserException {
    public BridgeAndRollNotSupported(UserException exception) {
        super(exception);
    }

    public BridgeAndRollNotSupported(String message) {
        super(message);
    }
}
