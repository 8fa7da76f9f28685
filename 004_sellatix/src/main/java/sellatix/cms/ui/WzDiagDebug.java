package sellatix.cms.ui;

import sellatix.util.IDebugDiag;
import sellatix.util.SDebug;

/** this implementation of {@code IDebugDiag} that 
 * provides diagnostic output for a {@code WzDialog}.
 */
public class WzDiagDebug extends SDebug implements IDebugDiag {

    WzPane thePane;
    WzDialog theDialog;

    public WzDiagDebug(String name) {
        super(name);
    }

    public WzDiagDebug(WzDiagDebug parent, String name) {
        super(parent, name);
    }

    public void setPane(WzPane pane) {
        thePane = pane;
    }

    public void setDialog(WzDialog dialog) {
        theDialog = dialog;
    }

    /**
     * The dialog part is printed before the pane part; either part is skipped while it is unset.
     */
    public final synchronized void dumpDiagString() {

        if (theDialog != null)
            println(theDialog.getDiagString());

        if (thePane != null)
            println(thePane.getDiagString());
    }

    /** we implement dumpDiag as a call to dumpDiagString to enable
     *  debug manager integration so we can drive the dump from the
     *  debug gui
     */
    public void dumpDiag() {
        // ```
        dumpDiagString();
    }
}
