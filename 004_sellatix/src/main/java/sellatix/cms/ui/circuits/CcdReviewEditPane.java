/*
 * Provides the manual route review and edit step of the circuit wizard, where the user builds a
 * route by picking a current node and then a link leading away from it on circuitMap, choosing
 * HO/LO numbers in hoLoPane and pressing Add Span to push the span into both the circuit and the
 * ordered span list olm. enteringPane must run before the map and list handlers, because it
 * creates hoLoPane, captures the source and destination node models and maps spans the circuit
 * already has. The handlers share currentNode, the span held by hoLoPane and the states and arrows
 * of the map links, and setNode, setLink, unSetLink and markLinktoNode keep these in step. A
 * second tab keeps DRI routing constraints in blsrDriListModel; they are loaded from the first
 * member group's MemberPrefs on entry and written back there by validatePage, which then runs the
 * shared risk group and manual routing checks.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.CircuitType;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.circuits.SanityCheckException;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitSpan;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.ncp.NetCircuitSpan;
import sellatix.cms.ncp.SanityCheckFailed;
import sellatix.cms.ncp.SrgViolation;
import sellatix.cms.route.DriNodePair;
import sellatix.cms.route.DriNodes;
import sellatix.cms.route.INetLinkSpan;
import sellatix.cms.route.MemberGroupPrefs;
import sellatix.cms.route.MemberPrefs;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.route.NoRoute;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.AbstractNetLink;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetLink;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.cms.ui.network.CircuitMapLink;
import sellatix.cms.ui.network.NetMapLink;
import sellatix.util.AnnotatedException;
import sellatix.util.ErrorMsg;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.NEMC;
import sellatix.util.Preferences;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.MultiLineLabelUI;
import sellatix.util.gui.OrderedListListener;

import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapNode;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** CCD Pane for editing the Link spans. */
public class CcdReviewEditPane extends CcdCircuitDesignPane implements OrderedListListener, KeyListener,
        ListSelectionListener {
    /** The panel to hold the layout for ho and lo */
    protected HoLoPane hoLoPane;
    /** Current Selected MapNode */
    protected INodeModel currentNode;
    /** Source MapNode - (link) */
    protected INodeModel srcNodeModel;
    /** Alternate Source MapNode - for non-protected */
    protected INodeModel altSrcNodeModel;
    /** Dest MapNode - for protected circuits */
    protected INodeModel dstNodeModel;
    /** Alternate Dest MapNode - for non-protected */
    protected INodeModel altDstNodeModel;
    /**
     * HO and LO numbers from the last span added on a BLSR link that is not PCA; setLink
     * preselects them in hoLoPane when the next such link is picked, and blsrLoNum is applied only
     * if blsrHoNum is also set.
     */
    protected IHoNum blsrHoNum;
    protected ILoNum blsrLoNum;
    /**
     * Holds only the CTRL bit of the last key press on topPanel, and keyReleased resets it to 0;
     * while it equals CTRL_MASK, nodeSelected ignores node clicks.
     */
    private int modifiers;
    /** Set when the circuit refused the last span passed to addCircuitSpan */
    protected boolean spanRejected;
    /**
     * List of INetLinkSpan
     */
    protected List activeCktSpans;
    
    /**
     * Classpath resource path, resolved relative to this class by getResource, for the check icon
     * shown next to the DRI label.
     */
    private static final String CK_IMG_PATH = "/images/check_blue.gif";
    /**
     * Instance field rather than static, so the icon is loaded once for each pane that is built.
     */
    private final ImageIcon CK_IMG = new ImageIcon(getClass().getResource(CK_IMG_PATH));
    
    /**
     * The label showing the 'DRI' text.
     */
    protected JLabel driLabel = new JLabel("DRI", CK_IMG, JLabel.LEFT);

    /**
     * The buttons and whatnot used to control the BLSR DRI elements.
     */
    JTabbedPane jtp;

    
    /**
     * Holds RoutingConstraint objects, one per DRI constraint; storeDriNodePrefs rebuilds the
     * stored DRI prefs from exactly this list, so it is what validatePage saves.
     */
    DefaultListModel blsrDriListModel = new DefaultListModel();

    /**
     * Renders through MultiLineRenderer, set in the constructor, so the newline separated labels
     * built in initBlsrDriNodeList show as several lines.
     */
    JList blsrDriList = new JList(blsrDriListModel);

    /**
     * Enabled by enteringPane only when the dialog is not auto routing.
     */
    JButton addBlsrButton = new JButton("Add "  + CircuitMapUtil.BLSRDRI_TERM + "...");

    /**
     * Starts disabled in setupBottomPanel; valueChanged enables it once a list entry is selected
     * during manual routing.
     */
    JButton remBlsrButton = new JButton("Remove");
        
    /**
     * Text of the check box marking a span as part of the secondary path.
     */
    static final String SECONDARY_PATH_STRING = "Part of secondary path";
    
    /**
     * Hidden until the DRI list has entries, enabled only by setLink for a newly offered link, and
     * read by addSpan to mark the new span as secondary; unSetLink and selectionChanged clear it
     * again.
     */
    protected JCheckBox secondarySpanCB = new JCheckBox(SECONDARY_PATH_STRING, false);    
    
    /**
     * Replaces the default label UI with MultiLineLabelUI so that line breaks inside a cell's text
     * are drawn as separate lines.
     */
    class MultiLineRenderer extends DefaultListCellRenderer {
        public MultiLineRenderer() {
            this.setUI( new MultiLineLabelUI());
        }        
    }

    /**
     * Short label for this wizard pane.
     */
    @Override
    public String getShortName() {
        return "Route Review/Edit";
    }

    /**
     * Creates a new CcdReviewEditPane
     */
    public CcdReviewEditPane(AbstractCircuitDialog ad, WzDiagDebug db, String name, boolean manualRouting) {
        // The superclass is built first, so the list renderer is set on an already created pane.
        super(ad, db, name, manualRouting);
        blsrDriList.setCellRenderer(new MultiLineRenderer());
    }

    /**
     * Called to reset this interface.
     */
    public void localCleanup() {
        // Runs inside recycle and must run before the node models are cleared there, since
        // unSetNode looks up the map node of currentNode.
        if (db.on()) {
            db.println("localCleanup");
        }

        // Spans are removed only while both the span list content and the circuit exist; the list
        // itself is cleared in any case once olm is present.
        if (olm != null) {
            if (olm.getContent() != null && getAbstractCktDlg().getCircuit() != null) {
                // Walks from the end toward the start, so removing an entry never shifts an entry
                // not yet visited; with three entries it reads indices 2, 1, 0.
                for (int i = olm.getContent().size(); i > 0; i--) {
                    // Only NetLinkSpan entries are taken out, and each one is dropped both from
                    // the list and from the circuit.
                    if (olm.getContent().get(i - 1) instanceof NetLinkSpan) {
                        INetLinkSpan nls = (INetLinkSpan) olm.getContent().get(i - 1);
                        olm.remove(nls);
                        deleteCircuitSpan(nls);
                        if (db.on()) {
                            db.println("localCleanup: removed span " + nls);
                        }
                    }
                }
            }
            // clearAll drops whatever is left, then syncButtons updates the list's own buttons for
            // the now empty list.
            olm.clearAll();
            olm.syncButtons();
        }

        // The DRI constraints shown in the tab are dropped here, and their copy in the route prefs
        // is cleared below.
        blsrDriListModel.clear();
        
        // Clearing the stored DRI prefs is skipped when the pane has no parent or the dialog has
        // no route prefs.
        if ((parent != null) && (getAbstractCktDlg().getRoutePrefs() != null)) {
            getCurrentMemberPrefs(getAbstractCktDlg().getRoutePrefs()).clearDriNodePrefs();
        }

        // hoLoPane is still null if enteringPane has never run.
        if (hoLoPane != null) {
            hoLoPane.disablePane();
        }
        if (activeCktSpans != null) {
            activeCktSpans.clear();
        }
        // The current node is released first, which also disables the remaining links, and then
        // whatever link hoLoPane still holds is released.
        unSetNode();
        unSetLink();
    }

    /**
     * Initializes the bottom panel.
     */
    protected void setupBottomPanel() {
        // Tab 0 holds the span list and tab 1 the DRI nodes; initBlsrDriUI refers to the DRI tab
        // by index 1, so this order of addTab calls must be kept.
        bottomPanel = createHorizontalPanel(null);
        jtp = new JTabbedPane();
        jtp.addTab("Included Spans",bottomPanel); 
        mainSplitPane.setBottomComponent(jtp);
        
        JPanel driPanel = createHorizontalPanel(null);
        jtp.addTab(CircuitMapUtil.BLSRDRI_TERM + " Nodes",driPanel);
        
        JPanel driListPanel = createVerticalPanel(null);        
        JPanel driButtonPanel = createVerticalPanel(null);
        
        driPanel.setLayout(new BorderLayout());
        driPanel.add(driListPanel,BorderLayout.CENTER);
        driPanel.add(driButtonPanel,BorderLayout.EAST);
        
        // The DRI list scrolls in the centre of the tab while its buttons sit on the east side.
        driListPanel.add(new JScrollPane(blsrDriList));
        JPanel blsrButtonPanel = createHorizontalPanel(null);
        // Two rows in one column, with a 2 pixel gap, stack Add above Remove.
        blsrButtonPanel.setLayout(new GridLayout(2,1,2,2));
        addBlsrButton.setHorizontalAlignment(SwingConstants.CENTER);
        addBlsrButton.setEnabled(true);
        // Both buttons report to actionPerformed, which tells them apart by event source.
        addBlsrButton.addActionListener(this);
        
        remBlsrButton.setHorizontalAlignment(SwingConstants.CENTER);
        remBlsrButton.setEnabled(false);
        remBlsrButton.addActionListener(this);

        // valueChanged enables the Remove button from this list's selection.
        blsrDriList.addListSelectionListener(this);
        
        blsrButtonPanel.add(addBlsrButton);
        blsrButtonPanel.add(remBlsrButton);
        
        // The button panel is wrapped in a GridBagLayout panel with fill NONE and anchor CENTER,
        // which places a single child at its preferred size in the middle of the wrapper.
        JPanel buttonWrapper = new JPanel();
        buttonWrapper.setLayout(gridbag = new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;
        gridbag.setConstraints(buttonWrapper, gbc);
        buttonWrapper.add(blsrButtonPanel); 
        
        driButtonPanel.add(buttonWrapper);

    }
    
    /**
     * Additional required components (override as necessary)
     */
    void getMoreUIs() {
        // Configure leftPanel and buttonPanel
        leftPanel.setBorder(BorderFactory.createEtchedBorder());
        // Three rows in one column: the secondary path check box, Add Span and Remove.
        buttonPanel.setLayout(new GridLayout(3, 1, 2, 2));

        buttonPanel.add(secondarySpanCB);
        secondarySpanCB.setHorizontalAlignment(SwingConstants.CENTER);
        secondarySpanCB.setEnabled(false);
        // Starts disabled and hidden; actionPerformed and initBlsrDriNodeList show it only while
        // the DRI list has entries.
        secondarySpanCB.setVisible(false);

        buttonPanel.add(addSpanButton = new JButton("Add Span"));
        addSpanButton.setHorizontalAlignment(SwingConstants.CENTER);
        // Disabled until hoLoPane, which receives this button in init, offers a span that can be
        // added.
        addSpanButton.setEnabled(false);
        addSpanButton.addActionListener(this);
                        
        // The Remove button comes from olm itself, so the list handles the removal and this pane
        // only listens to the same button.
        buttonPanel.add(removeButton = olm.getButton("Remove"));
        removeButton.setHorizontalAlignment(SwingConstants.CENTER);
        removeButton.setEnabled(false);
        removeButton.addActionListener(this);

        // Configure linkPanel
        linkPanel.setLayout(new BorderLayout());
        // The DRI label sits above the link panel, and enteringPane later adds hoLoPane to the
        // centre of that panel.
        JPanel p = new JPanel();
        p.add(new JLabel(" "));
        p.add(driLabel);
        linkPanel.add(p, BorderLayout.NORTH);
        
    }

    /**
     * Returns true if DRI is enabled in the preferences and the circuit
     * is a HO (or HO VCAT) circuit.
     */
    protected boolean isPossibleBlsrDri() {
        // Both conditions must hold: the boolean preference dri under ctc.circuit.creation, false
        // when not set, and a circuit type that is HO or HO VCAT; the circuit must not be null
        // here.
        return ((Preferences.instance().getBoolean("ctc.circuit.creation", "dri", false)) &&
                (getAbstractCktDlg().getCircuit().getCircuitTypeObj().isHoCircuitType() || 
                 getAbstractCktDlg().getCircuit().getCircuitTypeObj().isHoVcatCircuitType()));
    }

    /**
     * Redraws the topology 
     */
    protected void resetLinks(boolean routeSuggested, boolean routeChanged) {
        // The PCA override is set on the map before the superclass redraws, and only when DRI is
        // possible; this method never sets it back to false.
        if (isPossibleBlsrDri()) {
            circuitMap.setPcaOverride(true);
        }
                        
        super.resetLinks(routeSuggested, routeChanged);
    }
        
    /**
     * Returns the name for the pane after this one. (null if is last one)
     */
    protected String getNextPaneName() {
        // A null name marks this as the last pane of the wizard.
        return null;
    }

    /**
     * Returns the text to put on the status bar
     */
    protected String getStatusText() {
        // Fixed status bar text for this pane.
        return "Reviewing/Editing Circuit";
    }

    /**
     * Called to make clean-up on back.
     */
    public boolean handleBack() {
        // Stays true, and so allows going back without asking, when neither the span list nor the
        // DRI list holds anything.
        boolean deleteData = true;
        if (olm.getSize() > 0 || blsrDriListModel.size() > 0) {
            deleteData = SellatixDialog.yesNoDialog(this, "Route data will be lost.  Are you sure you want to go BACK?",
                    this.getName());
        }
        // On yes the pane is recycled before the superclass moves back; on no the pane stays,
        // Finish is enabled again, and false tells the caller not to move.
        if (deleteData) {
            recycle();
            return super.handleBack();
        }
        getAbstractCktDlg().setFinishEnabled(true);
        return false;
    }

    /**
     * Called when entering the pane
     */
    public void enteringPane() {
        // Steps must run in this order: hoLoPane is built before the node models are captured, and
        // the source node is set current before existing spans are mapped onto the map.
        super.enteringPane();

        // Without a circuit nothing below can run, since almost every step reads the circuit.
        if (getAbstractCktDlg().getCircuit() == null) {
            if (db.on()) {db.println("ckt is null, should never happen");}
            return; 
        }
        
        // DRI constraints can be added only while routing manually.
        addBlsrButton.setEnabled(!getAbstractCktDlg().isAutoRoute());
        
        // Captured before mapExistingSpans, which uses it to label spans the circuit already had
        // as existing.
        activeCktSpans = getActiveCircuitSpans();
        topPanel.addKeyListener(this);
        // hoLoPane is built only on the first entry, with a framing type from the circuit type and
        // size; later entries reuse it and only call init.
        if (hoLoPane == null) {
            int ct = getAbstractCktDlg().getCircuitType();
            int cs = getAbstractCktDlg().getCircuitSize();
            hoLoPane = HoLoPaneFactory.createPane(db, NetCircuitManager.instance().calcFramingType(ct, cs));
            linkPanel.add(hoLoPane, BorderLayout.CENTER);
        }
        hoLoPane.init(circuitMap, addSpanButton);
        // Next stays disabled because no pane follows this one.
        getAbstractCktDlg().setNextEnabled(false);// no other panes here

        // The endpoints are read from the dialog on each entry; the alternate source and
        // destination may be null.
        srcNodeModel = getAbstractCktDlg().getSourceNode();
        altSrcNodeModel = getAbstractCktDlg().getAltSourceNode();
        dstNodeModel = getAbstractCktDlg().getDestNode();
        altDstNodeModel = getAbstractCktDlg().getAltDestNode();
        
        // set the current node to src node
        setCurrentNode(srcNodeModel);
        
        // For VCAT circuit types the cleanup, the mapping of existing spans and the DRI setup are
        // all skipped.
        if (! getAbstractCktDlg().getCircuit().getCircuitTypeObj().isVcatCircuitType()) {  

            // initialization also restores the old spans
            
            cleanup();
            
            initialization();
            
            initBlsrDriUI();
            
            initBlsrDriNodeList();
            
        }
    }
    
    /**
     * Initializes the state of the BLSR DRI UI components
     */
    protected void initBlsrDriUI() {
        // Decides once whether the DRI tab and the secondary path check box apply to this circuit.
        boolean possBlsrDri = isPossibleBlsrDri();
                
        // uncheck the check box if it shouldn't show up IN THIS PANE
        if ((!possBlsrDri) && (secondarySpanCB.isSelected())) {
            secondarySpanCB.setSelected(false);
        }

        // Both the tab's component and the tab header at index 1 are enabled or disabled together.
        jtp.getComponentAt(1).setEnabled(possBlsrDri);
        jtp.setEnabledAt(1, possBlsrDri);
        
        // If the tab gets disabled while the BLSR tab is selected, revert back to the first tab.
        if ((!possBlsrDri) && (jtp.getSelectedIndex() == 1)) {
            jtp.setSelectedIndex(0);
        }
        
        // With DRI possible the tooltip is null, which removes it; otherwise it explains why the
        // tab is disabled.
        String tip = possBlsrDri ? null : "This tab is only enabled if you are creating a(n) " + 
                                          CircuitMapUtil.HO_TERM + 
                                          " DRI circuit.";
        jtp.setToolTipTextAt(1, tip);
    }
    
    /**
     * Initializes the BLSR DRI node list from the RoutePrefs.  This will only really do anything 
     * in the case we're modifying an existing BLSR DRI circuit.
     */
    protected void initBlsrDriNodeList() {
        // Rebuilds one list entry from each stored DriNodes record, in the stored order; with no
        // prefs or an empty list nothing changes and the check box keeps its visibility.
        List lst = getCurrentMemberPrefs(getAbstractCktDlg().getRoutePrefs()).getDriNodePrefs();

        if ( lst != null && !lst.isEmpty() ) {
            for (int f=0; f<lst.size(); f++) {
                DriNodes dn = (DriNodes) lst.get(f);

                boolean usePca = dn.isSecPca(); 
                int useRing = dn.getDriType();
                // map the stored DRI type onto the constraint type
                int driType = 1;
                if (useRing == 1) {
                    driType = 2;
                } else if (useRing == 2) {
                    driType = 3;
                }
                
                RoutingConstraint brd = new RoutingConstraint(driType);
                brd.setUsePca(usePca);
                
                List pairs = dn.getNodePairs();
                String indent = "       ";
                // The label starts with Traditional when the record has more than one node pair
                // and with Non-Traditional otherwise, followed by the DRI term.
                String nonTrad = (pairs.size() > 1) ? "Traditional" : "Non-Traditional";
                String constraintDesc = nonTrad + " " + CircuitMapUtil.BLSRDRI_TERM;
                // Each pair is added to the constraint and adds one indented line to the label;
                // two pairs give lines Pri #1 and Sec #1, then Pri #2 and Sec #2.
                for (int i=0; i<pairs.size(); i++) {
                    DriNodePair dnp = (DriNodePair) pairs.get(i);
                    
                    INetElement pNode = dnp.getPrimary();
                    INetElement sNode = dnp.getSecondary();

                    brd.addElementConstraint(pNode, sNode);
                    
                    constraintDesc += ("\n" + indent + "Pri #" + (i + 1) + "= " + pNode.getName() + ", Sec #" + (i + 1) + "= " + sNode.getName());    
                }

                String strFirstRing = dn.getFirstDriRing();
                // An empty ring name is shown as the UPSR term in angle brackets, for both rings.
                if (strFirstRing.equals("")) {
                    strFirstRing = "<" + CircuitMapUtil.UPSR_TERM + ">";
                }
                String strSecondRing = dn.getSecondDriRing();
                if (strSecondRing.equals("")) {
                    strSecondRing = "<" + CircuitMapUtil.UPSR_TERM + ">";
                }
                constraintDesc += ("\n" + indent + "First Ring: " + strFirstRing + ", Second Ring: " + strSecondRing);

                // The extra line from BlsrDriDialog.USE_RIP_STRING is appended to the label only
                // when debug output is on and the record asks for PCA.
                if (db.on() && usePca) { db.println(constraintDesc + " specified PCA."); constraintDesc += ("\n" + indent + BlsrDriDialog.USE_RIP_STRING); }
                
                brd.setLabel(constraintDesc);
                
                if (brd != null) {
                    // Map node descriptions are rebuilt from the whole list after each entry is
                    // added.
                    blsrDriListModel.addElement(brd);   
                    updateBlsrDriMapNodes();
                }
            }
            
            // the secondary path check box is only shown while DRI constraints exist
            secondarySpanCB.setVisible(blsrDriListModel.getSize() > 0);
        }   
    }

    /**
     * Initializes the state of this pane
     */
    protected void initialization() {
        // Mapping existing spans also puts them back into the span list, so re-entering the pane
        // shows the current route.
        mapExistingSpans(getAbstractCktDlg().ckt.getCircuitSpans());
    }

    /**
     * For each of the NetCircuitSpans in the given list, the corresponding
     * link is marked as selected on the map.
     */
    protected void mapExistingSpans(List spanList) {
        // Handles three cases: the circuit has spans, it has none but uses LAP, or it has neither,
        // in which case the source nodes are selected so a route can be started.
        int numSpans = spanList.size();

        if (db.on()) {
            db.println("Map " + numSpans + " existing spans.");
        }

        if (numSpans > 0) {
            for (int i = 0; i < numSpans; ++i) {
                NetCircuitSpan ncs = (NetCircuitSpan) spanList.get(i);
                NetLinkSpan nls = (NetLinkSpan) ncs.getNetLinkSpan();
                
                boolean isSecondaryPath = nls.isSecondaryCircuit(); 
                
                if (db.on()) {
                    db.println("Iteration #" + i);
                    db.println("\tgot NetLinkSpan from ckt: " + nls);
                    db.println("\tis secondary? " + isSecondaryPath);
                }
                INetLink netLink = getNetLink(nls);
                // A null map link means the link is not drawn on the map; only LAP links are then
                // added to the map, and any other such span is skipped without being listed.
                MapLink mapLink = netToMapLink(nls);
                if (db.on()) {
                    db.println("\tnetLink is " + netLink);
                    db.println("\tassociated mapLink is " + mapLink);
                }
                
                if (mapLink == null) {
                    if (!netLink.isLAP()) {
                        if (db.on()) { db.println("\tgoing to next iteration"); }
                        continue;
                    }
                    circuitMap.addLink(netLink, null);
                    mapLink = netToMapLink(nls);
                }
                // An omni span gets arrows at both ends; otherwise the target arrow is flipped
                // when the map link was drawn for the reverse net link, so the arrow follows the
                // span's direction.
                if (nls.getOmni()) {
                    mapLink.setBothArrows();
                } else {
                    mapLink.setTargetArrow();
                    if ((AbstractNetLink)mapLink.getUserObject() != netLink)
                        mapLink.reverseArrow();
                }
               
                // State 3 is the same state addSpan gives to links of added spans.
                circuitMap.setNetMapLinkState("mapExistingSpans()", mapLink, 3);
                // Spans the circuit already had when the pane was entered are labelled as existing
                // and added without a duplicate check; other spans are added only if not yet in
                // the list.
                if (activeCktSpans.contains(ncs)) {
                    String spanDesc = getSpanDesc(mapLink, nls);
                    String desc = null;
                    if (isSecondaryPath) {
                        desc = spanDesc + "(existing " + SECONDARY_PATH_STRING + ")";
                    } else {
                        desc = spanDesc + "(existing circuit span)";
                    }
                    olm.add(nls, desc);
                } else {
                    if (!olm.getContent().contains(nls)) {
                        String spanDesc = getSpanDesc(mapLink, nls);
                        spanDesc += isSecondaryPath ? " (" + SECONDARY_PATH_STRING + ")" : "";
                        olm.add(nls, spanDesc);
                    }
                }
            }
            // Remove starts disabled; selecting a span in the list changes it.
            removeButton.setEnabled(false);
        } else if (getAbstractCktDlg().getCircuit().useLAP() != null) {

            // With no spans but a LAP in use, the LAP span is fetched, drawn, listed and also
            // added to the circuit, which the first branch does not do.
            INetCircuitSpan ncs = NetCircuitManager.instance().getLAPSpan(getAbstractCktDlg().getCircuit());
            NetLinkSpan nls = (NetLinkSpan) ncs.getNetLinkSpan();
            boolean isSecondaryPath = nls.isSecondaryCircuit(); 
            INetLink netLink = ncs.getLink();
            MapLink mapLink = netToMapLink(nls);
            if (db.on()) {
                db.println("\tnetLink is " + netLink);
                db.println("\tassociated mapLink is " + mapLink);
            }
            if (mapLink == null) {
                circuitMap.addLink(netLink, null);
                mapLink = netToMapLink(nls);
            }
            mapLink.setTargetArrow();
            if ((AbstractNetLink)mapLink.getUserObject() != netLink)
                mapLink.reverseArrow();
            circuitMap.setNetMapLinkState("mapExistingSpans()", mapLink, 3);
            if (!olm.getContent().contains(nls)) {
                // The suffix is empty for a primary span, so the label is just the map link
                // description.
                String spanDesc = isSecondaryPath ? " (" + SECONDARY_PATH_STRING + ")" : "";                
                olm.add(nls, circuitMap.getLinkDesc(mapLink) + spanDesc);
            }
            addCircuitSpan(nls);
            removeButton.setEnabled(false);
        } else {
            // The alternate source, when present, is selected and marked first, and the main
            // source second.
            if (altSrcNodeModel != null) {
                circuitMap.setSelected(getMapNode(altSrcNodeModel), true);
                markLinktoNode(altSrcNodeModel);
            }
            circuitMap.setSelected(getMapNode(srcNodeModel), true);
            markLinktoNode(srcNodeModel);
        }
    }

    /**
     * Implementation of ActionListener interface
     */
    public void actionPerformed(ActionEvent e) {
        // Add Span and Remove also flag an Unprotected to UPSR parent as changed; the DRI buttons
        // update the check box visibility after the list changes.
        Object source = e.getSource();
        if (source == addSpanButton) {
            addSpan();
            if (parent instanceof UnprotectedToUpsrDialog) {
                ((UnprotectedToUpsrDialog) parent).setSpanUpdated(true);
            }
            
        } else if (source == removeButton) {

            // This branch removes nothing itself; it only flags the parent dialog.
            if (parent instanceof UnprotectedToUpsrDialog) {
                ((UnprotectedToUpsrDialog) parent).setSpanUpdated(true);
            }
            
        } else if (source == addBlsrButton) {
            addBlsrDri();
            // The check box is shown only while at least one DRI constraint exists.
            secondarySpanCB.setVisible(blsrDriListModel.getSize() > 0);
        } else if (source == remBlsrButton) {
            removeBlsrDri();
            secondarySpanCB.setVisible(blsrDriListModel.getSize() > 0);
        }

    }

    /**
     * Implementation of ListSelectionListener interface
     */
    public void valueChanged(ListSelectionEvent e) {
        // Events still adjusting are ignored, so a drag fires this once; Remove needs a selected
        // entry and manual routing.
        if (!e.getValueIsAdjusting()) {
            if (e.getSource() == blsrDriList) { 
                Object selection = blsrDriList.getSelectedValue();
                remBlsrButton.setEnabled(selection != null && !getAbstractCktDlg().isAutoRoute());
            }
        }
    }

    /**
     * Internal routine to remove a BLSR DRI route.  The selected constraint
     * is removed from the list and the descriptions of its map nodes are cleared.
     */
    private synchronized void removeBlsrDri() {
        // figure out what the user wants to delete
        int selection = blsrDriList.getSelectedIndex();
        
        // For constraint types 2 and 3 the primary and secondary elements are gathered and their
        // map node descriptions cleared; other types keep their descriptions.
        if (selection > -1) {
            RoutingConstraint brd = (RoutingConstraint) blsrDriListModel.get(selection);
            int driType = brd.getConstraintType();
            if (driType == 2 || driType == 3) {
                ArrayList elems = new ArrayList();
                ArrayList constraintElems = brd.getPriElemConstraintList();
                for (int i=0; i<constraintElems.size(); i++) {
                    elems.add(constraintElems.get(i));
                }
                constraintElems = brd.getSecElemConstraintList();
                for (int i=0; i<constraintElems.size(); i++) {
                    elems.add(constraintElems.get(i));
                }
                for (int i=0; i<elems.size(); i++) {
                    MapNode mn = getMapNode((INetElement) elems.get(i));
                    if (mn != null) {
                        mn.setDesc((String) null);
                    }
                }
            }
        }
        
        // delete it from the lists
        blsrDriListModel.remove(selection);
    }

    /**
     * A private routine to add a BLSR DRI routing route.  This only adds an element
     * to the shown list of nodes.
     */
    private void addBlsrDri() {
        // Candidate nodes are map nodes that are in no existing constraint and whose node model
        // provides the BLSR_UPSR_DRI feature; the dialog then builds the new constraint from them.
        MapNode [] nodes = circuitMap.getMapNodes();
        Vector tempNodes = new Vector(nodes.length);
            
        for (int i=0; i<nodes.length; i++) {
            
            // we now need to make sure this node is not already contained in the
            // list of nodes visible in the blsrDriList.
            boolean found = false;
            for (int j=0; j<blsrDriListModel.size(); j++) {
                RoutingConstraint brd = (RoutingConstraint) blsrDriListModel.get(j);
                INetElement elem = getNetElement(nodes[i]);
                // A node without a net element counts as already used and is left out, but only
                // when the list has entries, since the check runs inside the loop over the list.
                if (elem == null || brd.containsNetElement(elem, 2)) {
                    found = true;
                }
            }
            if (!found) {
                INodeModel node = getNodeModel(nodes[i]);
                if (node != null && node.provides(Feature.BLSR_UPSR_DRI)) {
                    tempNodes.add(nodes[i]);
                } else if (db.on()) {
                    db.println("Not eligible for BLSR-DRI, either null or does not support feature:\n" + "\t" + nodes[i] + "\tNodeModel=" + node);
                }
            }
        }
     
        // A null result adds nothing; otherwise the new constraint is appended and all map
        // descriptions rebuilt.
        RoutingConstraint rc = BlsrDriDialog.getRoutingConstraint(tempNodes, false, parent);
        if (rc != null) { 
            blsrDriListModel.addElement(rc);
            updateBlsrDriMapNodes();
        } 
    }
    
    /**
     * Goes through all the nodes in the blsrDriListModel
     * and updates the showing map nodes.  This should happen every time one is added
     * or removed from the list since it ensures that all nodes are shown appropriately.
     */
    protected synchronized void updateBlsrDriMapNodes() {
        // Each description is reset before one is added, so calling this again after each change
        // does not stack descriptions.
        for (int i=0; i<blsrDriListModel.getSize(); i++) {
            RoutingConstraint brd = (RoutingConstraint) blsrDriListModel.get(i);
            int driType = brd.getConstraintType();
            
            if (brd.isElemConstraint()) {
                ArrayList pc = brd.getPriElemConstraintList();
                ArrayList pcs = null;
                // For types 2 and 3, secondary element j is described together with primary
                // element j, so the two lists are expected to be the same length.
                if (driType == 2 || driType == 3) {
                    pcs = brd.getSecElemConstraintList();
                }
                
                for (int j=0; j<pc.size(); j++) {
                    INetElement elem = (INetElement) pc.get(j);
                    MapNode mapNode = getMapNode(elem);
                    if (mapNode == null) {
                        db.println("update nodes, node was null...");
                    } else {
                        mapNode.setDesc((String) null);
                        mapNode.addDesc(RoutingConstraint.getBlsrDriString(brd, elem));
                        
                        // the matching secondary elements are described too
                        if (pcs != null) {
                            INetElement sec = (INetElement) pcs.get(j);
                            MapNode mn = getMapNode(sec);
                            mn.setDesc((String) null);
                            mn.addDesc(RoutingConstraint.getBlsrDriString(brd, sec));
                        }
                    }
                }
            }
            
        }
    }
    
    /**
     * Called when the selected list entry changes.
     */
    public void selectionChanged(Object o1, Object o2) {

        // The check box is cleared first on every call, so it reflects only the new selection.
        secondarySpanCB.setEnabled(false);
        secondarySpanCB.setSelected(false);
        
        if (db.on()) {
            db.finer("selection changed old = " + o1);
            db.finer("                  new = " + o2);
        }
        Object oldsel = o1;
        Object newsel = o2;
        
        // An unchanged selection returns before the DRI label, the pane and the map are touched.
        if (oldsel == newsel) {

            db.finer("Selection is the same link; no action; leaving.");
            return; // they're the same link; do nothing
        }

        driLabel.setVisible(false);
        
        // Leaving a span disables the pane; a span newly selected refills it from its own HO/LO
        // numbers.
        if (oldsel instanceof INetLinkSpan) {
            hoLoPane.disablePane();
        }
        if (newsel instanceof INetLinkSpan) {
            // The check box and the DRI label are restored from the span's secondary and omni
            // flags.
            if (((INetLinkSpan)newsel).isSecondaryCircuit()) {
                secondarySpanCB.setSelected(true);
            }
            hoLoPane.enable((NetLinkSpan) newsel);
            if (newsel != oldsel && ((NetLinkSpan)newsel).getOmni())
                driLabel.setVisible(true);
            INetLink mWay = ((INetLinkSpan)newsel).getLink();
            // The previous span's map link is deselected before the new one is selected, so one
            // link stays highlighted.
            if (oldsel instanceof NetLinkSpan && oldsel != newsel) {
                MapLink oldMapLink = getMapLink((NetLinkSpan) oldsel);
                circuitMap.setSelected(oldMapLink, false);
           }
            MapLink linkToSelect = getMapLink((NetLinkSpan) newsel);
            circuitMap.setSelected(linkToSelect, true);

           // Remove is turned off for spans whose link is one of the circuit's spans from before
           // editing, and for LAP spans.
           for(Iterator it=activeCktSpans.iterator(); it.hasNext(); ) {
               INetCircuitSpan s = (INetCircuitSpan)it.next();
               if (s.getLink()==mWay) {
                   if (db.on())
                       db.println("newSelection is active span");
                   removeButton.setEnabled(false);
               }
           }
           if (mWay.isLAP()) {
               if (db.on())
                   db.println("newSelection is LAP span");
               removeButton.setEnabled(false);
           }
       }
       // if the list selection was cleared, disable the hoLo pane
       if (olm.getJList().getSelectedIndex() < 0)
           hoLoPane.disablePane();
   }


    /**
     * Implementation of OrderedListListener interface
     */
    public void entryRemoved(Object removed) {
        // The span is removed from the circuit first; its map link is turned off only when no
        // other span in the list uses the same directional link.
        deleteCircuitSpan((INetLinkSpan) removed);
        MapLink linkToRemove = getMapLink((NetLinkSpan) removed);
        if (linkToRemove!=null &&
            getSpansWithLink(linkToRemove).length==0) {
            linkToRemove.removeArrows();
            circuitMap.setNetMapLinkState("entryRemoved()", 
                                          linkToRemove, 
                                          2);
            unSetLink();
            circuitMap.setSelected(linkToRemove,false);
        }
        INetLink removedLink = getNetLink((NetLinkSpan)removed);
        // The route rewinds to the removed link's source: with spans A to B and B to C, removing B
        // to C deselects C, and B stays selectable through A to B, so it becomes current.
        MapNode oldSrcNode = getMapNode(removedLink.getSrc().getNodeModel());
        MapNode oldDstNode = getMapNode(removedLink.getDst().getNodeModel());
        circuitMap.setSelected(oldDstNode,false);
        unSelectVnodes(oldDstNode);
        if (isNodeSelectable(oldSrcNode)) {
            circuitMap.setSelected(oldSrcNode, true);// node deletion, old src is now src
            selectVnodes(oldSrcNode);
            markLinktoNode((INodeModel)oldSrcNode.getUserObject());
        } else {
            // When the old source can no longer be selected, the selection returns to the start of
            // the route, the alternate source first.
            if (altSrcNodeModel != null) { // handle protected
                circuitMap.setSelected(getMapNode(altSrcNodeModel), true);
                selectVnodes(getMapNode(altSrcNodeModel));
                markLinktoNode(altSrcNodeModel);
            }
            circuitMap.setSelected(getMapNode(srcNodeModel), true);
            selectVnodes(getMapNode(srcNodeModel));
            markLinktoNode(srcNodeModel);
        }
    }

    /**
     * Implementation of OrderedListListener interface
     */
    public void orderSwapped(Object swap1, Object swap2) {
    }

    /**
     * Makes all links non-available
     */
    private void disableLinks() {
        // Synchronizes on the map while walking its links; every NetMapLink not in state 3 or 1
        // loses its arrows and is set to state 2.
        synchronized (circuitMap) {
            for (Iterator ia = circuitMap.getLinkUserObjects().iterator();
                ia.hasNext(); ) {
                INetLink netLink = (INetLink) ia.next();
                MapLink mapLink = circuitMap.getMapLink(netLink);
                if ( mapLink instanceof NetMapLink ) {
                    NetMapLink netMapLink = (NetMapLink) mapLink;
                    if ((netMapLink.getState() != 3) && (netMapLink.getState() != 1)) {
                        mapLink.removeArrows();
                        circuitMap.setNetMapLinkState("disableLinks()", mapLink, 2);
                    }
                }
                else {
                    if ( db.on() )
                        db.finest("disableLinks(); given MapLink was not a NetMapLink:\n" + mapLink);
                }
            }
        }
    }

    /**
     * Links touching the node get an arrow pointing away from it and state 2, others lose their
     * arrows, links in state 3 or 1 are left alone, and links the map rejects are skipped; a null
     * node matches only endpoints whose node model is null.
     */
    private void markLinktoNode(INodeModel node) {//marks all links off of a node; all others turn off
        Object domain = null;
        Object userObject = null;

        Collection links = circuitMap.getLinkUserObjects();
        for (Iterator ia = links.iterator(); ia.hasNext(); ) {
            INetLink netLink = (INetLink) ia.next();
            MapLink mapLink = circuitMap.getMapLink(netLink);
                
            Object uo = mapLink.getUserObject();
            if (uo instanceof AbstractNetLink) 
            {
                AbstractNetLink anl = (AbstractNetLink) uo;
                if (anl==null)
                    anl = (AbstractNetLink) circuitMap.findReverseLink(anl);    
    
                // Links the map does not accept keep their arrows and state.
                if (!circuitMap.isLinkAcceptable(anl))
                    continue;

                INodeModel astNode = getNodeModel(mapLink.getSource());
                INodeModel othNode = getNodeModel(mapLink.getTarget());
                if (astNode != node && othNode != node) {
                    if ( mapLink instanceof NetMapLink ) {
                        NetMapLink netMapLink = (NetMapLink) mapLink;
                        if ((netMapLink.getState() != 3) && (netMapLink.getState() != 1)) {
                            mapLink.removeArrows();
                            circuitMap.setNetMapLinkState("markLinkToNode1()", netMapLink, 2);
                        }
                    }
                    else {
                        if ( db.on() )
                            db.finest("markLinkToNode1(); given MapLink was not a NetMapLink:\n" + mapLink);
                    }
                    continue; //remaining link turns off
                }
                if ( mapLink instanceof NetMapLink ) {
                    NetMapLink netMapLink = (NetMapLink) mapLink;
                    if ((netMapLink.getState() != 3) && (netMapLink.getState() != 1)) {                        
                        mapLink.setTargetArrow();//draw links from the node
                        // When the node is the target end the arrow is reversed so that it still
                        // points away from the node, and the view is redrawn.
                        if (astNode != node) {
                            mapLink.reverseArrow();
                            circuitMap.updateView();
                        }
                        circuitMap.setNetMapLinkState("markLinkToNode0()", netMapLink, 2);
                    }
                }
                else {
                    if ( db.on() )
                        db.finest("markLinkToNode0(); given MapLink was not a NetMapLink:\n" + mapLink);
                }
            }
        }
    }
    
    /**
     * A node is selectable when it is the source, the alternate source, or an endpoint of any span
     * already in the list; with spans A to B and B to C, nodes A, B and C are all selectable.
     */
    protected boolean isNodeSelectable(MapNode node) {
        INodeModel nodeModel = (INodeModel) node.getUserObject();
        if (nodeModel == srcNodeModel) {
            return true;
        } 
        if (altSrcNodeModel != null) {
            if (nodeModel == altSrcNodeModel)
                return true;
        }
        if (olm.getContent() != null) {
            Object lastElement = null;            
            for (int i=0; i<olm.getContent().size(); i++) {
                if (olm.getContent().get(i) instanceof INetLinkSpan) {
                    lastElement = ((INetLinkSpan)olm.getContent().get(i)).getLink().getLinkModel();
                    if (((ILinkModel)lastElement).src() == nodeModel 
                        || ((ILinkModel)lastElement).dst() == nodeModel) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Adds the span in hoLoPane to the circuit and list, then picks the next node: the link's
     * destination, the source again for a second protection path, or none once the route is done.
     */
    protected void addSpan() {
        INetLinkSpan nls = hoLoPane.getNetLinkSpan();
        boolean secondary = false;
        if ( nls instanceof NetLinkSpan ) {
            ((NetLinkSpan)nls).setOmni(driLabel.isVisible());
            ((NetLinkSpan)nls).setSecondaryCircuit(secondarySpanCB.isSelected());
            secondary = secondarySpanCB.isSelected();
        }
        INetLink netLink = hoLoPane.getNetLink();
        // When the non-revertive check says no, the link is released and the route stays at the
        // link's source node, with no span added.
        if (!continueNonRevertive(netLink)) {
            unSetLink();
            MapNode mn = getMapNode(netLink.getSrc().getNodeModel());
            circuitMap.setSelected(mn,true);
            selectVnodes(mn);
            setNode(mn);
            return;
        }
        // The HO/LO numbers are remembered only for BLSR links that are not PCA, for setLink to
        // preselect later.
        if (netLink instanceof NetLink && ((NetLink)netLink).inBLSR() 
            && !netLink.isPca()) {
            blsrHoNum = nls.getSrcHoNum();
            blsrLoNum = nls.getLoNum();
        }
        ILinkModel lm = netLink.getLinkModel();
        if (nls != null) {
            if (db.on()) {
                db.println("addSpan HO="+nls.getSrcHoNum()+" LO="+nls.getLoNum());
            }
            // spanRejected must be read right after this call, since the next call to
            // addCircuitSpan resets it.
            addCircuitSpan(nls);
            if (spanRejected) {
                SellatixDialog.infoDialog(this, "The span could not be added to the circuit.", "Add Span");
                return;
            }
            // State 3 marks the link as used by the route.
            MapLink linkToAdd = circuitMap.getDirectionalMapLink(netLink);
            circuitMap.setNetMapLinkState("addSpan()", linkToAdd, 3);
            // Add the span to the list if it isn't there yet
            if ( !olm.getContent().contains(nls) ) {
                String affix = "";
                if (secondary) {
                    affix = " (" + SECONDARY_PATH_STRING + ")";
                }
                String spanDesc = getSpanDesc(linkToAdd, (NetLinkSpan) nls);
                olm.add(nls, spanDesc + affix);
                unSetLink();
            }
            hoLoPane.enable(nls);

            // The link's source node is deselected and its links marked, before the next node is
            // chosen.
            MapNode mNode1 = getMapNode(netLink.getSrc().getNodeModel());
            markLinktoNode(getNodeModel(mNode1));
            circuitMap.setSelected(mNode1,false);
            unSelectVnodes(mNode1);
            MapNode mn = getMapNode(lm.dst());
            // Reaching the destination or alternate destination on a path protected circuit over
            // an unprotected link may still require a second path.
            if (lm.dst() == dstNodeModel || lm.dst() == altDstNodeModel) {
                if (getAbstractCktDlg().isPathProt() && !netLink.isProtected()) {
                    // Only list spans whose link ends at dstNodeModel are counted, not those
                    // ending at altDstNodeModel; with one path done the count is 1, so the source
                    // is selected again, and after the second it is 2.
                    int cntDst = 0;
                    for (int i=olm.getContent().size(); i>0 ; --i)
                        if ((olm.getContent().get(i-1) instanceof NetLinkSpan) &&
                            ((INetLinkSpan)olm.getContent().get(i-1)).getLink().getDst().getNodeModel() == dstNodeModel)
                            cntDst++;
                    // With fewer than two paths, routing restarts at the source unless the circuit
                    // is OVcat without secondary drops present, in which case the links are turned
                    // off.
                    if ( cntDst < 2 ) {
                        // Check for an OVcat circuit and then make sure the secondary
                        // dropping switches are present.
                        if ( (getAbstractCktDlg().getCircuitInfo().isOVcat() && getAbstractCktDlg().areSecDropsPresent()) ||
                             (!getAbstractCktDlg().getCircuitInfo().isOVcat()) ) {
                            // Note, an OVcatCircuit could also pick this branch
                            MapNode mNode = getMapNode(srcNodeModel);
                            circuitMap.setSelected(mNode,true);
                            selectVnodes(mNode);
                        } else {
                            // OVcat circuit w/o the secondary drops present in the network
                            markLinktoNode(null);
                        }
                    } else {//both go to dest
                        markLinktoNode(null);
                    }
                } else {//dest reached
                    markLinktoNode(null);
                }
            } else {//continue to new node
                // Otherwise the link's destination becomes the next selected node.
                circuitMap.setSelected(mn,true);
                selectVnodes(mn);
            }
            circuitMap.updateView();
        } else {
            // Logged directly, whatever the debug setting.
            db.println("hoLoPane.getNetLinkSpan() returned null");
        }
    }

    protected void setCurrentNode(INodeModel node) {
        // Only stores the model; map selection is handled by setNode and unSetNode.
        currentNode = node;
    }

    /**
     * Validates the state of data and updates the preference structures.
     * If a problem occurs, the exception will be thrown with the message
     * indicating what happened and leaving.
     */
    public void validatePage() throws Exception {
        // Unprotected to UPSR dialogs skip the DRI checks and the saving of prefs, and run only
        // the sanity checks.
        if (parent instanceof UnprotectedToUpsrDialog) {
            // Don't need to worry about adding connection information
            // Perform the sanity checks
            performSanityChecks();
            return;
        }

        // Only perform this validation if we're adding a reversion
        if (blsrDriListModel.size() > 0) {
            try {
                // Reversion validation runs only when DRI constraints exist, and its exception
                // passes up unchanged.
                validateUpsrReversion();
            } catch (Exception e) {
                throw e;
            }
        }

        // Store any node preferences of importance.
        // ... if this fails, we'll pass in a message to this effect
        try {
            // The DRI prefs are rebuilt before the sanity checks, and any failure while saving is
            // wrapped with a message.
            storeDriNodePrefs();

            if (db.on()) {
                ArrayList list = olm.getContent();
                db.println("Dumping the OLM:");
                Object o = null;
                for (int jj=0; jj<list.size(); jj++) {
                    o = list.get(jj);
                    // Spans are shown with their pretty string and other entries with toString.
                    String str = (o instanceof INetLinkSpan) ? ((INetLinkSpan) o).prettyString() : o.toString();
                    db.println("#" + jj + "\t" + str);
                }
            }
        } catch (Exception e) {
            throw new AnnotatedException("An error occurred while storing node preferences.", e);
        } 

        performSanityChecks();
    }

    /** 
     * Returns the sentence to start 'SRG Violations' with.
     * Override this in order to change what this page says.
     */
    protected String getThisRouteString() {
        return "This circuit has ";
    }
    
    /**
     * Goes through all the SRG violations, and displays them to the user.
     */
    protected void performSanityChecks() throws SanityCheckException {
        // The shared risk group check comes first; if the user declines to continue, the method
        // returns without an exception and the manual routing check is skipped.
        INetCircuit nCkt = getAbstractCktDlg().getCircuit();
        
        String mthdName = "performSanityChecks(): ";

        if (db.on()) {
            db.println(mthdName + "checking SRGs");
        }
        try {
            List srgs = nCkt.sanityCheckSRGs();
            if (srgs != null && srgs.size() > 0) {
                if (db.on()) {
                    db.println(mthdName + " SRG list is size " + srgs.size());
                }
                
                // Singular or plural wording is chosen from the raw count; two identical
                // violations give the plural heading but a single line.
                String plural = (srgs.size() == 1) ? "violation" : "violations";
                String cap = (srgs.size() == 1) ? "Violation" : "Violations";
                
                StringBuffer violations = new StringBuffer();
                violations.append(getThisRouteString() + "the following Shared Risk" + " Group " + plural + ":" + "\n\n");

                // Here we will try to eliminate the duplicate lines
                ArrayList lines = new ArrayList();
                for (int i=0; i<srgs.size(); i++) {
                    lines.add(makeFriendlyViolation((SrgViolation) srgs.get(i)));
                }
                // The LinkedHashSet drops repeated lines and keeps first-seen order; with 3
                // violations of which 2 match, 2 lines remain.
                ArrayList lines2 = new ArrayList(new LinkedHashSet(lines));
                
                for (int i=0; i<lines2.size(); i++) {
                    // Numbering is added only when more than one distinct line remains.
                    String strLine = (lines2.size() > 1) ? ("Violation #" + (i + 1) + ": ") : "";
                    strLine += lines2.get(i) + "\n\n";
                    violations.append(strLine);
                }
                violations.append("Is it OK to continue with the circuit creation?");
                
                // The answer is kept in isOkToPostValidate, which the check below reads.
                isOkToPostValidate = SellatixDialog.yesNoDialog(this, violations.toString(), "Shared Risk Group " + cap);
                
                if (!isOkToPostValidate()) {
                    // Post validation is not going to take place.
                    return;
                }
            }
        } catch (SanityCheckFailed e) {
            WzDiagDebug.printStackTrace(e);
            // A failure of the check itself is logged and rethrown as SanityCheckException.
            throw new SanityCheckException("A failure occurred during the shared risk group check", "spans are", e);
        }

        // For this parent type the manual routing check is not run.
        if (parent instanceof UnprotectedToUpsrDialog) {
            return;
        }
        
        if (db.on()) { db.println(mthdName + "checking manual routing"); }
        try {
            // A failure here is also rethrown as SanityCheckException, with an empty message.
            nCkt.sanityCheckManualRouting();
        } catch (SanityCheckFailed e) {
            throw new SanityCheckException("", "spans are", e);
        }
    
        if (db.on()) { db.println("all sanity checks succeeded."); }
    }
    
    /**
     * Generates a reasonable description for a Shared Risk Group Violation.
     */
    protected String makeFriendlyViolation(SrgViolation violation) {
        // The descriptor is followed by a span description when the violation object is a link,
        // and by its toString otherwise.
        StringBuffer buff = new StringBuffer(violation.getDescriptor() + "\n");
        Object violationObject = violation.getViolationObject();
        if (violationObject instanceof INetLink ) {
            buff.append("Span: ");
            buff.append(getLinkDesc((INetLink) violationObject));
        } else {// Print the toString value
            buff.append(violationObject.toString());
        }
        return buff.toString();
    }

    /**
     * Looks up the description of the link's map link (or of its reverse link);
     * falls back to the link's pretty string.
     */
    protected String getLinkDesc(INetLink link) {
        // The reverse link's map link is tried when the link itself is not drawn, and the link's
        // pretty string is the last choice.
        MapLink mapLink = circuitMap.getMapLink(link);
        if (mapLink == null) {
            mapLink = circuitMap.getMapLink(link.getReverseLink());
        }
        if (mapLink != null)
            return circuitMap.getLinkDesc(mapLink);
        else
            return link.prettyString();
    }

    /**
     * Handles selection of a map link.
     */
    boolean setLink(NetMapLink mapLink) {
        // Acts on the state of the clicked link: a state 3 link reselects its span, a state 0 link
        // offers a new span, other linked states are offered from the current node, and false
        // means the click was refused.
        if (db.on()) {
            db.println("setlink maplink = " + mapLink);
        }

        driLabel.setVisible(false);
        
        // If the mapLink is null, unset the current link and return
        if (mapLink == null) {
            if (db.on()) { db.finer("unSetLink due to mapLink == null"); }
            unSetLink();
            return true;
        }
        
        // Without a current node only links in state 3 can be picked.
        if (currentNode == null && mapLink.getState() != 3) {
            ErrorMsg.displayError(this, NEMC.EID_SELECT_NODE);
            unSetLink();
            return false;
        }
        INetLink oldLink = hoLoPane.getNetLink();
        // Picking a link other than the one in hoLoPane releases the old one first.
        if (oldLink != null && circuitMap.getDirectionalMapLink(oldLink) != mapLink) {
            if (db.on()) { db.finer("unSetLink due to mapLink != oldMapLink"); }
            unSetLink();
        }
        int color = mapLink.getState();
        if (color == 1)//ignore if looking at current
            return false;

        // The confirmed size and type are written into the route prefs before the bandwidth check,
        // except for VCAT types; any exception leaves availBW false.
        int confirmedCircuitSize = getAbstractCktDlg().getCircuitInfo().size();
        int confirmedCircuitType = getAbstractCktDlg().getCircuitInfo().type();

        // GET THE ACTUAL NETLINK FROM THE MAPLINK
        INetLink link = (INetLink)mapLink.getUserObject();
        // get the mapLink that actually has an available heading to the destination
        MapLink tempLink = circuitMap.getDirectionalMapLink(link);
        boolean availBW = false;
        try {
            if (!(CircuitType.getCircuitType(confirmedCircuitType).isVcatCircuitType())) {
                getAbstractCktDlg().getRoutePrefs().setCircuitSize(confirmedCircuitSize);
                getAbstractCktDlg().getRoutePrefs().setCircuitType(confirmedCircuitType);
            }
            availBW = link.availBW(getAbstractCktDlg().getRoutePrefs());
        } catch (Exception e) {
            db.finer("Exception in setLink, mapLink=" + mapLink + " " + e);
        }
        // A state 2 link without bandwidth is refused; with bandwidth it falls through to the
        // arrow branch below.
        if (color == 2 && !availBW) {
            ErrorMsg.displayError(this, NEMC.EID_NO_PATHS_AVAILABLE);
            return false;
        }

        // Selects the span already in the list for this link and shows the DRI label when both
        // arrows are set.
        if (color == 3) {//previously selected
            INetLinkSpan nls = setSelectedSpanCurrent(tempLink);
            if (nls != null) {
                hoLoPane.enable(nls);
            }
            if (tempLink.isSrcArrowEnabled() && tempLink.isTargetArrowEnabled()) {
                driLabel.setVisible(true);
            }
        } else if (color == 0) {//available
            // A source arrow means the span runs the other way, so the reverse net link is used.
            if (tempLink.isSrcArrowEnabled()) {//reverse direction
                link = circuitMap.findReverseLink(link);        
            }
            boolean isPathProtection = false;
            MemberPrefs currentMemberPrefs = getCurrentMemberPrefs(getAbstractCktDlg().getRoutePrefs());
            // Path protection counts as on only when the member prefs report the value 5.
            if (currentMemberPrefs.getPathProtection() == 5) {
                isPathProtection = true;
            }
            // With both arrows set, one is kept according to the map link's last heading, or the
            // target arrow when the link is not a CircuitMapLink.
            if (tempLink.isSrcArrowEnabled() && tempLink.isTargetArrowEnabled()) {
                if (tempLink instanceof CircuitMapLink) {
                    CircuitMapLink cl = (CircuitMapLink) tempLink;
                    if (cl.getLastHeading() == 0)
                        cl.setTargetArrow();
                    else
                        cl.setSrcArrow();
                } else
                    tempLink.setTargetArrow();
                circuitMap.updateView();
            } else if ((link.isProtected() || link.isPca()) || !isPathProtection) {
                SellatixDialog.infoDialog(this, "The span may only go away from the selected node.", "select spans");
            } else {//start protected circuit
                tempLink.setBothArrows();
                // both arrows mark a DRI span
                driLabel.setVisible(true);
            }
            // The pane is filled for the chosen direction and the list selection cleared.
            hoLoPane.enable(link, confirmedCircuitSize, confirmedCircuitType);
            clearSelection();
        } else if (color == 1) {
            
            // The user has selected the span that's the current node; just clear the selection
            
            clearSelection();
            hoLoPane.disablePane();
            
        } else if (tempLink.isSrcArrowEnabled() || tempLink.isTargetArrowEnabled()) {
            tempLink.setTargetArrow();
            
            MapNode src = getMapNode(link.getSrc().getNodeModel());
            MapNode dst = getMapNode(link.getDst().getNodeModel());

            if (src != getMapNode(currentNode)) {
                link = circuitMap.findReverseLink(link);        
                tempLink = circuitMap.getDirectionalMapLink(link);
                tempLink.reverseArrow();
                if (db.on()) {
                    db.println("\tThe NetLink src does not match " + 
                              " the current Node, so reversing arrow: " + dst + " ----> " + src);
                }
                circuitMap.updateView();
            }
            circuitMap.setNetMapLinkState("setLink()", tempLink, 0);
            
            // This is where a selected span on the map is made available for BLSR DRI.
            boolean secPathCheck = isPossibleBlsrDri();
            // The secondary path check box can be used only when DRI is possible.
            secondarySpanCB.setEnabled(secPathCheck);
            
            hoLoPane.enable(link, confirmedCircuitSize, confirmedCircuitType);
            // Remembered HO/LO numbers are preselected only on BLSR links that are not PCA.
            if (link instanceof NetLink && ((NetLink) link).inBLSR() 
                    && !link.isPca() && blsrHoNum != null) {
                hoLoPane.selectHoCB(blsrHoNum);
                if (blsrLoNum != null) {
                    hoLoPane.selectLoCB(blsrLoNum);
                }
            }
            clearSelection();
        } else {//span not selectable
            // Links in other states and without arrows cannot be selected.
            ErrorMsg.displayError(this, NEMC.EID_SPAN_NOT_SELECTABLE);
            unSetLink();
        }
        return true;
    }


    /** Unsets the current link */
    void unSetLink() {
        // Only a link in state 0 is turned back to state 2 without arrows; links already used by
        // spans keep their state.
        INetLink link = null;
        if (hoLoPane != null) {
            link = hoLoPane.getNetLink();
        }
        MapLink tempLink = null;
        if (link != null) {
            tempLink = circuitMap.getDirectionalMapLink(link);
            if (db.on()) {
                db.finer("unsetlink mapLink = " + tempLink);
            }
            if (tempLink != null) {
                if ( tempLink instanceof NetMapLink ) {
                    NetMapLink netMapLink = (NetMapLink) tempLink;
                    if (netMapLink.getState() == 0) {
                        netMapLink.removeArrows();
                        circuitMap.setNetMapLinkState("unSetLink()", netMapLink, 2);
                    }
                }
                else {
                    if ( db.on() )
                        db.finest("unSetLink(); given MapLink was not a NetMapLink:\n" + tempLink);
                }
            }
        }
        if (hoLoPane != null) {
            hoLoPane.disablePane();
        }
        // The list selection, the map selection and the check box are cleared even when no link
        // was held.
        clearSelection();
        if (tempLink != null) {
            circuitMap.setSelected(tempLink, false);
        }
        secondarySpanCB.setEnabled(false);
        secondarySpanCB.setSelected(false);
    }

    /** Unsets the current node and the arrows */
    protected void unSetNode() {
        // Does nothing when no node is current.
        if (currentNode != null) {
            if (db.on()) { db.finer("unSetNode() " + currentNode); }
            unSetNode(getMapNode(currentNode));
        }
    }

    /** Unsets specified node and the arrows */
    private void unSetNode(MapNode mapNode) {
        if (db.on()) { db.finer("unSetNode(mapNode) " + mapNode); }
        // The node's label, currentNode and the link arrows are cleared after the node is
        // deselected.
        unSelectVnodes(mapNode);
        if (mapNode != null) {
            // unset the selected node
            if (mapNode.isSelected()) {
                circuitMap.setSelected(mapNode, false);
            }
        }
        nodeLB.setText("");
        setCurrentNode(null);
        // Runs after currentNode is cleared, so every link not in state 3 or 1 is switched off.
        disableLinks();
        circuitMap.updateView();
    }
    
    /** Sets the given node as the current node */
    boolean setNode(MapNode mn) {
        // A null node clears the selection; choosing the current node again skips the unset step,
        // and another node replaces it.
        if (db.on()) { db.finer("--> setNode " + mn); }
        MapNode oldMapNode;

        driLabel.setVisible(false);
        
        if (mn == null) {
            unSetNode();
            return true;
        } else if (currentNode == null || currentNode == getNodeModel(mn)) {
        } else {
            oldMapNode = getMapNode(currentNode);
            unSetNode(oldMapNode);
        }
        
        // mark the links to the newly selected node
        markLinktoNode(getNodeModel(mn));
        INodeModel mnn = (INodeModel) mn.getUserObject();
        nodeLB.setText(mnn.getName());
        setCurrentNode((INodeModel) mn.getUserObject());
        if (db.on()) { db.finer("<-- setNode " + mn); }
        return true;
    }

    /**
     * Called when a domain is displayed on the map
     */
    public void domainDisplayed(MapNode mapNode) {
        // When the map shows a domain, the current node is selected again so it stays highlighted.
        MapNode selnode = getMapNode(currentNode);
        if (db.on()) {
            db.println("\ndomainDisplayed " + mapNode);
            db.println("    selectedNode = " + selnode);
        }
        if (selnode != null) {
            selectVnodes(selnode);
            circuitMap.setSelected(selnode, true);
        }
        circuitMap.updateView();
    }

    /**
     * Fired when the user forces this page to be recycled.
     */
    public void recycle() {
        // localCleanup runs first, while the node models it needs are still set; the fields are
        // cleared afterwards.
        if (db.on()) { db.println("recycle"); }
        localCleanup();
        // hoLoPane is reset only once the pane has been initialized.
        if (isInited()) {
            hoLoPane.reset();
        }
        currentNode = null;
        dstNodeModel = altDstNodeModel = null;
        srcNodeModel = altSrcNodeModel = null;
        spanList = null;
        if (topPanel != null)
            topPanel.removeKeyListener(this);
        super.recycle();
    }

    /** Cleans up the map state if the map exists. */
    void reset() {
        // Only the map state is cleaned, and only when the map exists.
        if (db.on()) { db.println("reset"); }
        if (circuitMap != null) {
            cleanup();
        }
    }
    
    /**
     * Gets the NetLinkSpan which corresponds to the given MapLink and selects it
     * in the span list. If no NetLinkSpans are in the list which match the
     * MapLink, does nothing and returns null.
     *
     * @param mapLink   the mapLink to get a NetLinkSpan from
     * @return          null if no NetLinkSpan exists for the MapLink specified; otherwise, the found and selected NetLinkSpan
     */
    protected INetLinkSpan setSelectedSpanCurrent(MapLink mapLink) {
        // The first list entry whose directional map link is the given one is selected.
        INetLinkSpan nls = null;
        for (int i=0; i<olm.getContent().size(); i++) {
            if (olm.getContent().get(i) instanceof NetLinkSpan) {
                nls = (INetLinkSpan) olm.getContent().get(i);
                if (circuitMap.getDirectionalMapLink(nls.getLink())==mapLink) {
                    olm.getJList().setSelectedIndex(i);
                    return nls;
                }
            }
        }
        return null;
    }
    
    
    /**
     * Called when a node is (de)selected
     */
    public void nodeSelected(MapNode node, boolean selected) {
        // Focus goes to topPanel so its key listener sees CTRL; a CTRL click does nothing here.
        topPanel.requestFocus();
        if (modifiers == InputEvent.CTRL_MASK) {
            return;
        }
        if (selected) {
            // Domain nodes are deselected and can never become current.
            if (node.isDomain()) {
                circuitMap.setSelected(node, false);
                return;
            } else if (isNodeSelectable(node)) {
                // An unrelated previous node is deselected and currentNode cleared, so setNode
                // takes the new node without unsetting the old one again.
                if (currentNode != null) {
                    MapNode oldNode = getMapNode(currentNode);
                    // If it's not the same node as the one we clicked  on...
                    if (!oldNode.isSameNodeAs(node)) {
                        // Unselect the old one.
                        circuitMap.setSelected(oldNode, false);
                        unSelectVnodes(oldNode);
                        currentNode = null;
                    }
                }
                setNode(node);
            } else {
                // A node that cannot be selected is deselected, the current node released, and an
                // error shown.
                circuitMap.setSelected(node,false);
                unSetNode();
                ErrorMsg.displayError(this, NEMC.EID_NODE_NOT_SELECTABLE);
            }
        }
    }
       

    /**
     * Called when a link is clicked
     * @param mapLink   known to be not null
     */
    public void clicked(MapLink mapLink) {
        // A link that is now unselected is handled as a deselection.
        if (!mapLink.isSelected()) {
            deselected(mapLink);
        } else {
            MapLink oldmapLink = null;
            if (hoLoPane != null) {
                if (hoLoPane.getNetLinkSpan() != null) {
                    oldmapLink =  getMapLink((NetLinkSpan) hoLoPane.getNetLinkSpan());
                }
            } else {
                oldmapLink = null;
            }
            // Clicking a link other than the one in hoLoPane disables the pane, deselects the old
            // link and releases it through setLink(null).
            if (mapLink != oldmapLink) {
                hoLoPane.disablePane();
                if (oldmapLink != null) {
                    circuitMap.setSelected(oldmapLink,false);	
                }
                setLink(null);
            }
            
            // setLink() only accepts NetMapLinks
            if ( mapLink instanceof NetMapLink ) {
                setLink((NetMapLink) mapLink);
            }
            else {
                if ( db.on() )
                    db.finest("clicked(): cannott set a non-NetMapLink:\n" + mapLink);
            }
            circuitMap.updateView();
        }
    }

    /** clears the jlist */
    private void clearSelection() {
        // Clears only the list selection; the list content is kept.
        olm.getJList().clearSelection();
    }
    
    /**
     * Called when a link is (de)selected
     */
    void linkSelected(MapLink mapLink, boolean selected) {
        // Selections are handled by clicked, so only deselection is acted on here.
        if (!selected) {
            deselected(mapLink);
        }
    }
    
    /**
     * Called when a link is deselected
     */
    public void deselected(MapLink mapLink) {
        // The pane is disabled only when the deselected link matches the span in hoLoPane, by
        // identity or by same user object and state; a state 0 link is then turned back to state
        // 2.
        if (db.on()) {
            db.println("deselected was called on " + mapLink);
        }
        MapLink oldmapLink = null;
        if (hoLoPane != null) {
            if (hoLoPane.getNetLinkSpan() != null) {
                oldmapLink =  getMapLink((NetLinkSpan) hoLoPane.getNetLinkSpan());
            }
        } else {
            oldmapLink = null;
        }
        MapLink tempLink = oldmapLink;
        if (tempLink != null) {
          if ( tempLink instanceof NetMapLink && mapLink instanceof NetMapLink ) {
            if ((tempLink == mapLink) || (tempLink.getUserObject() == mapLink.getUserObject() && ((NetMapLink)tempLink).getState() == ((NetMapLink)mapLink).getState())) {
                hoLoPane.disablePane();
                if ( oldmapLink instanceof NetMapLink && ((NetMapLink) oldmapLink).getState() == 0 ) {
                    oldmapLink.removeArrows();
                    circuitMap.setNetMapLinkState("deselected()", oldmapLink, 2);
                }
            }
            // The current node is selected again so that deselecting a link keeps the route's
            // position.
            circuitMap.setSelected(getMapNode(currentNode),true);//deselect link, but keep node selected
            selectVnodes(getMapNode(currentNode));
          }
          else {
              if ( db.on() )
                  db.finest("deselected(): could not continue because link and/or templink are not NetMapLinks:\n" +
                        "link: " + mapLink + "\n" + "tempLink: " + tempLink);
          }
        }
        circuitMap.updateView();
    }
    
    /**
     * Deletes the NetLinkSpan from the current circuit
     */
    protected void deleteCircuitSpan(INetLinkSpan nls) {
        // Removes the span from the circuit only; the list and the map are handled by the callers.
        getAbstractCktDlg().getCircuit().deleteCircuitSpan(nls);
    }
    
    /**
     * Add the NetLinkSpan to the current circuit
     */
    protected void addCircuitSpan(INetLinkSpan nls) {
        // A NoRoute from the circuit is recorded, so the caller can tell that the circuit
        // refused the span.
        spanRejected = false;
        try {
            getAbstractCktDlg().getCircuit().addCircuitSpan(nls);
        } catch (NoRoute e) {
            spanRejected = true;
            if (db.on()) {
                db.println("NoRoute Exception");
            }
        }
    }

    /**
     * Returns list spans which were in the circuit before we started design
     */
    protected List getActiveCircuitSpans() {
        // Read once per entry into activeCktSpans.
        return getAbstractCktDlg().getCircuit().getActiveCircuitSpans();
    }
    
    /**
     * Invoked when a key has been pressed.
     */
    public void keyPressed(KeyEvent e) {
        // Only the CTRL bit is kept, so another modifier pressed with it still equals CTRL_MASK.
        modifiers = e.getModifiers() & (InputEvent.CTRL_MASK);
    }

    /**
     * Invoked when a key has been typed. This event occurs when a key press is 
     * followed by a key release.
     */
    public void keyTyped(KeyEvent e) {
    }

    /**
     * Invoked when a key has been released.
     */
    public void keyReleased(KeyEvent e) {
        // Any release clears the flag, whichever key it was.
        modifiers = 0;
    }
    
    /** Gets the current help id */
    public CSHelpID getHelpID() {
        // Help id for this pane.
        return NetCSHelpConst.CcdReviewEditPane;
    }
    
    /** Called to remove the listeners from the pane */
    public void removeListeners() {
        // Remove any remaining action listeners...
        if (addBlsrButton != null)
            addBlsrButton.removeActionListener(this);
        // Every listener this pane added is removed before the superclass removes its own.
        if (remBlsrButton != null)
            remBlsrButton.removeActionListener(this);
        if (blsrDriList != null)
            blsrDriList.removeListSelectionListener(this);
        if (addSpanButton != null)
            addSpanButton.removeActionListener(this);
        if (removeButton != null)
            removeButton.removeActionListener(this);
        if (topPanel != null)
            topPanel.removeKeyListener(this);
        super.removeListeners();
    }

    /** Within the restrictions of java, this should clean up everything */
    public void dispose() {
        // The active span list is cleared and dropped, then the node references, before the
        // superclass disposes.
        if (activeCktSpans != null) {
            activeCktSpans.clear();
            activeCktSpans = null;
        }
        currentNode = null;
        dstNodeModel = altDstNodeModel = null;
        srcNodeModel = altSrcNodeModel = null;
        spanList = null;
        super.dispose();
    }

    /**
     * Returns a bunch of nice diagnostic output for this object.
     * Only called when debugging.
     */
    public String getDiagString() {
        // Adds the DRI list and the active circuit spans, numbered from 1, to the superclass
        // output.
        StringBuffer buff = new StringBuffer(super.getDiagString());
        
        buff.append("BLSR DRI List: " + blsrDriListModel + "\n");
        if (blsrDriListModel != null) {
            buff.append("Size= " + blsrDriListModel.size() + "\n");
            for (int i=0; i<blsrDriListModel.size(); i++) {
                buff.append("\t#" + (i + 1) + ": " + blsrDriListModel.get(i) + "\n");
            }
        }
        
        buff.append("Active Ckt Spans: " + activeCktSpans + "\n");
        if (activeCktSpans != null) {
            buff.append("Size= " + activeCktSpans.size() + "\n");
            for (int i=0; i<activeCktSpans.size(); i++) {
                buff.append("\t#" + (i + 1) + ": " + activeCktSpans.get(i) + "\n");
            }
        }        
        
        return buff.toString();
    }

    /**
     * Pulls out the first MemberGroup's MemberPrefs, which is where
     * the DRI nodes are stored.
     */
    protected MemberPrefs getCurrentMemberPrefs(RoutePrefs rPrefs) {
        // Only the first member group of the forward drop prefs is used; a null group list gives
        // null.
        LinkedList maybes = rPrefs.getFwdDropPrefs().getMemberGroupPrefs();
        if (maybes == null) {
            return null;
        } else {
            MemberGroupPrefs mgp = (MemberGroupPrefs) maybes.get(0);
            return mgp.getMemberPrefs();
        }
    }

    /**
     * Given the data stored in the blsrDriListModel, we save out the 
     * MemberPrefs structure to have the current selected nodes.
     */
    protected void storeDriNodePrefs() {
        // The stored DRI records are cleared before being rebuilt from the list, so removed
        // constraints vanish and none is stored twice.
        MemberPrefs mp = getCurrentMemberPrefs(getAbstractCktDlg().getRoutePrefs());
        
        if (db.on()) { CcdRouteConstraintPane.dumpDriNodesFromPrefs(mp, db, "Before redoing Dri Prefs in Review Edit"); }
    
        mp.clearDriNodePrefs();
        
        for (int i=0; i<blsrDriListModel.size(); i++) {
            RoutingConstraint brd = (RoutingConstraint) blsrDriListModel.get(i);
            
            DriNodes dn = driNodesFromRoutingConstraint(brd);
            if (dn != null) {
                // A constraint that gives no DriNodes record is skipped.
                mp.addDriNodes(dn);
            }
        }       

        if (db.on()) { CcdRouteConstraintPane.dumpDriNodesFromPrefs(mp, db, "After redoing Dri Prefs in Review Edit"); }
    }

    /**
     * Creates a DriNodes structure from the given RoutingConstraint object.
     */
    protected DriNodes driNodesFromRoutingConstraint(RoutingConstraint rc) {
        // Delegates to RoutingConstraint so subclasses can change the conversion.
        return RoutingConstraint.driNodesFromRoutingConstraint(rc);
    }
    
    /**
     * Returns all spans passing through link
     * @param link the directional map link to match
     */
    private INetLinkSpan[] getSpansWithLink(MapLink link) {
        // Every list entry is cast to INetLinkSpan and kept when its directional map link is the
        // given one; entryRemoved uses an empty result to turn the link off.
        ArrayList list = new ArrayList();
        INetLinkSpan span = null;
        for (int x=0; x<olm.getContent().size(); x++) {
            span = (INetLinkSpan) olm.getContent().get(x);
            if (circuitMap.getDirectionalMapLink(span.getLink())==link) {
                list.add(span);
            }
        }
        return (INetLinkSpan[])list.toArray(new INetLinkSpan[list.size()]);
    }

    
}
