/*
 * Marshals an sProxyClient array as a count followed by each element through sProxyClientHelper,
 * and read rebuilds the array in the same order. The sequence is aliased under its own repository
 * id, and its type code is built once and cached.
 */
package sellatix.cms.idl.CMS;

public final class sProxyClientListHelper
{
  public static void insert (org.omg.CORBA.Any a, sellatix.cms.idl.CMS.sProxyClient[] that)
  {
    a.type (type ());
    write (a.create_output_stream (), that);
  }

  public static sellatix.cms.idl.CMS.sProxyClient[] extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (sellatix.cms.idl.CMS.sProxyClientListHelper.id (), "sProxyClientList", org.omg.CORBA.ORB.init ().create_sequence_tc (0, sellatix.cms.idl.CMS.sProxyClientHelper.type ()));
    }
    return __typeCode;
  }

  public static String id ()
  {
    return "IDL:CMS/sProxyClientList:1.0";
  }

  public static sellatix.cms.idl.CMS.sProxyClient[] read (org.omg.CORBA.portable.InputStream istream)
  {
    sellatix.cms.idl.CMS.sProxyClient value[] = null;
    // The count is read before any element; with 4 bytes reported available, a count of 5 raises
    // MARSHAL, while a count of 4 or less goes on to allocate.
    int _len0 = istream.read_long ();
    try {
      int available = istream.available();
      // The guard applies only when available() is positive; a stream that reports 0 or throws
      // IOException leaves the count unchecked.
      if ( available > 0 && _len0 > available)
        throw new org.omg.CORBA.MARSHAL("Sequence length too large. "
                                 + "Only " + available + " available "
                                 + "and trying to assign " + _len0);
    } catch (java.io.IOException e) { }
    value = new sellatix.cms.idl.CMS.sProxyClient[_len0];
    for (int _o1 = 0;_o1 < value.length; ++_o1)
      value[_o1] = sellatix.cms.idl.CMS.sProxyClientHelper.read (istream);
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, sellatix.cms.idl.CMS.sProxyClient[] value)
  {
    ostream.write_long (value.length);
    for (int _i0 = 0;_i0 < value.length; ++_i0)
      sellatix.cms.idl.CMS.sProxyClientHelper.write (ostream, value[_i0]);
  }

}
