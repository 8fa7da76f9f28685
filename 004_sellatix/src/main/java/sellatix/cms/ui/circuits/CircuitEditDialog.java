/*
 * Shows one circuit for editing: a route map sits on top of a vertical split pane, with tabbed
 * edit panels and topology check boxes below it. Windows are cached per circuit in a shared static
 * map, so instance() either returns the open window or builds one, sizes it from saved preferences
 * and restores the divider. The window observes the circuit and any connection models handed to
 * it, and each notification is moved onto the Swing event thread. There it either disposes the
 * window, when the circuit is deleted or no longer valid, or refreshes the title, check boxes, map
 * trace and tabs. Disposal detaches every listener and observer, frees the cache and debug-name
 * entries, and saves the bounds and divider position for the next window.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IHoConnectionModel;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.NetVcatCircuit;
import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.LeavePageException;
import sellatix.cms.ui.NetworkDefaults;
import sellatix.cms.ui.RevertiveBehaviorRenderer;
import sellatix.cms.ui.TablePrintRegionDialog;
import sellatix.util.ErrorMsg;
import sellatix.util.EventMaskUtil;
import sellatix.util.NEMC;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.gui.ComponentPrinter;
import sellatix.util.gui.TableModelAdapter;
import sellatix.util.gui.TablePrintPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/** Window that shows edit panels for a circuit. */
public class CircuitEditDialog extends TablePrintPane
        implements ActionListener, Observer {
    /**
     * Maps each circuit to its open window. Every read and write synchronizes on the map itself:
     * in instance, closeCircuitWindow and dispose.
     */
    private static HashMap allCircuitFrames = new HashMap(); // cache of this window
    private static final SDebug db = new SDebug("CircuitEditDialog");

    // keys into Preferences
    private static final String PREFS_MAP = "ctc.map";
    /**
     * Read in initContentPane from the PREFS_MAP section; only the value "1" turns the detailed
     * map on at startup.
     */
    private static final String PREFS_USEDETAILED = "usedetailed";
    /**
     * Section that holds the window bounds and divider location; dispose writes them and instance
     * and updateSplitPane read them back.
     */
    private static final String PREF = "ctc.CircuitEditDialog";
    private static final String XPOS = "x";
    private static final String YPOS = "y";
    private static final String WIDTH = "w";
    private static final String HEIGHT = "h";
    /**
     * Size used when no x position was saved, or when reading the preferences throws.
     */
    private static final Dimension INIT_DIM = new Dimension(800, 600);
    private static final String SPLIT_LOC = "split";
    /**
     * Divider location, in pixels, used when no value was saved.
     */
    private static final int INIT_SPLIT_LOC = 300;

    // labels on check boxes
    private final static String DETAILED = "Show Detailed Map";
    private final static String SHOW_DWDM = "Show WDM Topology";
    private final static String SHOW_OCHNC = "Show OCHNC Topology";

    /**
     * Each tooltip pair is chosen by updateToolTips from the current selection of its check box.
     */
    private static final String selectedLoTip = "If deselected, logical VT tunnel links "
            + "will be replaced by actual links.";
    private static final String unselectedLoTip = "If selected, actual links will be replaced "
            + "by logical VT tunnel links where applicable.";
    private static final String selectedDwdmTip = "If deselected, actual links will be replaced "
            + "by logical WDM links where applicable.";
    private static final String unselectedDwdmTip = "If selected, logical WDM links will be replaced by "
            + "actual links.";
    private static final String selectedOchncTip = "If deselected, OCHNC layer"
            + " links will not be shown.";
    private static final String unselectedOchncTip = "If selected, OCHNC layer"
            + " links will be shown.";

    // buttons
    private JCheckBox detailedButton;
    private JCheckBox showLoCB;       // selected means include logical VT links
    private JCheckBox showDwdmCB;     // selected means show logical WDM links
    private JCheckBox showOchncCB;    // selected means show OCHNC lower layer links 
    /**
     * Rebuilt from scratch by initSubTabs whenever the circuit state changes.
     */
    private CircuitEditTabbedView circuitEditTabs;

    private INetCircuit ckt;      // circuit being edited
    private CircuitMap circuitMap;    // map view

    private JSplitPane mainSplitPane;
    private JPanel mainPanel;

    /**
     * Set at the start of the event-thread part of dispose; runUpdate checks it so that updates
     * still queued after close do nothing.
     */
    private boolean disposed = false;
    /**
     * Set by update when a DELETED notification arrives; the next runUpdate then disposes the
     * window.
     */
    private boolean deleted = false;
    /**
     * Shared by all windows so that each map gets a distinct debug name; it is kept sorted after
     * every change because initContentPane searches it with binarySearch.
     */
    private static ArrayList cktDebugNameList = new ArrayList();
    private String debugName;
    /**
     * Connection models registered through addObservableObject, kept so dispose can detach this
     * observer from each one.
     */
    private ArrayList connList = new ArrayList();
    /**
     * Circuit state the tabs were last built for; starting at -1 makes the first initSubTabs call
     * build them unless the state itself is -1.
     */
    private int oldCircuitState = -1;
    private CSHelpButton helpButton;
    /**
     * Resize listener attached by instance and removed again in dispose.
     */
    private MyComponentAdapter myCompAdapter = null;
    private JMenu toolsMenu;
    private JMenuItem unprotected2UpsrMi;
    private JMenuItem stateChangeMi;
    private static String toolsStr = "Tools";
    private static String unprotected2UpsrStr = "Convert Unprotected to UPSR...";
    private static String stateChangeStr = "Set Circuit State...";

    /** Returns a window to edit the given circuit. */
    public static CircuitEditDialog instance(INetCircuit ckt) {
        CircuitEditDialog ced = null;
        // Lookup and creation happen in one synchronized block, so two callers for the same
        // circuit cannot both create a window; which circuits share a window depends on the
        // circuit's equals and hashCode.
        synchronized (allCircuitFrames) {
            ced = (CircuitEditDialog) allCircuitFrames.get(ckt);
            if (ced != null) {
                // A cached window is returned as it is; its size and divider are not reset.
                return ced;
            }
            ced = new CircuitEditDialog(ckt);
            allCircuitFrames.put(ckt, ced);
        }

        try {
            //determine if we have previous sizes
            Preferences prefs = Preferences.instance();

            // An x of -1, the default when nothing was saved, applies only the size. Otherwise the
            // full bounds are restored: saved 40, 20, 900, 700 gives setBounds(40, 20, 900, 700).
            int x = prefs.getInt(PREF, XPOS, -1);
            int y = prefs.getInt(PREF, YPOS, 0);
            int w = prefs.getInt(PREF, WIDTH, INIT_DIM.width);
            int h = prefs.getInt(PREF, HEIGHT, INIT_DIM.height);

            if (x == -1) {
                ced.setSize(new Dimension(w, h));
            } else {
                ced.setBounds(x, y, w, h);
            }
        } catch (Exception ex) {
            ced.setSize(INIT_DIM);
        }
        // The minimum-height listener is attached only after the saved size has been applied.
        ced.setComponentAdapter(ced);
        ced.setDialogTitle();

        // The divider is restored after sizing; the pack() in initContentPane would otherwise have
        // set the layout.
        ced.updateSplitPane();

        return ced;
    }

    /**
     * Keeps the window at least 250 pixels high. A resize to, say, 180 pixels snaps back to 250
     * and moves the divider to the middle; the resulting second resize event sees 250 and does
     * nothing.
     */
    static class MyComponentAdapter extends ComponentAdapter {
        CircuitEditDialog dlg;

        MyComponentAdapter(CircuitEditDialog dlg) {
            this.dlg = dlg;
        }

        public void componentResized(ComponentEvent ce) {
            if (dlg.getHeight() < 250) {
                dlg.setSize(dlg.getWidth(), 250);
                dlg.mainSplitPane.setDividerLocation(0.5);
            }
        }
    }

    private void setComponentAdapter(CircuitEditDialog cdlg) {
        this.myCompAdapter = new MyComponentAdapter(cdlg);
        cdlg.addComponentListener(myCompAdapter);
    }

    /**
     * Does nothing for a null circuit or one without an open window. dispose removes the cache
     * entry itself, on the same reentrant lock, or later if the call is not on the event thread.
     */
    public static void closeCircuitWindow(INetCircuit ckt) {
        if (ckt != null) {
            synchronized (allCircuitFrames) {
                CircuitEditDialog ced = (CircuitEditDialog) allCircuitFrames.get(ckt);
                if (ced != null) {
                    ced.dispose();
                }
            }
        }
    }

    /**
     * Private, so windows are created only through instance, which also registers them in the
     * cache.
     */
    private CircuitEditDialog(INetCircuit ckt) {
        super(null, "Circuit Edit Dialog");

        // Closing from the title bar goes through windowClosing and disposeByUser, so the current
        // tab can refuse to be left.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        this.ckt = ckt;

        // ckt must be assigned before this call because building the content reads the circuit.
        initContentPane();

        setDialogTitle();

        // Add the Tools menu option for vcats only
        if (ckt.getCircuitTypeObj().isVcatCircuitType()) {
            // The Tools menu is built only for vcat circuit types, which the NetVcatCircuit casts
            // below rely on.
            stateChangeMi = new JMenuItem(stateChangeStr, KeyEvent.VK_S);
            stateChangeMi.addActionListener(this);
            stateChangeMi.setActionCommand(stateChangeStr);

            unprotected2UpsrMi = new JMenuItem(unprotected2UpsrStr, KeyEvent.VK_P);
            unprotected2UpsrMi.addActionListener(this);
            unprotected2UpsrMi.setActionCommand(unprotected2UpsrStr);

            toolsMenu = new JMenu(toolsStr);
            toolsMenu.setMnemonic(KeyEvent.VK_T);
            toolsMenu.add(stateChangeMi);
            // routing preference 2 is unprotected
            if (!ckt.hasNullCircuitId() && ((NetVcatCircuit) ckt).getVcatRoutingPref() == 2) {
                // Added when the circuit has an id and its vcat routing preference is 2; otherwise
                // the physical routing preference decides, which is also the only check made for a
                // circuit without an id.
                toolsMenu.add(unprotected2UpsrMi);
            } else if (((NetVcatCircuit) ckt).getPhysicalRoutingPref() == 2) {
                toolsMenu.add(unprotected2UpsrMi);
            }
            // Each time the menu opens, both items are enabled only if the current tab is the vcat
            // members pane, because both act on the vcats selected there.
            toolsMenu.addMenuListener(new MenuListener() {
                public void menuCanceled(MenuEvent e) {
                }

                public void menuDeselected(MenuEvent e) {
                }

                public void menuSelected(MenuEvent e) {
                    stateChangeMi.setEnabled(circuitEditTabs.getCurrentPane() instanceof CedVcatMembersPane);
                    unprotected2UpsrMi.setEnabled(circuitEditTabs.getCurrentPane() instanceof CedVcatMembersPane);
                }
            });
            // The menu goes onto the bar provided by the TablePrintPane superclass.
            getPaneMenuBar().add(toolsMenu);
        }
    }

    protected void initContentPane() {
        Container contentPane = getContentPane();
        mainPanel = new JPanel(new BorderLayout());

        // create the table view of the circuit
        initSubTabs();

        // The check boxes are created here, before showCircuit below, which reads their selection.
        mainPanel.add(getButtonPanel(), BorderLayout.SOUTH);
               
        if (circuitMap == null) {
            // Debug name is "cmap" plus a debug-friendly form of the circuit name, or "cmapNULL"
            // when there is no circuit.
            debugName = "cmap" + (ckt == null ? "NULL" :
                    SDebug.getDebugFriendlyName(1,
                            ckt.getCircuitName()));

            // an int to use to uniquify the debugID
            int incr = 0;
            String origDebugName = debugName;

            // check for a unique debugName!
            synchronized (cktDebugNameList) {
                // If the name is taken, digits are appended: "cmapA" becomes "cmapA0", then
                // "cmapA1", and so on until a free name is found. It is then recorded and the list
                // re-sorted for the next search; dispose releases it.
                while (Collections.binarySearch(cktDebugNameList, debugName) >= 0) {
                    String uniqStr = String.valueOf(incr);
                    debugName = origDebugName + uniqStr;
                    incr++;
                }
                cktDebugNameList.add(debugName);
                Collections.sort(cktDebugNameList);
            }
            circuitMap = new CircuitMap(new SDebug(debugName), this);
            circuitMap.getGraphWindow().setBorder(BorderFactory.createLoweredBevelBorder());
        }

        // check to see if user wants to show detailed map.
        String useDetailed = Preferences.instance().getProperty(PREFS_MAP, PREFS_USEDETAILED, null);
        // The stored preference can only select the box when detailed maps are allowed, so it
        // never applies to vcat circuits.
        if (useDetailed != null && useDetailed.equals("1") && allowDetailedButton()) {
            detailedButton.setSelected(true);
        }

        // show the circuit
        showCircuit();

        // create a split pane with circuit map on top.
        mainSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        mainSplitPane.setDividerSize(2);
        mainSplitPane.setTopComponent(circuitMap.getGraphWindow());
        mainSplitPane.setBottomComponent(mainPanel);
        // These minimum sizes limit how far the divider can be dragged in either direction.
        circuitMap.getGraphWindow().setMinimumSize(new Dimension(100, 100));
        mainPanel.setMinimumSize(new Dimension(100, 200));

        contentPane.add(mainSplitPane, BorderLayout.CENTER);
        // pack() sizes the window to its content; instance overrides that size right afterwards.
        this.pack();
        // The window starts observing the circuit only once every component exists, so refreshes
        // triggered by update find them all.
        ckt.addObserver(this);
    }

    // update the subtabs
    private void initSubTabs() {

        // Tabs are rebuilt only when the state changes. Repeated updates in state 1 keep the same
        // tabs, while a change from 1 to 8 rebuilds them.
        int curState = ckt.getState();

        if (curState == oldCircuitState) {
            if (db.on()) db.println("Asked to init subtabs, but will not since state " +
                " of circuit is still " + curState);
            return;
        }

        oldCircuitState = curState;

        if (db.on()) {
            db.println("initSubTabs... state is " + curState);
        }

        String currentSelectedTitle = null;

        // Before the old view is destroyed, the title of its selected tab is saved so the new view
        // can reopen the same tab.
        if (circuitEditTabs != null) {
            mainPanel.remove(circuitEditTabs);
            currentSelectedTitle = circuitEditTabs.getSelectedTitle();
            circuitEditTabs.destroy();
        }

        circuitEditTabs = new CircuitEditTabbedView(ckt, this);
        circuitEditTabs.showAndCatchException();
        mainPanel.add(circuitEditTabs, BorderLayout.CENTER);
        // Lays out the panel again after its center component has been swapped.
        validate();

        if (currentSelectedTitle != null) {
            if (db.on()) {
                db.println("attempting to navigate to subtab= " + currentSelectedTitle);
            }
            // gotoTitle returns false when the new view has no tab with that title; the view then
            // stays on its default tab.
            boolean success = circuitEditTabs.gotoTitle(currentSelectedTitle);
            if (!success && db.on()) {
                db.println("could not navigate to subtab= " + currentSelectedTitle);
            }
        }
    }

    private JComponent getButtonPanel() {
        detailedButton = new JCheckBox(DETAILED);
        detailedButton.addActionListener(this);

        // Label text comes from the host's TDM terminology instead of a fixed string.
        String showLoTitle = "Show " + NetworkDefaults.getCmsHostTDMTerms().getGeneralTerms(1) + " Topology";

        // Low-order and DWDM boxes start selected and the OCHNC box starts cleared; updateButtons
        // then hides them and clears their selection according to the circuit type.
        showLoCB = new JCheckBox(showLoTitle, true);
        showLoCB.addActionListener(this);
        showDwdmCB = new JCheckBox(SHOW_DWDM, true);
        showDwdmCB.addActionListener(this);
        showOchncCB = new JCheckBox(SHOW_OCHNC, false);
        showOchncCB.addActionListener(this);

        JPanel mainPanel = new JPanel(new BorderLayout());
        JPanel checkBoxPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
        JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));

        checkBoxPanel.add(detailedButton);
        checkBoxPanel.add(showLoCB);
        checkBoxPanel.add(showDwdmCB);
        checkBoxPanel.add(showOchncCB);

        // The help button keeps a reference so actionPerformed can launch help and dispose can
        // detach it.
        helpPanel.add(helpButton = new CSHelpButton(this));
        mainPanel.add(checkBoxPanel, BorderLayout.CENTER);
        mainPanel.add(helpPanel, BorderLayout.EAST);

        updateButtons();
        initSubTabs();

        return mainPanel;
    }

    // internal routines to update the appropriate tooltips and buttons
    // depending on circuitType

    private void updateButtons() {

        if (ckt == null) return;

        // only show detailed if circuit has nodes or sources
        if (!detailedButton.isSelected()) {
            // The detailed box is shown only if the circuit has nodes or a non-empty source list.
            // While it is selected its visibility is left alone, so the user can still turn it
            // off.
            List sources = ckt.getSources();
            boolean enable = (ckt.getCircuitNodes().size() > 0) ||
                    (sources != null && sources.size() > 0);
            detailedButton.setVisible(enable);
        }

        ICircuitType type = ckt.getCircuitTypeObj();

        // A hidden low-order box is also cleared, so traces for non-LO types receive false.
        if (!type.isLoCircuitType()) {
            showLoCB.setSelected(false);
            showLoCB.setVisible(false);
        } else {
            showLoCB.setVisible(true);
        }
        
        // Every call, including the refreshes from runUpdate, clears and hides the OCHNC box; only
        // OCHCC types make it visible again, and it is still cleared when they do.
        showOchncCB.setSelected(false);
        showOchncCB.setVisible(false);

        // OCHNC, OCHCC and OCH trail tunnel types all hide and clear the DWDM box.
        if (type.isOchncType()) {
            showDwdmCB.setSelected(false);
            showDwdmCB.setVisible(false);
        } else if (type.isOchccCircuitType()) {
            showDwdmCB.setSelected(false);
            showDwdmCB.setVisible(false);
            showOchncCB.setVisible(true);
        } else if (type.isOchTrailTunnelCircuitType()) {
            showDwdmCB.setSelected(false);
            showDwdmCB.setVisible(false);
        } else {
            // For other types the DWDM box is shown only while the circuit has a composite net
            // link. Visibility changes only when it differs, so the user's selection survives
            // refreshes, and losing the link also clears the box.
            boolean hasCompositeLink = CircuitMap.hasCompositeNetLink(ckt);
            if (showDwdmCB.isVisible() != hasCompositeLink) {
                showDwdmCB.setVisible(hasCompositeLink);
                if (!hasCompositeLink) {
                    showDwdmCB.setSelected(false);
                }
            }
        }

        // Vcat types lose the detailed box here, overriding the node and source check above.
        if (!allowDetailedButton()) {
            detailedButton.setSelected(false);
            detailedButton.setVisible(false);
        }
    }

    // returns true if detailed button is allowed to be shown.
    // no detailed maps on vcats
    private boolean allowDetailedButton() {

        // Starting at false makes a null circuit disallow the detailed map.
        boolean allow = false;

        if (ckt != null) {
            ICircuitType cktType = ckt.getCircuitTypeObj();
            if (!cktType.isVcatCircuitType()) {
                //member or not, doesnt matter
                allow = true;
            }
        }

        return allow;
    }


    private void updateToolTips() {
        // Each tip describes what toggling the box would do next, so it is chosen from the box's
        // current selection; this runs from actionPerformed after a box is clicked.
        showLoCB.setToolTipText(showLoCB.isSelected() ?
                        selectedLoTip : unselectedLoTip);
        showDwdmCB.setToolTipText(showDwdmCB.isSelected() ?
                        selectedDwdmTip : unselectedDwdmTip);
        showOchncCB.setToolTipText(showOchncCB.isSelected() ?
            selectedOchncTip : unselectedOchncTip);
    }

    public void actionPerformed(final ActionEvent e) {
        Object src = e.getSource();
        String cmd = e.getActionCommand();
        // The inverse of this Ctrl+Shift test is passed as the last argument of
        // UnprotectedToUpsrDialog.
        boolean ctrlDown = EventMaskUtil.isCtrlShiftPressed(e);
        // Any check box change updates the tooltips and traces the map again with the new flags.
        if (src == detailedButton || src == showLoCB || src == showDwdmCB
                || src == showOchncCB) {
            updateToolTips();
            // update the circuit
            showCircuit();
        } else if (cmd.equals("Close")) {
            disposeByUser();
        } else if (cmd.equals(CSHelpButton.getCaption())) {
            // Help opens the help id of whichever tab is current.
            helpButton.launchHelp(this.circuitEditTabs.getHelpID());
        } else if (cmd.equals(stateChangeStr)) {
            INetCircuit[] selectedVcats = circuitEditTabs.getSelectedVcatCircuits();
            // The state dialog opens for the selected vcats; with none selected the command does
            // nothing.
            if (selectedVcats.length < 1) return;
            CircuitStateDialog clsd = new CircuitStateDialog(this, selectedVcats);
        } else if (cmd.equals(unprotected2UpsrStr)) {
            INetCircuit[] selectedVcats = circuitEditTabs.getSelectedVcatCircuits();
            // Conversion handles exactly one vcat: more than one shows an error, and none does
            // nothing.
            if (selectedVcats.length == 1) {
                UnprotectedToUpsrDialog usrdlg = new UnprotectedToUpsrDialog(selectedVcats[0], circuitEditTabs, !ctrlDown);
                usrdlg.showModal();
            } else if (selectedVcats.length > 1) {
                ErrorMsg.displayError(this, NEMC.EID_ONE_CIRCUIT_A_TIME);
            }
        } else super.actionPerformed(e);
    }

    public void enableHelp(boolean enable) {
        // The null check covers calls made after dispose, which clears the button.
        if (helpButton != null) {
            helpButton.setEnabled(enable);
        }
    }

    /** Decides what kind of circuit trace to perform. */
    private void showCircuit() {
        // Picks the trace from the check boxes. Detailed in state 8 uses the bridge-and-roll
        // trace, which takes no OCHNC flag; detailed in any other state uses the detailed trace;
        // otherwise the plain trace runs. After dispose the button is null and only a debug line
        // is written.
        if (detailedButton != null) {
            if (detailedButton.isSelected()) {
                // state 8 is bridge and roll
                if (ckt.getState() == 8) {
                    circuitMap.traceBridgeRollCircuit(ckt, showLoCB.isSelected(),
                        showDwdmCB.isSelected());
                } else {
                    circuitMap.traceDetailedCircuit(ckt, showLoCB.isSelected(),
                            showDwdmCB.isSelected(), showOchncCB.isSelected());
                }
            } else {
                circuitMap.traceCircuit(ckt, showLoCB.isSelected(),
                        showDwdmCB.isSelected(), showOchncCB.isSelected());
            }
        } else {
            db.println("showCircuit(): DetailedButton is null!");
        }
    }

    /** Add observable object. */
    public void addObservableObject(Object o) {
        // Only IHoConnectionModel instances are observed; null and any other object are ignored.
        if (o != null && o instanceof IHoConnectionModel) {
            IHoConnectionModel wtp = (IHoConnectionModel) o;
            connList.add(wtp);
            wtp.addObserver(this);
        }
    }

    /** Disposes of this window and removes all listeners. */
    public void dispose() {
        // just invoke later the dispose
        if (!SwingUtilities.isEventDispatchThread()) {
            // Calls made off the event thread are re-posted to it and return at once, so the
            // teardown below always runs on the event thread.
            SwingUtilities.invokeLater(
                    new Runnable() {
                        public void run() {
                            dispose();
                        }
                    });
            return;
        }

        if (db.on()) {
            db.println("dispose");
        }

        // Set first so that runUpdate calls already queued turn into no-ops.
        disposed = true;

        if (this.myCompAdapter != null) {
            this.removeComponentListener(this.myCompAdapter);
            this.myCompAdapter = null;
        }

        // Each control is detached from this listener and the field nulled; later code such as
        // showCircuit and enableHelp checks for null.
        if (detailedButton != null) {
            detailedButton.removeActionListener(this);
            detailedButton = null;
        }
        if (showOchncCB != null) {
            showOchncCB.removeActionListener(this);
            showOchncCB = null;
        }

        if (showLoCB != null) {
            showLoCB.removeActionListener(this);
            showLoCB = null;
        }

        if (showDwdmCB != null) {
            showDwdmCB.removeActionListener(this);
            showDwdmCB = null;
        }

        if (helpButton != null) {
            helpButton.removeActionListener(this);
            helpButton = null;
        }
        if (this.stateChangeMi != null){
            this.stateChangeMi.removeActionListener(this);
            stateChangeMi = null;
        }
        if (this.unprotected2UpsrMi != null){
            this.unprotected2UpsrMi.removeActionListener(this);
            unprotected2UpsrMi = null;
        }
        // freemem
        if (allCircuitFrames != null) {
            synchronized (allCircuitFrames) {
                allCircuitFrames.remove(ckt);
            }
        }

        // Releases the debug name for reuse and re-sorts the list for later binary searches.
        if (cktDebugNameList != null && debugName != null) {
            synchronized (cktDebugNameList) {
                cktDebugNameList.remove(debugName);
                Collections.sort(cktDebugNameList);
            }
        }

        if (circuitEditTabs != null) {
            circuitEditTabs.destroy();
            circuitEditTabs = null;
        }

        // Detaches from every connection model collected by addObservableObject.
        if (connList != null && connList.size() > 0) {
            IHoConnectionModel wtp;
            for (int i = 0; i < connList.size(); i++) {
                wtp = (IHoConnectionModel) connList.get(i);
                if (wtp != null) {
                    wtp.deleteObserver(this);
                }
            }
        }

        if (ckt != null) {
            ckt.deleteObserver(this);
            ckt = null;
        }

        if (circuitMap != null) {
            circuitMap.dispose();
            circuitMap = null;
        }

        // properties for dialog
        Rectangle bnd = this.getBounds();
        // Saves the final bounds and divider location under PREF, so the next window opens the
        // same way.
        Preferences prefs = Preferences.instance();
        prefs.setProperty(PREF, XPOS, Integer.toString(bnd.x));
        prefs.setProperty(PREF, YPOS, Integer.toString(bnd.y));
        prefs.setProperty(PREF, WIDTH, Integer.toString(bnd.width));
        prefs.setProperty(PREF, HEIGHT, Integer.toString(bnd.height));
        prefs.setProperty(PREF, SPLIT_LOC, Integer.toString(
                mainSplitPane.getDividerLocation()));

        // freemem
        this.getContentPane().removeAll();
        // The component trees are emptied before the superclass disposes the window.
        this.getRootPane().removeAll();
        mainPanel.removeAll();
        this.removeAll();

        // kill the dialog
        super.dispose();
    }

    /** First checks whether the user wants this whole window to close
     *      (possible exception box), and then disposes of this window. */
    private void disposeByUser() {
        // setShowing(false) lets the current tab refuse to be left by throwing LeavePageException,
        // which keeps the window open. Any other exception is logged and the window still closes.
        if (circuitEditTabs != null) {
            try {
                circuitEditTabs.setShowing(false);
            } catch (LeavePageException ex) {
                if (db.on()) {
                    db.println("dispose: canceled by user");
                }
                return;
            } catch (Exception ex) {
                if (db.on()) {
                    db.println("exception in dispose");
                    db.printStackTrace(ex);
                }
            }
        }
        dispose();
    }

    /** An object that this class is observing has changed in some way. */
    public void update(Observable observable, Object arg) {
        // May be called on any thread: the DELETED flag is recorded at once and the rest of the
        // work is posted to the event thread.
        if (db.on()) {
            db.println("update " + observable + ", arg " + arg);
        }
        if (arg == ModelUpdateType.DELETED) {
            deleted = true;
        }       // in case this update() is spawned in a non-AWT thread
        SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        runUpdate();
                    }
                });
    }

    private void runUpdate() {
        // Notifications can still arrive after dispose, so the work stops once the window is
        // disposed.
        if (disposed) {
            return;
        }
        // An invalid circuit reference, or an earlier DELETED notification, closes the window;
        // otherwise the whole view is refreshed.
        boolean stillValid = ckt.isCircuitRefValid();
        if (!stillValid || deleted) {
            if (db.on()) {
                db.println("run: circuit valid? " + stillValid);
                db.println("run: circuit deleted? " + deleted);
            }
            dispose();
        } else {
            if (db.on()) {
                db.println("run: circuit still valid and no delete update.");
                db.println("--- straight from the circuit refresh START");
                ckt.prettyPrint(db);
                db.println("--- straight from the circuit refresh END");
            }
            // updateButtons runs before showCircuit so the trace uses the flags adjusted for the
            // current type; initSubTabs then rebuilds tabs only if the state changed.
            setDialogTitle();
            // update detailed button
            updateButtons();
            showCircuit();
            initSubTabs();
        }
    }

    // set the dialog title (name of circuit followed by the state of the circuit)
    public void setDialogTitle() {
        // For example, a member circuit "A" in state 8 is titled "Edit Member Circuit: A (Status:
        // " followed by the string for state 8 and ")", while a circuit "B" in state 1 is titled
        // "Edit Circuit: B".
        String base = "Edit Circuit: ";
        if (ckt.isMemberOfVcat()) {
            base = "Edit Member Circuit: ";
        }
        String title = base + ckt.getCircuitName();

        // no need to show the state if it is ACTIVE (state 1)
        int state = ckt.getState();
        if (state != 1) {
            title += " (Status: " + NetworkDefaults.circuitStateToString(state) + ")";
        }
        // The SVLAN type has a "_TL1" on the end of it, let's get rid of this.
        ICircuitType cktType = ckt.getCircuitTypeObj();
        if (cktType.isSVLANType()) {
            // replace removes every "_TL1" in the whole title, including any inside the circuit
            // name.
            title = title.replace("_TL1", "");
        }
        setTitle(title);
    }

    // restore the splitpane location from the previously saved prefs
    public void updateSplitPane() {
        Preferences prefs = Preferences.instance();
        // Falls back to a 300-pixel divider when no location was saved.
        int loc = prefs.getInt(PREF, SPLIT_LOC, INIT_SPLIT_LOC);
        mainSplitPane.setDividerLocation(loc);
    }

    public void windowClosing(WindowEvent e) {
        // Because the default close operation does nothing, this is the path by which the title
        // bar closes the window.
        disposeByUser();
    }

    public void windowDeiconified(WindowEvent e) {
        if (circuitMap != null) {
        }
    }

    public void windowIconified(WindowEvent e) {
        if (circuitMap != null) {
        }
    }

    protected Printable getPrintableObject() {

        // The dialog works on the table last set through updatePrintableTable. Any result other
        // than 0 returns null, so nothing is printed.
        TablePrintRegionDialog printRegionDlg = new TablePrintRegionDialog(null, "PRINT", true, true, getTable());

        printRegionDlg.pack();

        // 0 = approved; region 0 = entire screen, 1 = data pane, else table content
        if (printRegionDlg.showDialog() == 0) {

            int printRegion = printRegionDlg.getPrintRegionSelection();

            if (printRegion == 0) {
                return new ComponentPrinter(this);
            } else if (printRegion == 1) {
                return new ComponentPrinter(circuitEditTabs);
            } else {
                return getTableContentPrinter();
            }
        }
        return null;
    }

    /** Update Printable Table with non-null table specially converted .
     *  Circumstances where table is null, for example, occurs prior to this
     *  methed being called when there is no currently visible table.
     * @param table table to print. */
    public void updatePrintableTable(JTable table) {
        // The table is always stored, even when null; the text adapter is built only for a
        // non-null table.
        setTable(table);
        if (table != null) {
            initAdapter(table);
        }
    }

    // initialize the tableModelAdadpter to have its methods getValueAt() and
    //      getColumnName() to somehow convert from JTable values to String values
    protected void initAdapter(final JTable myTable) {

        // Turns cells into print text. Null cells become "<null>", revertive behaviour values take
        // their renderer's string, and every other value uses toString unless it is in a path
        // column.
        class UpsrTableAdapter extends TableModelAdapter {
            UpsrTableAdapter(TableModel model, JTable table) {
                super(model, table);
            }

            public String getColumnName(int col) {
                return myTable.getColumnName(col);
            }

            public Object getValueAt(int row, int col) {

                Object value = myTable.getValueAt(row, col);
                String retString = (value != null ? value.toString() : "<null>");

                if (value instanceof IRevertiveBehavior) {
                    // this is the traffic type Column
                    IRevertiveBehavior rb = (IRevertiveBehavior) value;
                    retString = RevertiveBehaviorRenderer.getString(rb);
                } else {
                    // could be the workinPath Column or ProtectedPath Column
                    String colName = myTable.getColumnName(col);
                    // For the Working Path and Protect Path columns, the cell is rendered
                    // unselected and unfocused to read its background colour, which
                    // CircuitColumnRenderer maps to a state string appended after a space. A
                    // renderer that is not a JLabel leaves the plain toString.
                    if (colName.equals("Working Path") || colName.equals("Protect Path")) {
                        // trick.. we have to get the rendererComponent in order to get original color
                        //      so just use a label as a dummy compo
                        TableCellRenderer tcr = myTable.getCellRenderer(row, col);
                        Component compo = tcr.getTableCellRendererComponent(
                                myTable, value,
                                false, false, row, col);
                        if (compo instanceof JLabel) {
                            JLabel label = (JLabel) compo;
                            retString = value.toString() + " " +
                                    CircuitColumnRenderer.getStateStringFromColor(label.getBackground());
                        }
                    }
                }
                return retString;
            }
        }
        // Only tables whose model is a CedUpsrTableModel get the UPSR text conversion; all other
        // tables use the plain adapter.
        if (myTable.getModel() instanceof CedUpsrTableModel) {
            setAdapter(new UpsrTableAdapter(myTable.getModel(), myTable));
        } else {
            setAdapter(new TableModelAdapter(myTable.getModel(), myTable));
        }
    }

}
