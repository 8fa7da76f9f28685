package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class UniDirVcatNotSupported extends CTCUserException {
    public UniDirVcatNotSupported(UserException exception) {
        super(exception);
    }

    public UniDirVcatNotSupported(String message) {
        super(message);
    }
}
