package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class FeatureUnsupported extends CTCUserException {
    public FeatureUnsupported(UserException exception) {
        super(exception);
    }

    public FeatureUnsupported(String message) {
        super(message);
    }
}
