package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InsufficientBandwidth extends CTCUserException {
    public InsufficientBandwidth(UserException exception) {
        super(exception);
    }

    public InsufficientBandwidth(String message) {
        super(message);
    }
}
