package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class MaxStaticRoutes extends CTCUserException {
    public MaxStaticRoutes(UserException exception) {
        super(exception);
    }

    public MaxStaticRoutes(String message) {
        super(message);
    }
}
