package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class CouldNotGenerateUniqueId extends CTCUserException {
    public CouldNotGenerateUniqueId(UserException exception) {
        super(exception);
    }

    public CouldNotGenerateUniqueId(String message) {
        super(message);
    }
}
