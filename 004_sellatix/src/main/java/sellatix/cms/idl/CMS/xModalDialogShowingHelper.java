/*
 * Marshals xModalDialogShowing exceptions as the repository id followed by dialogTitle. read
 * returns an exception only when the first string matches id(), and otherwise throws MARSHAL.
 * type() lazily builds a TypeCode with one string member named dialogTitle.
 */
package sellatix.cms.idl.CMS;

import org.omg.CORBA.Any;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public final class xModalDialogShowingHelper {
    private static TypeCode _type=null;

    public static TypeCode type() {
        if(_type==null) {
            _type=ORB.init().create_exception_tc(id(), "xModalDialogShowing",
                    new StructMember[]{new StructMember("dialogTitle", ORB.init().create_string_tc(0), null)});
        }
        return _type;
    }

    public static void insert(Any a, xModalDialogShowing e) {
        // Here the TypeCode is set before the output stream is created. write then fills the
        // stream, and its content is read back as the Any's value.
        a.type(type());
        OutputStream out=a.create_output_stream();
        write(out, e);
        a.read_value(out.create_input_stream(), type());
    }

    public static xModalDialogShowing extract(Any a) {
        return read(a.create_input_stream());
    }

    public static String id() {
        return "IDL:CMS/xModalDialogShowing:1.0";
    }

    public static xModalDialogShowing read(InputStream in) {
        xModalDialogShowing result=new xModalDialogShowing();
        if(!in.read_string().equals(id())) throw new MARSHAL("wrong id");
        // dialogTitle is the only field, so the read is complete after this second string.
        result.dialogTitle=in.read_string();
        return result;
    }

    public static void write(OutputStream out, xModalDialogShowing e) {
        out.write_string(id());
        out.write_string(e.dialogTitle);
    }
}
