/*
 * Drives a wizard that moves traffic off one circuit (the roll-from circuit) onto another path or
 * circuit (the roll-to side) through one or two rolls built with RollManager. The constructor
 * stores both circuits, registers the wizard panes in wzPaneMap and seeds a CircuitCreatInfo,
 * route preferences and UPSR defaults from the roll-from circuit. The routing steps fill shared
 * fields in order: routeNewCircuit fills newRoute, savePostRollCktSpansAndNodes indexes the
 * post-roll circuit, and getNewCircuitInfo reads both to derive the roll-to ends and, when needed,
 * the endpoints of a new circuit. apply() first creates that new circuit if one is needed, then
 * creates one roll ("Single") or two, and on any failure cancels the first roll and destroys the
 * new circuit. When the roll-from circuit uses port grouping, every per-roll array holds three VC3
 * entries instead of one.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.AttributeMaps;
import sellatix.cms.model.BlsrSpanSwitched;
import sellatix.cms.model.Busy;
import sellatix.cms.model.ConnectionInLoopback;
import sellatix.cms.model.ConnectionInRoll;
import sellatix.cms.model.ConnectionInTestAccess;
import sellatix.cms.model.ConnectionTypeError;
import sellatix.cms.model.DropsExceedMax;
import sellatix.cms.model.FailedBulkRoll;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.IRollModel;
import sellatix.cms.model.ITdmProtocolType;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.InvalidRollMode;
import sellatix.cms.model.LoopbackActive;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.NoSuchConnection;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.ObjDuplicate;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.PathInUse;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.RevertiveBehavior;
import sellatix.cms.model.RollDestNoBandwidth;
import sellatix.cms.model.RollDestNotAligned;
import sellatix.cms.model.UnsupportedOperation;
import sellatix.cms.model.circuits.NetCircuitModel;
import sellatix.cms.model.circuits.SanityCheckException;
import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.LoTunnelInfo;
import sellatix.cms.ncp.NetCcatCircuit;
import sellatix.cms.ncp.NetCircuitDropInfo;
import sellatix.cms.ncp.NetCircuitEnd;
import sellatix.cms.ncp.NetCircuitFactory;
import sellatix.cms.ncp.NetCircuitNode;
import sellatix.cms.ncp.NetCircuitSpan;
import sellatix.cms.ncp.NetCircuitSpanFactory;
import sellatix.cms.ncp.NetRoll;
import sellatix.cms.ncp.PortGrouping;
import sellatix.cms.ncp.RollCreateInfo;
import sellatix.cms.ncp.RollManager;
import sellatix.cms.ncp.RollValidator;
import sellatix.cms.ncp.SanityCheckFailed;
import sellatix.cms.route.DriNodePair;
import sellatix.cms.route.DriNodes;
import sellatix.cms.route.MemberGroupPrefs;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.route.SlotSrg;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetElemComparator;
import sellatix.cms.topo.NetLink;
import sellatix.cms.topo.NetLinkComparator;
import sellatix.cms.ui.NetworkDefaults;
import sellatix.cms.ui.WzDiagDebug;
import sellatix.util.AnnotatedException;
import sellatix.util.EID;
import sellatix.util.ErrorMsg;
import sellatix.util.HoLoFactory;
import sellatix.util.IHoNum;
import sellatix.util.NEMC;
import sellatix.util.Preferences;
import sellatix.util.SdhAu4LoNum;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Most AbstractCircuitDialog hooks are served from dialog fields or from the pane stored under
 * "Circuit Routing Preferences". The VCAT and LAP hooks are placeholders that only log and return
 * null, false or 0.
 */
public class RollCreationDialog extends AbstractCircuitDialog {

    /**
     * Passed to the superclass constructor as the dialog title.
     */
    public static final String TITLE = "Roll Creation";

    // pane name constants
    public static final String GET_ROLL_ATTRS = "Roll Attributes";
    /**
     * Two RollPointPane instances are registered under these two keys, and resetPanes resets both.
     */
    public static final String GET_ROLL_POINT_1 = "Pivot/Fixed Point 1";
    public static final String GET_ROLL_POINT_2 = "Pivot/Fixed Point 2";
    /**
     * Key under which endpointPane is stored in wzPaneMap.
     */
    public static final String GET_ROLL_NEW_END_POINT = "Select New Endpoint";

    /**
     * Passed as the extra label argument when RollEndpointsPane is built.
     */
    public static final String END_POINT = "New Endpoint";
    public static final String UNSPECIFIED_NAME = "<auto-assigned>";

    /**
     * setHeight keeps this width fixed and changes only the height; the constructor starts at
     * SHORT, giving an 880 x 375 dialog.
     */
    private static final int WIDTH = 880;
    private static final int SHORT = 375;

    // data members
    RollManager rollMgr = RollManager.instance();
    String circuitName;

    // panes
    RollAttrsPane attrPane;
    /**
     * Both point panes are held here so resetPanes can clear them; the other panes are reached
     * through wzPaneMap as well.
     */
    RollPointPane bNr1Pane;
    RollPointPane bNr2Pane;
    RollRoutePane routePane;
    RollRouteConstraintPane constraintPane;
    RollReviewEditPane revEditPane;
    RollEndpointsPane endpointPane;
    RollLoPane rollLoPane;

    /**
     * Read as the dialog's source and destination (getSource/getDest) and as the endpoints of the
     * port-grouped VC3 circuit; checkNewRouteForUPSR counts route spans at their nodes.
     */
    INetCircuitEnd bNr1;
    INetCircuitEnd bNr2;

    // old roll from end points
    INetCircuitEnd rollFrom1;
    INetCircuitEnd rollFrom2;

    // new roll to end points
    INetCircuitEnd rollTo1;
    INetCircuitEnd rollTo2;

    // endpoints of the new circuit
    INetCircuitEnd newSrc;
    INetCircuitEnd newDst;
    /**
     * Exchanged by swapTwoCircuits. readCircuitPrefs always reads rollFromCkt, so it must be set
     * before the panes are created.
     */
    INetCircuit rollFromCkt;
    INetCircuit rollToCkt;
    /**
     * Built by createNewCircuit. destroyRelatedCircuits destroys it if apply did not finish, and
     * createRolls uses it as the roll target when no roll-to circuit is given.
     */
    INetCircuit newCkt;

    /**
     * Spans of the new route that touch neither pivot leg, mapped through cktSpansMap to the
     * post-roll circuit's own span objects.
     */
    List newSpans;

    /**
     * Circuit spans of the routed path. routeNewCircuit fills this list, and the port-grouping
     * branch of createNewCircuit replaces it with one tunnel span.
     */
    List newRoute;
    /**
     * Compared with the roll-from circuit via routeEqual to decide whether the new circuit can
     * reuse the indexed spans and nodes.
     */
    List oldRoute;
    /**
     * -1 until set; routeNewCircuit checks for the value 18 to decide whether route spans are
     * marked omni.
     */
    int oldRouteProtType = -1;
    /**
     * Removed from the circuit's nodes and spans before getExcludeEntities builds the UPSR
     * exclusion list.
     */
    List changedNodeList;
    List changedSpanList;
    /**
     * Both maps are rebuilt by savePostRollCktSpansAndNodes as TreeMaps, so keys match through
     * NetElemComparator and NetLinkComparator rather than equals.
     */
    Map cktSpansMap; // used to lookup spans and nodes by links and netelements
    Map cktNodesMap;
    /**
     * Slot SRGs built by getExcludeEntities for UPSR routes and added to the route preferences by
     * setExcludeEntities; null until the first UPSR exclusion pass.
     */
    Set srgs;

    /**
     * Set true only when apply finishes; while false, destroyRelatedCircuits tears down newCkt.
     */
    boolean applySuccessful;
    /**
     * Copied into both the port type and the manual field of each RollCreateInfo; 0 together with
     * rollType "Dual" triggers the overrides in createRolls.
     */
    int guiRollMode = -1;
    /**
     * apply takes the one-roll path only for "Single"; any other value, including the empty string
     * set at pane creation, takes the two-roll path.
     */
    String rollType;
    /**
     * Rebuilt by readCircuitPrefs, so swapping circuits replaces any earlier name, type or admin
     * state.
     */
    protected CircuitCreatInfo circuitInfo; // circuit info for new destination

    /**
     * Set by readCircuitPrefs from the roll-from circuit. When true, the end, circuit and
     * RollCreateInfo arrays have three entries, one per VC3 LO number 1 to 3.
     */
    protected boolean portGrouping;
    /**
     * Reset to false when the panes are created and otherwise only read through getDropProtection.
     */
    protected boolean dropProtection;

    // UPSR params
    protected boolean isOldRouteUPSR;
    /**
     * UPSR selector settings seeded by readCircuitPrefs and written onto newCkt before it is
     * provisioned.
     */
    private IRevertiveBehavior upsrReversion;
    private Attribute upsrSfBerLevel;
    private Attribute upsrSdBerLevel;
    private boolean upsrSwitchOnPdip;

    /**
     * When set, the network element of the first entry becomes a required route node, the ends are
     * copied to newCkt, the spans are added one by one, and the drop ports get admin state 3 after
     * provisioning.
     */
    INetCircuitEnd[] xmCircuitEnds;


    @Override
    public boolean getPortGrouping() {
        return portGrouping;
    }

    @Override
    public CircuitCreatInfo getCircuitInfo() {
        return circuitInfo;
    }

    @Override
    public boolean getDropProtection() {
        return dropProtection;
    }

    @Override
    public int getCircuitType() {
        return ckt.getCircuitType();
    }

    /**
     * Route preferences live in the routing pane, not in this dialog; null is returned until
     * createPanesAndSetCurrent has registered that pane.
     */
    @Override
    public RoutePrefs getRoutePrefs() {
        RollRoutePane routePane = (RollRoutePane) wzPaneMap.get("Circuit Routing Preferences");
        if (routePane != null) {
            return routePane.getRoutePrefs();
        } else {
            return null;
        }

    }

    /**
     * Does nothing when the routing pane is not registered yet, so readCircuitPrefs must run after
     * the panes are created.
     */
    public void setRoutePrefs(RoutePrefs routePrefs) {
        RollRoutePane routePane = (RollRoutePane) wzPaneMap.get("Circuit Routing Preferences");
        if (routePane != null) {
            routePane.setRoutePrefs(routePrefs);
        }
    }

    @Override
    public boolean isPathProt() {
        // This and the similar routing getters below fall back to false when the pane is missing,
        // so a missing pane reads as "option off" rather than failing.
        RollRoutePane routePane = (RollRoutePane) wzPaneMap.get("Circuit Routing Preferences");
        if (routePane != null) {
            return routePane.isPathProt();
        } else {
            // something is fuzzy
            return false;
        }
    }

    /**
     * Unlike the getters, the setters log a severe message when the pane is missing, and the value
     * is dropped.
     */
    @Override
    public void setPathProt(boolean pathProt) {
        RollRoutePane routePane = (RollRoutePane) wzPaneMap.get("Circuit Routing Preferences");

        if (routePane != null) {
            routePane.setPathProt(pathProt);
        } else {
            db.severe("could not get route pane!");
        }
    }

    @Override
    public boolean isRrbc() {
        RollRoutePane routePane = (RollRoutePane) wzPaneMap.get("Circuit Routing Preferences");
        if (routePane != null) {
            return routePane.isRrbc();
        } else {
            // something is fuzzy
            return false;
        }
    }

    @Override
    public boolean isAutoRoute() {
        RollRoutePane routePane = (RollRoutePane) wzPaneMap.get("Circuit Routing Preferences");
        if (routePane != null) {
            return routePane.isAutoRoute();
        } else {
            // something is fuzzy
            return false;
        }
    }

    @Override
    public boolean isUrn() {
        RollRoutePane routePane = (RollRoutePane) wzPaneMap.get("Circuit Routing Preferences");
        if (routePane != null) {
            return routePane.isUrn();
        } else {
            // something is fuzzy
            return false;
        }
    }

    @Override
    public boolean isPca() {
        RollRoutePane routePane = (RollRoutePane) wzPaneMap.get("Circuit Routing Preferences");
        if (routePane != null) {
            return routePane.isPca();
        } else {
            // something is fuzzy
            return false;
        }
    }

    @Override
    public void setPca(boolean pca) {
        RollRoutePane routePane = (RollRoutePane) wzPaneMap.get("Circuit Routing Preferences");
        if (routePane != null) {
            routePane.setPca(pca);
        } else {
            db.severe("could not set PCA!");
        }
    }
    
    /**
     * A roll has no LAP destination: this getter always returns null and the setter below ignores
     * its argument.
     */
    public INodeModel getLapDstNode() {
        if(db.on()){
            db.println("RollCreationDialog: empty imp getLapDstNode()");
        }
        return null;
    }
    
    public void setLapDstNode(INodeModel nodeSelected) {
        if(db.on()){
            db.println("RollCreationDialog: empty imp setLapDstNode()");
        }
    }

    /**
     * Plain storage for the UPSR selector settings. readCircuitPrefs fills them and
     * createNewCircuit passes them to newCkt.setUpsrSelectorAttributes.
     */
    @Override
    public void setUpsrReversion(IRevertiveBehavior upsrReversion) {
        this.upsrReversion = upsrReversion;
    }

    @Override
    public IRevertiveBehavior getUpsrReversion() {
        return upsrReversion;
    }

    public void setUpsrSfBerLevel(Attribute upsrSfBerLevel) {
        this.upsrSfBerLevel = upsrSfBerLevel;
    }

    @Override
    public Attribute getUpsrSfBerLevel() {
        return upsrSfBerLevel;
    }

    public void setUpsrSdBerLevel(Attribute upsrSdBerLevel) {
        this.upsrSdBerLevel = upsrSdBerLevel;
    }

    @Override
    public Attribute getUpsrSdBerLevel() {
        return upsrSdBerLevel;
    }

    @Override
    public boolean getUpsrSwitchOnPdip() {
        return upsrSwitchOnPdip;
    }

    @Override
    public void setUpsrSwitchOnPdip(boolean upsrSwitchOnPdip) {
        this.upsrSwitchOnPdip = upsrSwitchOnPdip;
    }

    @Override
    public ArrayList getVcatMemberPrefs()  {
        if(db.on()){
            db.println("RollCreationDialog: empty imp getVcatMemberPrefs");
        }
        return null;
    }

    @Override
    public boolean isVcatCommonFiberRouting()  {
        if(db.on()){
            db.println("RollCreationDialog: empty imp isVcatCommonFiberRouting");
        }
        return false;
    }

    @Override
    public void setVcatCommonFiberRouting(boolean need) {
        if(db.on()){
            db.println("RollCreationDialog: empty imp setVcatCommonFiberRouting");
        }
    }

    @Override
    public int getVcatTxMembers() {
        if(db.on()){
            db.println("RollCreationDialog: empty imp getVcatTxMembers");
        }
        return 0;
    }
    
    /**
     * Basic constructor. Please see AbstractCircuitDialog.
     */
    public RollCreationDialog(JComponent parent, INetCircuit rollFromCkt, INetCircuit rollToCkt, boolean setVisible) {
        // The owning frame of parent is looked up once for the superclass constructor and again
        // for centring the dialog.
        super(JOptionPane.getFrameForComponent(parent), TITLE,
                new WzDiagDebug("RollCreationDialog"), setVisible);
        Frame frame = JOptionPane.getFrameForComponent(parent);

        // Must come before createPanesAndSetCurrent, which calls readCircuitPrefs and so reads
        // rollFromCkt.
        saveCircuits(rollFromCkt, rollToCkt);

        setHeight(SHORT);
        // The wizard starts with Finish disabled.
        setFinishEnabled(false);
        createPanesAndSetCurrent();
        setLocationRelativeTo(frame);
    }

    /**
     * Null checks let this run even if the panes were not created.
     */
    protected void resetPanes() {
        if (bNr1Pane != null) {
            bNr1Pane.reset();
        }
        if (bNr2Pane != null) {
            bNr2Pane.reset();
        }
        if (endpointPane != null) {
            endpointPane.reset();
        }
    }

    /**
     * invalidate marks the layout for recomputation after the size change.
     */
    void setHeight(int height) {
        setSize(new Dimension(WIDTH, height));
        invalidate();
    }

    @Override
    protected void createPanesAndSetCurrent() {
        attrPane = new RollAttrsPane(this, makeChildDebug("RollAttrs"), GET_ROLL_ATTRS);
        wzPaneMap.put(GET_ROLL_ATTRS, attrPane);
        bNr1Pane = new RollPointPane(this, makeChildDebug("RollPoint1"), GET_ROLL_POINT_1);
        wzPaneMap.put(GET_ROLL_POINT_1, bNr1Pane);
        endpointPane = new RollEndpointsPane(this, makeChildDebug("RollEndpoint"), GET_ROLL_NEW_END_POINT, END_POINT);
        wzPaneMap.put(GET_ROLL_NEW_END_POINT, endpointPane);
        bNr2Pane = new RollPointPane(this, makeChildDebug("RollPoint2"), GET_ROLL_POINT_2);
        wzPaneMap.put(GET_ROLL_POINT_2, bNr2Pane);
        routePane = new RollRoutePane(this, makeChildDebug("RollRoutePrefs"), "Circuit Routing Preferences");
        wzPaneMap.put("Circuit Routing Preferences", routePane);
        // The conversion-circuit pane is not kept in a field and can be reached only through
        // wzPaneMap under its title.
        wzPaneMap.put("Conversion Circuit Constraints For Automatic Routing", new RollConversionCktPane(this, makeChildDebug("XmRoute"), "Conversion Circuit Constraints For Automatic Routing"));
        constraintPane = new RollRouteConstraintPane(this, makeChildDebug("RollRouteConstraints"), "Circuit Constraints For Automatic Routing", true);
        wzPaneMap.put("Circuit Constraints For Automatic Routing", constraintPane);
        rollLoPane = new RollLoPane(this, makeChildDebug("RollLoOption"), WZPANE_GET_LO);
        wzPaneMap.put(WZPANE_GET_LO, rollLoPane);
        revEditPane = new RollReviewEditPane(this, makeChildDebug("RollReviewEdit"), "Route Review/Edit", false);
        wzPaneMap.put("Route Review/Edit", revEditPane);

        // Must follow the routing pane's registration, because readCircuitPrefs pushes route
        // preferences into that pane.
        readCircuitPrefs();
        // A roll always handles one circuit, numbered 1, with no auto range.
        circuitCount = 1;
        circuitNumber = 1;
        dropProtection = false;
        autoRange = false;

        // Clears the roll choices so a rebuilt wizard does not keep the previous mode, type or
        // apply result.
        oldRouteProtType = -1;
        guiRollMode = -1;
        rollType = "";
        applySuccessful = false;

        setCurrentPane(GET_ROLL_ATTRS);
    }

    private void readCircuitPrefs() {
        // Copies type, size and direction from the roll-from circuit, then overrides name, admin
        // state, type, route preferences, port grouping and UPSR settings in turn.
        circuitInfo = new CircuitCreatInfo(rollFromCkt.getCircuitType(),
                rollFromCkt.getCircuitSize(), rollFromCkt.getCircuitDir());
        String name = rollFromCkt.getCircuitName() + "_ROLL**";
        // Keeps the last 48 characters so the "_ROLL**" suffix survives; a 50-character name gives
        // 57 characters, and substring(9) drops the first 9.
        if (name.length() > 48) {
            name = name.substring(name.length() - 48);
        }
        circuitInfo.setName(name);

        circuitInfo.setAdminState(rollFromCkt.getAdminState());
        if (rollFromCkt.isMemberOfVcat() && rollFromCkt.getAdminState() == 4) {
            // a VCAT member in admin state 4 gets admin state 2 instead
            circuitInfo.setAdminState(2);
        }

        // tunnel, LAP and Ethernet circuits are rolled with the HO circuit type
        ITdmProtocolType tdmProtType = rollFromCkt.getSrcCircuitNode().getNetElement().getTdmProtocolTypeObj();
        // The HO type comes from the TDM protocol of the network element at the roll-from
        // circuit's source node.
        if (rollFromCkt.getCircuitTypeObj().isTunnelCircuitType() || rollFromCkt.getCircuitTypeObj().isLAPCircuitType()
                || rollFromCkt.getCircuitTypeObj().isEthernetCircuitType()) {
            circuitInfo.setType(tdmProtType.getHoCircuitType());
        }

        RoutePrefs routePrefs = new RoutePrefs();
        // Path protection is taken from the first drop, so the roll-from circuit needs at least
        // one drop or get(0) throws.
        routePrefs.setPathProt(((NetCircuitDropInfo) rollFromCkt.getDrops().get(0)).getPathProt());
        // reset the diversity option
        routePrefs.setDiversityOption(1);
        // Replaces whatever preferences the routing pane held before, including after
        // swapTwoCircuits.
        setRoutePrefs(routePrefs);

        // Recomputed on every call, so a swap also updates the port-grouping mode.
        this.portGrouping = isPortGroupingCkt(rollFromCkt);
        Preferences prefs = Preferences.instance();

        //if revertive param needs default node setting
        int revertOption = 1;
        int revertTime = 300;
        //if ber levels need default node setting
        short sfBerLevel;
        short sdBerLevel;
        int calIndex = 2;
        sfBerLevel = 4;
        sdBerLevel = 6;
        ICircuitType circuitType= rollFromCkt.getCircuitTypeObj();
        if (circuitType.isLoCircuitType()) {
            calIndex = 1;
            sfBerLevel = 3;
            sdBerLevel = 5;
        }
        INodeModel localHost = NetworkModel.instance().getCmsHostModel();
        // The node defaults are read only from an initialised CMS host model; each query has its
        // own try, so a failure in one keeps the other's values.
        if (localHost != null && localHost.isInited()) {
            try {
                //get the default revertive behavior from the node
                IRevertiveBehavior revertBehaviour = localHost.getUpsrReversion();
                if (revertBehaviour != null) {
                    // Reversion mode 2 maps to option 2; any other mode maps to 1.
                    revertOption = (revertBehaviour.getReversionMode() == 2) ? 2 : 1;
                    // the node's reversion time is the default
                    revertTime = revertBehaviour.getReversionTime();
                }
            } catch (Exception e) {
                db.println("Can't retrieve default revertive behavior from node");
                WzDiagDebug.printStackTrace(e);
            }

            try {
                //get the default ber levels from the node
                sfBerLevel = localHost.getUpsrSfBerLevel(calIndex);
                sdBerLevel = localHost.getUpsrSdBerLevel(calIndex);
            } catch (Exception e) {
                // Both levels are reset because the SF call may already have succeeded before the
                // SD call failed.
                db.severe("Cannot get default bers:" + e);
                //Use the default values and continue
                sfBerLevel = 4;
                sdBerLevel = 6;
                if (calIndex == 1) {
                    sfBerLevel = 3;
                    sdBerLevel = 5;
                }
            }
        }

        // The stored "revertive" preference wins; without one, the node-derived option is kept.
        // For example, node mode 2 gives a default of true, so revertOption stays 2.
        revertOption = prefs.getBoolean("ctc.circuit.creation", "revertive",
                (revertOption == 2))
                ? 2 : 1;

        // Eliminate 0 min revertive time.
        revertTime = prefs.getInt("ctc.circuit.creation", "revertTime", revertTime);

        if (revertTime == 0) {
            revertTime = 30;
        }

        setUpsrReversion(new RevertiveBehavior(revertOption, revertTime));

        // The numeric BER levels are turned into Attribute objects through the default attribute
        // map, using the keys "declareSfBerLevel" and "declareSdBerLevel".
        AttributeMaps maps = NetworkDefaults.getAttributeMap();
        setUpsrSfBerLevel(maps.getAttributeForVal("declareSfBerLevel", sfBerLevel));
        setUpsrSdBerLevel(maps.getAttributeForVal("declareSdBerLevel", sdBerLevel));
        // The PDIP switch comes only from user preferences and defaults to false.
        setUpsrSwitchOnPdip(prefs.getBoolean("ctc.circuit.creation", "pdip", false));
    }

    /**
     * Circuits that cannot answer the port-grouping query (UnsupportedOperation or ProvisionError)
     * are treated as not grouped.
     */
    protected boolean isPortGroupingCkt(INetCircuit ckt) {
        boolean grouping;
        try {
            grouping = PortGrouping.isPortGroupingCircuit(ckt);
        } catch (UnsupportedOperation e) {
            grouping = false;
        } catch (ProvisionError e) {
            grouping = false;
        }
        return grouping;
    }

    private void saveCircuits(INetCircuit rollFromCkt, INetCircuit rollToCkt) {
        // prettyPrint is skipped for a null circuit, so either argument may be null at this point.
        this.rollFromCkt = rollFromCkt;
        this.rollToCkt = rollToCkt;
        if (db.on()) {
            if (this.rollFromCkt != null) {
                this.rollFromCkt.prettyPrint(db);
            }
            if (this.rollToCkt != null) {
                this.rollToCkt.prettyPrint(db);
            }
        }
    }

    /**
     * After the swap, readCircuitPrefs rebuilds the circuit info, route preferences, port grouping
     * and UPSR defaults from the new roll-from circuit, and the pane's earlier route preferences
     * are overwritten.
     */
    protected void swapTwoCircuits() {
        INetCircuit temp = rollFromCkt;
        rollFromCkt = rollToCkt;
        rollToCkt = temp;
        readCircuitPrefs();
    }

    protected boolean hasMonitorInRollFromCircuit() {
        return rollFromCkt.hasMonitor();
    }

    @Override
    protected void apply() throws Exception {
        try {
            /* show the wait cursor while the rolls are created */
            uiToolkit.setCursor(Cursor.WAIT_CURSOR);
            /* create a second circuit if necessary */
            if (portGrouping && rollType.equals("Dual") 
                    || newSrc != null && newDst != null) {
                createNewCircuit();
            }

             // Runs after the new circuit exists, so a validation failure still reaches
             // destroyRelatedCircuits in the catch blocks below.
             if(!RollValidator.getInstance().
                     validateSingleBnRonOpenVcat(rollFromCkt, rollFrom1, rollTo1)){
                String msg = "Common fiber routing requires all member circuits to traverse through same sets of fibers.";
                throw new Exception(msg);
            }

            /* create the first roll. */
            if (rollType.equals("Single")) {
                /* first roll */
                if (rollFrom1 == null) {
                    throw new Exception("The roll-from path is null.");
                }
                if (rollTo1 == null) {
                    throw new Exception("The roll-to path is null.");
                }

                // Single roll: path number 1 with setTarget true, pivoting at the network element
                // of rollFrom1.
                INetCircuitEnd[] from = createCktEndArray(rollFrom1);
                INetCircuitEnd[] to = createCktEndArray(rollTo1);
                createRolls(from, to,
                        createFromCktArray(from, rollFromCkt),
                        createToCktArray(rollToCkt),
                        rollFrom1.getNetElement(), 1, true);
                // Port groups are marked only after the roll was created, once for each of the
                // three VC3 roll-to ends.
                if (portGrouping) {
                    for (int i = 0; i < to.length; i++) {
                        INetCircuitEnd end = to[i];
                        PortGrouping.setPortGroupState(end.getEntityModel(), end.getHoNum(), true);
                    }
                }
            } else {
                /* first roll */
                if (rollFrom1 == null) {
                    throw new Exception("The first roll-from path is null.");
                }
                if (rollTo1 == null) {
                    throw new Exception("The first roll-to path is null.");
                }

                /* second roll */
                if (rollFrom2 == null) {
                    throw new Exception("The second roll-from path is null.");
                }
                if (rollTo2 == null) {
                    throw new Exception("The second roll-to path is null.");
                }

                INetCircuitEnd[] from1 = createCktEndArray(rollFrom1);
                INetCircuitEnd[] to1 = createCktEndArray(rollTo1);
                INetCircuitEnd[] from2 = createCktEndArray(rollFrom2);
                INetCircuitEnd[] to2 = createCktEndArray(rollTo2);

                INetCircuit[] fromCkt = createFromCktArray(from1, rollFromCkt);
                INetCircuit[] toCkt = createToCktArray(rollToCkt);
                // Both rolls use path number 2 and the same circuit arrays; only the first passes
                // setTarget true, which matters for the port type in createRolls.
                IRollModel rollModel1 = createRolls(from1, to1, fromCkt, toCkt,
                        rollFrom1.getNetElement(), 2, true);

                try {
                    createRolls(from2, to2, fromCkt, toCkt,
                            rollFrom2.getNetElement(), 2, false);
                } catch (Exception e) {
                    /* backout first roll */
                    if (db.on()) {
                        db.println("Second roll could not be created, first roll cancelled");
                    }
                    // The first roll is cancelled through its NetRoll. If the manager has none for
                    // this model it creates one first, then rethrows the second roll's error.
                    NetRoll rolls = rollMgr.findNetRoll(rollModel1);
                    if (rolls == null) {
                        rollMgr.createNewNetRoll(rollModel1);
                        rolls = rollMgr.findNetRoll(rollModel1);
                    }
                    if (rolls != null) {
                        rolls.cancelAndDestroyRoll();
                    }
                    throw e;
                }
                // Reached only when both rolls exist; all six VC3 ends of the two rolls are marked
                // as port-grouped.
                if (portGrouping) {
                    for (int i = 0; i < to1.length; i++) {
                        INetCircuitEnd end = to1[i];
                        PortGrouping.setPortGroupState(end.getEntityModel(), end.getHoNum(), true);
                    }
                    for (int i = 0; i < to2.length; i++) {
                        INetCircuitEnd end = to2[i];
                        PortGrouping.setPortGroupState(end.getEntityModel(), end.getHoNum(), true);
                    }
                }
            }
            applySuccessful = true;
        } catch (AnnotatedException e) {
            applySuccessful = false;
            destroyRelatedCircuits();
            throw e;
        } catch (Exception e) {
            applySuccessful = false;
            destroyRelatedCircuits();
            throw e;
        } finally {
            /* return the cursor to normal */
            uiToolkit.setCursor(Cursor.DEFAULT_CURSOR);
        }
    }

    /**
     * With port grouping, three ends are built on the same node, entity and HO number with VC3 LO
     * numbers 1, 2 and 3; an entity that cannot be found becomes null. Otherwise the given end is
     * returned alone.
     */
    private INetCircuitEnd[] createCktEndArray(INetCircuitEnd end) {
        INetCircuitEnd[] ends;

        if (portGrouping) {
            ends = new INetCircuitEnd[3];
            INodeModel nodeModel = end.getNodeModel();
            IHoNum hoNum = end.getHoNum();
            IEntityModel entityModel;
            try {
                entityModel = end.getEntityModel();
            } catch (ObjNotFound e) {
                entityModel = null;
            }
            for (int i = 0; i < 3; i++) {
                SdhAu4LoNum loNum = HoLoFactory.createVc3SdhAu4LoNum(i + 1);
                ends[i] = new NetCircuitEnd(nodeModel, entityModel, hoNum, 
                        loNum, false);
            }
        } else {
            ends = new INetCircuitEnd[1];
            ends[0] = end;
        }

        return ends;
    }

    /**
     * For each of the three VC3 ends, scans the circuits in the port group and keeps the last one
     * containing that end; a slot stays null when ckt is null or nothing matches.
     */
    private INetCircuit[] createFromCktArray(INetCircuitEnd[] ends, INetCircuit ckt) {
        INetCircuit[] rtn;

        if (portGrouping) {
            rtn = new INetCircuit[3];

            if (ckt != null) {
                List cktList = PortGrouping.getVc3CircuitsInPortGroup(ckt);

                for (int i = 0; i < 3; i++) {
                    NetCcatCircuit targetCkt = null;

                    for (Iterator it = cktList.iterator(); it.hasNext(); ) {
                        NetCcatCircuit ncc = (NetCcatCircuit) it.next();
                        if (ncc.containsCktEnd(ends[i])) {
                            rtn[i] = ncc;
                        }
                    }
                }
            }
        } else {
            rtn = new INetCircuit[1];
            rtn[0] = ckt;
        }

        return rtn;
    }

    /**
     * Every slot holds the same roll-to circuit, which may be null; createRolls then falls back to
     * newCkt or the roll-from circuit.
     */
    private INetCircuit[] createToCktArray(INetCircuit toCkt) {
        INetCircuit[] rtn;

        if (portGrouping) {
            rtn = new INetCircuit[3];
        } else {
            rtn = new INetCircuit[1];
        }

        for (int i = 0; i < rtn.length; i++) {
            rtn[i] = toCkt;
        }

        return rtn;
    }

    /**
     * Builds one RollCreateInfo per slot and hands them all to one createRoll call, so all VC3
     * slots of a port group are rolled together at pivot rp.
     */
    private IRollModel createRolls(INetCircuitEnd[] fromEnds, INetCircuitEnd[] toEnds,
            INetCircuit[] fromCkts, INetCircuit[] toCkts, INetElement rp,
            int pathNumber, boolean setTarget) throws Exception {
        // Both start as guiRollMode; only a "Dual" roll in mode 0 changes them.
        int portType = guiRollMode;
        short manual = (short) guiRollMode;

        // Unidirectional dual roll in mode 0: the first roll (setTarget) gets port type 1 and the
        // second keeps 0, while both send 2 in the manual field.
        if (!rollFromCkt.isBidirectional() && rollType.equals("Dual")
                && guiRollMode == 0) {
            // only the first roll changes the port type
            if (setTarget) {
                portType = 1;
            }
            // send this data in the manual field
            manual = 2;
        } else if (rollFromCkt.isBidirectional() && rollType.equals("Dual")
                && guiRollMode == 0) {
            portType = 1;
            // send this data in the manual field
            manual = 2;
        }

        RollCreateInfo[] info;
        if (portGrouping) {
            info = new RollCreateInfo[3];
        } else {
            info = new RollCreateInfo[1];
        }

        for (int i = 0; i < info.length; i++) {
            INetCircuit fromCkt = fromCkts[i];
            INetCircuit toCkt;
            // The roll target comes from the roll-to array, then from the newly created circuit,
            // then from the roll-from circuit itself.
            if (toCkts[i] != null) {
                toCkt = toCkts[i];
            } else if (newCkt != null) {
                toCkt = newCkt;
            } else {
                toCkt = fromCkts[i];
            }
            INetCircuitEnd fromEnd = fromEnds[i];
            INetCircuitEnd toEnd = toEnds[i];
            
            if (db.on()) {
                db.println("create a NetRoll: ");
                // The casts to NetCircuitEnd run only when debug output is on.
                db.println("rollFrom is " + ((NetCircuitEnd) fromEnd).prettyString());
                db.println("rollTo is " + ((NetCircuitEnd) toEnd).prettyString());
            }

            info[i] = new RollCreateInfo(fromEnd, toEnd,
                    portType, fromCkt, toCkt,
                    (short) pathNumber, manual);
        }

        return createRoll(rp, info);
    }

    /**
     * Each listed model exception is replaced by a plain Exception with a user-facing message,
     * which drops its type; FailedBulkRoll keeps its text after a line break, and other exceptions
     * pass through unchanged.
     */
    private IRollModel createRoll(INetElement pivotPt, RollCreateInfo[] roll) throws Exception {
        IRollModel rollModel = null;
        try {
            rollModel = rollMgr.createNewRollModel(pivotPt, roll, false);
        } catch (Busy e) {
            throw new Exception("The roll cannot be created because the node is busy.");
        } catch (DropsExceedMax e) {
            throw new Exception("The roll cannot be created because the maximum drops have been exceeded.");
        } catch (ConnectionInRoll e) {
            throw new Exception("The roll cannot be created because the connection is in a roll.");
        } catch (ConnectionInTestAccess e) {
            throw new Exception("The roll cannot be created because the connection is in test access.");
        } catch (ConnectionInLoopback e) {
            throw new Exception("The roll cannot be created because the connection is in loopback.");
        } catch (ConnectionTypeError e) {
            throw new Exception("The roll cannot be created because the connection type is wrong.");
        } catch (PathInUse e) {
            throw new Exception("The roll cannot be created because the roll-to path is in use.");
        } catch (InvalidPath e) {
            throw new Exception("The roll cannot be created because the roll-to path is invalid.");
        } catch (InvalidRollMode e) {
            throw new Exception("The roll cannot be created because the roll mode is invalid.");
        } catch (RollDestNotAligned e) {
            throw new Exception("The roll cannot be created because the roll destination is not aligned.");
        } catch (RollDestNoBandwidth e) {
            throw new Exception("The roll cannot be created because the roll destination does not have enough bandwidth.");
        } catch (BlsrSpanSwitched e) {
            throw new Exception("The roll cannot be created because a(n) " + CircuitMapUtil.BLSR_TERM + " switch is active.");
        } catch (NoSuchConnection e) {
            throw new Exception("The roll cannot be created because no such connection was found.");
        } catch (LoopbackActive e) {
            throw new Exception("The roll cannot be created because a loopback is active on the roll-to path.");
        } catch (ProvisionError e) {
            throw new Exception("The roll cannot be created because a provisioning error occurred.");
        } catch (FailedBulkRoll e) {
            throw new Exception("The roll cannot be created.\n" + e.getMessage());
        }

        return rollModel;
    }

    /** Derives the roll-to ends and the new circuit's endpoints from the new route. */
    public void getNewCircuitInfo() throws Exception {
        // Needs rollFrom1, rollFrom2, newRoute and cktSpansMap set first. The roll-to pivot node
        // is taken from rollFrom2.
        INetLink rollFrmLink = null;
        INetLink rollToLink = null;
        NodeModel rollFrmNode = (NodeModel)rollFrom1.getNodeModel();
        NodeModel rollToNode = (NodeModel)rollFrom2.getNodeModel();
        NodeModel newSrcNode = null;
        NodeModel newDstNode = null;
        NetLinkSpan rollFrmSpan = null;
        NetLinkSpan rollToSpan = null;
        newSpans = new LinkedList();

        // Look through the new route and build a new set of spans which are different
        // than the ones in the old route. We are looking for the spans in the new
        // route where the new spans start from the pivot point and budding off and leading
        // to the new destination.
        for(Iterator iter = newRoute.iterator(); iter.hasNext(); ) {
            NetCircuitSpan currentSpan = (NetCircuitSpan)iter.next();
            NetLinkSpan linkSpan = (NetLinkSpan)currentSpan.getNetLinkSpan();
            INetLink link = linkSpan.getLink();
            ILinkModel linkModel = link.getLinkModel();
            NodeModel src = (NodeModel) linkModel.src();
            NodeModel dst = (NodeModel) linkModel.dst();
            if (src == rollFrmNode || dst == rollToNode) {
                // this is a pivot - new destination link involved in a roll
                if (src == rollFrmNode && rollFrmSpan == null) {
                    // leg originating from roll from pivot point
                    rollFrmSpan = linkSpan;
                    rollFrmLink = link;
                    newSrcNode = (NodeModel)linkModel.dst(); // new source node
                }

                if (dst == rollToNode && rollToSpan == null){
                    // leg ending at roll to pivot point
                    rollToSpan = linkSpan;
                    rollToLink = link;
                    newDstNode = (NodeModel)linkModel.src(); // new destination node
                }
            }
            else {
                // existing span link nothing to do with roll - staying in the circuit as before
                newSpans.add(cktSpansMap.get(link));
            }
        }

        // set the real source and target of the new circuit to be created
        if (rollFrmLink == null) {
            throw new Exception("The new route does not start at pivot/fixed point 1.");
        }

        if (rollToLink == null) {
            throw new Exception("The new route does not end at pivot/fixed point 2.");
        }

        // rollTo1 is the pivot-1 side of the first leg (its source entity and HO number); rollTo2
        // is the pivot-2 side of the last leg (its destination entity and HO number); each keeps
        // its span's LO number.
        rollTo1 = CircuitMapUtil.getCircuitEnd(rollFrmNode, rollFrmLink.getSrcEntityIndex(),
                                 rollFrmSpan.getSrcHoNum(), rollFrmSpan.getLoNum());
        rollTo2 = CircuitMapUtil.getCircuitEnd(rollToNode, rollToLink.getDstEntityIndex(),
                                 rollToSpan.getDstHoNum(), rollToSpan.getLoNum());

        // the pivot legs are different spans, so a new circuit lies between them
        if (rollFrmSpan != rollToSpan) {
            // The new circuit runs from the far end of the first leg to the near end of the last
            // leg, so it joins the two legs across the unchanged middle spans.
            newSrc = CircuitMapUtil.getCircuitEnd(newSrcNode, rollFrmLink.getDstEntityIndex(),
                                    rollFrmSpan.getDstHoNum(), rollFrmSpan.getLoNum());

            newDst = CircuitMapUtil.getCircuitEnd(newDstNode, rollToLink.getSrcEntityIndex(),
                                    rollToSpan.getSrcHoNum(), rollToSpan.getLoNum());
        }
        else {
            // a single span joins both pivot points - no new circuit endpoints
            newSrc = null;
            newDst = null;
        }
    }


    /**
     * Checks whether the new route leaves bNr1 or enters bNr2 on at least two spans.
     * @return true if either endpoint is used by two or more spans, false otherwise.
     */
    public boolean checkNewRouteForUPSR() {
        int BNR1Found = 0;
        int BNR2Found = 0;

        NodeModel srcNode = (NodeModel)bNr1.getNodeModel();
        NodeModel dstNode = (NodeModel)bNr2.getNodeModel();

        for (Iterator iter = newRoute.iterator(); iter.hasNext(); ) {
            NetCircuitSpan currentSpan = (NetCircuitSpan)iter.next();
            INetLink thisLink = currentSpan.getLink();
            ILinkModel linkModel = thisLink.getLinkModel();
            NodeModel linkSrcNode = (NodeModel) linkModel.src();
            NodeModel linkDstNode = (NodeModel) linkModel.dst();

            if (linkSrcNode == srcNode) {
                BNR1Found++;
            }

            if (linkDstNode == dstNode) {
                BNR2Found++;
            }
        }

        if (BNR1Found >= 2 || BNR2Found >= 2) {
            return true;
        }
        else {
            return false;
        }
    }


    /**
     * Calls getExcludeEntities first because that call rebuilds srgs for UPSR routes; the
     * exclusion list replaces any earlier one.
     */
    protected void setExcludeEntities(RoutePrefs routePrefs) throws Exception {
        routePrefs.setExcEntityList(getExcludeEntities());
        if(null != srgs) {
            routePrefs.addExcludeSrgs(srgs);
        }
    }

    /**
     * Gives an empty list for non-UPSR routes and leaves srgs as it was. For UPSR routes, every
     * remaining node's network element and every remaining span's link is excluded so the new leg
     * avoids the existing path.
     */
    protected List getExcludeEntities() {
        LinkedList exlist = new LinkedList();
        INetElement cur_rf1 = rollFrom1.getNetElement();
        INetElement cur_rf2 = rollFrom2.getNetElement();

        if (isOldRouteUPSR) {
            List allnodes = ckt.getCircuitNodes();
            allnodes.removeAll(changedNodeList); // remove the already modifiied org 
                                                 // nodes to avoid the conflict
            
            List allspans = ckt.getCircuitSpans();
            allspans.removeAll(changedSpanList); // remove the already modifiied org 
                                                 // spans to avoid the conflict
            
            for (Iterator i = allnodes.iterator(); i.hasNext(); ) {
                NetCircuitNode cir_node = (NetCircuitNode)i.next();
                exlist.add(cir_node.getNetElement());
            }
            srgs = new HashSet();
            for (Iterator i = allspans.iterator(); i.hasNext(); ) {
                NetCircuitSpan cir_span = (NetCircuitSpan)i.next();
                // For LO tunnel and LAP links, the nodes along the link are also excluded, except
                // the two pivot elements, so the route can still start and end there; contains
                // keeps each element once.
                if(cir_span.getLink().isLOTunnel() || cir_span.getLink().isLAP()) {
                    for(Iterator iter = cir_span.getLink().getNodesList().iterator(); iter.hasNext(); ) {
                        INetElement otherNE = (INetElement)iter.next();
                        if (!exlist.contains(otherNE)
                                && otherNE != cur_rf1 &&
                                otherNE != cur_rf2)
                            exlist.add(otherNE);
                    }
                }
                exlist.add(cir_span.getLink());
                //add srgs
                if (cir_span.getLink().getSrc() == cur_rf1 && ! cir_span.
                        getLink().getSrc().getNodeModel().provides(Feature.UPSR_SLOTDIV_NR)) {
                    INetLink link = cir_span.getLink();
                    SlotSrg srg = new SlotSrg(link.getSrc(), link.getSrcShelfNumber(), link.getSrcSlotNumber(), true);
                    srgs.add(srg);
                } else if (cir_span.getLink().getDst() == cur_rf2 && ! cir_span.
                        getLink().getDst().getNodeModel().provides(Feature.UPSR_SLOTDIV_NR)) {
                    INetLink link = cir_span.getLink();
                    SlotSrg srg = new SlotSrg(link.getDst(), link.getDstShelfNumber(), link.getDstSlotNumber(), false);
                    srgs.add(srg);
                }
            }
        }
        return exlist;
    }

    /** Finds a route for the roll and stores its circuit spans in newRoute. */
    protected void routeNewCircuit() throws Exception {

        List path;
        try {
            String cktTypeNm = "???";
            ICircuitType circuitType = ckt.getCircuitTypeObj();
            if (circuitType.isLoCircuitType() || circuitType.isHoCircuitType() ||
                    circuitType.isTunnelCircuitType() || circuitType.isLAPCircuitType()
                    || circuitType.isEthernetCircuitType()) {

                newRoute = new LinkedList();

                // Seed entity list for auto drop routing
                List reqEntities = null;

                // Runs before the copy below, so DRI defaults written into the pane's preferences
                // are included in the copy.
                addBlsrDriRoutePrefs();
                // Require the node of the first XM circuit end in the new route
                RoutePrefs pref = new RoutePrefs(getRoutePrefs());
                
                if(null != xmCircuitEnds) {
                    // technique: add node to "required" list
                    List nodelist = pref.getRequiredNodes();
                    // Requires the node of the first XM end unless it is already a required node;
                    // an ObjDuplicate is only logged, so routing goes on.
                    if (!nodelist.contains(xmCircuitEnds[0].getNetElement())) {
                        reqEntities = new LinkedList();
                        reqEntities.add(xmCircuitEnds[0].getNetElement());
                        try {
                            pref.setReqEntityList(reqEntities);
                        }
                        catch (ObjDuplicate e) {
                            if (db.on())
                                db.println("routeDrop: hit ObjDuplicate exception");
                        }
                    }
                }

                try {
                    path = ((NetCcatCircuit) ckt).findRouteForBridgeRoll(pref, isOldRouteUPSR);
                } catch (Exception e) {
                    // Any routing failure is wrapped with the text "Unable to route drop".
                    throw new AnnotatedException("Unable to route drop", e);
                }
                // spans are omni-directional if either roll-from end is a DRI circuit end
                boolean isBlsr = false;
                if (oldRouteProtType == 18) {
                    NetCircuitNode srcOldNode = null, dstOldNode = null;
                    List oldNodes = rollFromCkt.getCircuitNodeFromNE(rollFrom1.getNetElement());
                    if (oldNodes != null) {
                        // When several circuit nodes share one network element, the circuit end
                        // picks the right one; with exactly one it is used directly.
                        if (oldNodes.size() > 1) {
                            srcOldNode = rollFromCkt.getCircuitNodeFromCktEnd(rollFrom1);
                        } else {
                            srcOldNode = (NetCircuitNode) oldNodes.get(0);
                        }
                    }
                    oldNodes = rollFromCkt.getCircuitNodeFromNE(rollFrom2.getNetElement());
                    if (oldNodes != null) {
                        if (oldNodes.size() > 1) {
                            dstOldNode = rollFromCkt.getCircuitNodeFromCktEnd(rollFrom2);
                        } else {
                            dstOldNode = (NetCircuitNode) oldNodes.get(0);
                        }
                    }
                    isBlsr = (srcOldNode.isDriCktEnd(rollFrom1) || dstOldNode.isDriCktEnd(rollFrom2));
                }

                Iterator pathIter = path.iterator();
                while (pathIter.hasNext()) {
                    NetLinkSpan linkSpan = (NetLinkSpan) pathIter.next();
                    if (isBlsr) {
                        linkSpan.setOmni(true);
                    }
                    if (db.on()) {
                        db.println("findRouteForBridgeRoll() found this link : " + linkSpan.prettyString());
                    }

                    NetCircuitSpan span = NetCircuitSpanFactory.createCircuitSpan((NetCcatCircuit)ckt,
                            linkSpan, null, null);
                    // Every span of a UPSR roll is flagged as a UPSR link.
                    if (isOldRouteUPSR){
                        span.setUpsrLink(true);
                    }
                    newRoute.add(span);
                }
            } else {
                throw new Exception("An unexpected circuit type " + ckt.getCircuitType()
                        + " was encountered while adding the destination.");
            }
        } catch (Exception x) {
            throw x;
        }
    }

    /**
     * Rolls add no destinations through these wizard hooks, so both are empty.
     */
    @Override
    protected void addDestination(boolean mono) throws Exception {
    }

    @Override
    protected void deleteDestination() throws Exception {
    }

    @Override
    public INodeModel getSourceNode() {
        return bNr1.getNodeModel();
    }

    @Override
    public INodeModel getDestNode() {
        return bNr2.getNodeModel();
    }

    @Override
    public INetCircuitEnd getSource() {
        return bNr1;
    }

    @Override
    public INetCircuitEnd getDest() {
        return bNr2;
    }

    /**
     * Two paths: with port grouping it builds a VC3 circuit over a new LO tunnel and reroutes
     * through it; otherwise it creates, routes, checks and provisions a circuit from newSrc to
     * newDst.
     */
    private void createNewCircuit() throws Exception {
        if (db.on) {
            db.println("create a new circuit : ");
        }

        if (portGrouping) {
            if (db.on) {
                db.println("srcEnd is : " + ((NetCircuitEnd) bNr1).prettyString());
            }
            if (db.on) {
                db.println("dstEnd is : " + ((NetCircuitEnd) bNr2).prettyString());
            }

            // create portGrouped VC3 circuit
            INetCircuit newCircuit = NetCircuitFactory.newCircuit(circuitInfo, bNr1);
            if (newCircuit == null) {
                throw new Exception("The new circuit that was returned was null.");
            }
            RoutePrefs routePrefs;
            if (isOldRouteUPSR) {
                // when UPSR route preferences to be used
                routePrefs = new RoutePrefs();
                routePrefs.setPathProt(2);
                routePrefs.setDiversityOption(2);
            } else {
                routePrefs = getRoutePrefs();
                // A path protection of 0 from the pane is replaced with 7 before routing.
                if (routePrefs.getPathProt() == 0) {
                    routePrefs.setPathProt(7);
                }
            }
            setExcludeEntities(routePrefs);
            List tunnels = PortGrouping.getInstance().initForBridgeAndRoll(bNr1,
                    bNr2, newCircuit, routePrefs);

            // With no tunnels returned, newRoute and the roll-to ends stay as they were.
            if (tunnels.size() > 0) {
                LoTunnelInfo tunnelInfo = (LoTunnelInfo) tunnels.get(0);
                INetCircuit rightCkt = tunnelInfo.tunnel();
                // Registered as a related circuit so the tunnel is included in
                // destroyRelatedCircuits cleanup.
                addRelatedCircuit(tunnelInfo.tunnel());
                INetLink leftLink = rightCkt.getLotLink();
                INetLink rightLink = rightCkt.getReverseLotLink();
                // The new route becomes a single span across the tunnel's forward and reverse LOT
                // links.
                NetLinkSpan linkSpan = new NetLinkSpan(leftLink, rightLink,
                        leftLink.getSrcHo(),
                        leftLink.getDstHo(),
                        null);
                NetCircuitSpan circSpan = NetCircuitSpanFactory.createCircuitSpan(rollFromCkt, linkSpan,
                        null, null);
                newRoute = new LinkedList();
                newRoute.add(circSpan);

                // name the tunnel after the old LO tunnel circuit
                NetCircuitSpan oldCktSpan = ((NetCcatCircuit) ckt).getCircuitSpanFromSrcCktEnd(rollFrom1);
                if (oldCktSpan != null) {
                    String tunnelName = ((NetLink)oldCktSpan.getLink()).getLotCircuit().getCircuitName();
                    int maxNameLen = 48;
                    String strEndTag = "_ROLL**";
                    // Leaves 41 characters for the name so that adding "_ROLL**" stays within 48;
                    // a 45-character name is cut to 41 and ends up 48 long.
                    if (tunnelName.length() > (maxNameLen - strEndTag.length())) {
                        tunnelName = tunnelName.substring(0, (maxNameLen - strEndTag.length()));
                    }
                    rightCkt.rename(tunnelName+strEndTag);
                }

                // set newCircuitEnd before setRoutePrefs
                getNewCircuitInfo();
            }
        } else {
            if (db.on) {
                db.println("newSrc is : " + ((NetCircuitEnd) newSrc).prettyString());
            }
            if (db.on) {
                db.println("newDst is : " + ((NetCircuitEnd) newDst).prettyString());
            }

            // Direction 0 becomes 1 when the old route is UPSR; this changes circuitInfo itself,
            // so a later readCircuitPrefs is needed to undo it.
            if (circuitInfo.dir() == 0 && isOldRouteUPSR) {
                // change the circuit direction for a UPSR route
                circuitInfo.setDir(1);
            }
            newCkt = NetCircuitFactory.newCircuit(circuitInfo, newSrc);
            if (newCkt == null) {
                throw new Exception("The new circuit that was returned was null.");
            }
            if (null != xmCircuitEnds) {
                newCkt.setXmCircuitEnds(xmCircuitEnds);
            }
            // UPSR rolls ignore the pane and use path protection 2 with diversity option 2 for the
            // drop.
            if (isOldRouteUPSR) {
                // when UPSR route preferences to be used
                RoutePrefs routePrefs;
                routePrefs = new RoutePrefs();
                routePrefs.setPathProt(2);
                routePrefs.setDiversityOption(2);
                newCkt.addDrop(newDst, routePrefs);
            } else {
                newCkt.addDrop(newDst, getRoutePrefs());
            }

            // If the old route is unchanged and there are no XM ends, the post-roll spans and
            // nodes are reused directly; otherwise each link span is added and the circuit must
            // pass sanityCheck.
            if (((NetCcatCircuit) rollFromCkt).routeEqual(oldRoute) && null == xmCircuitEnds) {
                ((NetCcatCircuit) newCkt).addSpansAndNodes(newSpans, cktNodesMap);
            } else {
                for (Iterator iter = newSpans.iterator(); iter.hasNext(); ) {
                    NetCircuitSpan span = (NetCircuitSpan)iter.next();
                    newCkt.addCircuitSpan(span.getNetLinkSpan());
                }

                try {
                    newCkt.sanityCheck();
                    if (db.on) {
                        db.println("createNewCircuit: sanityCheck() succeeded");
                    }
                } catch (SanityCheckFailed e) {
                    // The sanity failure is wrapped in a SanityCheckException labelled with the
                    // spans.
                    throw new SanityCheckException("Circuit sanity check failed", "spans are", e);
                }
            }

            //Set all Upsr Parameters
            newCkt.setUpsrSelectorAttributes(getUpsrReversion(),
                    (short) getUpsrSfBerLevel().getIntValue(),
                    (short) getUpsrSdBerLevel().getIntValue(),
                    getUpsrSwitchOnPdip());

            try {
                // A provisioning failure becomes an AnnotatedException, which reaches apply's
                // catch and destroys newCkt.
                newCkt.provision();
                if (db.on) {
                    db.println("apply: newCkt provision() succeeded");
                }
            } catch (Exception e) {
                throw new AnnotatedException("The new circuit cannot be provisioned.", e);
            }

            if (null != xmCircuitEnds) {
                ArrayList problemDSLIResList = new ArrayList();
                // XM drop ports are set to admin state 3; ports that fail are only logged, so the
                // roll goes on.
                if (!NetCircuitModel.setAdminStateOnXmDropPorts(newCkt, 3,
                        problemDSLIResList)) {
                    if ((problemDSLIResList.size() > 0) && db.on()) {
                        db.println("Error !! Some of the DS3XM port states were not changed." +
                                "In order to avoid traffic hit change the port state manually");
                    }
                }
            }
        }
    }

    /**
     * Fills default DRI node preferences for the first member group, only when DRI routing is on,
     * the circuit has DRI gateways and no DRI node preferences exist yet.
     */
    protected void addBlsrDriRoutePrefs() {
        if (!getRoutePrefs().getDri()) {
            return;
        }

        // if changed NE is a DRI gateway then send the gateway so the new drop can be added
        NetCcatCircuit blsrDriCircuit = (NetCcatCircuit) rollFromCkt;
        List driGateways = blsrDriCircuit.getDriNodes();

        if (driGateways.isEmpty()) {
            return;
        }

        // if DRI node preferences are already set we won't set defaults
        if (!((MemberGroupPrefs) getRoutePrefs().getFwdDropPrefs().getMemberGroupPrefs().get(0)).getMemberPrefs().
                getDriNodePrefs().isEmpty()) {
            return;
        }

        LinkedList dris = new LinkedList();

        // Two gateways give one node pair with DriNodes(2, false); four give two pairs with
        // DriNodes(1, false); both use the first two ring names.
        if (driGateways.size() == 2) {
            DriNodes dri = new DriNodes(2, false);
            dri.addNodePair(new DriNodePair((INetElement) driGateways.get(0),
                    (INetElement) driGateways.get(1)));
            dri.addRequiredRings(((String) blsrDriCircuit.getRingNames().get(0)),
                    ((String) blsrDriCircuit.getRingNames().get(1)));
            dris.add(dri);
        } else if (driGateways.size() == 4) {
            DriNodes dri = new DriNodes(1, false);
            dri.addNodePair(new DriNodePair((INetElement) driGateways.get(0),
                    (INetElement) driGateways.get(1)));
            dri.addNodePair(new DriNodePair((INetElement) driGateways.get(2),
                    (INetElement) driGateways.get(3)));
            dri.addRequiredRings(((String) blsrDriCircuit.getRingNames().get(0)),
                    ((String) blsrDriCircuit.getRingNames().get(1)));
            dris.add(dri);
        }

        ((MemberGroupPrefs) getRoutePrefs().getFwdDropPrefs().getMemberGroupPrefs().get(0)).getMemberPrefs().
                setDriNodePrefs((List) dris);
    }

    @Override
    protected void destroyRelatedCircuits() {
        if (!applySuccessful && newCkt != null) {
            try {
                newCkt.destroyCircuit();
                newCkt = null;
                if (db.on) {
                    db.println("destroyRelatedCircuits: newCkt.destroy() succeeded");
                }
            } catch (Exception e) {
                WzDiagDebug.printStackTrace(e);
                ErrorMsg.displayError(this, NEMC.EID_NEW_CIRCUIT_DESTROY_FAILED);
            }
        }

        super.destroyRelatedCircuits();
    }

    /* index the nodes by network element and the spans by link
     */
    protected void savePostRollCktSpansAndNodes(List spans, List nodes) {
        cktNodesMap = new TreeMap(new NetElemComparator());
        cktSpansMap = new TreeMap(new NetLinkComparator());

        for (Iterator i = nodes.iterator(); i.hasNext();) {
            NetCircuitNode node = (NetCircuitNode) i.next();
            cktNodesMap.put(node.getNetElement(), node);
        }

        for (Iterator i = spans.iterator(); i.hasNext();) {
            NetCircuitSpan span = (NetCircuitSpan) i.next();
            cktSpansMap.put(span.getLink(), span);
        }
    }

    @Override
    protected void handleCancel() {
        if (db.on) {
            db.println("handleCancel: cleaning up");
        }
        destroyRelatedCircuits();
    }

    @Override
    public void dispose() {
        circuitInfo = null;
        rollFromCkt = null;
        rollToCkt = null;
        newCkt= null;
        ckt = null;
        rollFrom1 = null;
        rollTo1 = null;
        rollFrom2 = null;
        rollTo2 = null;
        bNr1 = null;
        bNr2 = null;
        newSrc = null;
        newDst = null;
        upsrReversion = null;
        upsrSfBerLevel = null;
        upsrSdBerLevel = null;
        xmCircuitEnds = null;

        if (newSpans != null) {
            newSpans.clear();
            newSpans = null;
        }
        if (newRoute != null) {
            newRoute.clear();
            newRoute = null;
        }
        if (oldRoute != null) {
            oldRoute.clear();
            oldRoute = null;
        }
        if (changedNodeList != null) {
            changedNodeList.clear();
            changedNodeList = null;
        }
        if (changedSpanList != null) {
            changedSpanList.clear();
            changedSpanList = null;
        }
        if (cktSpansMap != null) {
            cktSpansMap.clear();
            cktSpansMap = null;
        }
        if (cktNodesMap != null) {
            cktNodesMap.clear();
            cktNodesMap = null;
        }
        
        if(null != srgs) {
            srgs.clear();
            srgs = null;
        }

        if(portGrouping) {
            PortGrouping.getInstance().dispose();
        }

        super.dispose();
    }

    @Override
    protected EID getNoRouteEmcErrorId() {
        return NEMC.EID_ROLL_CREATE_ROUTE_ERROR;
    }

    /**
     * Seeds the endpoint pane with pivot 1's node, so rollFrom1 must be set before this is called.
     */
    public void maybeInitEndpointPane() {
        if (endpointPane != null) {
            endpointPane.setLastNode(rollFrom1.getNodeModel());
        }
    }

    @Override
    protected void displayValidationError(Exception x) {
        // A validation error caused by ConnectionInLoopback gets a bridge-and-roll message about
        // an active loopback; all others use the superclass display.
        if (x instanceof AnnotatedException &&
                ((AnnotatedException) x).getChild() instanceof ConnectionInLoopback) {
            ErrorMsg.displayError(this, NEMC.EID_BRIDGE_AND_ROLL_CREATION_FAILED_PARAM_1,
                    "\nA cross-connect loopback is active.");
        } else {
            super.displayValidationError(x);
        }
    }

    @Override
    public String getDiagString() {
        StringBuffer buf = new StringBuffer(super.getDiagString());
        buf.append("Roll From Ckt: " + rollFromCkt + "\n");
        buf.append("Roll To Ckt: " + rollToCkt + "\n");
        buf.append("BNR1: " + bNr1 + "\n");
        buf.append("BNR2: " + bNr2 + "\n");
        buf.append("Roll From1: " + rollFrom1 + "\n");
        buf.append("Roll From2: " + rollFrom2 + "\n");
        buf.append("Roll To1: " + rollTo1 + "\n");
        buf.append("Roll To2: " + rollTo2 + "\n");
        buf.append("Gui roll mode: " + guiRollMode + "\n");
        buf.append("Roll type: " + rollType + "\n");
        buf.append("Port Grouping: " + portGrouping + "\n");
        buf.append("Drop Protection: " + dropProtection + "\n");
        buf.append("Old Route Prot. Type: " + oldRouteProtType + "\n");
        buf.append("Old Route: " + oldRoute + "\n");
        if (oldRoute != null) {
            buf.append("Size= " + oldRoute.size() + "\n");
            for (int i=0; i < oldRoute.size(); i++) {
                NetCircuitSpan span = (NetCircuitSpan)oldRoute.get(i);
                buf.append("\t#" + i + ": " + span.prettyString() + "\n");
            }
        }
        buf.append("ChangedNodeList: " + changedNodeList + "\n");
        if (changedNodeList != null) {
            buf.append("Size= " + changedNodeList.size() + "\n");
            for (int i=0; i < changedNodeList.size(); i++) {
                NetCircuitNode node = (NetCircuitNode)changedNodeList.get(i);
                buf.append("\t#" + i + ": " + node.getName() + "\n");
            }
        }
        buf.append("ChangedSpanList: " + changedSpanList + "\n");
        if (changedSpanList != null) {
            buf.append("Size= " + changedSpanList.size() + "\n");
            for (int i=0; i < changedSpanList.size(); i++) {
                NetCircuitSpan span = (NetCircuitSpan)changedSpanList.get(i);
                buf.append("\t#" + i + ": " + span.prettyString() + "\n");
            }
        }
        buf.append("cktSpansMap: " + cktSpansMap + "\n");
        if (cktSpansMap != null) {
            buf.append("Size= " + cktSpansMap.size() + "\n");
            List spans = new LinkedList(cktSpansMap.values());
            for (int i=0; i < cktSpansMap.size(); i++) {
                NetCircuitSpan span = (NetCircuitSpan)spans.get(i);
                buf.append("\t#" + i + ": " + span.prettyString() + "\n");
            }
        }
        buf.append("Circuit Create Info: " + circuitInfo + "\n");
        buf.append("New Ckt: " + newCkt + "\n");
        buf.append("New Src: " + newSrc + "\n");
        buf.append("New Dst: " + newDst + "\n");
        buf.append("New Route: " + newRoute + "\n");
        if (newRoute != null) {
            buf.append("Size= " + newRoute.size() + "\n");
            for (int i=0; i < newRoute.size(); i++) {
                NetCircuitSpan span = (NetCircuitSpan)newRoute.get(i);
                buf.append("\t#" + i + ": " + span.prettyString() + "\n");
            }
        }
        return buf.toString();
    }
}
