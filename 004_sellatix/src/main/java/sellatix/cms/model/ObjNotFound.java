package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class ObjNotFound extends CTCUserException {
    public ObjNotFound(UserException exception) {
        super(exception);
    }

    public ObjNotFound(String message) {
        super(message);
    }
}
