package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class ConnectionInTestAccess extends CTCUserException {
    public ConnectionInTestAccess(UserException exception) {
        super(exception);
    }

    public ConnectionInTestAccess(String message) {
        super(message);
    }
}
