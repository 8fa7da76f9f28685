package sellatix.cms.ui.ohcircuits;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.OhCircuitInfo;
import sellatix.cms.model.OwCircuitInfo;
import sellatix.cms.model.PCMCoding;
import sellatix.cms.ocm.OhCircuit;
import sellatix.cms.ocm.OhCircuitManager;
import sellatix.cms.ocm.OwCircuit;
import sellatix.cms.ui.UiToolkit;
import sellatix.cms.ui.WizardDialog;
import sellatix.util.AnnotatedException;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.omg.CORBA.BAD_PARAM;

/**
 * A wizard dialog for creating an overhead circuit. It presents a page for
 * setting the attributes of the circuit, followed by pages for selecting the
 * circuit source and the circuit destination.
 */
public class OhCircuitCreationDialog extends WizardDialog {
    private OhCircuitManager ocMgr = OhCircuitManager.instance();

    /**
     * The created circuit
     */
    OhCircuit ckt;

    /*
     * Page titles
     */
    public static final String TITLE = "Overhead Circuit Creation";
    public static final String GET_CKT_ATTRS = "Circuit Attributes";
    public static final String GET_CKT_SOURCE = "Circuit Source";
    public static final String SRC = "Source";
    public static final String GET_CKT_DEST = "Circuit Destination";
    public static final String DEST = "Destination";

    /*
     * The return string in the info panel when a name is unspecified.
     */
    public static final String UNSPECIFIED_NAME = "<auto-assigned>";

    /*
     * Values stored by OhCircuitCreationDialog:
     * type(int) - the circuit type
     */
    static final String PREF_PATH = "ctc.ohcircuit.creation";
    private static final String PREF_TYPE = "type";

    /*
     * Display size values
     */
    private static final int STANDARD_WIDTH = 650;
    private static final int STANDARD_HEIGHT = 300;
    private static final UiToolkit uiToolkit = UiToolkit.instance();

    /**
     * Vignette panel values
     */
    private static final int VIGN_WIDTH = 250;

    /**
     * Dimension settings
     */
    private static final int WIDTH = 650;
    static final int SHORT = 320;
    static final int TALL = 600;

    /**
     * Set in the attribute pane
     */
    String circuitName;

    /**
     * The circuit info handed to the circuit manager when the circuit
     * is created.
     */
    OhCircuitInfo circuitInfo = new OhCircuitInfo();

    /**
     * A pane for editing the circuit attributes.
     */
    OhCcdAttrsPane attrPane;

    /**
     * A pane for selecting the source endpoint
     */
    OhCcdEndpointsPane srcPane;

    /**
     * A pane for selecting the destination endpoint
     */
    OhCcdEndpointsPane destPane;

    /*
     * Cache of the available ports; cleared on a full reset.
     */
    Map availPortsMap = new HashMap();

    public static OhCircuitCreationDialog instance(JComponent parent) {
        Frame parentFrame = JOptionPane.getFrameForComponent(parent);
        return new OhCircuitCreationDialog(parentFrame);
    }

    private static final String FATAL_ICON_STR = "/images/icons/fatal_error32.gif";

    /**
     * Creates the dialog and its pages
     * @param owner owning Frame
     */
    private OhCircuitCreationDialog(Frame owner) {
        // The dialog is modal, so the caller blocks until the wizard closes.
        super(owner, TITLE, true, true);
        // A full reset runs before the panes exist. That is why reset(boolean) checks srcPane and
        // destPane for null, and why the stored circuit type is read before the attribute pane is
        // built.
        reset(true);
        createPanes();
        setLocationRelativeTo(owner);
    }

    /**
     * Creates the panes
     */
    private void createPanes() {
        // Create the vignette pane
        WizardDialog.StatusPanel statusPanel =
                new WizardDialog.StatusPanel("/images/CTC_dialogVignette.gif",
                new Dimension(VIGN_WIDTH, SHORT));
        addStatusPanel(statusPanel);

        // Create the attribute selection panel
        attrPane = new OhCcdAttrsPane(GET_CKT_ATTRS, this);
        addPage(attrPane);

        srcPane = new OhCcdEndpointsPane(GET_CKT_SOURCE, SRC, this);
        addPage(srcPane);

        destPane = new OhCcdEndpointsPane(GET_CKT_DEST, DEST, this);
        addPage(destPane);

        // The destination may not reuse the source endpoints
        destPane.excludeEndpoints(srcPane);
    }

    /**
     * Resets the dialog to the initial state.
     */
    protected void reset() {
        reset(false);
    }

    /**
     * Regular reset() calls do not reset the remaining, related values;
     * a full reset does.
     */
    private void reset(boolean fullReset) {
        // Every reset shrinks the dialog back to SHORT. Pages that need more room call
        // setHeight(TALL) themselves.
        setHeight(SHORT);
        setFinishEnabled(false);

        // A plain reset keeps the chosen endpoints, the typed name and the port cache. Only
        // construction asks for a full reset.
        if (fullReset) {
            readCircuitPrefs();

            if (srcPane != null) {
                srcPane.reset();
            }

            if (destPane != null) {
                destPane.reset();
            }

            circuitName = "";
            // The cached ports are dropped so they are looked up again for the next circuit.
            availPortsMap.clear();
        }

        // The superclass reset runs last, after this dialog's own state has been reinitialised.
        super.reset();
    }

    /**
     * Sets the height of the dialog; called by all elements of the dialog to
     * ensure consistent control over its size
     * @param height the new height
     */
    void setHeight(int height) {
        setSize(new Dimension(WIDTH, height));
        invalidate();
    }

    /**
     * Retrieves the previously stored values for the guided circuit creation
     * and readjusts the internal model to it.
     */
    private void readCircuitPrefs() {
        Preferences prefs = Preferences.instance();

        // If no type is stored, the type defaults to 0. A CORBA BAD_PARAM is logged and 0 is kept,
        // so a bad stored value never stops the dialog from opening.
        int type = 0;

        try {
            type = prefs.getInt(PREF_PATH, PREF_TYPE, type);
        } catch (BAD_PARAM ex) {
            db.severe("CORBA_BAD_PARAM encountered while trying " +
                "to retrieve circuit type.");
            db.printStackTrace(ex);
        }

        // This replaces circuitInfo with a fresh instance that has only the stored type and an
        // empty string set. Anything the attribute pane set on the old instance is discarded.
        circuitInfo =
            new OhCircuitInfo(null, null, type, "");
    }

    /**
     * Associated preferences are stored
     */
    private void writeCircuitPrefs() {
        Preferences prefs = Preferences.instance();
        // The type is written before store(), so even if storing fails the in-memory preference
        // still holds the last type.
        prefs.setInt(PREF_PATH, PREF_TYPE, circuitInfo.getCircuitType());

        try {
            prefs.store();
        } catch (FileNotFoundException e) {
            db.printStackTrace(e);
            ErrorMsg.displayError(this,
                NEMC.EID_CANT_STORE_OVERHEAD_CKT_PREFS_PARAM_1,
                "File not found.");
        } catch (java.io.IOException e) {
            db.printStackTrace(e);
            ErrorMsg.displayError(this,
                NEMC.EID_CANT_STORE_OVERHEAD_CKT_PREFS_PARAM_1, "I/O error.");
        }
    }

    /**
     * Returns the source node model to which the source pane has been set. If no instance
     * is available, null is returned.
     * @return null if no node is available
     */
    public INodeModel getSourceNode() {
        // Before createPanes() runs, this returns null instead of failing.
        return srcPane != null ? srcPane.nodeModel : null;
    }

    /**
     * Sets the source node by delegating to the source pane
     * @param node the new model to be set
     */
    public void setSourceNode(INodeModel node) {
        if (db.on) {
            db.fine("setSourceNode: srcNode = " + node);
        }

        // Unlike getSourceNode, this does not check for a missing pane.
        getSourcePane().setNode(node);
    }

    /**
     * Returns the destination node model to which the destination pane has been set. If no instance
     * is available, null is returned.
     * @return null if no node is available
     */
    public INodeModel getDestNode() {
        return destPane != null ? destPane.nodeModel : null;
    }

    /**
     * Sets the destination node by delegating to the destination pane
     * @param destNode the new node model instance
     */
    public void setDestNode(INodeModel destNode) {
        if (db.on) {
            db.fine("setDestNode: destNode = " + destNode);
        }
        getDestinationPane().setNode(destNode);
    }

    /**
     * Returns the circuit type
     * @return int circuits type; 0 if no circuit info is set
     */
    int getCircuitType() {
        return circuitInfo != null
            ? circuitInfo.getCircuitType() : 0;
    }

    /**
     * Returns a string matching the current circuit name, or UNSPECIFIED_NAME if no
     * name was assigned.
     * @return the circuit name
     */
    String getCircuitName() {
        StringBuffer nameBuf = new StringBuffer();
        // Assumes circuitName is not null. reset(true) sets it to "" during construction.
        boolean specifiedName = circuitName.length() > 0;

        // For example, an empty name shows "<auto-assigned>" in the info panel.
        nameBuf.append(specifiedName ? circuitName : UNSPECIFIED_NAME);

        return nameBuf.toString();
    }

    /**
     * Attempts creating the ckt from the text input from the dialog
     * @throws AnnotatedException if there is a problem in creating the ckt
     */
    void createCircuit() throws AnnotatedException {
        if (db.on()) {
            db.fine("Ready to create ohCircuit. The circuitInfo is:" +
                circuitInfo);
        }

        /*
         * We add the circuit to the model.
         */
        ckt = ocMgr.newCircuit(circuitInfo);

        /*
         * If we cannot support the provided PCM coding, we notify the
         * user
         */
        if (circuitInfo instanceof OwCircuitInfo) {
            int ownPCMCoding = ((OwCircuitInfo)circuitInfo).getPCMCoding();
            int actualPcmCoding = ((OwCircuit)ckt).getCircuitPCMCoding();

            /*
             * If we shifted coding, notify the user
             */
            if (actualPcmCoding != ownPCMCoding) {
                notifyPCMCodingChange(this, ownPCMCoding, actualPcmCoding);
            }
        }
    }

    /**
     * Creates the circuit and applies the specified name to it.
     * @throws AnnotatedException if there is an exception
     */
    protected void apply() throws AnnotatedException {
        try {
            uiToolkit.setCursor(Cursor.WAIT_CURSOR);
            createCircuit();

            /*
             * Here we will attempt renaming the circuit; if the
             * rename fails, we issue a warning saying that the
             * name couldn't be set.
             */
            if (circuitName.length() > 0) {
                String curName = circuitName;

                try {
                    ckt.rename(curName);

                    if (db.on) {
                        db.fine("apply: ckt.rename(\"" + curName +
                            "\") succeeded ");
                    }
                } catch (Exception e) {
                    String err =
                        "The circuit has been created successfully, but " +
                        "could not be renamed to \"" + curName + "\"." +
                        "\nPlease edit the circuit to rename it.";
                    db.printStackTrace(e);
                    ErrorMsg.displayError(this,
                        NEMC.EID_INVALID_CKT_NAME_PARAM_1, err);
                }
            }
        } finally {
            // The default cursor is restored even when creation throws.
            uiToolkit.setCursor(Cursor.DEFAULT_CURSOR);
        }
    }

    /**
     * When the user clicks the cancel button
     */
    protected void handleCancel() {
        if (db.on) {
            db.finer("handleCancel: cleaning up");
        }

        close();
    }

    /*
     * Handles circuit creation exceptions at the dialog level.
     */
    public boolean handleFinishException(Exception ex) {
        String eMess = ex.getMessage();

        final ImageIcon FATAL_ICON =
            new ImageIcon(this.getClass().
                getResource(FATAL_ICON_STR));

        // Only messages starting with "EID" or "WID" are shown here. Returning false leaves every
        // other exception to the caller.
        if (eMess != null && (eMess.startsWith("EID") || eMess.startsWith("WID"))) {
            if (db.on()) {
                db.printStackTrace(ex);
            }

            // The message dialog is shown on the event thread. From another thread, invokeAndWait
            // blocks until the user dismisses it.
            if (SwingUtilities.isEventDispatchThread()) {
                JOptionPane.showMessageDialog(this, eMess,
                    "Error", JOptionPane.ERROR_MESSAGE,
                    FATAL_ICON);
            } else {
                try {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            JOptionPane.showMessageDialog(OhCircuitCreationDialog.this,
                                eMess, "Error", JOptionPane.ERROR_MESSAGE,
                                FATAL_ICON);
                        }
                    });
                } catch (Exception ex2) {
                    db.printStackTrace(ex2);
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Closes the attribute pane
     */
    private void close() {
        if (attrPane != null) {
            attrPane.close();
        }
    }

    /**
     * Nullifies all pointers, for garbage collection
     */
    public void dispose() {
        // srcPane and destPane are left set, so getSourceNode() and getDestNode() still work after
        // disposal.
        attrPane = null;
        circuitInfo = null;
        ckt = null;
        super.dispose();
    }

    /*
     ********************** ACCESSOR METHODS ****************************
     */

    /**
     * Returns the circuit source pane
     * @return OhCcdEndpointsPane
     */
    OhCcdEndpointsPane getSourcePane() {
        return srcPane;
    }

    /**
     * Returns the circuit destination pane
     * @return OhCcdEndpointsPane
     */
    OhCcdEndpointsPane getDestinationPane() {
        return destPane;
    }

    /*
     * Auxiliary function issues a pcm coding notification
     */
    static void notifyPCMCodingChange(Component parent, int oldCoding,
        int newCoding) {
        // The codings are turned into text through PCMCoding objects, so the message uses their
        // display names.
        String originalCodingStr =
            PCMCoding.
            getPCMCodingObj(oldCoding)
            .toString();
        String newCodingStr =
            PCMCoding.getPCMCodingObj(newCoding)
            .
            toString();

        /*
         * If we shifted coding, notify the user in an info dialog
         */
        String info =
            "The circuit's PCM coding was changed from " +
            originalCodingStr + " to " +
            newCodingStr + " because some node does not support " +
            originalCodingStr + ".";

        SellatixDialog.infoDialog(parent, info, "PCMCoding Changed");
    }

    protected static final SDebug db = new SDebug("OhCircuitCreationDialog");
}
