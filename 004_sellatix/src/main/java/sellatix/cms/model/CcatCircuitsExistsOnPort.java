package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class CcatCircuitsExistsOnPort extends CTCUserException {
    public CcatCircuitsExistsOnPort(UserException exception) {
        super(exception);
    }

    public CcatCircuitsExistsOnPort(String message) {
        super(message);
    }
}
