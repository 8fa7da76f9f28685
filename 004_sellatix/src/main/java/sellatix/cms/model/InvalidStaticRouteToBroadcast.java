package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidStaticRouteToBroadcast extends CTCUserException {
    public InvalidStaticRouteToBroadcast(UserException exception) {
        super(exception);
    }

    public InvalidStaticRouteToBroadcast(String message) {
        super(message);
    }
}
