/*
 * Checked exception carrying only an optional message, nothing more.
 */
package sellatix.cms.model;

public class CtcModelAttributeException extends java.lang.Exception{
	public CtcModelAttributeException() { super(); }
	public CtcModelAttributeException(String mess) { super(mess); }
}
