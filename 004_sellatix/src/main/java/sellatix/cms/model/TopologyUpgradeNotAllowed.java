package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class TopologyUpgradeNotAllowed extends CTCUserException {
    public TopologyUpgradeNotAllowed(UserException exception) {
        super(exception);
    }

    public TopologyUpgradeNotAllowed(String message) {
        super(message);
    }
}
