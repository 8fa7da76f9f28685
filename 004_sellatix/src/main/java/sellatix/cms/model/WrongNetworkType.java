package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class WrongNetworkType extends CTCUserException {
    public WrongNetworkType(UserException exception) {
        super(exception);
    }

    public WrongNetworkType(String message) {
        super(message);
    }
}
