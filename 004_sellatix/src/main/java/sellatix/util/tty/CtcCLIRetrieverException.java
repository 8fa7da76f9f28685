package sellatix.util.tty;

/**
 * A router's node facts could not be read over its XML CLI.
 */
public class CtcCLIRetrieverException extends Exception {

	public CtcCLIRetrieverException(String message) {
		super(message);
	}
}
