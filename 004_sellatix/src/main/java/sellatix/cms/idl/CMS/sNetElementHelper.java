/*
 * Converts sNetElement values to and from CORBA streams and Any containers, and supplies their
 * type code. read and write handle the four fields in one fixed order (name, address, id,
 * connected), and insert and extract go through them, so that order is the wire layout. The type
 * code is built on the first call to type() and kept in a static field.
 */
package sellatix.cms.idl.CMS;

public final class sNetElementHelper
{
  private static String  _id = "IDL:CMS/sNetElement:1.0";

  public static void insert (org.omg.CORBA.Any a, sellatix.cms.idl.CMS.sNetElement that)
  {
    a.type (type ());
    write (a.create_output_stream (), that);
  }

  public static sellatix.cms.idl.CMS.sNetElement extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  /**
   * Cached type code; null until type() first runs, after which each call returns the same object.
   */
  private static org.omg.CORBA.TypeCode __typeCode = null;
  public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Members are listed in the same order read and write use, so keep the two in step when a
      // field is added or moved.
      __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (sellatix.cms.idl.CMS.sNetElementHelper.id (), "sNetElement", new org.omg.CORBA.StructMember[]
        {
          new org.omg.CORBA.StructMember (
            "name",
            org.omg.CORBA.ORB.init ().create_string_tc (0),
            null),
          new org.omg.CORBA.StructMember (
            "address",
            org.omg.CORBA.ORB.init ().create_string_tc (0),
            null),
          new org.omg.CORBA.StructMember (
            "id",
            org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.from_int (5)),
            null),
          new org.omg.CORBA.StructMember (
            "connected",
            org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.from_int (8)),
            null)
        });
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static sellatix.cms.idl.CMS.sNetElement read (org.omg.CORBA.portable.InputStream istream)
  {
    sellatix.cms.idl.CMS.sNetElement value = new sellatix.cms.idl.CMS.sNetElement ();
    value.name = istream.read_string ();
    value.address = istream.read_string ();
    value.id = istream.read_ulong ();
    value.connected = istream.read_boolean ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, sellatix.cms.idl.CMS.sNetElement value)
  {
    ostream.write_string (value.name);
    ostream.write_string (value.address);
    ostream.write_ulong (value.id);
    ostream.write_boolean (value.connected);
  }

}
