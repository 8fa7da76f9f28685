/*
 * Wraps one eTabId in a Streamable box so the ORB can fill or send it; reading, writing and the
 * type code are all delegated to eTabIdHelper.
 */
package sellatix.cms.idl.CMS;

public final class eTabIdHolder implements org.omg.CORBA.portable.Streamable
{
  public eTabId value = null;

  public eTabIdHolder ()
  {
  }

  public eTabIdHolder (eTabId initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = eTabIdHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    eTabIdHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return eTabIdHelper.type ();
  }

}
