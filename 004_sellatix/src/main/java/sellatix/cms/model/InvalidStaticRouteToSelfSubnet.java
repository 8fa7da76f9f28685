package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidStaticRouteToSelfSubnet extends CTCUserException {
    public InvalidStaticRouteToSelfSubnet(UserException exception) {
        super(exception);
    }

    public InvalidStaticRouteToSelfSubnet(String message) {
        super(message);
    }
}
