/*
 * Streamable box for an sNetElement array; _read replaces value with a new array built by
 * sNetElementListHelper, and _write needs value to be non-null, because the helper reads its
 * length first.
 */
package sellatix.cms.idl.CMS;

final public class sNetElementListHolder implements org.omg.CORBA.portable.Streamable
{
  public sNetElement value[] = null;

  public sNetElementListHolder ()
  {
  }

  public sNetElementListHolder (sNetElement[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = sNetElementListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    sNetElementListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return sNetElementListHelper.type ();
  }

}
