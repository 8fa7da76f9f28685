package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidStaticRouteToAllOnes extends CTCUserException {
    public InvalidStaticRouteToAllOnes(UserException exception) {
        super(exception);
    }

    public InvalidStaticRouteToAllOnes(String message) {
        super(message);
    }
}
