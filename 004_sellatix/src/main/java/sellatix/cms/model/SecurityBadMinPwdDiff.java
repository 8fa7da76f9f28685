package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class SecurityBadMinPwdDiff extends CTCUserException {
    public SecurityBadMinPwdDiff(UserException exception) {
        super(exception);
    }

    public SecurityBadMinPwdDiff(String message) {
        super(message);
    }
}
