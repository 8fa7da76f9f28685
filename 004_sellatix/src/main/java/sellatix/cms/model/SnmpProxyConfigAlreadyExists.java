package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class SnmpProxyConfigAlreadyExists extends CTCUserException {
    public SnmpProxyConfigAlreadyExists(UserException exception) {
        super(exception);
    }

    public SnmpProxyConfigAlreadyExists(String message) {
        super(message);
    }
}
