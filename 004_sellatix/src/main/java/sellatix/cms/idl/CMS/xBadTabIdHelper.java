/*
 * Marshals xBadTabId exceptions as two strings, the repository id and then reason. read returns an
 * exception only when the first string matches id(), and otherwise it throws MARSHAL. insert and
 * extract wrap these stream calls for Any values, and type() creates the TypeCode lazily.
 */
package sellatix.cms.idl.CMS;

import org.omg.CORBA.Any;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public final class xBadTabIdHelper {
    private static TypeCode _type=null;

    public static TypeCode type() {
        if(_type==null) {
            // create_string_tc(0) describes the single reason member as an unbounded string.
            _type=ORB.init().create_exception_tc(id(), "xBadTabId",
                    new StructMember[]{new StructMember("reason", ORB.init().create_string_tc(0), null)});
        }
        return _type;
    }

    public static void insert(Any a, xBadTabId e) {
        OutputStream out=a.create_output_stream();
        a.type(type());
        write(out, e);
        // The value is the round trip of write's output, so the Any holds exactly the
        // id-then-reason layout that read expects.
        a.read_value(out.create_input_stream(), type());
    }

    public static xBadTabId extract(Any a) {
        return read(a.create_input_stream());
    }

    public static String id() {
        return "IDL:CMS/xBadTabId:1.0";
    }

    public static xBadTabId read(InputStream in) {
        xBadTabId result=new xBadTabId();
        if(!in.read_string().equals(id())) throw new MARSHAL("wrong id");
        result.reason=in.read_string();
        return result;
    }

    public static void write(OutputStream out, xBadTabId e) {
        out.write_string(id());
        out.write_string(e.reason);
    }
}
