package sellatix.cms.ui;

/**
 * A view that cannot be shown, with a code telling why.
 */
public class InvalidViewException extends AbstractInvalidViewException {

	private final int code;

	public InvalidViewException(String message, int code) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
