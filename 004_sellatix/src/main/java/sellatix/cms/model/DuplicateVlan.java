package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class DuplicateVlan extends CTCUserException {
    public DuplicateVlan(UserException exception) {
        super(exception);
    }

    public DuplicateVlan(String message) {
        super(message);
    }
}
