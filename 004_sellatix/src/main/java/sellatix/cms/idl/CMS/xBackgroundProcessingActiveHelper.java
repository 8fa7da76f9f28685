/*
 * Marshals the exception as its repository id string followed by the message, and checks that id
 * again on read. insert and extract move it into or out of an Any through read and write, and
 * type() builds an exception type code with the single message member, cached after first use.
 */
package sellatix.cms.idl.CMS;

public final class xBackgroundProcessingActiveHelper
{
  private static String  _id = "IDL:CMS/xBackgroundProcessingActive:1.0";

  public static void insert (org.omg.CORBA.Any a, sellatix.cms.idl.CMS.xBackgroundProcessingActive that)
  {
    a.type (type ());
    write (a.create_output_stream (), that);
  }

  public static sellatix.cms.idl.CMS.xBackgroundProcessingActive extract (org.omg.CORBA.Any a)
  {
    return read (a.create_input_stream ());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;
  public static org.omg.CORBA.TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init ().create_exception_tc (sellatix.cms.idl.CMS.xBackgroundProcessingActiveHelper.id (), "xBackgroundProcessingActive", new org.omg.CORBA.StructMember[]
        {
          new org.omg.CORBA.StructMember (
            "message",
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

  public static sellatix.cms.idl.CMS.xBackgroundProcessingActive read (org.omg.CORBA.portable.InputStream istream)
  {
    // The exception is created before the id check, so a stream with any other id string ends in
    // MARSHAL and the new object is dropped.
    sellatix.cms.idl.CMS.xBackgroundProcessingActive value = new sellatix.cms.idl.CMS.xBackgroundProcessingActive ();
    // read and check the repository ID
    if (!istream.read_string ().equals (id ()))
      throw new org.omg.CORBA.MARSHAL ("wrong id");

    value.message = istream.read_string ();
    return value;
  }

  public static void write (org.omg.CORBA.portable.OutputStream ostream, sellatix.cms.idl.CMS.xBackgroundProcessingActive value)
  {
    // write the repository ID
    ostream.write_string (id ());

    // The message comes after the id, matching the order read expects.
    ostream.write_string (value.message);
  }

}
