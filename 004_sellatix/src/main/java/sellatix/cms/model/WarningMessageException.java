package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class WarningMessageException extends CTCUserException {
    public WarningMessageException(UserException exception) {
        super(exception);
    }

    public WarningMessageException(String message) {
        super(message);
    }
}
