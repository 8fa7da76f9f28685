/*
 * Streamable box for one xBackgroundProcessingActive; _read replaces value through the helper,
 * which checks the id string first, and _write needs value set, because the helper reads its
 * message.
 */
package sellatix.cms.idl.CMS;

public final class xBackgroundProcessingActiveHolder implements org.omg.CORBA.portable.Streamable
{
  public xBackgroundProcessingActive value = null;

  public xBackgroundProcessingActiveHolder ()
  {
  }

  public xBackgroundProcessingActiveHolder (xBackgroundProcessingActive initialValue)
  {
    value = initialValue;
  }

  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = xBackgroundProcessingActiveHelper.read (i);
  }

  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    xBackgroundProcessingActiveHelper.write (o, value);
  }

  public org.omg.CORBA.TypeCode _type ()
  {
    return xBackgroundProcessingActiveHelper.type ();
  }

}
