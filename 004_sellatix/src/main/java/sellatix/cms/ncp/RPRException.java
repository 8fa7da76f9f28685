/*
 * Checked exception with an optional message, and the parent type of RPRDeletedException.
 */
package sellatix.cms.ncp;

public class RPRException extends Exception
{ 
  public RPRException() { super(); }

  public RPRException(String s) { super(s); }
}
