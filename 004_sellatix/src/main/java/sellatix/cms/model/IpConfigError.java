package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class IpConfigError extends CTCUserException {
    public IpConfigError(UserException exception) {
        super(exception);
    }

    public IpConfigError(String message) {
        super(message);
    }
}
