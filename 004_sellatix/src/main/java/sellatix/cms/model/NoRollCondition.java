package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class NoRollCondition extends CTCUserException {
    public NoRollCondition(UserException exception) {
        super(exception);
    }

    public NoRollCondition(String message) {
        super(message);
    }
}
