/*
 * Streamable box for one xBadNeId; _read replaces value through xBadNeIdHelper, and _write needs
 * value set, because the helper reads its reason.
 */
package sellatix.cms.idl.CMS;

public final class xBadNeIdHolder implements org.omg.CORBA.portable.Streamable
{
  public xBadNeId value = null;

  public xBadNeIdHolder ()
  {
  }

  public xBadNeIdHolder (xBadNeId initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = xBadNeIdHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    xBadNeIdHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return xBadNeIdHelper.type ();
  }

}
