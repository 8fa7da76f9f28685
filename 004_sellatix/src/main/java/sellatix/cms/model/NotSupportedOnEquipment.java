package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class NotSupportedOnEquipment extends CTCUserException {
    public NotSupportedOnEquipment(UserException exception) {
        super(exception);
    }

    public NotSupportedOnEquipment(String message) {
        super(message);
    }
}
