package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidOhTerm extends CTCUserException {
    public InvalidOhTerm(UserException exception) {
        super(exception);
    }

    public InvalidOhTerm(String message) {
        super(message);
    }
}
