package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidStaticRouteToSelf extends CTCUserException {
    public InvalidStaticRouteToSelf(UserException exception) {
        super(exception);
    }

    public InvalidStaticRouteToSelf(String message) {
        super(message);
    }
}
