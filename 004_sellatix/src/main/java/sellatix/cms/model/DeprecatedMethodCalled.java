package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class DeprecatedMethodCalled extends CTCUserException {
    public DeprecatedMethodCalled(UserException exception) {
        super(exception);
    }

    public DeprecatedMethodCalled(String message) {
        super(message);
    }
}
