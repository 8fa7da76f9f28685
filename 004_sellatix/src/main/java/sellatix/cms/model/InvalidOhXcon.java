package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidOhXcon extends CTCUserException {
    public InvalidOhXcon(UserException exception) {
        super(exception);
    }

    public InvalidOhXcon(String message) {
        super(message);
    }
}
