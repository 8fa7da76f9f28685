package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class PathWidthNotsupported extends CTCUserException {
    public PathWidthNotsupported(UserException exception) {
        super(exception);
    }

    public PathWidthNotsupported(String message) {
        super(message);
    }
}
