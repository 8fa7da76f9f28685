package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class AnsNotRegulated extends CTCUserException {
    public AnsNotRegulated(UserException exception) {
        super(exception);
    }

    public AnsNotRegulated(String message) {
        super(message);
    }
}
