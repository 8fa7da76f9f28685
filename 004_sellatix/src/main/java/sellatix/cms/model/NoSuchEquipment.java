package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class NoSuchEquipment extends CTCUserException {
    public NoSuchEquipment(UserException exception) {
        super(exception);
    }

    public NoSuchEquipment(String message) {
        super(message);
    }
}
