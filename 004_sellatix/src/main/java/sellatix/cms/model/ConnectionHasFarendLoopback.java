package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class ConnectionHasFarendLoopback extends CTCUserException {
    public ConnectionHasFarendLoopback(UserException exception) {
        super(exception);
    }

    public ConnectionHasFarendLoopback(String message) {
        super(message);
    }
}
