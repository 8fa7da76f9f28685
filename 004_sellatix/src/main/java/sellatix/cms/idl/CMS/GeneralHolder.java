/*
 * Carries a General reference as a CORBA out or inout argument; _read, _write and _type all
 * delegate to GeneralHelper, so its encoding and type code are used unchanged.
 */
package sellatix.cms.idl.CMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class GeneralHolder implements Streamable {

    public General value;

    public GeneralHolder() {
    }

    public GeneralHolder(General initialValue) {
        value = initialValue;
    }

    public void _read(InputStream i) {
        value = GeneralHelper.read(i);
    }

    public void _write(OutputStream o) {
        GeneralHelper.write(o, value);
    }

    public TypeCode _type() {
        return GeneralHelper.type();
    }
}
