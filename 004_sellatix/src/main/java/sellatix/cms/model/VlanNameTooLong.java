package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class VlanNameTooLong extends CTCUserException {
    public VlanNameTooLong(UserException exception) {
        super(exception);
    }

    public VlanNameTooLong(String message) {
        super(message);
    }
}
