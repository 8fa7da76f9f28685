/*
 * Extends RPRException, so handlers catching RPRException also catch this exception.
 */
package sellatix.cms.ncp;

public class RPRDeletedException extends RPRException
{ 
  public RPRDeletedException() { super(); }

  public RPRDeletedException(String s) { super(s); }
}
