package sellatix.cms.idl.CMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Wraps one xBadSlotNumber as a CORBA Streamable for holder-style parameters. Its _type, _read and
 * _write calls all pass straight to xBadSlotNumberHelper, and _read overwrites value.
 */
public final class xBadSlotNumberHolder implements Streamable {
    public xBadSlotNumber value;

    public xBadSlotNumberHolder() {
    }

    public xBadSlotNumberHolder(xBadSlotNumber e) {
        value=e;
    }

    public TypeCode _type() {
        return xBadSlotNumberHelper.type();
    }

    public void _read(InputStream in) {
        value=xBadSlotNumberHelper.read(in);
    }

    public void _write(OutputStream out) {
        xBadSlotNumberHelper.write(out, value);
    }
}
