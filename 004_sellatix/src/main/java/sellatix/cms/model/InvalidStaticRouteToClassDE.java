package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidStaticRouteToClassDE extends CTCUserException {
    public InvalidStaticRouteToClassDE(UserException exception) {
        super(exception);
    }

    public InvalidStaticRouteToClassDE(String message) {
        super(message);
    }
}
