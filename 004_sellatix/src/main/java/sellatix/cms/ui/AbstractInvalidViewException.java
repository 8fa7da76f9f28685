package sellatix.cms.ui;

/**
 * Thrown when a view cannot be shown (unknown node, node not ready, no view controller for it).
 */
public abstract class AbstractInvalidViewException extends Exception {

	public AbstractInvalidViewException(String message) {
		super(message);
	}
}
