package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class CmsMissingFeatureException extends CTCUserException {
    public CmsMissingFeatureException(UserException exception) {
        super(exception);
    }

    public CmsMissingFeatureException(String message) {
        super(message);
    }
}
