package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class ProvisionError extends CTCUserException {
    public ProvisionError(UserException exception) {
        super(exception);
    }

    public ProvisionError(String message) {
        super(message);
    }
}
