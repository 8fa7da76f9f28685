package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class NoMoreSpanningTree extends CTCUserException {
    public NoMoreSpanningTree(UserException exception) {
        super(exception);
    }

    public NoMoreSpanningTree(String message) {
        super(message);
    }
}
