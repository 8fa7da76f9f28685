/*
 * Marshals a String array as a length-prefixed sequence of strings: write puts the count and then
 * each string, and read rebuilds the array in the same order. type() aliases an unbounded string
 * sequence under its own id; it is built once and then cached.
 */
package sellatix.cms.idl.CMS;

public final class sTabSpecHelper
{
  public static void insert (org.omg.CORBA.Any a, String[] that)
  {
    a.type (type ());
    write (a.create_output_stream (), that);
  }

  public static String[] extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (sellatix.cms.idl.CMS.sTabSpecHelper.id (), "sTabSpec", org.omg.CORBA.ORB.init ().create_sequence_tc (0, org.omg.CORBA.ORB.init ().create_string_tc (0)));
    }
    return __typeCode;
  }

  public static String id ()
  {
    return "IDL:CMS/sTabSpec:1.0";
  }

  public static String[] read (org.omg.CORBA.portable.InputStream istream)
  {
    String value[] = null;
    // With available() reporting 3, a count of 4 raises MARSHAL; a count of 3 or less, or any
    // count when available() is 0 or fails, goes on to allocate.
    int _len0 = istream.read_long ();
    try {
      int available = istream.available();
      if ( available > 0 && _len0 > available)
        throw new org.omg.CORBA.MARSHAL("Sequence length too large. "
                                 + "Only " + available + " available "
                                 + "and trying to assign " + _len0);
    } catch (java.io.IOException e) { }
    value = new String[_len0];
    for (int _o1 = 0;_o1 < value.length; ++_o1)
      value[_o1] = istream.read_string ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, String[] value)
  {
    ostream.write_long (value.length);
    for (int _i0 = 0;_i0 < value.length; ++_i0)
      ostream.write_string (value[_i0]);
  }

}
