package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidStaticDefaultRouteMask extends CTCUserException {
    public InvalidStaticDefaultRouteMask(UserException exception) {
        super(exception);
    }

    public InvalidStaticDefaultRouteMask(String message) {
        super(message);
    }
}
