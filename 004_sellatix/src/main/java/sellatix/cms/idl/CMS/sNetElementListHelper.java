/*
 * Marshals an array of sNetElement as a length-prefixed sequence. write puts the array length and
 * then each element through sNetElementHelper, and read reverses that. The sequence is aliased
 * under its own repository id, and its type code is built lazily and cached like the element's.
 */
package sellatix.cms.idl.CMS;

public final class sNetElementListHelper
{
  public static void insert (org.omg.CORBA.Any a, sellatix.cms.idl.CMS.sNetElement[] that)
  {
    a.type (type ());
    write (a.create_output_stream (), that);
  }

  public static sellatix.cms.idl.CMS.sNetElement[] extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (sellatix.cms.idl.CMS.sNetElementListHelper.id (), "sNetElementList", org.omg.CORBA.ORB.init ().create_sequence_tc (0, sellatix.cms.idl.CMS.sNetElementHelper.type ()));
    }
    return __typeCode;
  }

  public static String id ()
  {
    return "IDL:CMS/sNetElementList:1.0";
  }

  public static sellatix.cms.idl.CMS.sNetElement[] read (org.omg.CORBA.portable.InputStream istream)
  {
    sellatix.cms.idl.CMS.sNetElement value[] = null;
    // The count comes first on the wire; if the stream reports 10 available bytes, a count of 11
    // is rejected with MARSHAL before any array is allocated.
    int _len0 = istream.read_long ();
    try {
      int available = istream.available();
      // The check runs only when available() is positive; a stream reporting 0 or throwing
      // IOException skips it and the array is sized by the count alone.
      if ( available > 0 && _len0 > available)
        throw new org.omg.CORBA.MARSHAL("Sequence length too large. "
                                 + "Only " + available + " available "
                                 + "and trying to assign " + _len0);
    } catch (java.io.IOException e) { }
    value = new sellatix.cms.idl.CMS.sNetElement[_len0];
    for (int _o1 = 0;_o1 < value.length; ++_o1)
      value[_o1] = sellatix.cms.idl.CMS.sNetElementHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, sellatix.cms.idl.CMS.sNetElement[] value)
  {
    ostream.write_long (value.length);
    for (int _i0 = 0;_i0 < value.length; ++_i0)
      sellatix.cms.idl.CMS.sNetElementHelper.write (ostream, value[_i0]);
  }

}
