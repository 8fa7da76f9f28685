package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class DuplicateRingId extends CTCUserException {
    public DuplicateRingId(UserException exception) {
        super(exception);
    }

    public DuplicateRingId(String message) {
        super(message);
    }
}
