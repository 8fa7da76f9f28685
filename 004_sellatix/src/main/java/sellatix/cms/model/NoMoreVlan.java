package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class NoMoreVlan extends CTCUserException {
    public NoMoreVlan(UserException exception) {
        super(exception);
    }

    public NoMoreVlan(String message) {
        super(message);
    }
}
