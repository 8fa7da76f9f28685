package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class ConnectionInLoopback extends CTCUserException {
    public ConnectionInLoopback(UserException exception) {
        super(exception);
    }

    public ConnectionInLoopback(String message) {
        super(message);
    }
}
