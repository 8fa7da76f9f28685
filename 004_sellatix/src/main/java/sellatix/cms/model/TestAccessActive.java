package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class TestAccessActive extends CTCUserException {
    public TestAccessActive(UserException exception) {
        super(exception);
    }

    public TestAccessActive(String message) {
        super(message);
    }
}
