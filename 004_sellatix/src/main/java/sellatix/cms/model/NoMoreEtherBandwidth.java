package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class NoMoreEtherBandwidth extends CTCUserException {
    public NoMoreEtherBandwidth(UserException exception) {
        super(exception);
    }

    public NoMoreEtherBandwidth(String message) {
        super(message);
    }
}
