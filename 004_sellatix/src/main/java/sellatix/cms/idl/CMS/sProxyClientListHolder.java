/*
 * Streamable box for an sProxyClient array; _read swaps in a new array from
 * sProxyClientListHelper, and _write needs value to be non-null, because the helper reads its
 * length first.
 */
package sellatix.cms.idl.CMS;

final public class sProxyClientListHolder implements org.omg.CORBA.portable.Streamable
{
  public sProxyClient value[] = null;

  public sProxyClientListHolder ()
  {
  }

  public sProxyClientListHolder (sProxyClient[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = sProxyClientListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    sProxyClientListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return sProxyClientListHelper.type ();
  }

}
