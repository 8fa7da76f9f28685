package sellatix.util.view.fv;

/**
 * A command of the functional view; its key tells the command handler what to do.
 */
public abstract class ViewCommand {

	private final int keyIntValue;

	protected ViewCommand(int keyIntValue) {
		this.keyIntValue = keyIntValue;
	}

	public int getKeyIntValue() {
		return keyIntValue;
	}
}
