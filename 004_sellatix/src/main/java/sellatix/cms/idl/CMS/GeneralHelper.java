/*
 * Converts CMS/General references to and from CORBA transport forms: Any values, marshalled
 * streams and typed references. extract and read both end in narrow, which returns a reference
 * that already is a General unchanged and otherwise wraps the remote object's delegate in a new
 * _GeneralStub. The ID returned by id and used in type must equal the one GeneralPOA reports, or
 * narrowing references to its servants fails.
 */
package sellatix.cms.idl.CMS;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

public final class GeneralHelper {

    public static void insert(Any a, General t) {
        a.insert_Object(t);
    }

    public static General extract(Any a) {
        return narrow(a.extract_Object());
    }

    public static TypeCode type() {
        // The argument-less ORB.init returns the singleton ORB, which is enough for building
        // TypeCodes.
        ORB orb = ORB.init();
        return orb.create_interface_tc("IDL:CMS/General:1.0", "General");
    }

    public static String id() {
        return "IDL:CMS/General:1.0";
    }

    public static General read(InputStream in) {
        return narrow(in.read_Object(_GeneralStub.class));
    }

    public static void write(OutputStream out, General v) {
        out.write_Object(v);
    }

    public static General narrow(Object o) {
        if (o == null) {
            return null;
        }
        if (o.getClass() == _GeneralStub.class) {
            return (General) o;
        }
        if (o instanceof General) {
            return (General) o;
        }
        if (o instanceof org.omg.CORBA.Object) {
            return narrow((org.omg.CORBA.Object) o);
        }
        throw new BAD_PARAM("Failed to narrow in helper");
    }

    /**
     * Checks the remote type with _is_a, which can cost a round trip, and throws BAD_PARAM when it
     * fails; a null reference narrows to null.
     */
    public static General narrow(org.omg.CORBA.Object o) {
        if (o == null) {
            return null;
        }
        if (o.getClass() == _GeneralStub.class) {
            return (General) o;
        }
        if (o instanceof General) {
            return (General) o;
        }
        else if (o._is_a(id())) {
            _GeneralStub stub =
                new _GeneralStub();
            stub._set_delegate(
                ((ObjectImpl) o)._get_delegate());
            return stub;
        }
        throw new BAD_PARAM("Narrow failed");
    }

    /**
     * Skips the _is_a check, so a wrong type only shows up when an operation is invoked.
     */
    public static General unchecked_narrow(org.omg.CORBA.Object o) {
        if (o == null) {
            return null;
        }
        if (o.getClass() == _GeneralStub.class) {
            return (General) o;
        }
        if (o instanceof General) {
            return (General) o;
        }
        else {
            _GeneralStub stub =
                new _GeneralStub();
            stub._set_delegate(
                ((ObjectImpl) o)._get_delegate());
            return stub;
        }
    }
}
