package sellatix.cms.idl.CMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Streamable holder for one xIoException. It delegates the TypeCode, reading and writing to
 * xIoExceptionHelper, and _read overwrites value.
 */
public final class xIoExceptionHolder implements Streamable {
    public xIoException value;

    public xIoExceptionHolder() {
    }

    public xIoExceptionHolder(xIoException e) {
        value=e;
    }

    public TypeCode _type() {
        return xIoExceptionHelper.type();
    }

    public void _read(InputStream in) {
        value=xIoExceptionHelper.read(in);
    }

    public void _write(OutputStream out) {
        xIoExceptionHelper.write(out, value);
    }
}
