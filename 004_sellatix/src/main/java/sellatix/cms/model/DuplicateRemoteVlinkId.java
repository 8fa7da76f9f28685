package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class DuplicateRemoteVlinkId extends CTCUserException {
    public DuplicateRemoteVlinkId(UserException exception) {
        super(exception);
    }

    public DuplicateRemoteVlinkId(String message) {
        super(message);
    }
}
