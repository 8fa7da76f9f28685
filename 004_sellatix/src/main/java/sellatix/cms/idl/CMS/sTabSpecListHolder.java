/*
 * Streamable box for a two-level String array; _read replaces value through sTabSpecListHelper,
 * and _write needs value and every row to be non-null.
 */
package sellatix.cms.idl.CMS;

final public class sTabSpecListHolder implements org.omg.CORBA.portable.Streamable
{
  public String value[][] = null;

  public sTabSpecListHolder ()
  {
  }

  public sTabSpecListHolder (String[][] initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = sTabSpecListHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    sTabSpecListHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return sTabSpecListHelper.type ();
  }

}
