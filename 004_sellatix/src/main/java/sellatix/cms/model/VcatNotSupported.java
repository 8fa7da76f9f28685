package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class VcatNotSupported extends CTCUserException {
    public VcatNotSupported(UserException exception) {
        super(exception);
    }

    public VcatNotSupported(String message) {
        super(message);
    }
}
