package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class VlanInUse extends CTCUserException {
    public VlanInUse(UserException exception) {
        super(exception);
    }

    public VlanInUse(String message) {
        super(message);
    }
}
