package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class NoSuchAdv extends CTCUserException {
    public NoSuchAdv(UserException exception) {
        super(exception);
    }

    public NoSuchAdv(String message) {
        super(message);
    }
}
