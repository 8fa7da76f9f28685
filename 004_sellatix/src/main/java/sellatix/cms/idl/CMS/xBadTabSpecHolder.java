package sellatix.cms.idl.CMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Wraps one xBadTabSpec as a CORBA Streamable. Every stream and type call goes through
 * xBadTabSpecHelper, and _read replaces whatever value held.
 */
public final class xBadTabSpecHolder implements Streamable {
    public xBadTabSpec value;

    public xBadTabSpecHolder() {
    }

    public xBadTabSpecHolder(xBadTabSpec e) {
        value=e;
    }

    public TypeCode _type() {
        return xBadTabSpecHelper.type();
    }

    public void _read(InputStream in) {
        value=xBadTabSpecHelper.read(in);
    }

    public void _write(OutputStream out) {
        xBadTabSpecHelper.write(out, value);
    }
}
