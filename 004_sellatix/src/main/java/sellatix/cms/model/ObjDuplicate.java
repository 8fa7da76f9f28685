package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class ObjDuplicate extends CTCUserException {
    public ObjDuplicate(UserException exception) {
        super(exception);
    }

    public ObjDuplicate(String message) {
        super(message);
    }
}
