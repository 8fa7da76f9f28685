package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class UniDirectionalNotSupported extends CTCUserException {
    public UniDirectionalNotSupported(UserException exception) {
        super(exception);
    }

    public UniDirectionalNotSupported(String message) {
        super(message);
    }
}
