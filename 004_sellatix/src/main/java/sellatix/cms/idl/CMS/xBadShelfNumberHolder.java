/*
 * Holds one xBadShelfNumber in the public value field so it can travel as a CORBA Streamable.
 * _read replaces value from a stream, _write sends the current value, and all three calls delegate
 * to xBadShelfNumberHelper.
 */
package sellatix.cms.idl.CMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class xBadShelfNumberHolder implements Streamable {
    public xBadShelfNumber value;

    public xBadShelfNumberHolder() {
    }

    public xBadShelfNumberHolder(xBadShelfNumber e) {
        value=e;
    }

    public TypeCode _type() {
        return xBadShelfNumberHelper.type();
    }

    public void _read(InputStream in) {
        value=xBadShelfNumberHelper.read(in);
    }

    public void _write(OutputStream out) {
        xBadShelfNumberHelper.write(out, value);
    }
}
