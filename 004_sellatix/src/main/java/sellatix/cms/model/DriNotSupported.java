package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class DriNotSupported extends CTCUserException {
    public DriNotSupported(UserException exception) {
        super(exception);
    }

    public DriNotSupported(String message) {
        super(message);
    }
}
