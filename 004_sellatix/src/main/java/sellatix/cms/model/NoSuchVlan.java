package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class NoSuchVlan extends CTCUserException {
    public NoSuchVlan(UserException exception) {
        super(exception);
    }

    public NoSuchVlan(String message) {
        super(message);
    }
}
