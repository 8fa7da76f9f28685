package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class OhMaxConnections extends CTCUserException {
    public OhMaxConnections(UserException exception) {
        super(exception);
    }

    public OhMaxConnections(String message) {
        super(message);
    }
}
