/*
 * Marshals a two-level String array, each inner array handled by sTabSpecHelper, so the wire form
 * is an outer count followed by each inner count and its strings. For {{"a","b"},{}} write puts 2,
 * then 2, "a", "b", then 0. The type code aliases a sequence of the sTabSpec type and is cached
 * after its first build.
 */
package sellatix.cms.idl.CMS;

public final class sTabSpecListHelper
{
  public static void insert (org.omg.CORBA.Any a, String[][] that)
  {
    a.type (type ());
    write (a.create_output_stream (), that);
  }

  public static String[][] extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (sellatix.cms.idl.CMS.sTabSpecListHelper.id (), "sTabSpecList", org.omg.CORBA.ORB.init ().create_sequence_tc (0, sellatix.cms.idl.CMS.sTabSpecHelper.type ()));
    }
    return __typeCode;
  }

  public static String id ()
  {
    return "IDL:CMS/sTabSpecList:1.0";
  }

  public static String[][] read (org.omg.CORBA.portable.InputStream istream)
  {
    String value[][] = null;
    // The outer count gets the same available() check as the inner ones.
    int _len0 = istream.read_long ();
    try {
      int available = istream.available();
      if ( available > 0 && _len0 > available)
        throw new org.omg.CORBA.MARSHAL("Sequence length too large. "
                                 + "Only " + available + " available "
                                 + "and trying to assign " + _len0);
    } catch (java.io.IOException e) { }
    // Only the outer dimension is sized here; each row is the array that sTabSpecHelper.read
    // allocates.
    value = new String[_len0][];
    for (int _o1 = 0;_o1 < value.length; ++_o1)
      value[_o1] = sellatix.cms.idl.CMS.sTabSpecHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, String[][] value)
  {
    ostream.write_long (value.length);
    for (int _i0 = 0;_i0 < value.length; ++_i0)
      sellatix.cms.idl.CMS.sTabSpecHelper.write (ostream, value[_i0]);
  }

}
