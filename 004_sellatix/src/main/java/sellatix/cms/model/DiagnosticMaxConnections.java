package sellatix.cms.model;

import org.omg.CORBA.UserException;

public class DiagnosticMaxConnections extends CTCUserException {
    public DiagnosticMaxConnections(UserException exception) {
        super(exception);
    }

    public DiagnosticMaxConnections(String message) {
        super(message);
    }
}
