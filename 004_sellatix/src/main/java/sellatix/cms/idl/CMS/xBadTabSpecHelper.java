/*
 * Marshals xBadTabSpec exceptions for CORBA. write emits the repository id followed by message, so
 * message "bad" becomes "IDL:CMS/xBadTabSpec:1.0" then "bad". read checks that id before reading
 * message, and type() caches one exception TypeCode whose member is named message.
 */
package sellatix.cms.idl.CMS;

import org.omg.CORBA.Any;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public final class xBadTabSpecHelper {
    private static TypeCode _type=null;

    public static TypeCode type() {
        if(_type==null) {
            _type=ORB.init().create_exception_tc(id(), "xBadTabSpec",
                    new StructMember[]{new StructMember("message", ORB.init().create_string_tc(0), null)});
        }
        return _type;
    }

    public static void insert(Any a, xBadTabSpec e) {
        OutputStream out=a.create_output_stream();
        a.type(type());
        write(out, e);
        // The Any receives its value by reading back the freshly written stream under the same
        // TypeCode.
        a.read_value(out.create_input_stream(), type());
    }

    public static xBadTabSpec extract(Any a) {
        return read(a.create_input_stream());
    }

    public static String id() {
        return "IDL:CMS/xBadTabSpec:1.0";
    }

    public static xBadTabSpec read(InputStream in) {
        xBadTabSpec result=new xBadTabSpec();
        // A mismatched leading id throws MARSHAL, and message is then left unread.
        if(!in.read_string().equals(id())) throw new MARSHAL("wrong id");
        result.message=in.read_string();
        return result;
    }

    public static void write(OutputStream out, xBadTabSpec e) {
        out.write_string(id());
        out.write_string(e.message);
    }
}
