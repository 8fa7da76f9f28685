package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidStaticRouteToInternalNet extends CTCUserException {
    public InvalidStaticRouteToInternalNet(UserException exception) {
        super(exception);
    }

    public InvalidStaticRouteToInternalNet(String message) {
        super(message);
    }
}
