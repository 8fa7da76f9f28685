package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class NoSuchTerm extends CTCUserException {
    public NoSuchTerm(UserException exception) {
        super(exception);
    }

    public NoSuchTerm(String message) {
        super(message);
    }
}
