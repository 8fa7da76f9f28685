package sellatix.cms.ui;

/**
 * Thrown when a view cannot be shown (unknown node, node not ready, no view controller for it).
 */
public abstract class AbstractInvalidViewException extends Exception {

	public AbstractInvalidViewException(String message) {
		super(message);
	}

	/**
	 * The kind of invalid view (1 node, 2 shelf, 3 slot, 6 tab), as the CORBA control maps it.
	 */
	public abstract int getCode();
}
