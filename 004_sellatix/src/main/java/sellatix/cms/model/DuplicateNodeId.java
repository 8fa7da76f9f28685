package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class DuplicateNodeId extends CTCUserException {
    public DuplicateNodeId(UserException exception) {
        super(exception);
    }

    public DuplicateNodeId(String message) {
        super(message);
    }
}
