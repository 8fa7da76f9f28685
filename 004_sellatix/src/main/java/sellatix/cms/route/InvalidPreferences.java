package sellatix.cms.route;

/**
Thrown if an exception occurs when generating drop preferences.
*/
public class InvalidPreferences extends Exception {

	/**
	Creates a new exception.
	*/
	public InvalidPreferences() {
		// No message is attached.
		super();
	}

	/**
	Creates a new exception.
	@param s The message
	*/
	public InvalidPreferences(String s) {
		// Carries a message describing why the preferences are invalid.
		super( s );
	}

}
