package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class ConnectionInTopologyUpgrade extends CTCUserException {
    public ConnectionInTopologyUpgrade(UserException exception) {
        super(exception);
    }

    public ConnectionInTopologyUpgrade(String message) {
        super(message);
    }
}
