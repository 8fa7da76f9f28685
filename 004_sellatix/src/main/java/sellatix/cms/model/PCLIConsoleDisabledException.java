package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class PCLIConsoleDisabledException extends CTCUserException {
    public PCLIConsoleDisabledException(UserException exception) {
        super(exception);
    }

    public PCLIConsoleDisabledException(String message) {
        super(message);
    }
}
