package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class DestinationExists extends CTCUserException {
    public DestinationExists(UserException exception) {
        super(exception);
    }

    public DestinationExists(String message) {
        super(message);
    }
}
