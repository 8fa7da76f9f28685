package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class DropsExceedMax extends CTCUserException {
    public DropsExceedMax(UserException exception) {
        super(exception);
    }

    public DropsExceedMax(String message) {
        super(message);
    }
}
