package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class LabelInUse extends CTCUserException {
    public LabelInUse(UserException exception) {
        super(exception);
    }

    public LabelInUse(String message) {
        super(message);
    }
}
