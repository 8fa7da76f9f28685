/*
 * CORBA user exception with one reason field; the two-string constructor builds its message as id
 * plus $reason, so "x" gives "IDL:CMS/xBadNeId:1.0x".
 */
package sellatix.cms.idl.CMS;

public final class xBadNeId extends org.omg.CORBA.UserException
{
  public xBadNeId ()
  {
    super(xBadNeIdHelper.id());
  } // ctor

  public xBadNeId (String $reason, String _reason)
  {
    super(xBadNeIdHelper.id() + "" + $reason);
    reason = _reason;
  } // ctor

  public xBadNeId (String _reason)
  {
    super(xBadNeIdHelper.id());
    reason = _reason;
  } // ctor


  public String reason = "";
} // class xBadNeId
