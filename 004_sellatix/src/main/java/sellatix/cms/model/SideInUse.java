package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class SideInUse extends CTCUserException {
    public SideInUse(UserException exception) {
        super(exception);
    }

    public SideInUse(String message) {
        super(message);
    }
}
