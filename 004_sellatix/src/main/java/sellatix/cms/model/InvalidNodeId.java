package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidNodeId extends CTCUserException {
    public InvalidNodeId(UserException exception) {
        super(exception);
    }

    public InvalidNodeId(String message) {
        super(message);
    }
}
