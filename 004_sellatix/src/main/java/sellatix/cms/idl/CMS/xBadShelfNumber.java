/*
 * CORBA user exception with a reason field that defaults to empty; every constructor takes the
 * repository id from xBadShelfNumberHelper.id(), and the two-string one appends $reason to it.
 */
package sellatix.cms.idl.CMS;

public final class xBadShelfNumber extends org.omg.CORBA.UserException
{
  public xBadShelfNumber ()
  {
    super(xBadShelfNumberHelper.id());
  } // ctor

  public xBadShelfNumber (String $reason, String _reason)
  {
    super(xBadShelfNumberHelper.id() + "" + $reason);
    reason = _reason;
  } // ctor

  public xBadShelfNumber (String _reason)
  {
    super(xBadShelfNumberHelper.id());
    reason = _reason;
  } // ctor


  public String reason = "";
} // class xBadShelfNumber
