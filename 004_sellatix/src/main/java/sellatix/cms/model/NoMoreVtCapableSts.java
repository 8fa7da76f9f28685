package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class NoMoreVtCapableSts extends CTCUserException {
    /** The node found without capacity, named in the message the caller shows. */
    private String nodeName;

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getNodeName() {
        return nodeName;
    }

    public NoMoreVtCapableSts(UserException exception) {
        super(exception);
    }

    public NoMoreVtCapableSts(String message) {
        super(message);
    }
}
