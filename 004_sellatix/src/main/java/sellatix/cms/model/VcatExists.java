package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class VcatExists extends CTCUserException {
    public VcatExists(UserException exception) {
        super(exception);
    }

    public VcatExists(String message) {
        super(message);
    }
}
