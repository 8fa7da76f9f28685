package sellatix.util.view.fv.helper;

/**
 * A functional-view failure, such as an SVG element name that cannot be decoded or a port or link
 * that cannot be created.
 */
public class FunctException extends Exception {

	public FunctException(String message) {
		super(message);
	}
}
