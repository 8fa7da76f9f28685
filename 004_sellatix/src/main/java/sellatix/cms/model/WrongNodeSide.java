package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class WrongNodeSide extends CTCUserException {
    public WrongNodeSide(UserException exception) {
        super(exception);
    }

    public WrongNodeSide(String message) {
        super(message);
    }
}
