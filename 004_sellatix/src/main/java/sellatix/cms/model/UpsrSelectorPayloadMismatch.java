package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class UpsrSelectorPayloadMismatch extends CTCUserException {
    public UpsrSelectorPayloadMismatch(UserException exception) {
        super(exception);
    }

    public UpsrSelectorPayloadMismatch(String message) {
        super(message);
    }
}
