package sellatix.util.tty;

/**
 * The router answered a CLI command with an error, or no session could be had.
 */
public class TTYException extends Exception {

	public TTYException(String message) {
		super(message);
	}
}
