package sellatix.cms.idl.CMS;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Holds one xModalDialogShowing as a CORBA Streamable for holder-style parameters. All type, read
 * and write calls go through xModalDialogShowingHelper, and _read replaces value with a new
 * instance.
 */
public final class xModalDialogShowingHolder implements Streamable {
    public xModalDialogShowing value;

    public xModalDialogShowingHolder() {
    }

    public xModalDialogShowingHolder(xModalDialogShowing e) {
        value=e;
    }

    public TypeCode _type() {
        return xModalDialogShowingHelper.type();
    }

    public void _read(InputStream in) {
        value=xModalDialogShowingHelper.read(in);
    }

    public void _write(OutputStream out) {
        xModalDialogShowingHelper.write(out, value);
    }
}
