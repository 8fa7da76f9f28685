/*
 * Writes the exception as its repository id followed by the reason string, and on read checks that
 * id before taking the reason. insert and extract wrap these for Any values, and type() builds a
 * one-member exception type code once and caches it.
 */
package sellatix.cms.idl.CMS;

public final class xBadNeIdHelper
{
  private static String  _id = "IDL:CMS/xBadNeId:1.0";

  public static void insert (org.omg.CORBA.Any a, sellatix.cms.idl.CMS.xBadNeId that)
  {
    a.type (type ());
    write (a.create_output_stream (), that);
  }

  public static sellatix.cms.idl.CMS.xBadNeId extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_exception_tc (sellatix.cms.idl.CMS.xBadNeIdHelper.id (), "xBadNeId", new org.omg.CORBA.StructMember[]
        {
          new org.omg.CORBA.StructMember (
            "reason",
            org.omg.CORBA.ORB.init ().create_string_tc (0),
            null)
        });
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static sellatix.cms.idl.CMS.xBadNeId read (org.omg.CORBA.portable.InputStream istream)
  {
    // The object is created first; a wrong id string then throws MARSHAL and the object is
    // dropped.
    sellatix.cms.idl.CMS.xBadNeId value = new sellatix.cms.idl.CMS.xBadNeId ();
    // read and check the repository ID
    if (!istream.read_string ().equals (id ()))
      throw new org.omg.CORBA.MARSHAL ("wrong id");

    // The reason is read only after the id matches, in the order write used.
    value.reason = istream.read_string ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, sellatix.cms.idl.CMS.xBadNeId value)
  {
    // write the repository ID
    ostream.write_string (id ());

    ostream.write_string (value.reason);
  }

}
