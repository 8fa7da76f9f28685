package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class NoSuchVirtualLink extends CTCUserException {
    public NoSuchVirtualLink(UserException exception) {
        super(exception);
    }

    public NoSuchVirtualLink(String message) {
        super(message);
    }
}
