package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class IOSConsoleDisabledException extends CTCUserException {
    public IOSConsoleDisabledException(UserException exception) {
        super(exception);
    }

    public IOSConsoleDisabledException(String message) {
        super(message);
    }

    public IOSConsoleDisabledException() {
    }
}
