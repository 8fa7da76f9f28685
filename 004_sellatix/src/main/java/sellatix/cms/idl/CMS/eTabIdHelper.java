/*
 * Moves eTabId values in and out of CORBA streams and Any values, and supplies the enum TypeCode.
 * A value travels as a 32-bit long equal to value(), so read after write returns the same
 * constant.
 */
package sellatix.cms.idl.CMS;

public final class eTabIdHelper {
    private static org.omg.CORBA.TypeCode _type = null;

    /**
     * Built on first use from the default ORB. The names are listed in value order 0 to 8, which
     * ties each name to its int.
     */
    public static org.omg.CORBA.TypeCode type() {
        if (_type == null) {
            _type = org.omg.CORBA.ORB.init().create_enum_tc(
                id(), "eTabId", new String[]{ "DEFAULT_TAB", 
                    "ALARMS_TAB", "HISTORY_TAB",
                    "CIRCUITS_TAB", "OHCIRCUITS_TAB", "PROVISIONING_TAB", "INVENTORY_TAB",
                    "MAINTENANCE_TAB", "PERFORMANCE_TAB"});
        }
        return _type;
    }

    public static void insert(org.omg.CORBA.Any any,eTabId s) {
        // Writes the value to a stream created by the Any, then loads it back into the Any
        // together with the TypeCode.
        org.omg.CORBA.portable.OutputStream _out = any.create_output_stream();
        any.type(type());
        write(_out,s);
        any.read_value(_out.create_input_stream(), type());
    }

    public static eTabId extract(org.omg.CORBA.Any any) {
        return read(any.create_input_stream());
    }

    public static String id() {
        return "IDL:CMS/eTabId:1.0";
    }

    public static eTabId read(org.omg.CORBA.portable.InputStream _in) {
        // An int outside 0 to 8 on the wire raises BAD_PARAM through from_int.
        return eTabId.from_int(_in.read_long());
    }

    public static void write(org.omg.CORBA.portable.OutputStream _out,eTabId s) {
        _out.write_long(s.value());
    }
}
