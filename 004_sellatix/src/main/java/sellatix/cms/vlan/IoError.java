/*
 * Checked exception that can carry an optional message.
 */
package sellatix.cms.vlan;

public final class IoError extends Exception {

	public IoError() {
		super();
	}

	public IoError(String msg) {
		super(msg);
	}
}
