package sellatix.cms.ui.blsr;

import sellatix.cms.model.blsr.BlsrRingModel;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.AbstractTabbedView;
import sellatix.cms.ui.Pane;
import sellatix.cms.ui.TabbedView;
import sellatix.util.EID;
import sellatix.util.SDebug;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;

/**
 * Tabbed editor under the ring edit dialog. It has a single "General" tab holding the
 * RedRingProvPane, and it reports the current tab's table to the dialog for printing.
 */
public class RingEditTabbedView extends AbstractTabbedView {
    private static final SDebug db = new SDebug("RingEditTabbedView");

    private BlsrRingModel ringModel;
    private RedRingProvPane redRingProvPane;

    public static final String GENERAL_TAB = "General";
    private RingEditDialog red;

    public RingEditTabbedView(BlsrRingModel ringModel, RingEditDialog red) throws NullPointerException, UnsupportedOperationException {
        // The null check comes after super(ringModel), so the superclass receives a possibly null
        // model before the NullPointerException is thrown here.
        super(ringModel);
        this.red = red;
        this.ringModel = ringModel;
        if (ringModel == null) {
            throw new NullPointerException("RingEditTabbedView: BlsrRingModel is null");
        }

        if (db.on()) {
            db.println("Editing BLSR " + this.ringModel);
        }

        addGeneralEditTab();
    }

    private void addGeneralEditTab() {
        redRingProvPane = new RedRingProvPane(GENERAL_TAB, this);
        addTab(GENERAL_TAB, redRingProvPane);
    }

    //Called by the RingEditDialog so the red add and remove node wizard buttons can be addressed.
    public RedRingProvPane getRedRingProvPane() {
        return redRingProvPane;
    }

    /**
     * Called when the selected tab changes. Subclasses should override it in order
     * to hook custom functionality in, but they should also call this method.
     */
    public void stateChanged(ChangeEvent event) {
        // After the base handling, the table of the newly current pane is passed to the dialog for
        // printing. Panes that are not AbstractPane leave the previous table in place.
        super.stateChanged(event);

        // inform parent what printable table to use
        Pane pane = getCurrentPane();
        if (null != pane && pane instanceof AbstractPane) {

            AbstractPane aPane = (AbstractPane) pane;

            if (null != red) {
                JTable table = aPane.getTable();
                red.updatePrintableTable(table);
            }
        }
    }

    /**
     * Don't have any application specific exceptions to catch yet.
     *
     * @param view      The tabbedView associated with this event.
     * @param e         The exception itself.
     * @param userMsgId An error code associated with this exception.
     *                  This should be a valid Error message ID.
     */
    public void displayErrorDialog(TabbedView view, Exception e, EID userMsgId) {
    }
}
