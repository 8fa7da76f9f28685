package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class NoLanAccess extends CTCUserException {
    public NoLanAccess(UserException exception) {
        super(exception);
    }

    public NoLanAccess(String message) {
        super(message);
    }
}
