package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidStaticRouteToClassC extends CTCUserException {
    public InvalidStaticRouteToClassC(UserException exception) {
        super(exception);
    }

    public InvalidStaticRouteToClassC(String message) {
        super(message);
    }
}
