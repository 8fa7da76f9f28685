package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class InvalidUdcRate extends CTCUserException {
    public InvalidUdcRate(UserException exception) {
        super(exception);
    }

    public InvalidUdcRate(String message) {
        super(message);
    }
}
