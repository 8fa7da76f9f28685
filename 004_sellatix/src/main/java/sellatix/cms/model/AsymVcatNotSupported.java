package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class AsymVcatNotSupported extends CTCUserException {
    public AsymVcatNotSupported(UserException exception) {
        super(exception);
    }

    public AsymVcatNotSupported(String message) {
        super(message);
    }
}
