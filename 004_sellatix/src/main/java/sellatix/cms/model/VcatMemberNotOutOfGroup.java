package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class VcatMemberNotOutOfGroup extends CTCUserException {
    public VcatMemberNotOutOfGroup(UserException exception) {
        super(exception);
    }

    public VcatMemberNotOutOfGroup(String message) {
        super(message);
    }
}
