package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class NoMoreVtCapableSts extends CTCUserException {
    public NoMoreVtCapableSts(UserException exception) {
        super(exception);
    }

    public NoMoreVtCapableSts(String message) {
        super(message);
    }
}
