package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidStaticRouteToClassA extends CTCUserException {
    public InvalidStaticRouteToClassA(UserException exception) {
        super(exception);
    }

    public InvalidStaticRouteToClassA(String message) {
        super(message);
    }
}
