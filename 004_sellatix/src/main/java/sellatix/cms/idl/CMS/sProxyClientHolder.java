/*
 * Mutable Streamable box around one sProxyClient; _read replaces value with a new struct from
 * sProxyClientHelper, and _write needs value set, since the helper reads each field.
 */
package sellatix.cms.idl.CMS;

public final class sProxyClientHolder implements org.omg.CORBA.portable.Streamable
{
  public sProxyClient value = null;

  public sProxyClientHolder ()
  {
  }

  public sProxyClientHolder (sProxyClient initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = sProxyClientHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    sProxyClientHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return sProxyClientHelper.type ();
  }

}
