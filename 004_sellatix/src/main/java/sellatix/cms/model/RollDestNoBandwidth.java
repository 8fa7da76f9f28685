package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class RollDestNoBandwidth extends CTCUserException {
    public RollDestNoBandwidth(UserException exception) {
        super(exception);
    }

    public RollDestNoBandwidth(String message) {
        super(message);
    }
}
