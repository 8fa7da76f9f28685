package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class DuplicateDccNum extends CTCUserException {
    public DuplicateDccNum(UserException exception) {
        super(exception);
    }

    public DuplicateDccNum(String message) {
        super(message);
    }
}
