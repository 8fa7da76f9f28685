package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidStaticRouteToLocalNet extends CTCUserException {
    public InvalidStaticRouteToLocalNet(UserException exception) {
        super(exception);
    }

    public InvalidStaticRouteToLocalNet(String message) {
        super(message);
    }
}
