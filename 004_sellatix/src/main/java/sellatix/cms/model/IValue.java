package sellatix.cms.model;

/**
 * An indirection to a value that may change, so that the same code can be used
 * for either a value or a reference to a variable holding one.
 */

public interface IValue
{

	/**
	 * Return the current value, or throw an exception of some kind.
	 */
	public abstract Object get() throws Exception;

	/**
	 * Release the reference to the value when it is no longer used.
	 */
	public abstract void dispose();

	/**
	 * Recompute the value.
	 */
	public abstract void update();

} // end IValue interface
