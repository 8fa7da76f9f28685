package sellatix.cms.model;

import org.omg.CORBA.UserException;

/**
 * Base of the LMP (link management) errors the node reports.
 */
public abstract class AbstractLmpException extends CTCUserException {
    public AbstractLmpException(UserException exception) {
        super(exception);
    }

    public AbstractLmpException(String message) {
        super(message);
    }
}
