package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class VlanIdOutOfRange extends CTCUserException {
    public VlanIdOutOfRange(UserException exception) {
        super(exception);
    }

    public VlanIdOutOfRange(String message) {
        super(message);
    }
}
