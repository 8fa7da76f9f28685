package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class DetailedConfigError extends CTCUserException {
    public DetailedConfigError(UserException exception) {
        super(exception);
    }

    public DetailedConfigError(String message) {
        super(message);
    }
}
