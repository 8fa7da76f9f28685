package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class DuplicateLocalVlinkId extends CTCUserException {
    public DuplicateLocalVlinkId(UserException exception) {
        super(exception);
    }

    public DuplicateLocalVlinkId(String message) {
        super(message);
    }
}
