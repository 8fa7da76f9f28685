package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidStaticRouteToClassB extends CTCUserException {
    public InvalidStaticRouteToClassB(UserException exception) {
        super(exception);
    }

    public InvalidStaticRouteToClassB(String message) {
        super(message);
    }
}
