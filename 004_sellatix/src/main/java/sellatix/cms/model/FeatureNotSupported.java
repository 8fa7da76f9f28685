package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class FeatureNotSupported extends CTCUserException {
    public FeatureNotSupported(UserException exception) {
        super(exception);
    }

    public FeatureNotSupported(String message) {
        super(message);
    }
}
