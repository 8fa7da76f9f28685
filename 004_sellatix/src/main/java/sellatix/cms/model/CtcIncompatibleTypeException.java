/*
 * Checked exception with an optional message and no extra state.
 */
package sellatix.cms.model;

public class CtcIncompatibleTypeException extends Exception{
	public CtcIncompatibleTypeException() { super(); }
	public CtcIncompatibleTypeException(String mess) { super(mess); }
}
