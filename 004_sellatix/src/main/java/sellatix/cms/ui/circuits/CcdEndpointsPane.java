/*
 * Swing wizard pane for choosing the node and endpoint port on one side of a circuit, with an
 * optional secondary node and endpoint in a right-hand column. A change in either node selector or
 * the secondary check box goes through actionPerformed. From there setNode (directly or through
 * updateRightPanel) stores the node, fetches its ports with updateAvailPorts, builds endpoint
 * panels for the circuit type with setEndpointPanel, and then nodeChangeObservable notifies its
 * observers. initPane builds the widgets; revalidateData and enteringPane bring them in line with
 * the circuit info; validatePage and handlePostValidate check the choices and hand them to the
 * dialog; close, recycle and dispose release them. A destination pane keeps a link to the Source
 * pane in excludePane. It uses that link to exclude the source endpoints, to follow the source's
 * Ethergroup choice and to decide whether Finish is enabled.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.CircuitType;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IML2PosLineModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IXPLLayer2LineModel;
import sellatix.cms.model.NetAdminState;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.SvlanCircuitHelper;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.IncorrectCircuitState;
import sellatix.cms.ncp.NetCircuitEnd;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.NodeSelector;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.WzPane;
import sellatix.util.AnnotatedException;
import sellatix.util.ErrorMsg;
import sellatix.util.IHoNum;
import sellatix.util.KDebug;
import sellatix.util.NEMC;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.IgnorableDialog;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * pane for specifying endpoints (for one side of circuit)
 */
public class CcdEndpointsPane extends WzCcdPane {
    /**
     * Prepended to the endpoint name to title the secondary endpoint panels built in
     * setEndpointPanel, so a side named Source gets a secondary panel titled "Secondary Source".
     */
    public static final String ALT_PREFIX = "Secondary ";

    /**
     * Constructor
     *
     * @param parent       Reference to the wizard creating this pane.
     * @param dbg          Debug helper.
     * @param name         Name of pane.
     * @param endpointName Name of the endpoint side.
     */
    public CcdEndpointsPane(AbstractCircuitDialog parent, WzDiagDebug dbg,
            String name, String endpointName) {
        // Defaults to showing the secondary column and to a standalone pane. An embedded pane
        // skips linking to the Source pane, leaves the wizard's Finish and Next buttons alone and
        // does not add the destination to the circuit.
        this(parent, dbg, name, endpointName, true, false);
    }

    /**
     * Only stores settings; every widget stays null until initPane builds it, and the two
     * remembered nodes start empty so revalidateData falls back to the current selection.
     */
    public CcdEndpointsPane(AbstractCircuitDialog parent, WzDiagDebug dbg,
            String name, String endpointName, boolean showSecondary, boolean isEmbedded) {
        super(parent, dbg, name);
        this.endpointName = endpointName;
        this.showSecondary = showSecondary;
        this.isEmbedded = isEmbedded;
        this.lastNodeModel = null;
        this.lastAltNodeModel = null;
    }

    public WzDiagDebug getDbg() {
        return db;
    }

    /**
     * Builds a two-column layout. The left column holds the primary node row and later the main
     * endpoint panel; the right column holds the secondary check box, the secondary node row and
     * later the alt endpoint panel. A pane that is neither the source nor embedded first links
     * itself to the wizard's Source pane so it can exclude that pane's endpoints.
     */
    protected void initPane() {
        if (!inSourcePane() && !isEmbedded) {
            excludeEndpoints((CcdEndpointsPane) parent.getPaneByName("Source"));
        }

        // GridLayout(1, 0) gives one row with one equal-width column per child, so removing
        // rightPanel further down lets leftPanel take the whole width.
        setLayout(new GridLayout(1, 0));

        add(leftPanel = createVerticalPanel(null));
        add(rightPanel = createVerticalPanel(null));

        JPanel hpanel = createHorizontalPanel(null);
        hpanel.add(lfiller);
        hpanel.add(new JLabel("Node: ", SwingConstants.RIGHT));
        // Both selectors are built from the same circuit info; updateNodeList later refills the
        // primary one and copies its nodes into the secondary one.
        hpanel.add(nodeCB = new NodeSelector(getCircuitInfo()));
        nodeCB.addActionListener(this);

        // Only for the four circuit types tested here is a trailing glue added after the selector;
        // enteringPane toggles its visibility for the same four types.
        ICircuitType ct = CircuitType.getCircuitType(getCircuitInfo().type());
        if (ct.isOchncType() || ct.isOchccCircuitType()
                || ct.isOchTrailTunnelCircuitType() || ct.isSVLANType()) {
            hpanel.add(rfiller);
        }
        
        
        leftPanel.add(hpanel);

        // The check box reveals the secondary controls; its events reach updateRightPanel through
        // actionPerformed.
        rightPanel.add(useAltCB = new JCheckBox("Use Secondary " + endpointName));
        useAltCB.setAlignmentX(JCheckBox.CENTER_ALIGNMENT);
        useAltCB.addActionListener(this);

        altNodePanel = createHorizontalPanel(null);
        altNodePanel.add(Box.createHorizontalGlue());
        altNodePanel.add(new JLabel("Node: ", SwingConstants.RIGHT));
        altNodePanel.add(altNodeCB = new NodeSelector(getCircuitInfo()));

        // This is Add Vcat member dialog-specific code.
        // If backHaulCircuit is already provisioned then no secondary node
        // is preselected.
        if (parent instanceof AddVcatMembersDialog
                && getCircuitInfo().isBackHaulCircuit()) {
            // Clearing the selection happens before the listener is attached on the next line, so
            // it does not run setNode for the secondary side.
            altNodeCB.setSelectedItem(null);
        }
        altNodeCB.addActionListener(this);

        rightPanel.add(altNodePanel);

        // Without a secondary column, rightPanel is taken out of the layout but its widgets still
        // exist, so code that reads useAltCB or altNodeCB keeps working.
        if (!showSecondary) {
            remove(rightPanel);
            setAlignmentX(JComponent.LEFT_ALIGNMENT);
        }
        // reset runs last because it needs the widgets just built; it hides the secondary
        // controls, clears both node models and unlocks both selectors.
        reset();
    }

    public CSHelpID getHelpID() {
        // Only the exact endpoint name "Source" gets the source help page; any other name,
        // including a secondary or embedded one, gets the destination help page.
        if (endpointName.equals("Source")) {
            return (NetCSHelpConst.CcdSrcEndpointsPane);
        }
        return (NetCSHelpConst.CcdDstEndpointsPane);
    }

    /*
    * Reset this pane to a pristine state.
    */
    void reset() {
        // Does nothing until the pane reports itself initialised, since every step below
        // dereferences widgets built in initPane.
        if (!isInited()) {
            return;
        }
        useAltCB.setSelected(false);// reset so that the CB Listener does not fire off
        if (altPanel != null) {
            altPanel.setVisible(false);
        }
        if (altNodePanel != null) {
            altNodePanel.setVisible(false);
        }
        // With needEndpoints false, setNode stops after storing the node, so no port lists or
        // panels are built until revalidateData sets it again.
        needEndpoints = false;

        if (db.on()) {
            db.println(endpointName + " reset: nodeModel = null");
        }
        // The nodes are cleared directly rather than through setNode, so no observers are notified
        // and the selectors keep their current items.
        nodeModel = null;
        altNodeModel = null;
        // Fresh empty lists rather than null, so later size and toString calls on them still work.
        altAvailPorts = new ArrayList();
        availPorts = new ArrayList();
        if (mainPanel != null) {
            mainPanel.reset();
        }
        if (altPanel != null) {
            altPanel.reset();
        }
        nodeCB.setEnabled(true);
        if (altNodeCB != null) {
            altNodeCB.setEnabled(true);
        }
    }

    /*
    * Selects the given node and locks the node selector.
    */
    void presetNodeSelector(INodeModel nodeModel) {
        // Selecting the item fires the selector's action event while this pane is still listening,
        // so setNode runs for the primary side before the selector is locked.
        nodeCB.setSelectedItem(nodeModel);
        nodeCB.setEnabled(false);
    }

    /**
     * Return information determined by creation wizard.
     *
     * @return Information determined by creation wizard.
     * @see CircuitCreatInfo
     */
    public CircuitCreatInfo getCircuitInfo() {
        // Returns null once recycle has cleared parent.
        return (parent == null ? null : getAbstractCktDlg().getCircuitInfo());
    }

    /**
     * Tells the Endpoints whether it is supposed to add to no monitor point
     */
    public boolean getMonitor() {
        // revalidateData and updateEndpointPanel use this flag to lock the node selector and the
        // secondary controls.
        return getCircuitInfo().monitor();
    }

    public INetCircuit getCircuit() {
        return (parent == null ? null : getAbstractCktDlg().getCircuit());
    }

    /**
     * Falls back to false without a parent; the value is passed to every port query in
     * updateAvailPorts.
     */
    public boolean getDropProtection() {
        return (parent == null ? false : getAbstractCktDlg().getDropProtection());
    }

    public boolean getPortGrouping() {
        return (parent == null ? false : getAbstractCktDlg().getPortGrouping());
    }

    public INodeModel getNodeModel() {
        return nodeModel;
    }

    public INodeModel getAltNodeModel() {
        return altNodeModel;
    }

    /**
     * Reads the panel's endpoint field directly, so the result is whatever the main panel last
     * resolved, or null while no panel has been built.
     */
    public INetCircuitEnd getMainPanelEndpoint() {
        return (getMainPanel() == null ? null
                : (getMainPanel().endpoint));
    }

    public INetCircuitEnd getMainPanelProtEndpoint() {
        return (getMainPanel() == null ? null
                : (getMainPanel().getProtEndPoint()));
    }

    /**
     * Return the endpoint assosciated with the Reverse Channel of a bi-directional multi Chnnel OCHTRAIL
     */
    public INetCircuitEnd getMainPanelReverseEndpoint() {
        return (getMainPanel() == null ? null
                : (getMainPanel().getReverseEndPoint()));
    }

    /**
     * Goes through getAltPanel, so it returns null whenever the secondary check box is unchecked,
     * even if an alt panel exists.
     */
    public INetCircuitEnd getAltPanelEndpoint() {
        return (getAltPanel() == null ? null
                : (getAltPanel().endpoint));
    }

    /**
     * True only when a main panel exists and its slot holds the Ethergroup marker;
     * handlePostValidate and checkRPRValidateCircuitSize use it to skip port-based work.
     */
    boolean isEtherGroup() {
        boolean etherGroup = false;
        if (getMainPanel() != null) {
            etherGroup = getMainPanel().slot == "Ethergroup";
        }
        return etherGroup;
    }

    //
    // Setters
    //
    /**
     * Sets lastNodeModel.
     *
     * @param lastNodeModel The lastNodeModel to set.
     */
    public void setLastNode(INodeModel lastNodeModel) {
        // revalidateData reselects this node if the refreshed selector still offers it;
        // doValidation overwrites it with the current node each time it passes its first check.
        this.lastNodeModel = lastNodeModel;
    }

    /**
     * Sets lastAltNodeModel.
     *
     * @param lastAltNodeModel The lastAltNodeModel to set.
     */
    public void setLastAltNode(INodeModel lastAltNodeModel) {
        this.lastAltNodeModel = lastAltNodeModel;
    }

    //
    // ActionListener Methods
    //
    /*
     * Update the data when a change takes place
     */
    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();

        // A primary change goes straight to setNode, which may also copy the node to the secondary
        // side; observers are notified afterwards even when setNode found nothing changed.
        if (source == nodeCB) {
            setNode((INodeModel) nodeCB.getSelectedItem(), false);
            nodeChangeObservable.forceChanged();
            nodeChangeObservable.notifyObservers();
            return;
        }

        // The check box and the secondary selector share one path because updateRightPanel rereads
        // both and decides which node the secondary side uses.
        if (source == useAltCB || source == altNodeCB) {
            updateRightPanel();
            nodeChangeObservable.forceChanged();
            nodeChangeObservable.notifyObservers();
            return;
        }
    } // actionPerformed

    /*
     * Sets the type of endpoint panel desired. If there is a change, the
     * corresponding panel is added or removed and the display is refreshed.
     */
    protected void setEndpointPanel(INodeModel nodeModel) {
        // Without a node no panel is built; setNode only calls this once a node exists.
        if (nodeModel == null) {
            return;
        }

        // Type codes 9, 14 and 15 share one panel class and 16 uses another. These branches build
        // no secondary panel and hide any existing one. Because altPanel stays null for them,
        // setNode calls this on every node change, which is why the old main panel is removed
        // first.
        if (getCircuitInfo().type() == 9
                || getCircuitInfo().type() == 14
                || getCircuitInfo().type() == 15) {
            if (mainPanel != null) {
                leftPanel.remove(mainPanel);
            }
            leftPanel.add(mainPanel = new CcdOCHNCEndpointPanel(endpointName, getAbstractCktDlg(), this));
            if (altPanel != null) {
                altPanel.setVisible(false);
            }
        } else if (getCircuitInfo().type() == 16) {
            // remove existing panel
            if (mainPanel != null) {
                leftPanel.remove(mainPanel);
            }
            leftPanel.add(mainPanel = new CcdSvlanEndpointPanel(endpointName, getAbstractCktDlg(), this));

            if (altPanel != null) {
                altPanel.setVisible(false);
            }
        } else {// sonet

            // Every other type derives a framing type from the circuit type and size; it is kept
            // so enteringPane can notice a later change and dispose the panels.
            endpointFramingType = NetCircuitManager.instance().calcFramingType(
                    getCircuitInfo().type(), getCircuitInfo().size());

            // use AU3 or AU4-based panel for SDH
            switch (endpointFramingType) {
                // Framing 0 builds a Sonet main and alt pair, 1 an AU4 pair and 2 an AU3 pair.
                // Each alt panel starts visible only if the secondary box is already checked, and
                // any other framing value builds no panel.
                case 0: {
                    leftPanel.add(mainPanel = new SonetCcdEndpointPanel(endpointName, getAbstractCktDlg(), this));
                    rightPanel.add(altPanel = new SonetCcdEndpointPanel(ALT_PREFIX + endpointName,
                            getAbstractCktDlg(), this));
                    altPanel.setVisible(useAltCB.isSelected());
                }
                break;
                case 1: {
                    leftPanel.add(mainPanel = new SdhAu4CcdEndpointPanel(endpointName, getAbstractCktDlg(), this));
                    rightPanel.add(altPanel = new SdhAu4CcdEndpointPanel(ALT_PREFIX + endpointName,
                            getAbstractCktDlg(), this));
                    altPanel.setVisible(useAltCB.isSelected());
                }
                break;
                case 2: {
                    leftPanel.add(mainPanel = new SdhAu3CcdEndpointPanel(endpointName, getAbstractCktDlg(), this));
                    rightPanel.add(altPanel = new SdhAu3CcdEndpointPanel(ALT_PREFIX + endpointName,
                            getAbstractCktDlg(), this));
                    altPanel.setVisible(useAltCB.isSelected());
                }
                break;
            }
        }
        // Applies visibility and excluded endpoints to the panels just built, using the current
        // needEndpoints field.
        updateEndpointPanel(needEndpoints);
    }

    /**
     * An embedded pane leaves the wizard's Finish button alone.
     */
    public void setFinishedEnabled(boolean enabled) {
        if (!isEmbedded) {
            getAbstractCktDlg().setFinishEnabled(enabled);
        }
    }

    /*
     * Sets the node associated of the currently selected node and refreshes the
     * panel.
     */
    void setNode(INodeModel newNodeModel, boolean isAlt) {
        // isAlt false updates the primary node and true the secondary one. Passing the node
        // already held is a no-op by identity, which also ends the recursion when the primary side
        // copies its node to the secondary side.
        if (!isAlt) {

            if (newNodeModel == nodeModel) {
                if (db.on()) {
                    db.println(endpointName + " setNode: NOP, returning");
                }
                return;
            }
            nodeModel = newNodeModel;
            if (db.on()) {
                db.println(endpointName + " setNode: nodeModel = " + nodeModel);
            }
        } else {
            if (newNodeModel == altNodeModel) {
                if (db.on()) {
                    db.println(endpointName + " setNode (alt): NOP, returning");
                }
                return;
            }

            // Backhaul rules for the secondary node apply only outside the add-members dialog. A
            // node without the backhaul feature, or one whose id differs from the primary's, is
            // scheduled for clearing with an error, while the node is still stored just below.
            if (!(parent instanceof AddVcatMembersDialog)) {
                if (newNodeModel != null && getCircuitInfo().isBackHaulCircuit()) {
                    if (!newNodeModel.provides(Feature.BACKHAUL_CIRCUITS)) {
                        // The primary node may not be selected yet, so it is only compared with
                        // the secondary node when present.
                        clearAltNode(nodeModel, newNodeModel.getName(), true);
                    } else if (nodeModel != null && nodeModel.getNodeId() != newNodeModel.getNodeId()) {
                        // Example: a primary node with id 5 and a secondary with id 7 pass both
                        // names on, so the later error names the two nodes.
                        clearAltNode(nodeModel.getName(), newNodeModel.getName(), false);
                    }
                }
            }

            altNodeModel = newNodeModel;
            if (db.on()) {
                db.println(endpointName + " setNode (alt): altNodeModel = "
                        + altNodeModel);
            }
        }

        // A disconnected node ends the call here without refreshing ports; clearNode later empties
        // the primary selector if a primary node is still set.
        if (newNodeModel != null && !newNodeModel.getConnectionState()) {
            if (db.on()) {
                db.println(endpointName + " setNode: " + newNodeModel + " is disconnected");
            }
            clearNode(newNodeModel.getName() + " is disconnected: no endpoints are available");
            return;
        }

        // Types that need no endpoints stop after storing the node, so the port lists keep
        // whatever they held.
        if (!needEndpoints) {
            return;
        }

        try {
            updateAvailPorts(newNodeModel, isAlt);
            // update endpoint panels (main -and- possibly alternate)
            if (mainPanel == null || altPanel == null) {
                if (newNodeModel != null) {
                    setEndpointPanel(newNodeModel);
                }
            }

            if (!isAlt) { // not alternate
                if (mainPanel != null) {
                    mainPanel.setNode(newNodeModel);
                }
                // can we set the alt node to be the same?
                if (altPanel != null && !altNodePanel.isVisible()) {
                    setNode(newNodeModel, true);
                }
            } else { // is alternate
                if (altPanel != null) {
                    altPanel.setNode(newNodeModel);
                }
            }
        } catch (AnnotatedException ae) {
            // A port lookup failure is reported through clearNode, which acts later on the event
            // thread.
            clearNode(ae);
        }
    }

    /**
     * alt true means the secondary node lacks the backhaul feature and only the second argument is
     * used; alt false means the two nodes differ and both names appear in the error. The work is
     * deferred with invokeLater, so the current selection event finishes first.
     */
    protected void clearAltNode(final Object obj_nodeModel,
            final Object obj_nodeModel1, final boolean alt) {
        if (db.on()) {
            db.println(endpointName + " clearNode: " + obj_nodeModel1.toString());
        }

        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (db.on()) {
                    db.println(endpointName + " Runnable: clearing node");
                }

                // Checked when the deferred code runs, so no error appears if the secondary node
                // was already cleared. Clearing the selector fires its action event, which reaches
                // setNode through updateRightPanel.
                if (altNodeModel != null) {

                    altNodeCB.setSelectedItem(null);
                    if (alt) {
                        ErrorMsg.displayError(CcdEndpointsPane.this, NEMC.EID_BACKHAUL_CIRCUITS_NODE,
                                obj_nodeModel1.toString());
                    } else {
                        ErrorMsg.displayError(CcdEndpointsPane.this, NEMC.EID_BACKHAUL_CIRCUITS,
                                obj_nodeModel.toString(), obj_nodeModel1.toString());
                    }
                }

            }
        });

    }

    /**
     * Removes both endpoint panels and nulls them so the next setNode builds new ones;
     * enteringPane calls this when the framing type changes.
     */
    private void disposeEndpointPanels() {
        if (mainPanel != null) {
            leftPanel.remove(mainPanel);
            mainPanel = null;
        }
        if (altPanel != null) {
            rightPanel.remove(altPanel);
            altPanel = null;
        }
    }

    /*
     * When there is an error in setting the selected node, clear the node
     * and refresh the panel.
     */
    protected void clearNode(final Object reason) {
        // The reason may be a message or an exception; it is only logged, and the user sees a
        // fixed node selection error.
        if (db.on()) {
            db.println(endpointName + " clearNode: " + reason.toString());
        }

        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (db.on()) {
                    db.println(endpointName + " Runnable: clearing node");
                }

                // Acts only if a primary node is still set when the deferred code runs. Setting
                // the selector to null fires its action event, so setNode clears nodeModel and
                // observers are notified.
                if (nodeModel != null) {
                    String title = "Node Selection Error";

                    nodeCB.setSelectedItem(null);
                    ErrorMsg.displayError(CcdEndpointsPane.this, NEMC.EID_NODE_SELECTION_ERROR);
                }
            }
        });
    }

    /*
     * Indicates the endpoints of a previous CcdEndpointsPane that have been
     * selected so that they can be excluded from this pane.
     */
    public void excludeEndpoints(CcdEndpointsPane pane) {
        // The link drives port exclusion in updateEndpointPanel, the Ethergroup rule in
        // updateAvailPorts and the Finish check; recycle clears it.
        excludePane = pane;
    }

    public AbstractCcdEndpointPanel getMainPanel() {
        return (mainPanel);
    }

    public String getEndpointName() {
        return (endpointName);
    }

    /*
     * Returns the secondary endpoint panel if the secondary endpoint is in use.
     */
    public AbstractCcdEndpointPanel getAltPanel() {
        // Returns null before initPane and whenever the secondary box is unchecked, so callers
        // treat an unchecked box as having no secondary endpoint.
        return (useAltCB != null ? (useAltCB.isSelected() ? altPanel : null) : null);
    }

    public JComboBox getNodeCB() {
        return nodeCB;
    }

    /*
     * Enables or disables the secondary endpoint controls.
     */
    void setAltPanelEnabled(boolean isEnabled) {
        // Disabling also unchecks the box and hides the secondary node row and panel; enabling
        // only re-enables the box and leaves the rest as it is.
        useAltCB.setEnabled(isEnabled);
        if (!isEnabled) {
            useAltCB.setSelected(false);// reset so that the CB Listener does not
            // fire off
            altNodePanel.setVisible(false);
            if (altPanel != null) {
                altPanel.setVisible(false);
            }
        }
    }

    boolean isAltPanelEnabled() {
        return useAltCB.isEnabled();
    }

    /**
     * Pushes the flag to every endpoint panel that exists, including a hidden alt panel.
     */
    public void setDropProtection(boolean dropProt) {
        if (mainPanel != null) {
            mainPanel.endpoint.setDropProt(dropProt);
        }
        if (altPanel != null) {
            altPanel.endpoint.setDropProt(dropProt);
        }
    }

    //
    // Support Methods
    //
    /*
     * Throw an exception if the new endpoint(s) use(s) a LAP ghost
     */
    protected void checkLap(INodeModel nodeModel,
            IEntityModel entity, IHoNum ho,
            INodeModel altNodeModel,
            IEntityModel altEntity, IHoNum altHo) throws Exception {
        // Throws if the primary or the secondary endpoint resolves to an existing LAP circuit; the
        // secondary lookup runs only when the primary found none.
        INetCircuit lap = findLap(nodeModel, entity, ho);
        if (lap == null) {
            lap = findLap(altNodeModel, altEntity, altHo);
        }
        if (lap != null) {
            throw new Exception("A circuit using an aggregation circuit cannot have both primary and secondary sources/destinations.");
        }
    }

    /**
     * Any exception from the lookup is swallowed and reported as null, so a failing lookup counts
     * as no circuit found.
     */
    private INetCircuit findLap(INodeModel nodeModel,
            IEntityModel entity, IHoNum ho) {
        INetCircuit lap = null;
        try {
            lap = NetCircuitManager.instance().getLAPHo(
                    nodeModel, entity, ho);
        } catch (Exception ex) { // return null
        }
        return lap;
    }

    //
    // Wizard Methods
    //
    public boolean inSourcePane() {
        // Tests the pane name given to the constructor, whereas getHelpID, isDestPane and
        // doValidation test endpointName.
        return getName().equals("Source");
    }

    /**
     * Going back from either pane destroys the circuit held by the dialog before the base class
     * moves back.
     */
    public boolean handleBack() {
        // delete the circuit
        if (inSourcePane()) {
            if (db.on()) {
                db.println("...deleting circuit");
            }
            getAbstractCktDlg().destroyCircuit();
        } else {
            getAbstractCktDlg().destroyCircuit();
        }
        return super.handleBack();
    }

    /**
     * Source panes go to Destinations for open Vcat circuits and to Destination otherwise.
     * Destination panes choose by circuit kind in the order VLAN, Vcat, SVLAN, OCH, and fall back
     * to Circuit Routing Preferences.
     */
    protected String getNextPaneName() {
        // source pane has different next pane for Open Vcat 'to many'
        // circuits
        if (inSourcePane()) {
            if (getCircuitInfo().isOVcat()) {
                return "Destinations";
            }
            return "Destination";
        }
        try {
            // all dest panes have same next pane depending on circuit type
            if (getAbstractCktDlg().isVlanCapable()) {
                return "Circuit VLAN Selection";
            } else if (getAbstractCktDlg().isVcatType()) {
                return "VCat Circuit Routing Preferences";
            } else if (getAbstractCktDlg().isSVLANType()) {
                return "SVLAN Circuit Routing Preview";
            } else if (getAbstractCktDlg().isOchType()) {
                // OCH type 14 goes to routing only when the source or destination entity is a line
                // card; type 9 always goes to routing; other OCH types go to attributes.
                int circuitType = getAbstractCktDlg().getCircuitType();
                if (circuitType == 14) {
                    if (OchTrailHelper.isLineCard(getAbstractCktDlg().getSource().getEntityModel())
                            || OchTrailHelper.isLineCard(getAbstractCktDlg().getDest().getEntityModel())) {
                        return "OCH Circuit Routing Preferences";
                    } else {
                        return "OCH Circuit Attributes Preferences";
                    }
                } else if (circuitType == 9) {
                    return "OCH Circuit Routing Preferences";
                } else {
                    return "OCH Circuit Attributes Preferences";
                }
            }
        } catch (IncorrectCircuitState excp) {
            return null;
        } catch (ObjNotFound excp) {
            KDebug.printStackTrace(excp);
            return null;
        }
        return "Circuit Routing Preferences";
    }

    /**
     * Only the exact name "Destination" counts; validatePage uses this to limit the framing and
     * CRC question to the destination side.
     */
    public boolean isDestPane() {
        return endpointName.equals("Destination");
    }

    /**
     * SVLAN specific support method.
     * Removes the SVLAN from the Q-in-Q setting of the main endpoint's interface.
     */
    public void cleanUpQinQ(short outerVid)
            throws AbstractCmsNoSuchEntityException, ProvisionError,
            NoSuchInterface, WrongInterfaceType {
        // Returns without change when there is no main panel, no entity or no layer 2 interface
        // for that entity; only the last case has reached the node lookup.
        if (mainPanel == null) {
            return; //no interface has been chosen yet
        }
        IEntityModel em = mainPanel.getEntityModel();
        if (em == null) {
            return;
        }

        IXPLLayer2LineModel l2li = SvlanCircuitHelper.getL2Interface(em.getNodeModel(),
                em.getEntityIndex());
        if (l2li == null) {
            return;
        } else {
            if (db.on()) {
                db.println("Circuit endpoint set, try to remove QinQ setting");
            }
            l2li.removeSvlanFromQinQ(outerVid);
        }
    }

    /**
     * Validates the endpoints.
     *
     * @throws Exception if endpoints are undefined or identical
     */
    protected void doValidation() throws Exception {
        // Checks run in order and the first failure throws an Exception carrying a user message:
        // node chosen, panels valid and distinct, LAP rule, node count, then Ethergroup, admin
        // state and RPR checks, then backhaul rules.
        if (nodeModel == null) {
            throw new Exception("The " + endpointName
                    + " node must be selected.");
        }
        // Saving the selection here lets revalidateData restore it when the user returns; an
        // unchecked box also drops the secondary node.
        lastNodeModel = nodeModel;
        if (useAltCB.isSelected()) {
            lastAltNodeModel = altNodeModel;
        } else {
            altNodeModel = null;
            lastAltNodeModel = null;
        }

        // NOTE: this must occur after lastNodeModel and lastAltNodeModel are saved.

        if (needEndpoints) {
            mainPanel.validatePage(); // throws exceptions if undefined
            if (altPanel != null && useAltCB.isSelected()) // external validation of
            {                            // alt endpoint
                altPanel.validatePage();
                // Compares endpoints with equals. Example: a Source and a Secondary Source on the
                // same port fail with "The Sources cannot be identical."
                if (mainPanel.endpoint.equals(altPanel.endpoint)) {
                    String msg = "The " + endpointName
                            + "s cannot be identical.";
                    throw new Exception(msg);
                }
            }
        }

        // ensure that ho-vcat LAPCircuit endpoints are not both primary and secondary
        if (endpointName.equals("Source")) {
            // Reads the nodes and endpoints back from the dialog and runs only when the dialog
            // reports a secondary source node.
            if (getAbstractCktDlg().getAltSourceNode() != null) {
                checkLap(
                        getAbstractCktDlg().getSourceNode(),
                        getAbstractCktDlg().getSource().getEntityModel(),
                        getAbstractCktDlg().getSource().getHoNum(),
                        getAbstractCktDlg().getAltSourceNode(),
                        getAbstractCktDlg().getAltSource().getEntityModel(),
                        getAbstractCktDlg().getAltSource().getHoNum());
            }
        } else if (endpointName.equals("Destination")) {
            if (getAbstractCktDlg().getAltDestNode() != null) {
                checkLap(
                        getAbstractCktDlg().getDestNode(),
                        getAbstractCktDlg().getDest().getEntityModel(),
                        getAbstractCktDlg().getDest().getHoNum(),
                        getAbstractCktDlg().getAltDestNode(),
                        getAbstractCktDlg().getAltDest().getEntityModel(),
                        getAbstractCktDlg().getAltDest().getHoNum());
            }
        }

        // Only the destination side sees all four nodes. It rejects them only when all four are
        // set and differ pairwise by identity. Example: nodes A, B, C, D fail, while A, B, C, A
        // pass because the first source and the second destination are the same node.
        if (endpointName.equals("Destination")) // check for more than 3 unique nodes
        {
            INodeModel source0 = getAbstractCktDlg().getSourceNode();
            INodeModel source1 = getAbstractCktDlg().getAltSourceNode();
            INodeModel dest0 = getAbstractCktDlg().getDestNode();
            INodeModel dest1 = getAbstractCktDlg().getAltDestNode();

            if (((source0 != null) && (source1 != null)
                    && (dest0 != null) && (dest1 != null))
                    && (source0 != source1) && (source0 != dest0)
                    && (source0 != dest1) && (source1 != dest0)
                    && (source1 != dest1) && (dest0 != dest1)) {
                if (db.on()) {
                    db.println("validate src1= " + source0.getName());
                    db.println("validate src2= " + source1.getName());
                    db.println("validate dst1= " + dest0.getName());
                    db.println("validate dst2= " + dest1.getName());
                }
                throw new Exception(
                        "Circuit creation does not permit four unique nodes to be designated "
                        + "\nas endpoints. Please modify the sources and/or destinations so that"
                        + "\nthe endpoints consist of three or fewer unique nodes.");
            }
        }

        if (getMainPanel() != null) {
            if (getMainPanel().slot == "Ethergroup") {
                // fix admin state if necessary
                maybeModifyEthergroupAdminState();
            }

            //check the Admin state of all the cards being used and warn user if the DROP PORT card
            //doesn't support the intended admin state.
            try {
                if (altPanel != null && useAltCB.isSelected()) {
                    checkDataCardAdminState(mainPanel.endpoint,
                            altPanel.endpoint);
                } else {
                    checkDataCardAdminState(mainPanel.endpoint, null);
                }
            } catch (ObjNotFound excp) {
                // Lookup failures in these checks are logged and do not stop validation.
                WzDiagDebug.printStackTrace(excp);
            }

            //validate the circuit size for RPR ports
            try {
                checkRPRValidateCircuitSize(mainPanel.endpoint);
            } catch (ObjNotFound excp) {
                WzDiagDebug.printStackTrace(excp);
            }
        }

        // backhaul circuit checks
        if (getCircuitInfo().isBackHaulCircuit()
                && !(parent instanceof AddVcatMembersDialog)) {
            // A source pane without a secondary endpoint turns the backhaul flag off instead of
            // failing. So does a destination pane without one whose circuit does not have exactly
            // two sources.
            boolean useTheAltCB = useAltCB.isSelected();
            if ((inSourcePane()
                    || (isDestPane() && getCircuit().getSources().size() != 2))
                    && !useTheAltCB) {
                getCircuitInfo().setBackHaulCircuit(false);
            } else {

                // With both nodes set, RPR ports on either endpoint are rejected and both nodes
                // must share one node id.
                if (altNodeModel != null && nodeModel != null) {
                    if (mainPanel.endpoint.getEntityModel().inRPRMode()
                            || altPanel.endpoint.getEntityModel().inRPRMode()) {
                        throw new Exception(
                                "POS Port Protection does not allow selection of RPR ports");

                    }
                    if (nodeModel.getNodeId() != altNodeModel.getNodeId()) {
                        String msgStr = "Primary ( "
                                + nodeModel.getName()
                                + " ) and Secondary ( "
                                + altNodeModel.getName()
                                + " ) nodes \n"
                                + "have to be same for MLMR POS port protection.";
                        throw new Exception(msgStr);
                    }
                }

                // Cards are compared by slot number. Example: primary slot 3 and secondary slot 3
                // fail. A failed slot lookup gives -1, so two failed lookups also count as the
                // same card.
                if (mainPanel.endpoint != null && altPanel.endpoint != null) {
                    // Get the slot
                    int priSlotNumber = getSlotNumberfromendPoint(mainPanel);
                    int secSlotNumber = getSlotNumberfromendPoint(altPanel);
                    if (priSlotNumber == secSlotNumber) {
                        throw new Exception(
                                "Primary and secondary endpoints need to be on diffrent cards.");
                    }
                }
            }
        }
    }

    private int getSlotNumberfromendPoint(AbstractCcdEndpointPanel panel) {
        // -1 stands for a slot number that could not be read.
        int slotNumber = -1;
        try {
            slotNumber = panel.endpoint.getSlotNumber();
        } catch (Exception ex) {
            // ignore the Exception
        }
        return slotNumber;

    }

    /**
     * Adds CcdEndpointsPane.destination to the circuit.
     */
    protected void addDestination() throws Exception {
        // Only a standalone pane whose dialog already holds a circuit asks the dialog to add the
        // destination.
        if ((getCircuit() != null) && (parent != null)  && !isEmbedded) {
            getAbstractCktDlg().addDestination(false);
        }
    }

    public void validatePage() throws Exception {
        // A validation failure throws before the destination is added. The framing and CRC
        // question follows only for destination panes of the three circuit kinds tested below.
        doValidation();
        addDestination();
        ICircuitType ctype = CircuitType.getCircuitType(getCircuitInfo().type());
        boolean isHOType = ctype.isHoVcatCircuitType() || ctype.isHoCircuitType()
         || ctype.isOchccCircuitType();

        if (isHOType && isDestPane()) {
            getAdmFramingCrcWarnings();
        }
    }

    protected void maybeModifyEthergroupAdminState() {
        // A nonzero admin state is reset to 0 and the user is warned with the name of the old
        // state; a state already 0 changes nothing.
        int adminState = getCircuitInfo().adminState();

        if (adminState != 0) {
            getCircuitInfo().setAdminState(0);
        } else { // ok, don't bother
            return;
        }

        String adminStateString = NetAdminState.getAdminStateStringFromAdminState(adminState);
        IgnorableDialog.warningDialog(this,
                ErrorMsg.getString(NEMC.WID_ETHER_CIRCUIT_STATELESS_PARAM_1, adminStateString),
                "Warning", "Warn non-applicable State applied to Ethergroup");
    }

    protected void checkRPRValidateCircuitSize(INetCircuitEnd ncEnd)
            throws ObjNotFound {
        // Skipped once the dialog is gone, for Ethergroup endpoints and for SVLAN types. Otherwise
        // the main panel checks the size only when the node provides the RPR feature and the
        // entity is in RPR mode.
        if (getAbstractCktDlg() == null) // the dialog has already been cleaned up
        {
            return;
        }
        if (isEtherGroup()) {
            return;
        }

        ICircuitType ctype = CircuitType.getCircuitType(getCircuitInfo().type());
        if (ctype.isSVLANType()) {
            return;
        }

        IEntityModel em = mainPanel.endpoint.getEntityModel();
        INodeModel nm = em.getNodeModel();
        if ((em != null) && (nm != null)) {
            if ((Feature.provides(nm, Feature.RPR_802_17))
                    && (em.inRPRMode())) {

                mainPanel.validateRPRCircuitSize();
            }
        }
    }

    protected void checkDataCardAdminState(INetCircuitEnd ncEnd,
            INetCircuitEnd altNcEnd) throws ObjNotFound {
        // Warns only when the dialog applies drop ports and the admin state is 3. Each endpoint
        // for which cantSupportAINS is true is named in one warning, joined by " and " when both
        // fail.
        int adminState = getCircuitInfo().adminState();

        if (getAbstractCktDlg() == null) // the dialog has already been cleaned up
        {
            return;
        }

        if (getAbstractCktDlg().applyDropPorts && adminState == 3) {
            IEntityModel em = ncEnd.getEntityModel();
            // A missing secondary endpoint gives a null entity, which cantSupportAINS reports as
            // false.
            IEntityModel altEm = (altNcEnd != null) ? altNcEnd.getEntityModel() : null;
            boolean hasError = false;
            StringBuffer cardTypes = new StringBuffer();
            if (cantSupportAINS(em)) {
                hasError = true;
                cardTypes.append(endpointName + " card type ("
                        + em.getParent().getEqTypeName() + ") ");
            }

            if (cantSupportAINS(altEm)) {
                if (hasError == true) {
                    cardTypes.append(" and ");
                }
                cardTypes.append("Secondary  " + endpointName
                        + " card type (" + altEm.getParent().getEqTypeName()
                        + ") ");
                hasError = true;
            }
            if (hasError) {
                String adminStateString = NetAdminState.getAdminStateStringFromAdminState(adminState);
                IgnorableDialog.warningDialog(this,
                        "Warning: The current state of " + adminStateString
                        + " cannot be applied"
                        + "\nto the drop ports for the " + cardTypes.toString()
                        + ".", "Warning", "Warn " + adminStateString
                        + " to be applied to drop ports.");
            }
        }
    }

    /**
     * True for an entity of equipment type 105, or for an IML2PosLineModel entity whose parent has
     * equipment type 164; null and every other entity give false.
     */
    private boolean cantSupportAINS(IEntityModel ncEndEM) {
        if (ncEndEM != null) {
            int eqType = ncEndEM.getEqType();
            if (eqType == 105) {
                return true;
            }

            // see if the port is on a card that can't handle AINS
            if (ncEndEM instanceof IML2PosLineModel) {
                if (ncEndEM.getParent().getEqType() == 164) {
                    return true;
                }
            }
        }
        return false;
    }

    /*
     * Overridden to create the circuit after endpoints has been validated
     */
    protected void handlePostValidate() {
        // Only the source pane creates the circuit; a failure is shown in an error dialog and the
        // method still goes on to fill the autorange info.
        if (inSourcePane()) {
            try {
                if (db.on()) {
                    db.println("...creating circuit");
                }
                getAbstractCktDlg().createCircuit();
            } catch (Exception exc) { // Report the error and continue
                SellatixDialog.errorDialog(this, exc, getName() + " Error");
            }
        }

        // add endpoints to the autorange preview
        AutorangeInfo autoinfo = getAutorangeInfo();
        if (autoinfo != null) // ...null -> just continue
        {
            // Secondary data is copied only if the box is checked and still enabled.
            boolean isAlt = getAltPanel() != null && isAltPanelEnabled();

            // add the endpoints to the autorange pane
            if (inSourcePane()) {
                autoinfo.clearSources(); // remove the info from the second pass

                autoinfo.isEther = isEtherGroup();
                autoinfo.sourceNode = getNodeModel();

                if (isAlt) {
                    autoinfo.altSourceNode = getAltNodeModel();
                }

                // Ethergroup and tunnel circuits record nodes only, with no ports or endpoint
                // lists.
                if (!autoinfo.isEther && !autoinfo.isTunnel) {
                    autoinfo.priSource = getMainPanelEndpoint();
                    autoinfo.priSourcePortList = mainPanel.getOtherPortsList();

                    // prepare a list of endpoints up to and including priSource
                    autoinfo.priSourceList = mainPanel.getEndpointsList();
                    // getUpTo returns the entries before priSource, so removing them keeps
                    // priSource and what follows. Example: [p1, p2, p3] with priSource p2 becomes
                    // [p2, p3]; if priSource is absent nothing is removed.
                    autoinfo.priSourceList.removeAll(
                            getUpTo(autoinfo.priSourceList, autoinfo.priSource));

                    if (isAlt) {
                        autoinfo.secSource = getAltPanelEndpoint();
                        autoinfo.secSourcePortList = altPanel.getOtherPortsList();

                        // prepare a list of endpoints up to and including
                        // secSource
                        autoinfo.secSourceList = altPanel.getEndpointsList();
                        autoinfo.secSourceList.removeAll(
                                getUpTo(autoinfo.secSourceList,
                                autoinfo.secSource));
                    }
                }
            } else {// in dest pane
                // The destination side mirrors the source side but never sets isEther, so it keeps
                // the value the source pane stored.
                autoinfo.clearDests(); // remove the info from the second pass

                autoinfo.destNode = getNodeModel();

                if (isAlt) {
                    autoinfo.altDestNode = getAltNodeModel();
                }

                if (!autoinfo.isEther && !autoinfo.isTunnel) {
                    autoinfo.priDest = getMainPanelEndpoint();
                    autoinfo.priDestPortList = mainPanel.getOtherPortsList();

                    // prepare a list of endpoints up to and including priDest
                    autoinfo.priDestList = mainPanel.getEndpointsList();
                    autoinfo.priDestList.removeAll(
                            getUpTo(autoinfo.priDestList, autoinfo.priDest));

                    if (isAlt) {
                        autoinfo.secDest = getAltPanelEndpoint();
                        autoinfo.secDestPortList = altPanel.getOtherPortsList();

                        // prepare a list of endpoints up to and including secDest
                        autoinfo.secDestList = altPanel.getEndpointsList();
                        autoinfo.secDestList.removeAll(
                                getUpTo(autoinfo.secDestList, autoinfo.secDest));
                    }
                }
            }
        }
    }

    /**
     * Collects the items before the first one equal to obj. If obj is absent it returns an empty
     * list, so callers remove nothing. Example: [a, b, c] with obj c gives [a, b]; with obj d it
     * gives []. equals is called on each item, so items must not be null.
     */
    protected ArrayList getUpTo(List list, Object obj) {
        ArrayList newList = new ArrayList();
        boolean done = false;
        for (int i = 0; !done && i < list.size(); i++) {
            Object item = list.get(i);
            if (item.equals(obj)) {
                done = true;
            } else {
                newList.add(item);
            }

        }
        return (done ? newList : new ArrayList()); // if obj not found, don't
        // exclude anything
    }

    //
    // WzPane Methods
    //
    /*
     * Gets summary information (for the end wizard dialog) for SRC/DST pane.
     * Includes the right panel only when the alternate endpoint check box has
     * been selected.
     */
    protected JComponent getStatusComponent() {
        // Builds label and value rows for the wizard summary, with a null label on node rows;
        // nodeModel is dereferenced directly, so a primary node must be set.
        ArrayList list = new ArrayList();

        String nodeName = nodeModel.getName();
        boolean isAltSelected = (altNodeModel != null);

        //List holds node name strings

        if (needEndpoints) {
            nodeName += "/" + mainPanel.getStatusText();
            list.add(new String[]{null, nodeName});

            // Example: secondary node N2 with panel text P gives the row "N2/P (secondary)";
            // without a secondary node only the panel text is shown.
            if (useAltCB.isSelected()) {
                // use node name only for isAltSelected
                if (altNodeModel != null) {
                    nodeName = altNodeModel.getName() + "/";
                } else {
                    nodeName = "";
                }
                nodeName += altPanel.getStatusText();
                list.add(new String[]{null, nodeName + " (secondary)"});
            }
        } else {
            // Without endpoints the secondary node's name, when set, replaces the primary name in
            // the single row.
            if (altNodeModel != null) {
                // use node name only for isAltSelected
                nodeName = altNodeModel.getName();
            }

            list.add(new String[]{null, nodeName});
        }

        // provide a TOPO_ID field in destination panes iff the
        // circuit is VLAN capable
        try {
            // Destination panes of VLAN-capable circuits add the topology id of the source node's
            // network element, when one is found.
            if (!inSourcePane()) {
                if (getCircuit().isVlanCapable()) {
                    INetElement elem = Network.instance().findNetElem(
                            getAbstractCktDlg().getSourceNode());
                    if (elem != null) {
                        list.add(new String[]{"VLAN Topo Id#", String.valueOf(elem.getTopoId())});
                    }
                }
            }
        } catch (IncorrectCircuitState ex) {
            if (db.on()) {
                db.info("Unable to determine if VLAN capable.");
            }
            WzDiagDebug.printStackTrace(ex);
        }
        return (getGridPanel(list));
    }

    /*
     * Returns a summary using the node and endpoint information using the
     * appropriate labels for the direction (source versus destination).
     */
    protected String getStatusText() {
        // Example: a source pane on node A with text S1 and a secondary on node B with text S2
        // gives "From: A/S1" then " and B/S2"; a secondary on the primary node leaves its name
        // out.
        StringBuffer text = new StringBuffer();

        text.append((inSourcePane() ? "\nFrom: " : "\nTo: ")
                + nodeModel.getName());
        if (needEndpoints) {
            text.append("/" + mainPanel.getStatusText());
            if (useAltCB.isSelected()) {
                text.append("\n and ");
                if (altNodeModel != null && altNodeModel != nodeModel) {
                    text.append(altNodeModel.getName() + "/");
                }
                text.append(altPanel.getStatusText());
            }
        } else if (altNodeModel != null) {
            text.append(", " + altNodeModel.getName());
        }

        // provide a TOPO_ID field in destination panes iff the
        // circuit is VLAN capable
        try {
            if (!inSourcePane()) {
                if (getCircuit().isVlanCapable()) {
                    INetElement elem = Network.instance().findNetElem(
                            getAbstractCktDlg().getSourceNode());
                    if (elem != null) {
                        text.append("\nCircuit VLAN Selection - Topo Id "
                                + elem.getTopoId() + "\n");
                    }
                }
            }
        } catch (IncorrectCircuitState ex) {
            if (db.on()) {
                db.info("Unable to determine if VLAN capable.");
            }
            WzDiagDebug.printStackTrace(ex);
        }

        return (text.toString());
    }

    /*
     * When this pane is entered, this method is called to update the display to
     * match the current data model. This pane must clear the node or selected
     * port if the choices are no longer available.
     */
    public void revalidateData() {
        ICircuitType ctype = CircuitType.getCircuitType(getCircuitInfo().type());

        // Every type listed here needs endpoints, and LAP types only on the Source side; port
        // grouping can still force it on below.
        needEndpoints = ctype.isHoCircuitType()
                || ctype.isLoCircuitType() || ctype.isEthernetCircuitType()
                || ctype.isVcatCircuitType()
                || ctype.isOchncType() || ctype.isOchccCircuitType()
                || ctype.isOchTrailTunnelCircuitType()
                || ctype.isSVLANType()
                || (ctype.isLAPCircuitType() && endpointName.equals("Source"));

        //force the alternate provisioning off for port grouping;
        //for diag circuit "useAltCB" is disabled and hidden

        updateRightPanel();

        // For a protected SVLAN circuit the destination node is forced to the source node and
        // locked; the selection itself happens below when lastNodeModel is applied.
        if (isDestPane() && getAbstractCktDlg().isSVLANType()) {
            if (getCircuitInfo().isProtected()) {
                setLastNode(getAbstractCktDlg().getSourceNode());
                nodeCB.setEnabled(false);
                if (db.on()) {
                    db.println(endpointName + " revalidateData: SVLAN prot -> forced the node selction = " + lastNodeModel);
                }
            }
        }

        // Port grouping forces endpoints on and hides the secondary box; a diag circuit hides it
        // as well.
        if (getPortGrouping()) {
            needEndpoints = true;
            useAltCB.setEnabled(false);
            useAltCB.setVisible(false);
        } else {
            useAltCB.setVisible(true);
        }

        if (getCircuitInfo().isDiag()) {
            useAltCB.setEnabled(false);
            useAltCB.setVisible(false);
        }

        // The old reference tells below whether any setNode call during the node list refresh
        // replaced availPorts, since updateAvailPorts always assigns a new list.
        List oldAvailPorts = availPorts;
        updateNodeList();

        // if there is a previous selection and it is still available,
        // continue to use it; otherwise clear the selection
        if (lastNodeModel != null) {
            if (db.on()) {
                db.println(endpointName
                        + " revalidateData: lastNodeModel = " + lastNodeModel);
            }
            DefaultComboBoxModel model = (DefaultComboBoxModel) nodeCB.getModel();
            // A remembered node the refreshed list no longer offers is dropped, so the selector
            // ends up empty.
            if (model.getIndexOf(lastNodeModel) < 0) {
                if (db.on()) {
                    db.println("The original node is not available any more.");
                }
                lastNodeModel = null;
            }
            // Selecting fires the listener, so setNode runs with the restored node or with null.
            nodeCB.setSelectedItem(lastNodeModel);
        } else {
            if (db.on()) {
                db.println(endpointName + " revalidateData: nodeModel = " + nodeModel);
            }
            nodeCB.setSelectedItem(nodeModel);
        }

        if (lastAltNodeModel != null) {
            if (db.on()) {
                db.println(endpointName + " revalidateData: lastAltNodeModel = "
                        + lastAltNodeModel);
            }
            // The remembered secondary node is selected without checking whether the list still
            // offers it.
            altNodeCB.setSelectedItem(lastAltNodeModel);
        } else {
            if (db.on()) {
                db.println(endpointName + " revalidateData: altNodeModel = "
                        + altNodeModel);
            }
            altNodeCB.setSelectedItem(altNodeModel);
        }

        if (ctype.isOchncType()
                || ctype.isOchccCircuitType()
                || ctype.isOchTrailTunnelCircuitType()) {
            // If node's haven't changed, we still need to update the available
            // ports.
            if (availPorts == oldAvailPorts) {
                if (db.on()) {
                    db.println(endpointName
                            + " revalidateData: calling updateAvailPorts");
                }
                try {
                    updateAvailPorts(nodeModel, false);
                } catch (AnnotatedException ae) {
                    clearNode(ae);
                }
            }
        }

        if (needEndpoints) {
            updateEndpointPanel(needEndpoints);
            if (mainPanel != null) {
                mainPanel.refresh();
            }
            if (altPanel != null) {
                altPanel.refresh();
            }
            // Set the Next button state.
            if (ctype.isOchncType()
                    || ctype.isOchccCircuitType()
                    || ctype.isOchTrailTunnelCircuitType()) {
                // Next is enabled on the source pane, and on the destination pane unless the
                // circuit is single-node.
                boolean singleNodeOchnc = getAbstractCktDlg().getCircuitInfo().singleNodeOchnc();
                if (parent != null && !isEmbedded) {
                    getAbstractCktDlg().setNextEnabled(
                            inSourcePane() || !singleNodeOchnc); // non-singleNode, dst
                }
            }
        } else {
            // Without endpoints only a node is chosen: the panels are hidden and the secondary
            // column disabled. For tunnel and LAP types a destination also removes the source's
            // node from both selectors, so the two sides differ.
            if (mainPanel != null) {
                mainPanel.setVisible(false);
            }
            rightPanel.setVisible(false);
            setAltPanelEnabled(false); // only one endpoint

            if (excludePane != null // dst side
                    && (ctype.isTunnelCircuitType() || ctype.isLAPCircuitType())) {
                nodeCB.removeItem(excludePane.nodeModel);
                if (altNodeCB != null) {
                    altNodeCB.removeItem(excludePane.nodeModel);
                }
            }
        }
        // Only the source side, which has no excludePane, applies the monitor lock here;
        // destinations set their secondary controls in updateEndpointPanel.
        if (excludePane == null) {
            nodeCB.setEnabled(!getMonitor());
            setAltPanelEnabled(!getMonitor() && !ctype.isLAPCircuitType());

        }
    }

    /**
     * With the box checked, LAP types hide the secondary node row and reuse the primary node;
     * other types take the secondary selector's node and may warn when it differs from the
     * primary.
     */
    private void updateRightPanel() {
        if (useAltCB.isSelected()) {
            ICircuitType ctype = CircuitType.getCircuitType(getCircuitInfo().type());
            altNodePanel.setVisible(!ctype.isLAPCircuitType());
            if (!altNodePanel.isVisible()) {
                setNode((INodeModel) nodeCB.getSelectedItem(), true); // default to primary node
            } else {
                setNode((INodeModel) altNodeCB.getSelectedItem(), true);

                if (altNodeCB.getSelectedItem() != null
                        && altNodeModel != nodeModel) {
                    // warnedDri is never reset, so the ignorable warning appears at most once per
                    // pane; LAP, add-members and backhaul circuits skip it.
                    if (!warnedDri
                            && !ctype.isLAPCircuitType()
                            && !(parent instanceof AddVcatMembersDialog)
                            && !getCircuitInfo().isBackHaulCircuit()) {
                        IgnorableDialog.warningDialog(CcdEndpointsPane.this,
                                ErrorMsg.getString(NEMC.WID_DIFFERENT_SECONDARY_NODE_PARAM_1,
                                endpointName.toLowerCase()),
                                WARN_SECONDARY_NODE_VALUE,
                                WARN_SECONDARY_NODE_DESCR);
                        warnedDri = true;
                    }
                }
            }
            if (altPanel != null) {
                // The alt panel shows only when endpoints are needed and a secondary node is set.
                altPanel.setVisible(needEndpoints && altNodeModel != null);
                altPanel.refresh();
            }
            // Refresh the main panel as well

            if (mainPanel != null) {
                mainPanel.refresh();
            }
        } else {
            // Unchecking sets the secondary node to null; with endpoints needed this also empties
            // altAvailPorts and passes null to the alt panel.
            setNode(null, true);
            altNodePanel.setVisible(false);
            if (altPanel != null) {
                altPanel.setVisible(false);
            }
        }
    }

    private void updateEndpointPanel(boolean needEndpoints) {
        // The parameter hides the field of the same name. The method shows the main panel and the
        // secondary column (except for a LAP source) and sets the endpoints each panel must
        // exclude.
        ICircuitType ctype = CircuitType.getCircuitType(getCircuitInfo().type());

        if (needEndpoints) {
            if (mainPanel != null) {
                mainPanel.setVisible(true);
            }
            if (ctype.isLAPCircuitType() && endpointName.equals("Source")) {
                rightPanel.setVisible(false); // not allow altnerate endpoint
            } else {
                rightPanel.setVisible(true);
            }

            // keep interior endpoints together
            if (excludePane != null) {
                // When the source has no secondary endpoint and dir() is 0, nothing is excluded;
                // otherwise both panels exclude the source's endpoints.
                if (excludePane.getAltPanel() == null
                        && getCircuitInfo().dir() == 0) {
                    if (mainPanel != null) {
                        mainPanel.setExcludedEndpoints(new ArrayList());
                    }
                    if (altPanel != null) {
                        altPanel.setExcludedEndpoints(new ArrayList());
                    }
                } else // exlude both primary and alt ports
                {
                    if (mainPanel != null) {
                        mainPanel.setExcludedEndpoints(excludePane.getEndpoints()); // 0 or 1
                    }
                    if (altPanel != null) {
                        altPanel.setExcludedEndpoints(excludePane.getEndpoints()); // 0 or 1
                    }
                }
                // Destination panes re-enable their secondary controls here unless in monitor
                // mode.
                setAltPanelEnabled(!getMonitor());
            } else if (this instanceof RollEndpointsPane) {
                // A roll pane excludes its own current endpoints from its main panel.
                mainPanel.setExcludedEndpoints(getEndpoints());
            }
        }
    }

    /*
     * WzPane method
     */
    public void enteringPane() {
        ICircuitType ctype = CircuitType.getCircuitType(getCircuitInfo().type());
        // The right filler shows only for the optical and SVLAN types. For other types, if the
        // framing type computed now differs from the one the panels were built with, the panels
        // are disposed and the stored type set back to -1 so setNode builds new ones.
        boolean enableRight = (ctype.isOchncType()
                || ctype.isOchccCircuitType()
                || ctype.isOchTrailTunnelCircuitType()
                || ctype.isSVLANType());

        rfiller.setVisible(enableRight);

        if (!ctype.isDwdmType() && !ctype.isSVLANType()) { // dwdm circuits don't have these
            circuitFramingType = NetCircuitManager.instance().calcFramingType(
                    getCircuitInfo().type(), getCircuitInfo().size());
            if (circuitFramingType != endpointFramingType) {
                disposeEndpointPanels();
                endpointFramingType = -1;
            }
        }

        // The base class runs after any panels are disposed, and Finish is updated last.
        super.enteringPane();
        setFinishEnabled();
    }

    /**
     * Finish is enabled in two cases: when this pane and its source use a single node, the source
     * entity is not of equipment type 14, 15, 63 or 105 and the circuit is not Vcat; or for a
     * single-node Ochnc destination. Diag destinations enable Finish and disable Next.
     */
    private void setFinishEnabled() {
        if (!isEmbedded && parent != null) {
            boolean enableFinish = false;
            if (excludePane != null && areAllNodesSame(excludePane, this)) {
                try {
                    IEntityModel entity = getAbstractCktDlg().getSource().getEntityModel();

                    enableFinish = entity.getEqType() != 14
                            && entity.getEqType() != 15
                            && entity.getEqType() != 63
                            && entity.getEqType() != 105;

                    if (this.getAbstractCktDlg().isVcatType()) {
                        enableFinish = false;
                    }
                } catch (Exception ex) {
                    if (db.on()) {
                        WzDiagDebug.printStackTrace(ex);
                    }
                }
            } else if (!inSourcePane()
                    && CircuitType.getCircuitType(getCircuitInfo().type()).isOchncType()
                    && getCircuitInfo().singleNodeOchnc()) {
                enableFinish = true;
            }
            if (!inSourcePane() && getCircuitInfo().isDiag()) {
                enableFinish = true;
                getAbstractCktDlg().setNextEnabled(false);
            }
            getAbstractCktDlg().setFinishEnabled(enableFinish);
        }
    }

    /**
     * Returns the selected source and destination endpoints.
     *
     * @return A List of resolved endpoints.
     * @see NetCircuitEnd
     */
    protected List getEndpoints() {
        // Empty when endpoints are not needed; otherwise the main endpoint and, with the box
        // checked, the alt endpoint, so the list holds 0, 1 or 2 items.
        List list = new ArrayList(2); // only one or two endpoints possible
        if (needEndpoints) {
            list.add(mainPanel.endpoint);
            if (useAltCB.isSelected()) {
                list.add(altPanel.endpoint);
            }

        }

        return (list);
    }

    /**
     * Sets available nodes.
     */
    public void setNodeList(List nodeModels) {
        // The listener is detached while the model is replaced, so the swap runs no setNode; the
        // null selection afterwards fires with the listener attached and clears the primary node.
        nodeCB.removeActionListener(this);
        nodeCB.setModel(new DefaultComboBoxModel(nodeModels.toArray()));
        nodeCB.addActionListener(this);
        nodeCB.setSelectedItem(null);
    }

    /*Sets available secondary nodes.
     */
    public void setAltNodeList(List nodeModels) {
        altNodeCB.removeActionListener(this);
        altNodeCB.setModel(new DefaultComboBoxModel(nodeModels.toArray()));
        altNodeCB.addActionListener(this);
        altNodeCB.setSelectedItem(null);
    }

    /**
     * Entries that are null or not node models are skipped; removing a node the model does not
     * hold changes nothing.
     */
    public void removeNodesFromNodeList(List nodeModels) {
        if ((nodeCB == null) || (nodeCB.getModel() == null)) {
            return;
        }
        DefaultComboBoxModel nodesModel = (DefaultComboBoxModel) nodeCB.getModel();
        for (Object node : nodeModels) {
            if ((node == null) || !(node instanceof INodeModel)) {
                continue;
            }
            nodesModel.removeElement((INodeModel) node);
        }
    }

    /*
     * Sets availPorts (or altAvailPorts) with the ports available on the
     * specified node.
     */
    protected void updateAvailPorts(INodeModel nodeModel, boolean isAlt) throws AnnotatedException {
        // Fills availPorts or altAvailPorts and sets ethergroupChoiceAllowed. With no circuit yet,
        // source ports come from the manager. A destination uses source ports under port grouping,
        // none when the source chose the Ethergroup, and drop ports otherwise. Any other
        // non-Ethernet case uses drop ports.
        if (db.on()) {
            db.println(endpointName + " updateAvailPorts, NM= " + nodeModel + ", alt? " + isAlt);
        }
        // update appropriate list
        if (isAlt) {
            altAvailPorts = new ArrayList();
        } else {
            availPorts = new ArrayList();
        }

        ICircuitType ctype = CircuitType.getCircuitType(getCircuitInfo().type());
        // A null node leaves the chosen list empty and ethergroupChoiceAllowed unchanged.
        if (nodeModel == null) {
            if (db.on()) {
                db.println(endpointName
                        + " updateAvailPorts: got 0 ports from null nodeModel");
            }
            return; // not much to do; will not have endpoints
        }
        try {
            // ask ncp if creating a new circuit
            if (getCircuit() == null) {
                if (isAlt) {
                    altAvailPorts = NetCircuitManager.instance().getAvailSourcePorts(
                            nodeModel, getCircuitInfo(), getDropProtection());
                } else {
                    availPorts = NetCircuitManager.instance().getAvailSourcePorts(
                            nodeModel, getCircuitInfo(), getDropProtection());
                }
                ethergroupChoiceAllowed = true;

                db.fine(endpointName
                        + " updateAvailPorts: ethergroup allowed on null circuit");
            } else if (excludePane != null) {
                if (getPortGrouping()) {
                    if (isAlt) {
                        altAvailPorts = NetCircuitManager.instance().getAvailSourcePorts(
                                nodeModel, getCircuitInfo(), getDropProtection());
                    } else {
                        availPorts = NetCircuitManager.instance().getAvailSourcePorts(
                                nodeModel, getCircuitInfo(), getDropProtection());
                    }
                } else {
                    // Here the flag is true exactly when the source uses the Ethergroup, and then
                    // this side gets no drop ports.
                    ethergroupChoiceAllowed = (
                            excludePane.getMainPanel() != null
                            && excludePane.getMainPanel().slot == "Ethergroup");
                    // no drop ports when the other side uses the ethergroup
                    if (ethergroupChoiceAllowed) {
                        if (isAlt) {
                            altAvailPorts = new ArrayList();
                        } else {
                            availPorts = new ArrayList();
                        }

                    } else if (isAlt) {
                        altAvailPorts = getCircuit().getAvailDropPorts(nodeModel,
                                getCircuitInfo(), getDropProtection());
                    } else {
                        availPorts = getCircuit().getAvailDropPorts(nodeModel,
                                getCircuitInfo(), getDropProtection());
                    }
                }
            }
            // non-ethergroup ports
            else if (!ctype.isEthernetCircuitType()) {

                if (isAlt) {
                    altAvailPorts = getCircuit().getAvailDropPorts(nodeModel,
                            getCircuitInfo(), getDropProtection());
                } else {
                    availPorts = getCircuit().getAvailDropPorts(nodeModel,
                            getCircuitInfo(), getDropProtection());
                }
                ethergroupChoiceAllowed = false;

                db.fine(endpointName + " updateAvailPorts: not ethernetCircuitType");

            }
            // For diag circuits ask the NCP which ports can be sources.
            if (getCircuitInfo().isDiag()) {
                availPorts = NetCircuitManager.instance().getAvailSourcePorts(
                        nodeModel, getCircuitInfo(), getDropProtection());
            }

            db.fine(endpointName + "updateAvailPorts: got "
                    + (ethergroupChoiceAllowed ? "" : "no ")
                    + "ethergroup before asking NCP");
            // The manager's stitched-circuit answer can only turn the flag off, never on.
            ethergroupChoiceAllowed &= NetCircuitManager.instance().canCreateStitchedCircuit(
                    nodeModel, getCircuitInfo());

            if (db.on()) {
                db.info(endpointName
                        + " updateAvailPorts: got " + availPorts.size()
                        + " ports" + (ethergroupChoiceAllowed ? " + " : "; no ")
                        + "Ethergroup");
                db.info(endpointName + " available ports " + availPorts.toString());
                if (isAlt) {
                    db.println(endpointName + " updateAvailPorts: got "
                            + altAvailPorts.size()
                            + " alt ports" + (ethergroupChoiceAllowed ? " + " : "; no ")
                            + "Ethergroup");
                    db.println(endpointName + "altAvailable ports " + altAvailPorts.toString());
                }
            }


        } catch (Exception ex) {
            // Any failure is wrapped in an AnnotatedException naming the node; setNode and
            // revalidateData pass it to clearNode.
            WzDiagDebug.printStackTrace(ex);
            throw new AnnotatedException("An error occurred while getting the list of available ports from the node "
                    + nodeModel.getName() + ".", ex);
        }
    }

    //
    // Recycle Methods
    //
    /**
     * Close this pane.
     *
     * @see WzPane#close()
     */
    public void close() {
        // Hides open popups, closes both panels and empties the port lists but keeps every field
        // set, unlike recycle.
        if (nodeCB != null) {
            nodeCB.hidePopup();
        }
        if (altNodeCB != null) {
            altNodeCB.hidePopup();
        }
        if (mainPanel != null) {
            mainPanel.close();
        }
        if (altPanel != null) {
            altPanel.close();
        }
        if (availPorts != null) {
            availPorts.clear();
        }
        if (altAvailPorts != null) {
            altAvailPorts.clear();
        }
    }

    /**
     * Recycle this pane.
     *
     * @see WzPane#recycle()
     */
    public void recycle() {
        // Drops every reference this pane holds, including parent, so getCircuitInfo returns null
        // afterwards and both selectors are null.
        excludePane = null;
        if (mainPanel != null) {
            mainPanel.recycle();
            mainPanel = null;
        }
        if (altPanel != null) {
            altPanel.recycle();
            altPanel = null;
        }
        if (availPorts != null) {
            availPorts.clear();
        }
        if (altAvailPorts != null) {
            altAvailPorts.clear();
        }

        nodeModel = null;
        altNodeModel = null;
        lastNodeModel = null;
        lastAltNodeModel = null;
        parent = null;

        if (nodeCB != null) {
            nodeCB.removeActionListener(this);
            nodeCB.removeAll();
            nodeCB = null;
        }

        if (altNodeCB != null) {
            altNodeCB.removeActionListener(this);
            altNodeCB.removeAll();
            altNodeCB = null;
        }

        removeAll();
    }

    //
    // Support Methods
    //
    protected void updateNodeList() {
        // Refills the primary selector with the listener detached, then clears its selection with
        // the listener attached, which runs setNode with null for the primary side; the secondary
        // selector then gets the same nodes.
        nodeCB.removeActionListener(this);
        if (getPortGrouping()) {
            nodeCB.updatePGNodeList();
        } else {
            nodeCB.updateNodeList(getCircuitInfo(), getCircuit());
        }

        nodeCB.addActionListener(this);
        nodeCB.setSelectedItem(null); // for now

        // copy the nodeCB for the alt panel
        altNodeCB.removeAllItems();
        altNodeCB.removeActionListener(this);
        NodeSelector refCb = nodeCB;
        INodeModel[] nodes = refCb.getNodes();
        for (int i = 0, n = nodes.length; i < n; i++) {
            altNodeCB.addItem(nodes[i]);
        }
        altNodeCB.addActionListener(this);
        altNodeCB.setSelectedItem(null); // for now
    }

    /**
     * Counts distinct nodes in a hash set: both primary nodes are added even if null, secondary
     * nodes only when set. Example: primaries N1 and N1 with no secondaries give size 1 and true;
     * a null primary and N1 give size 2 and false.
     */
    private static boolean areAllNodesSame(CcdEndpointsPane pane1, CcdEndpointsPane pane2) {
        HashSet nodes = new HashSet();
        nodes.add(pane1.nodeModel);
        nodes.add(pane2.nodeModel);

        if (pane1.altNodeModel != null) {
            nodes.add(pane1.altNodeModel);
        }
        if (pane2.altNodeModel != null) {
            nodes.add(pane2.altNodeModel);
        }

        return (nodes.size() == 1);
    }

    //
    // Inner classes
    //
    public class NodeChangedObservable extends Observable {

        /**
         * Observable notifies only after setChanged, which is protected; this lets actionPerformed
         * force a notification after every selection.
         */
        public void forceChanged() {
            setChanged();
        }
    }

    /**
     * Removes the listeners being used by this pane, to assist with GC.
     */
    public void removeListeners() {
        // Detaches this pane from the primary selector and the check box before the base class
        // removes its own listeners.
        if (nodeCB != null) {
            nodeCB.removeActionListener(this);
        }

        if (useAltCB != null) {
            useAltCB.removeActionListener(this);
        }

        super.removeListeners();
    }

    /**
     * Disposes this pane.
     *
     * @see WzPane#dispose()
     */
    public void dispose() {
        // Nulls the observable and every node reference and empties and drops both port lists
        // before the base class disposes.
        nodeChangeObservable = null;
        nodeModel = null;
        altNodeModel = null;
        lastNodeModel = null;
        lastAltNodeModel = null;

        if (availPorts != null) {
            availPorts.clear();
            availPorts = null; // there may be identity hash mappings to large data
            // structures
        }
        if (altAvailPorts != null) {
            altAvailPorts.clear();
            altAvailPorts = null; // there may be identity hash mappings to large data
            // structures
        }

        super.dispose();
    }

    /**
     * Gets diagnostic data in a String.
     *
     * @return The diagnostic data.
     */
    public String getDiagString() {
        // Appends this pane's selection state to the base class text, one label and value line
        // each.
        StringBuffer str = new StringBuffer(super.getDiagString());

        str.append("[ NOTE: Future/ can add the endpoint panels contents too ]\n");
        str.append("Endpoint Name: " + endpointName + "\n");
        str.append("Need Endpoints: " + needEndpoints + "\n");
        str.append("Exclude Pane: ");
        if (excludePane != null && excludePane instanceof WzPane) {
            str.append(((WzPane) excludePane).getName());
        } else {
            str.append(excludePane);
        }
        str.append("\n");
        str.append("Node Model: " + nodeModel + "\n");
        str.append("Last Node Model: " + lastNodeModel + "\n");
        str.append("Alt Node Model: " + altNodeModel + "\n");
        str.append("Last Alt Node Model: " + lastAltNodeModel + "\n");
        str.append("Ether Group Choice allowed: " + ethergroupChoiceAllowed + "\n");
        str.append("Show secondary: " + showSecondary + "\n");
        str.append("Is this an embedded pane: " + isEmbedded + "\n");
        return str.toString();
    }

    protected int getVcatTxMembers() {
        return getAbstractCktDlg().getVcatTxMembers();
    }

    protected boolean isOpenVcat() {
        return getCircuitInfo().isOVcat();
    }

    /**
     * Asks the user whether to continue when the framing type or CRC
     * encapsulation of the endpoints do not match.
     */
    public void getAdmFramingCrcWarnings() throws Exception {
        // Asks only when framing or CRC differ; the yes or no answer goes into isOkToPostValidate,
        // which is left unchanged when both match.
        StringBuffer msg = new StringBuffer();
        List matches = checkGfpLexEncapMatch();
        boolean framingMatch = (Boolean) matches.get(0);
        boolean crcMatch = (Boolean) matches.get(1);
        if (!framingMatch || !crcMatch) {
            msg.append("The CRC Encapsulation and/or Framing Type of the Source");
            msg.append("\n");
            msg.append("and Destination endpoints do not match.");
            msg.append("\n");
            msg.append("Traffic will not come up if these parameters are not the same.");
            msg.append("\n\n");
            msg.append("Is it OK to continue with the circuit creation?");
            isOkToPostValidate = SellatixDialog.yesNoDialog(this, msg.toString(),
                    "Framing and CRC Encap Mismatch Warning");
        }
    }

    /**
     * Compares the framing type and CRC encapsulation of the circuit endpoints.
     *
     * @return A List holding the framing match and the CRC match as Booleans.
     */
    public List checkGfpLexEncapMatch() throws Exception {
        // Both flags start true and change only when every endpoint's node provides the ADM Vcat
        // feature and at least one port is on module type 273 with port type 167; the result holds
        // the framing flag first, then CRC.
        INetCircuitEnd source = getAbstractCktDlg().getSource();
        INetCircuitEnd dest = getAbstractCktDlg().getDest();
        INetCircuitEnd altSource = getAbstractCktDlg().getAltSource();
        INetCircuitEnd altDest = getAbstractCktDlg().getAltDest();
        // source and dest are dereferenced directly, so both must be set; the secondary ends are
        // optional.
        INodeModel srcNode = source.getNodeModel();
        INodeModel dstNode = dest.getNodeModel();
        INodeModel altSrcNode = null;
        INodeModel altDstNode = null;
        ArrayList endpoints = new ArrayList();
        ArrayList crcList = new ArrayList();
        ArrayList framingList = new ArrayList();
        ArrayList result = new ArrayList();
        ArrayList ports = new ArrayList();
        boolean framingMatch = true;
        boolean crcMatch = true;
        boolean hasLexPort = false;
        endpoints.add(source);
        endpoints.add(dest);
        if (altSource != null) {
            altSrcNode = altSource.getNodeModel();
            endpoints.add(altSource);
        }
        if (altDest != null) {
            altDstNode = altDest.getNodeModel();
            endpoints.add(altDest);
        }
        Iterator it = endpoints.iterator();
        boolean admVcat = srcNode.provides(Feature.ADM_VCAT_CIRCUITS)
                && dstNode.provides(Feature.ADM_VCAT_CIRCUITS);
        if (altSrcNode != null) {
            admVcat = admVcat && altSrcNode.provides(Feature.ADM_VCAT_CIRCUITS);
        }
        if (altDstNode != null) {
            admVcat = admVcat && altDstNode.provides(Feature.ADM_VCAT_CIRCUITS);
        }
        if (admVcat) {
            while (it.hasNext()) {
                INetCircuitEnd end = (INetCircuitEnd) it.next();
                int entityIndex = end.getEntityIndex();
                // The cast requires every end to be a NetCircuitEnd; ports that cannot be found
                // are left out of the comparison.
                IPortModel port = ((NetCircuitEnd) end).getPortModelForIndex(entityIndex);
                if (port != null && port.getModuleModel().getEqType() == 273
                        && port.getEqType() == 167) {
                    hasLexPort = true;
                }
                if (port != null) {
                    ports.add(port);
                }
            }
            Iterator portIt = ports.iterator();
            if (hasLexPort) {
                while (portIt.hasNext()) {
                    // Every collected port is dereferenced here; ports whose lookup returned null
                    // were not collected. findFramingCRC must return a list holding the framing value
                    // first and the CRC value second.
                    List framingCrc = ((IPortModel) portIt.next()).findFramingCRC();
                    framingList.add(framingCrc.get(0));
                    crcList.add(framingCrc.get(1));
                    // Empties the returned list after its two values are copied.
                    framingCrc.removeAll(framingCrc);
                }
                for (int i = 0; i < framingList.size(); i++) {
                    int framing = (Integer) framingList.get(i);
                    // A value of 0 at any position ends the check as a match, even if earlier
                    // entries differed. Otherwise every adjacent pair must match.
                    // Example: framing values [2, 3, 3] give false because 2 != 3.
                    if (framing == 0) {
                        framingMatch = true;
                        break;
                    }
                    if (i != 0) {
                        framingMatch = framingMatch && framing == ((Integer) framingList.get(i - 1)).intValue();
                    }
                }
                // CRC values follow the framing rule: a 0 ends the check as a match, otherwise
                // adjacent values must be equal.
                for (int i = 0; i < crcList.size(); i++) {
                    int crc = (Integer) crcList.get(i);
                    if (crc == 0) {
                        crcMatch = true;
                        break;
                    }
                    if (i != 0) {
                        crcMatch = crcMatch && crc == ((Integer) crcList.get(i - 1)).intValue();
                    }
                }
            }
        }
        result.add(Boolean.valueOf(framingMatch));
        result.add(Boolean.valueOf(crcMatch));
        return result;
    }

    /**
     * Key and description for the ignorable different-secondary-node warning in updateRightPanel.
     */
    private static final String WARN_SECONDARY_NODE_VALUE = "warnDiffSecondaryNode";
    private static final String WARN_SECONDARY_NODE_DESCR =
            "Warning of Different Secondary Node";
    //
    // INSTANCE ATTRIBUTES
    //
    Component lfiller = Box.createHorizontalGlue();
    /**
     * Trailing glue added only for the types tested in initPane; enteringPane shows or hides it.
     */
    Component rfiller = Box.createHorizontalGlue();
    /**
     * Left column: primary node row and main endpoint panel.
     */
    protected JPanel leftPanel;
    /**
     * Right column: check box, secondary node row and alt panel; taken out of the layout when
     * showSecondary is false.
     */
    protected JPanel rightPanel;
    protected JPanel altNodePanel;
    protected NodeSelector nodeCB; // cb for endpoint
    protected NodeSelector altNodeCB; // cb for alt endpoint
    protected JCheckBox useAltCB;
    /**
     * Built in setEndpointPanel and nulled by disposeEndpointPanels and recycle.
     */
    protected AbstractCcdEndpointPanel mainPanel;
    protected AbstractCcdEndpointPanel altPanel;
    protected String endpointName;
    /**
     * Set in revalidateData from the circuit type; while false, setNode only stores nodes.
     */
    protected boolean needEndpoints;
    /**
     * Link to the Source pane, set only on panes that are neither the source nor embedded; null
     * marks the source side in several checks.
     */
    CcdEndpointsPane excludePane;
    protected INodeModel nodeModel;
    /**
     * Set by doValidation and setLastNode, and restored by revalidateData while the selector still
     * offers it.
     */
    protected INodeModel lastNodeModel; // used for revalidation
    protected INodeModel altNodeModel;
    protected INodeModel lastAltNodeModel; // used for revalidation
    /**
     * Set by updateAvailPorts: true for a new circuit or when the source chose the Ethergroup,
     * then narrowed by the manager's stitched-circuit check.
     */
    boolean ethergroupChoiceAllowed;
    /**
     * Makes the different-secondary-node warning show at most once per pane.
     */
    private boolean warnedDri = false;
    /**
     * Ports on the primary node; updateAvailPorts replaces the list rather than editing it, and
     * revalidateData relies on that to detect a refresh.
     */
    List availPorts;
    List altAvailPorts;
    boolean showSecondary = true;
    boolean isEmbedded = false;
    /**
     * Observers are told after every node selection and every secondary box or selector change.
     */
    NodeChangedObservable nodeChangeObservable = new NodeChangedObservable();
    /**
     * Framing type the current Sonet or SDH panels were built with; -1 at start and after
     * enteringPane disposes the panels.
     */
    private int endpointFramingType = -1;
    /**
     * Only compared with endpointFramingType in enteringPane.
     */
    private int circuitFramingType = -1;
}
