package sellatix.cms.route;

import sellatix.cms.model.CTCUserException;
import sellatix.util.DetailedLog;

import org.omg.CORBA.UserException;

/**
 *   NoRoute -  Exception returned by Route Engine.
 */
public class NoRoute extends CTCUserException {
    /**
     * Log detail returned to the caller with the exception.
     */
    private DetailedLog fLog;
    /** NoRoute - Exception wrapping a UserException */
    public NoRoute(UserException e) {
        super(e);
	// A wrapped exception gets a fresh log holding only its message.
	fLog = new DetailedLog(3, e.getMessage());
    }
  
    /** NoRoute - Exception with alternate message */
    public NoRoute(String msg) 
    {
	// Delegates so every plain-message NoRoute still carries a non-null log.
	this (msg, new DetailedLog(3, msg));
    } 

    /** NoRoute - Exception with DetailedLog messages */
    public NoRoute(String msg, DetailedLog fLog)
    {
	super(msg);
	this.fLog = fLog;
    }

    public DetailedLog getDetailedLog() {
	return fLog;
    }
}
