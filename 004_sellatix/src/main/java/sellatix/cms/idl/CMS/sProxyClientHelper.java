/*
 * Converts sProxyClient values between CORBA streams, Any containers and a type code. read and
 * write move host, maskLength, cost and flags in that order, and insert and extract go through
 * them, so changing the field order changes the wire layout for all of them. type() builds its
 * struct type code on first use and caches it.
 */
package sellatix.cms.idl.CMS;

public final class sProxyClientHelper
{
  private static String  _id = "IDL:CMS/sProxyClient:1.0";

  public static void insert (org.omg.CORBA.Any a, sellatix.cms.idl.CMS.sProxyClient that)
  {
    a.type (type ());
    write (a.create_output_stream (), that);
  }

  public static sellatix.cms.idl.CMS.sProxyClient extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  /**
   * Stays null until the first type() call; later calls return the cached object, and insert tags
   * each Any with it.
   */
  private static org.omg.CORBA.TypeCode __typeCode = null;
  public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Members are listed in the same order read and write use; keep the two in step when fields
      // change.
      __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (sellatix.cms.idl.CMS.sProxyClientHelper.id (), "sProxyClient", new org.omg.CORBA.StructMember[]
        {
          new org.omg.CORBA.StructMember (
            "host",
            org.omg.CORBA.ORB.init ().create_string_tc (0),
            null),
          new org.omg.CORBA.StructMember (
            "maskLength",
            org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.from_int (5)),
            null),
          new org.omg.CORBA.StructMember (
            "cost",
            org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.from_int (5)),
            null),
          new org.omg.CORBA.StructMember (
            "flags",
            org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.from_int (5)),
            null)
        });
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static sellatix.cms.idl.CMS.sProxyClient read (org.omg.CORBA.portable.InputStream istream)
  {
    sellatix.cms.idl.CMS.sProxyClient value = new sellatix.cms.idl.CMS.sProxyClient ();
    value.host = istream.read_string ();
    value.maskLength = istream.read_ulong ();
    value.cost = istream.read_ulong ();
    value.flags = istream.read_ulong ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, sellatix.cms.idl.CMS.sProxyClient value)
  {
    ostream.write_string (value.host);
    ostream.write_ulong (value.maskLength);
    ostream.write_ulong (value.cost);
    ostream.write_ulong (value.flags);
  }

}
