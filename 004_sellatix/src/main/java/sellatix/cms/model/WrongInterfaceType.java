package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class WrongInterfaceType extends CTCUserException {
    public WrongInterfaceType(UserException exception) {
        super(exception);
    }

    public WrongInterfaceType(String message) {
        super(message);
    }
}
