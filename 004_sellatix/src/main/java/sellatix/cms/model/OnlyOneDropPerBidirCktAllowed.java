package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class OnlyOneDropPerBidirCktAllowed extends CTCUserException {
    public OnlyOneDropPerBidirCktAllowed(UserException exception) {
        super(exception);
    }

    public OnlyOneDropPerBidirCktAllowed(String message) {
        super(message);
    }
}
