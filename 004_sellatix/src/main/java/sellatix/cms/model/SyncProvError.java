package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class SyncProvError extends CTCUserException {
    public SyncProvError(UserException exception) {
        super(exception);
    }

    public SyncProvError(String message) {
        super(message);
    }
}
