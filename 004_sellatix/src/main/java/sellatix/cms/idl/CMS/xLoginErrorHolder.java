package sellatix.cms.idl.CMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Carries one xLoginError as a CORBA Streamable. Its _type, _read and _write calls all defer to
 * xLoginErrorHelper, and value stays null until it is set or read.
 */
public final class xLoginErrorHolder implements Streamable {
    public xLoginError value;

    public xLoginErrorHolder() {
    }

    public xLoginErrorHolder(xLoginError e) {
        value=e;
    }

    public TypeCode _type() {
        return xLoginErrorHelper.type();
    }

    public void _read(InputStream in) {
        value=xLoginErrorHelper.read(in);
    }

    public void _write(OutputStream out) {
        xLoginErrorHelper.write(out, value);
    }
}
