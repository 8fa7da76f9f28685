/*
 * CORBA user exception carrying a message string; every constructor passes the helper's repository
 * id to the superclass, and the two-argument form appends $reason directly after that id.
 */
package sellatix.cms.idl.CMS;

public final class xBackgroundProcessingActive extends org.omg.CORBA.UserException
{
  public xBackgroundProcessingActive ()
  {
    super(xBackgroundProcessingActiveHelper.id());
  } // ctor

  public xBackgroundProcessingActive (String $reason, String _message)
  {
    super(xBackgroundProcessingActiveHelper.id() + "" + $reason);
    message = _message;
  } // ctor

  public xBackgroundProcessingActive (String _message)
  {
    super(xBackgroundProcessingActiveHelper.id());
    message = _message;
  } // ctor


  public String message = "";
} // class xBackgroundProcessingActive
