package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class FailedBulkRoll extends CTCUserException {
    public FailedBulkRoll(UserException exception) {
        super(exception);
    }

    public FailedBulkRoll(String message) {
        super(message);
    }
}
