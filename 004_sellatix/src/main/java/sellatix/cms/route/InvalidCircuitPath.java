package sellatix.cms.route;

/**
Thrown if a circuit path is calculated to be invalid.
*/
public class InvalidCircuitPath extends Exception {

	/**
	Creates a new exception.
	*/
	public InvalidCircuitPath() {
		// No message is attached.
		super();
	}

	/**
	Creates a new exception.
	@param s The message
	*/
	public InvalidCircuitPath(String s) {
		// Carries a message describing why the path is invalid.
		super( s );
	}

}
