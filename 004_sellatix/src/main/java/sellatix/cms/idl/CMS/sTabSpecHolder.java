/*
 * Streamable box for a String array; _read replaces value with a new array from sTabSpecHelper,
 * and _write needs value set, because the helper reads its length.
 */
package sellatix.cms.idl.CMS;

final public class sTabSpecHolder implements org.omg.CORBA.portable.Streamable
{
  public String value[] = null;

  public sTabSpecHolder ()
  {
  }

  public sTabSpecHolder (String[] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = sTabSpecHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    sTabSpecHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return sTabSpecHelper.type ();
  }

}
