package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class VlanSpanningTreeViolation extends CTCUserException {
    public VlanSpanningTreeViolation(UserException exception) {
        super(exception);
    }

    public VlanSpanningTreeViolation(String message) {
        super(message);
    }
}
