package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidProtectionOp extends CTCUserException {
    public InvalidProtectionOp(UserException exception) {
        super(exception);
    }

    public InvalidProtectionOp(String message) {
        super(message);
    }
}
