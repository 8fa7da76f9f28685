package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidNumOfMembers extends CTCUserException {
    public InvalidNumOfMembers(UserException exception) {
        super(exception);
    }

    public InvalidNumOfMembers(String message) {
        super(message);
    }
}
