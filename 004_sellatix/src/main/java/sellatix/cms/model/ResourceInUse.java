package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class ResourceInUse extends CTCUserException {
    public ResourceInUse(UserException exception) {
        super(exception);
    }

    public ResourceInUse(String message) {
        super(message);
    }
}
