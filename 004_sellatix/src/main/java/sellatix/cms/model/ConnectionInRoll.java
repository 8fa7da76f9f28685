package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class ConnectionInRoll extends CTCUserException {
    public ConnectionInRoll(UserException exception) {
        super(exception);
    }

    public ConnectionInRoll(String message) {
        super(message);
    }
}
