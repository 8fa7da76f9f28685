package sellatix.cms.idl.CMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Lets an xBadTabId be passed as a CORBA Streamable. value starts null with the no-argument
 * constructor, and _read, _write and _type defer to xBadTabIdHelper.
 */
public final class xBadTabIdHolder implements Streamable {
    public xBadTabId value;

    public xBadTabIdHolder() {
    }

    public xBadTabIdHolder(xBadTabId e) {
        value=e;
    }

    public TypeCode _type() {
        return xBadTabIdHelper.type();
    }

    public void _read(InputStream in) {
        value=xBadTabIdHelper.read(in);
    }

    public void _write(OutputStream out) {
        xBadTabIdHelper.write(out, value);
    }
}
