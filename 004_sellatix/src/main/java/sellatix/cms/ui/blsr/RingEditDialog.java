/*
 * Keeps one edit window per BLSR ring model, with a map of the ring drawn above a tabbed
 * provisioning view. instance() looks a ring up in a static registry or builds a new dialog and
 * sizes it from stored preferences, while closeEditWindow() and dispose() take it back out. The
 * constructor registers six observers on the ring's notifiers. Node and span events merge into map
 * redraws on the event thread, state events refresh the title or close the window, and reversion
 * events reload the provisioning pane. Map selections enable the add or remove node wizard
 * buttons, and the tabbed view supplies the table used for printing.
 */
package sellatix.cms.ui.blsr;

import sellatix.cms.model.blsr.BlsrNode;
import sellatix.cms.model.blsr.BlsrRingModel;
import sellatix.cms.model.blsr.BlsrSpan;
import sellatix.cms.ui.LeavePageException;
import sellatix.cms.ui.TablePrintRegionDialog;
import sellatix.util.DetailedLog;
import sellatix.util.ErrorMsg;
import sellatix.util.EventBus;
import sellatix.util.EventBusServices;
import sellatix.util.NEMC;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.TDMTerminology;
import sellatix.util.gui.ComponentPrinter;
import sellatix.util.gui.TableModelAdapter;
import sellatix.util.gui.TablePrintPane;

import com.cisco.ctc.util.map.MapDomain;
import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapNode;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.print.Printable;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Serves as the map pane callback for its BlsrEditMap, which receives `this` on creation and in
 * init, and as the print pane whose current table the tabbed view keeps updated.
 */
public class RingEditDialog extends TablePrintPane implements IBlsrMapPane, ActionListener {
    /**
     * Registry from ring model to its open dialog; every read and write synchronizes on the map
     * itself.
     */
    private static HashMap allRingEditFrames = new HashMap();
    private static final SDebug db = new SDebug("RingEditDialog");
    /**
     * Shared by all dialogs: each constructor overwrites it with the terminology of its ring's
     * first node, or null for an empty ring, so titles and close messages use whichever ring was
     * built last.
     */
    private static TDMTerminology tdmTerm = null;
    /**
     * Preference section and keys for the last window bounds, written in dispose and read in
     * instance, shared by the dialogs of all rings.
     */
    private static final String PREF = "ctc.RingEditDialog";
    private static final String XPOS = "x";
    private static final String YPOS = "y";
    private static final String WIDTH = "w";
    private static final String HEIGHT = "h";
    /**
     * Used when no width or height is stored, or when reading preferences throws.
     */
    private static final Dimension INIT_DIM = new Dimension(800, 600);

    private MapRedrawer mapRedrawer = new MapRedrawer();
    /**
     * Guards the two flags below so drawMap never has more than one MapRedrawer queued or running.
     */
    private Object mapRedrawLock = new Object();
    private boolean redrawRequestPending = false;
    private boolean redrawInProgress = false;

    private BlsrRingModel ringModel;
    private BlsrEditMap editMap;
    private RingEditTabbedView ringEditTabbedView;

    private BlsrRingModelNodeAddedObserver nodeAddedObserver;
    private BlsrRingModelNodeRemovedObserver nodeRemovedObserver;
    private BlsrRingModelSpanAddedObserver spanAddedObserver;
    private BlsrRingModelSpanRemovedObserver spanRemovedObserver;
    private BlsrRingModelStateChangeObserver ringModelStateChangeObserver;
    private BlsrRingModelReversionChangeObserver ringModelReversionChangeObserver;

    /**
     * After any select event at most one of these two is non-null; updateButtons reads them.
     */
    private BlsrMapNode selectedNode = null;
    private BlsrMapLink selectedLink = null;

    /**
     * Lookup and insert happen in one synchronized block, so two callers for the same ring get the
     * same dialog; an existing dialog is returned at once with its size untouched, and the dialog
     * is not made visible here.
     */
    public static RingEditDialog instance(BlsrRingModel ringModel) {
        RingEditDialog dialog;
        synchronized (allRingEditFrames) {
            dialog = (RingEditDialog) allRingEditFrames.get(ringModel);

            if (dialog != null)
                return dialog;

            dialog = new RingEditDialog(ringModel);
            allRingEditFrames.put(ringModel, dialog);
        }

        // Get the dimension/position of the default dialog, and apply it to this dialog.

        try {
            Preferences p = Preferences.instance();
            int x = p.getInt(PREF, XPOS, -1);
            int y = p.getInt(PREF, YPOS, 0);
            int w = p.getInt(PREF, WIDTH, INIT_DIM.width);
            int h = p.getInt(PREF, HEIGHT, INIT_DIM.height);

            // An x of -1 means no position is stored, so only the size is applied; e.g. stored
            // 100, 50, 900, 700 gives setBounds(100, 50, 900, 700), and nothing stored gives
            // setSize(800, 600).
            if (x == -1)
                dialog.setSize(new Dimension(w, h));
            else
                dialog.setBounds(x, y, w, h);
        } catch (Exception e) {
            dialog.setSize(INIT_DIM);
        }

        dialog.setDialogTitle();

        return dialog;
    }

    /**
     * Close edit window for specified BLSR ring.
     *
     * @param ringModel the ring whose edit window is closed
     */
    public static void closeEditWindow(BlsrRingModel ringModel) {
        // A null ring does nothing at all; otherwise the status event is posted whether or not a
        // dialog was found, and the ring term falls back to "BLSR" when no terminology is set.
        db.fine("closeEditWindow was called.");

        if (ringModel != null) {
            synchronized (allRingEditFrames) {
                // if matching frame is found, close it
                RingEditDialog dialog = (RingEditDialog) allRingEditFrames.get(ringModel);
                // dispose is posted to the event thread because this can be called from an
                // observer; the registry entry stays until that dispose runs and removes it.
                if (dialog != null) {
                    // make sure dispose it called on the event thread!
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            dialog.dispose();
                        }
                    });
                }
            }

            // report the ring change to the background status collector
            String name = ErrorMsg.getString(NEMC.WID_BLSR_RING_CHANGE_PARAM_2,
                                             (tdmTerm != null) ? tdmTerm.getRingTerms(1) : "BLSR",
                                             ringModel.getRingName());
            // The formatted message is wrapped in a DetailedLog and sent over the event bus to the
            // background status collector.
            DetailedLog waitLog = new DetailedLog(1, name);
            EventBus.instance().notifyEvent(EventBusServices.BG_STATUS_COLLECTOR, waitLog);
        }
    }

    /**
     * Reached only through instance(); with DO_NOTHING_ON_CLOSE the window is neither hidden nor
     * disposed automatically, and closing goes through windowClosing, where the user can cancel
     * it.
     */
    private RingEditDialog(BlsrRingModel ringModel) {
        super(null, "Ring Edit Dialog");

        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.ringModel = ringModel;
        if (ringModel.getBlsrNodes().length > 0) {
            tdmTerm = ringModel.getBlsrNodes()[0].getNodeModel().getTDMTerminology();
        } else {
            tdmTerm = null;
        }

        // initContentPane must run first because updateButtons does nothing while
        // ringEditTabbedView is still null.
        initContentPane();
        setDialogTitle();
        updateButtons();
    }

    // Create and add the ring edit pane.  Create and add the edit map
    // above the edit pane.  Add observers for important and relevent
    // events.  And show the map of the BlsrRingModel.
    protected void initContentPane() {
        Container container = this.getContentPane();
        // The tabbed view receives this dialog so it can report tab changes through
        // updatePrintableTable; its constructor throws NullPointerException for a null ring.
        ringEditTabbedView = new RingEditTabbedView(ringModel, this);
        ringEditTabbedView.showAndCatchException();

        JPanel editPane = new JPanel(new BorderLayout());
        editPane.add(ringEditTabbedView, BorderLayout.CENTER);

        // The map is created only once and reused on later calls, but init is applied every time.
        if (editMap == null) {
            editMap = new BlsrEditMap(this, tdmTerm);
            editMap.getGraphWindow().setBorder(BorderFactory.createLoweredBevelBorder());
        }
        editMap.init(this);

        // Each observer is kept in a field so dispose can delete exactly the instance that was
        // added.
        nodeAddedObserver = new BlsrRingModelNodeAddedObserver();
        ringModel.getNodeAddedNotifier().addObserver(nodeAddedObserver);

        nodeRemovedObserver = new BlsrRingModelNodeRemovedObserver();
        ringModel.getNodeRemovedNotifier().addObserver(nodeRemovedObserver);

        spanAddedObserver = new BlsrRingModelSpanAddedObserver();
        ringModel.getSpanAddedNotifier().addObserver(spanAddedObserver);

        spanRemovedObserver = new BlsrRingModelSpanRemovedObserver();
        ringModel.getSpanRemovedNotifier().addObserver(spanRemovedObserver);

        ringModelStateChangeObserver = new BlsrRingModelStateChangeObserver();
        ringModel.getStateChangeNotifier().addObserver(ringModelStateChangeObserver);

        ringModelReversionChangeObserver = new BlsrRingModelReversionChangeObserver();
        ringModel.getReversionChangeNotifier().addObserver(ringModelReversionChangeObserver);

        // The first drawing happens directly here instead of through drawMap.
        editMap.showBlsr();

        container.add(editMap.getGraphWindow(), BorderLayout.CENTER);
        container.add(editPane, BorderLayout.SOUTH);

        // Packing first gives the graph window its laid-out size before the view is centred.
        this.pack();
        editMap.setViewToCenter();
    }


    /**
     * Destroy the component, performing required cleanup work.
     */
    public void dispose() {
        // Hides and unregisters first, so a later instance() call for this ring builds a new
        // dialog instead of returning this one.
        db.fine("dispose() called.");
        setVisible(false);

        synchronized (allRingEditFrames) {
            allRingEditFrames.remove(ringModel);
        }

        if (ringModel != null) {
            // stop observing data model changes in the BLSR ring
            ringModel.getNodeAddedNotifier().deleteObserver(nodeAddedObserver);
            ringModel.getNodeRemovedNotifier().deleteObserver(nodeRemovedObserver);
            ringModel.getSpanAddedNotifier().deleteObserver(spanAddedObserver);
            ringModel.getSpanRemovedNotifier().deleteObserver(spanRemovedObserver);

            ringModel.getStateChangeNotifier().deleteObserver(ringModelStateChangeObserver);

            ringModel.getReversionChangeNotifier().deleteObserver(ringModelReversionChangeObserver);
            // With the ring cleared, getBlsrRingModel returns null, setDialogTitle shows its error
            // title, and a second dispose skips this block.
            ringModel = null;
        }

        if (ringEditTabbedView != null) {
            ringEditTabbedView.destroy();
            ringEditTabbedView = null;
        }

        if (editMap != null) {
            editMap.dispose();
        }

        // Bounds are saved before components are removed, so the next dialog of any ring opens at
        // this size and position.
        Rectangle r = getBounds();
        Preferences p = Preferences.instance();
        p.setProperty(PREF, XPOS, Integer.toString(r.x));
        p.setProperty(PREF, YPOS, Integer.toString(r.y));
        p.setProperty(PREF, WIDTH, Integer.toString(r.width));
        p.setProperty(PREF, HEIGHT, Integer.toString(r.height));

        // remove all components of this frame, then dispose
        getContentPane().removeAll();
        getRootPane().removeAll();
        removeAll();

        db.fine("calling super.dispose()");

        super.dispose();
        db.fine("returned from calling super.dispose()");
    }

    /**
     * setShowing(false) may throw LeavePageException to veto the close, in which case the dialog
     * stays open; once the tabbed view has been destroyed, this does nothing.
     */
    private void disposeByUser() throws Exception {
        db.fine("disposeByUser() called");
        if (ringEditTabbedView != null) {
            try {
                ringEditTabbedView.setShowing(false);
            } catch (LeavePageException e) {
                db.fine("dispose: canceled by user");
                return; // don't do disposal
            }
            dispose();
        }
    }

    /**
     * Reloads the General pane from the model; any exception is swallowed, and its stack trace is
     * printed only when debugging is on.
     */
    public void refreshProvPane() {
        db.fine("refreshProvPane was called.");
        try {
            if (ringEditTabbedView != null) {
                RedRingProvPane redRingProvPane = ringEditTabbedView.getRedRingProvPane();
                if (redRingProvPane != null) {
                    redRingProvPane.refreshFromModel();
                } else {
                    db.fine("getRedRingProvPane() returned null");
                }
            } else {
                db.fine("ringEditTabbedView is null");
            }
        } catch (Exception e) {
            db.fine("Exception caught: " + e);
            if (db.on) {
                db.printStackTrace(e);
            }
        }
    }

    /**
     * E.g. term "T", ring "R1" and state "S" give "T : R1  S"; with no terminology the term is a
     * single space, giving "  : R1  S".
     */
    public void setDialogTitle() {
        db.fine("setDialogTitle was called.");
        String termRing = " ";
        if (tdmTerm != null) {
            termRing = tdmTerm.getRingTerms(1);
        }
        if (null != ringModel) {
            setTitle(termRing + " : " + ringModel.getRingName() + "  " + ringModel.getStateString());
        } else { // the dialog has already been disposed
            setTitle("ERROR: " + termRing + " does not exist!");
        }
    }

    /**
     * Respond to window events.
     *
     * @param e The window event.
     */
    public void windowClosing(WindowEvent e) {
        // Exceptions from disposal are only logged, so closing never propagates an error.
        try {
            disposeByUser();
        } catch (Exception x) {
            db.fine("Caught " + x + " when closing dialog.");
            if (db.on()) {
                db.printStackTrace(x);
            }
        }
    }

    /**
     * Does nothing when the window is deiconified.
     *
     * @param windowEvent The window event.
     */
    public void windowDeiconified(WindowEvent windowEvent) {
        if (editMap != null) {
        }
    }

    /**
     * Does nothing when the window is iconified.
     *
     * @param windowEvent The window event.
     */
    public void windowIconified(WindowEvent windowEvent) {
        if (editMap != null) {
        }
    }

    /*
    =========================================================================
    Methods supporting IBlsrMapPane
    =========================================================================
    */
    /**
     * Returns the current BlsrRingModel for this ring.
     */
    public BlsrRingModel getBlsrRingModel() {
        return ringModel;
    }

    /**
     * Clicks and double-clicks are ignored; only selection events change the dialog's state.
     */
    public void clicked(MapNode node) {
    }

    public void doubleClicked(MapNode mapNode) {
    }

    public void clicked(MapLink link) {
    }

    public void doubleClicked(MapLink mapLink) {
    }

    public void clicked(MapDomain domain) {
    }

    public void doubleClicked(MapDomain mapDomain) {
    }

    /**
     * Selecting a node that is not a BlsrMapNode clears both selections, while a deselect clears
     * only the node and leaves any selected link.
     */
    public void nodeSelected(MapNode node, boolean select) {
        if (select == true) {
            if (node instanceof BlsrMapNode) {
                selectedNode = (BlsrMapNode) node;
                selectedLink = null;
            } else {
                selectedNode = null;
                selectedLink = null;
            }
        } else {
            selectedNode = null;
        }
        updateButtons();
    }

    public void linkSelected(MapLink link, boolean select) {
        if (select == true) {
            // Assumes every selected link is a BlsrMapLink; any other MapLink throws
            // ClassCastException here.
            selectedLink = (BlsrMapLink) link;
            selectedNode = null;
        } else {
            selectedLink = null;
        }
        updateButtons();
    }

    public void setLinkState(MapLink link, int state) {
        db.fine("setLinkState was called -- stubbed out here.");
    }

    /**
     * Merges bursts of model events: three span events arriving before the event thread runs
     * produce one invokeLater, and the redraw loop absorbs them in a single showBlsr pass.
     */
    private void drawMap() {
        synchronized (mapRedrawLock) {
            redrawRequestPending = true;
            if (redrawInProgress == false) {
                db.fine("invokeLater called for editMap.showBlsr()");
                redrawInProgress = true;
                SwingUtilities.invokeLater(mapRedrawer);
            }
        }
    }

    /**
     * Only ever passed to invokeLater, so run executes on the event dispatch thread and not as a
     * separate thread.
     */
    private class MapRedrawer extends Thread {
        public void run() {
            while (true) {
                // Cleared before drawing, so any event that arrives during showBlsr sets it again
                // and forces another pass.
                redrawRequestPending = false;
                db.fine("from MapRedrawer thread, editMap.showBlsr()");
                editMap.showBlsr();
                // check again for an unprocessed request
                synchronized (mapRedrawLock) {
                    // The pending check and the clearing of the in-progress flag share the lock,
                    // so drawMap either sees a redraw in progress that will pick up its request or
                    // posts a new one.
                    if (redrawRequestPending) {
                        continue;
                    } else {
                        redrawInProgress = false;
                        break;
                    }
                }
            }
        }
    }

    /*
    ========================
    BlsrRingModel observers
    ========================
    */

    private class BlsrRingModelNodeAddedObserver implements Observer {
        /**
         * The node and span observers cast their argument only for logging; each one just requests
         * a redraw.
         */
        public void update(Observable o, Object arg) {
            BlsrNode object = (BlsrNode) arg;
            db.fine("BlsrRingModel node added: " + object);
            drawMap();
        }
    }

    private class BlsrRingModelNodeRemovedObserver implements Observer {
        public void update(Observable o, Object arg) {
            BlsrNode object = (BlsrNode) arg;
            db.fine("BlsrRingModel node removed: " + object);
            drawMap();
        }
    }

    private class BlsrRingModelSpanAddedObserver implements Observer {
        public void update(Observable o, Object arg) {
            BlsrSpan object = (BlsrSpan) arg;
            db.fine("BlsrRingModel span added: " + object);
            drawMap();
        }
    }

    private class BlsrRingModelSpanRemovedObserver implements Observer {
        public void update(Observable o, Object arg) {
            BlsrSpan object = (BlsrSpan) arg;
            db.fine("BlsrRingModel span removed: " + object);
            drawMap();
        }
    }

    private class BlsrRingModelStateChangeObserver implements Observer {
        public void update(Observable o, Object arg) {
            // The argument must be the ring model itself; this runs on whatever thread fires the
            // notifier and is not posted to the event thread.
            BlsrRingModel object = (BlsrRingModel) arg;
            String logMsg = object.getStateString() + "(" + object.getState() + ")";
            db.fine("BlsrRingModel has changed: state=" + logMsg + ", ringId=" + object.getRingName());
            if (666 == object.getState()) { // a state of 666 closes this window
                closeEditWindow(object);
            } else {
                setDialogTitle();
            }
        }
    }

    private class BlsrRingModelReversionChangeObserver implements Observer {
        public void update(Observable o, Object arg) {
            db.fine("BlsrRingModel ring reversion or span reversion has changed.");
            // Posted to the event thread because refreshProvPane updates Swing components.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    refreshProvPane();
                }
            });
        }
    }

    /**
     * A selected link enables only Add Node, a selected node enables only Remove Node, and no
     * selection disables both; nothing changes until the tabbed view and its General pane exist.
     */
    private void updateButtons() {
        if (null != ringEditTabbedView) {
            RedRingProvPane redRingProvPane = ringEditTabbedView.getRedRingProvPane();
            if (null != redRingProvPane) {
                if (selectedLink != null) {
                    redRingProvPane.getAddNodeWizardButton().setEnabled(true);
                    redRingProvPane.getRemoveNodeWizardButton().setEnabled(false);
                } else if (selectedNode != null) {
                    redRingProvPane.getAddNodeWizardButton().setEnabled(false);
                    redRingProvPane.getRemoveNodeWizardButton().setEnabled(true);
                } else {
                    redRingProvPane.getAddNodeWizardButton().setEnabled(false);
                    redRingProvPane.getRemoveNodeWizardButton().setEnabled(false);
                }
            }
        }
    }

    /**
     * Called by the tabbed view on every tab change; a null table is still stored, but no adapter
     * is built for it.
     */
    public void updatePrintableTable(JTable table) {
        this.setTable(table);

        if (table != null) {
            initAdapter(table);
        }
    }

    protected Printable getPrintableObject() {
        // start with a dialog to select full/partial
        TablePrintRegionDialog printDialog = new TablePrintRegionDialog(null, "PRINT", true, true, getTable());
        printDialog.pack();
        int result = printDialog.showDialog();
        // Any result other than 0 from the region dialog returns null; region 0 prints the whole
        // dialog, 1 prints the tabbed view, and any other value prints the table contents.
        if (result != 0) {
            return null;
        }
        int areaToPrint = printDialog.getPrintRegionSelection();
        if (areaToPrint == 0) {
            return new ComponentPrinter(this);
        }
        if (areaToPrint == 1) {
            return new ComponentPrinter(ringEditTabbedView);
        } else {
            return getTableContentPrinter();
        }
    }

    protected void initAdapter(JTable table) {
        // Wraps the table's own model so table printing reads the same rows the table shows.
        setAdapter(new TableModelAdapter(table.getModel(), table));
    }

    /**
     * Optionally show a warning message if the inconsistant bit is set for
     * the OSPF area ID for the ring.
     */
    private void maybeShowOspfMessage() {
        // Warns only when the ring's OSPF area equals the inconsistent marker; a disposed ring or
        // a null area shows nothing.
        if (null != ringModel) {
            Long ospfAreaId = ringModel.getOspfArea();
            if (null != ospfAreaId) {
                if (ospfAreaId.equals(BlsrRingModel.OSPF_AREA_INCONSISTENT)) {
                    ErrorMsg.displayWarning(this, NEMC.WID_INCONSISTANT_OSPF_AREA_IDS);
                }
            }
        }
    }

    public void setVisible(boolean visible) {
        db.fine("setVisible: " + visible);
        super.setVisible(visible);
        // The check runs on every show, so the warning appears again each time the dialog is made
        // visible.
        if (visible) {
            maybeShowOspfMessage();
        }
    }
}
