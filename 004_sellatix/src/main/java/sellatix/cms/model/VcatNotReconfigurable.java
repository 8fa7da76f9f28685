package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class VcatNotReconfigurable extends CTCUserException {
    public VcatNotReconfigurable(UserException exception) {
        super(exception);
    }

    public VcatNotReconfigurable(String message) {
        super(message);
    }
}
