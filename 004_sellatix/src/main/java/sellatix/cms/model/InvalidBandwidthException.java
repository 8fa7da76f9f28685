package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidBandwidthException extends CTCUserException {
    public InvalidBandwidthException(UserException exception) {
        super(exception);
    }

    public InvalidBandwidthException(String message) {
        super(message);
    }
}
