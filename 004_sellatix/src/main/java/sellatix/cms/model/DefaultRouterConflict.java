package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class DefaultRouterConflict extends CTCUserException {
    public DefaultRouterConflict(UserException exception) {
        super(exception);
    }

    public DefaultRouterConflict(String message) {
        super(message);
    }
}
