package sellatix.cms.ui;

/**
 * Thrown when a page refuses to be left (e.g. the user chose to keep unapplied edits).
 */
public abstract class AbstractLeavePageException extends Exception {

	public AbstractLeavePageException(String message) {
		super(message);
	}
}
