package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class DefaultGreTunnelExists extends CTCUserException {
    public DefaultGreTunnelExists(UserException exception) {
        super(exception);
    }

    public DefaultGreTunnelExists(String message) {
        super(message);
    }
}
