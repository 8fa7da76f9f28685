package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class VcatMemberInvalidState extends CTCUserException {
    public VcatMemberInvalidState(UserException exception) {
        super(exception);
    }

    public VcatMemberInvalidState(String message) {
        super(message);
    }
}
