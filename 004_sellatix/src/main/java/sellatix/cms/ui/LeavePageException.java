package sellatix.cms.ui;

/**
 * The page stays open; the message says why.
 */
public class LeavePageException extends AbstractLeavePageException {

	public LeavePageException(String message) {
		super(message);
	}
}
