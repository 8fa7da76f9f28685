package sellatix.cms.topo;

import sellatix.cms.model.CTCUserException;

/**
 * Unchecked-style user exception for server trail errors; it only passes the optional message to
 * CTCUserException.
 */
public class ServerTrailException extends CTCUserException {

	/**
	 ** Constructor for ServerTrailException.
	 */
	
	public ServerTrailException() {
		super();
	}
	
	/**
	 ** Constructor for ServerTrailException with an error message.
	 ** @param message java.lang.String
	 */
	
	public ServerTrailException(String message) {
		super(message);
	}
}
