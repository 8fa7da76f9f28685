package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class ErrorWritingToDb extends CTCUserException {
    public ErrorWritingToDb(UserException exception) {
        super(exception);
    }

    public ErrorWritingToDb(String message) {
        super(message);
    }
}
