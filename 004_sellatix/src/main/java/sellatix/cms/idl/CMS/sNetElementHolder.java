/*
 * Mutable Streamable box around one sNetElement; _read replaces value with a fresh struct from
 * sNetElementHelper, while _write needs value set, because the helper reads its fields.
 */
package sellatix.cms.idl.CMS;

public final class sNetElementHolder implements org.omg.CORBA.portable.Streamable
{
  public sNetElement value = null;

  public sNetElementHolder ()
  {
  }

  public sNetElementHolder (sNetElement initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = sNetElementHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    sNetElementHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return sNetElementHelper.type ();
  }

}
