package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class OpenSlotProvisionError extends CTCUserException {
    public OpenSlotProvisionError(UserException exception) {
        super(exception);
    }

    public OpenSlotProvisionError(String message) {
        super(message);
    }
}
