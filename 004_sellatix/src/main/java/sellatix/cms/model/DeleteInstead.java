package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class DeleteInstead extends CTCUserException {
    public DeleteInstead(UserException exception) {
        super(exception);
    }

    public DeleteInstead(String message) {
        super(message);
    }
}
