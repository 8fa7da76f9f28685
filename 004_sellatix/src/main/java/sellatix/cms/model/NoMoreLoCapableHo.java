package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class NoMoreLoCapableHo extends CTCUserException {
    public NoMoreLoCapableHo(UserException exception) {
        super(exception);
    }

    public NoMoreLoCapableHo(String message) {
        super(message);
    }
}
