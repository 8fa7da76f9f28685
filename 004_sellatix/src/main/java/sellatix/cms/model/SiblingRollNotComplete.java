package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class SiblingRollNotComplete extends CTCUserException {
    public SiblingRollNotComplete(UserException exception) {
        super(exception);
    }

    public SiblingRollNotComplete(String message) {
        super(message);
    }
}
