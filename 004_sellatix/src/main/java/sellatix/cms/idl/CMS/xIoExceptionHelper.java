/*
 * Marshals xIoException exceptions as the repository id followed by the message string. read
 * rejects any other id with MARSHAL, and type() builds the exception TypeCode once and reuses it.
 * insert and extract apply the same stream layout to an Any.
 */
package sellatix.cms.idl.CMS;

import org.omg.CORBA.Any;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public final class xIoExceptionHelper {
    private static TypeCode _type=null;

    public static TypeCode type() {
        // The TypeCode declares a single unbounded string member named message, matching the one
        // string that write sends after the id.
        if(_type==null) {
            _type=ORB.init().create_exception_tc(id(), "xIoException",
                    new StructMember[]{new StructMember("message", ORB.init().create_string_tc(0), null)});
        }
        return _type;
    }

    public static void insert(Any a, xIoException e) {
        OutputStream out=a.create_output_stream();
        a.type(type());
        write(out, e);
        // The Any takes its value from a read-back of what write produced, tagged with type().
        a.read_value(out.create_input_stream(), type());
    }

    public static xIoException extract(Any a) {
        return read(a.create_input_stream());
    }

    public static String id() {
        return "IDL:CMS/xIoException:1.0";
    }

    public static xIoException read(InputStream in) {
        xIoException result=new xIoException();
        if(!in.read_string().equals(id())) throw new MARSHAL("wrong id");
        result.message=in.read_string();
        return result;
    }

    public static void write(OutputStream out, xIoException e) {
        out.write_string(id());
        out.write_string(e.message);
    }
}
