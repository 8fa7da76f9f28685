package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class EndPointInUse extends CTCUserException {
    public EndPointInUse(UserException exception) {
        super(exception);
    }

    public EndPointInUse(String message) {
        super(message);
    }
}
