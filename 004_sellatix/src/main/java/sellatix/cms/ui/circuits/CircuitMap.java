/*
 * Draws one network circuit on a map graph, either as an overview that recolours the network links
 * already on the map or as a detailed view rebuilt from scratch with nodes, ports, selectors,
 * external end nodes and labels. Each trace method resets the span, related-circuit and build
 * lists, stores the circuit and flags, then walks the circuit's spans. Along the way it replaces
 * logical links by the sub-links they carry and records the circuits behind them. updateLink,
 * updateLinkState and the popup actions later read the stored circuit and related-circuit list, so
 * a trace must run first. Most steps also append text to buildList, which the inner debug class
 * prints on request.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.AbstractCmsNoSuchElementException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.AbstractLinkModel;
import sellatix.cms.model.Attribute;
import sellatix.cms.model.Feature;
import sellatix.cms.model.HoPathDefModel;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IDwdmPortModel;
import sellatix.cms.model.IElementModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.IInterfaceModel;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.ILoAditModel;
import sellatix.cms.model.ILoDefModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOchccPathDefModel;
import sellatix.cms.model.IYCableModel;
import sellatix.cms.model.ModelAttributeCacheManager;
import sellatix.cms.model.NoSuchEquipment;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.OchPortsHelper;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.model.UpsrSelector;
import sellatix.cms.ncp.DualConnectionCircuitNode;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitDropInfo;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ncp.INetCircuitSpan;
import sellatix.cms.ncp.IUpsrOps;
import sellatix.cms.ncp.LoCircuitEnd;
import sellatix.cms.ncp.LoConnModelSimulator;
import sellatix.cms.ncp.LoTunnelNode;
import sellatix.cms.ncp.NetCircuit;
import sellatix.cms.ncp.NetCircuitDropInfo;
import sellatix.cms.ncp.NetCircuitEnd;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.ncp.NetCircuitNode;
import sellatix.cms.ncp.NetCircuitSpan;
import sellatix.cms.ncp.NetCircuitSpanFactory;
import sellatix.cms.ncp.NetRoll;
import sellatix.cms.ncp.NetVcatCircuit;
import sellatix.cms.ncp.OchccCircuit;
import sellatix.cms.ncp.OchncCircuit;
import sellatix.cms.ncp.RollManager;
import sellatix.cms.route.INetLinkSpan;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.topo.AbstractNetLink;
import sellatix.cms.topo.CompositeNetLink;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.topo.NonRoutableNetLink;
import sellatix.cms.topo.OchTrailTunnelNetLink;
import sellatix.cms.topo.VirtualNetLink;
import sellatix.cms.ui.NetworkDefaults;
import sellatix.cms.ui.network.CircuitExternalMapLink;
import sellatix.cms.ui.network.CircuitExternalMapLinkCookie;
import sellatix.cms.ui.network.CircuitExternalMapNode;
import sellatix.cms.ui.network.CircuitMapLine;
import sellatix.cms.ui.network.CircuitMapLink;
import sellatix.cms.ui.network.CircuitMapLinkCookie;
import sellatix.cms.ui.network.CircuitMapNode;
import sellatix.cms.ui.network.CircuitMapNodeCookie;
import sellatix.cms.ui.network.CircuitMapPort;
import sellatix.cms.ui.network.CircuitMapPortCookie;
import sellatix.cms.ui.network.CircuitMapSelector;
import sellatix.cms.ui.network.NetMapLink;
import sellatix.util.ErrorMsg;
import sellatix.util.EventMaskUtil;
import sellatix.util.HoLoComparator;
import sellatix.util.IDebugDiag;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.ActionOrganizer;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UPopupMenu;

import com.cisco.ctc.util.map.DetailedMapLink;
import com.cisco.ctc.util.map.DetailedMapLinkStyle;
import com.cisco.ctc.util.map.DetailedMapNode;
import com.cisco.ctc.util.map.ExternalMapKey;
import com.cisco.ctc.util.map.MapGraph;
import com.cisco.ctc.util.map.MapGraphicsUtil;
import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapNode;
import com.cisco.ctc.util.map.MapPort;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class CircuitMap extends AbstractCircuitMap {
    /**
     * Manager obtained from instance() and held in a static field; the constructor fetches the
     * model attribute cache kept under key 0 from it and installs that cache on this map.
     */
    private final static ModelAttributeCacheManager cacheMngr = ModelAttributeCacheManager.instance();

    /**
     * Set in the constructor to a wrapper around the debug object passed in; dispose releases the
     * wrapper and sets this field to null.
     */
    private CircuitMapDebug db;
    /**
     * Flags stored by the last trace. LOT_FLAG true keeps LO tunnel and LAP links drawn as they
     * are instead of expanding them, DWDM_FLAG true expands composite links, and OCHNC_FLAG true
     * expands OCH trail tunnel links. domainRemoved and nodeDomainChanged replay a detailed trace
     * with them, and updateLink and updateLinkState read DWDM_FLAG.
     */
    public boolean LOT_FLAG = false;
    public boolean DWDM_FLAG = false;
    public boolean OCHNC_FLAG = false;
    /**
     * Protection switch attributes, static and so shared by every map. The first constructor to
     * read them successfully fills the array; a failed read is only logged, so the next
     * constructor tries again. stringFromProtectionOp looks here for the entry whose int value
     * equals an op code.
     */
    private static Attribute[] switchStates;

    // Strings related to DRI
    private static final String GENERIC_DRI_STRING = "DRI";
    /**
     * addDriMarker picks the primary, secondary or intermediate string for DRI node types 1, 2 and
     * 3, and keeps the generic string for any other type value.
     */
    private static final String PRIMARY_DRI_STRING = GENERIC_DRI_STRING + " (Primary)";
    private static final String SECONDARY_DRI_STRING = GENERIC_DRI_STRING + " (Secondary)";
    private static final String INTERMEDIATE_DRI_STRING = GENERIC_DRI_STRING + " (Intermediate)";

    /**
     * Circuit being drawn. traceBridgeRollCircuit points it at the roll from and to circuits in
     * turn while drawing them, because the drawing, lookup and label helpers read this field, and
     * sets it back to the requested circuit when done.
     */
    private INetCircuit netCircuit;
    /**
     * True once traceCircuit has initialised the overview map; later overview traces then only
     * clear node markers. Detailed and roll traces set it back to false, so the next overview
     * trace rebuilds the map from the start. updateCreatesNew returns it.
     */
    private boolean nodesComplete;
    /**
     * Every span visited by the current trace, internal spans included; drawDetailedNodesAndLinks
     * scans it afterwards and adds internal ports for each internal span.
     */
    private ArrayList spanList = new ArrayList();
    /**
     * Diagnostic text lines, created anew by each trace method; CircuitMapDebug prints them in
     * insertion order.
     */
    private ArrayList buildList; // a diagnostic tool

    /**
     * Each constant is both the popup menu item label and the action command matched in
     * actionPerformed, so changing its text changes the menu entry and the command together.
     */
    private static final String CMD_PORT_ADDDROP = "Add Drop";
    private static final String CMD_PORT_REMOVEDROP = "Remove Drop";

    /**
     * Edit dialog given to the constructor; may be null. drawDetailedNodesAndLinks registers UPSR
     * connections as observable objects on it only when it is present.
     */
    private CircuitEditDialog ced;
    /**
     * A set, so registering the same dialog twice keeps a single entry; dispose calls dispose on
     * each dialog still held here.
     */
    private HashSet registeredDialogSet = new HashSet(); // used to keep track
                                                         // of dialogs that
                                                         // have this map as
                                                         // their parent
    // circuits whose links were expanded into this map
    private ArrayList relatedCircuitsList = new ArrayList();

    // set when the circuit mixes PCA spans with protected spans; all links
    // are then accepted
    private boolean linkAcceptableOverride = false;
    /**
     * Set once the deferred centring task has centred the view on circuit nodes; nothing in this
     * class clears it, so after the first successful centring later calls to setViewToCenter
     * change nothing.
     */
    private boolean alreadyCentered = false;

    /**
     * Passes 0 and the shared factory to the base map, wraps the debug object, starts with
     * nodesComplete false so the first overview trace initialises the map, loads the shared switch
     * states if still missing, and installs the attribute cache.
     */
    public CircuitMap(SDebug db, CircuitEditDialog ced) {
        super(db, 0, CircuitMapFactory
                .instance());

        this.db = new CircuitMapDebug(db);
        this.ced = ced;
        nodesComplete = false;
        if (switchStates == null) {
            try {
                switchStates = NetworkDefaults.getAttributeMap()
                        .getAttributeArray("protectionOpApsClear");
            } catch (Exception e) {
                this.db.finer("Exception in CircuitMap() " + e);
            }
        }
        setAttributeCache(cacheMngr.lookupCache(0).getModelAttributeCache());
    }

    /**
     * Ignored on an overview map or before any circuit has been traced; otherwise the whole
     * detailed map is rebuilt with the flags of the last trace rather than patched node by node.
     */
    public void domainRemoved(MapNode mn) {
        if (!isDetailed() || null == netCircuit)
            return;
        traceDetailedCircuit(netCircuit, LOT_FLAG, DWDM_FLAG, OCHNC_FLAG);
    }

    /**
     * Same full rebuild as domainRemoved; the node and both domain names passed in are not used.
     */
    public void nodeDomainChanged(MapNode mn, String oldDomName, String newDomName) {
        if (!isDetailed() || null == netCircuit)
            return;
        traceDetailedCircuit(netCircuit, LOT_FLAG, DWDM_FLAG, OCHNC_FLAG);
    }

    /**
     * Returns nodesComplete, so it is true only between an overview trace and the next detailed or
     * roll trace.
     */
    @Override
    protected boolean updateCreatesNew() {
        return nodesComplete;
    }

    /**
     * Returns true when any span's own link is a composite link, or when a span's link is an LO
     * tunnel whose sub-link list holds a composite link directly; composites nested deeper are not
     * searched. A span with a null link fails both tests and is passed over.
     */
    public static boolean hasCompositeNetLink(INetCircuit circuit) {
        List spans = circuit.getCircuitSpans();

        Iterator spanIter = spans.iterator();
        while (spanIter.hasNext()) {
            INetCircuitSpan span = (INetCircuitSpan) spanIter.next();
            INetLink link = span.getLink();
            if (link instanceof CompositeNetLink)
                return true;
            if (link != null && link.isLOTunnel()) {
                // found LO tunnel, check to see if it contains composite links
                HashSet links = new HashSet(link.getLinksList());
                Iterator linkLoopy = links.iterator();
                while (linkLoopy.hasNext()) {
                    Object o = linkLoopy.next();
                    if (o instanceof CompositeNetLink)
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Null dialogs are ignored. Every registered dialog is disposed together with this map when
     * dispose runs.
     */
    public void registerDialog(JDialog jd) {
        if (null != jd) {
            registeredDialogSet.add(jd);
            if (db.on())
                db.println("registered dialog: " + jd.getTitle());
        }
    }

    /**
     * Removes the dialog only if it was registered. dispose iterates a clone of the set, so a
     * dialog deregistering itself while being disposed does not disturb that loop.
     */
    public void deregisterDialog(JDialog jd) {
        if (null != jd && registeredDialogSet.contains(jd)) {
            registeredDialogSet.remove(jd);
            if (db.on())
                db.println("deregistered dialog: " + jd.getTitle());
        }
    }

    /**
     * Overview-map expansion of one span's logical link. At most one branch applies, checked in
     * order: composite links when lotComposite (the DWDM flag) is set, LO tunnels when showLot is
     * false, OCH trail tunnels when ochnc is set, LAPs when showLot is false. The matching branch
     * records the circuit behind the link in relatedCircuitsList; each sub-link is then recoloured
     * with spanState if already drawn, or added otherwise, and the logical link is removed unless
     * it is a trail tunnel. buildList must already exist.
     */
    private void expandLogicalLink(INetCircuitSpan curSpan, int spanState,
            INetLink logicalLink, boolean showLot, boolean lotComposite,
            boolean ochnc) {

        Iterator subLinksItr = null;

        if (lotComposite && (logicalLink instanceof CompositeNetLink)) {
            lotComposite = true; // successive composite links expanded
            CompositeNetLink compositeNL = (CompositeNetLink) logicalLink;
            subLinksItr = compositeNL.getLinks().iterator();
            buildList.add("expandLogicalLink logicalLink = " + logicalLink);
        } else if (!showLot && logicalLink.isLOTunnel()) {
            ILinkModel ilm = logicalLink.getLinkModel();
            INodeModel dstNode = ilm.dst();
            // The LO tunnel circuit is looked up from two circuit ends built from the link model's
            // source and destination entity indexes, the span's source and destination HO numbers
            // and its LO number; findLotTunnel only returns a tunnel that matches both ends.
            INetCircuit lotCkt = findLotTunnel(CircuitMapUtil.getCircuitEnd(
                    ilm.src(), ilm.srcEntityIndex(), curSpan.getSrcHoNum(),
                    curSpan.getLoNum()), CircuitMapUtil.getCircuitEnd(dstNode, ilm
                    .dstEntityIndex(), curSpan.getDstHoNum(),
                    curSpan.getLoNum()));
            // relatedCircuitsList lets updateLink, updateCompositeLink and the trail tunnel
            // helpers find spans of the circuit behind an expanded link.
            if (null != lotCkt) {
                relatedCircuitsList.add(lotCkt);
            }
            // Sub-links come from a set here, so their order is not kept; the overview only
            // recolours or adds them, unlike the detailed path, which sorts them with
            // orderNetLinks before drawing.
            subLinksItr = new HashSet(logicalLink.getLinksList()).iterator();

            buildList.add("expandLogicalLink LOTunnel = " + logicalLink);
            buildList.add("expandLogicalLink LOCkt = " + lotCkt);
            if (null != lotCkt) {
                buildList.add("expandLogicalLink LOCktName = "
                        + lotCkt.getCircuitName());
            }
        } else if (ochnc && logicalLink instanceof OchTrailTunnelNetLink) {
            // The trail tunnel circuit is read straight from the tunnel link; a null result still
            // lets the sub-links be expanded.
            INetCircuit ottCkt = findOchTrailTunnel(logicalLink);
            if (null != ottCkt) {
                relatedCircuitsList.add(ottCkt);
            }
            subLinksItr = new HashSet(logicalLink.getLinksList()).iterator();
            buildList.add("expandLogicalLink OTTLink = " + logicalLink);
            buildList.add("expandLogicalLink OTTCkt = " + ottCkt);
            if (null != ottCkt) {
                buildList.add("expandLogicalLink OTTCktName = "
                        + ottCkt.getCircuitName());
            }
        } else if (!showLot && logicalLink.isLAP()) {
            // findLAP anchors on the non-extendable end of the link and returns null when its
            // entity or HO cannot be found; the sub-links are expanded even then.
            INetCircuit lapCkt = findLAP(logicalLink);
            if (null != lapCkt) {
                relatedCircuitsList.add(lapCkt);
            }
            subLinksItr = new HashSet(logicalLink.getLinksList()).iterator();

            buildList.add("expandLogicalLink LAP = " + logicalLink);
            buildList.add("expandLogicalLink LOCkt = " + lapCkt);
            if (null != lapCkt) {
                buildList.add("expandLogicalLink LOCktName = "
                        + lapCkt.getCircuitName());
            }
        }

        // No branch applied, so the logical link stays on the map exactly as it was drawn.
        if (null == subLinksItr)
            return;

        while (subLinksItr.hasNext()) {
            INetLink subLink = (INetLink) subLinksItr.next();
            buildList.add("expandLogicalLink: true path = " + subLink);

            // A composite found inside a tunnel, LAP or trail tunnel is handed to a recursive
            // call; passing showLot true keeps that call out of the LO tunnel and LAP branches.
            if (!lotComposite && (subLink instanceof CompositeNetLink)) {
                expandLogicalLink(curSpan, spanState, subLink, true,
                        lotComposite, ochnc);
            } else {
                // A sub-link already on the map only takes the span's state; otherwise it is
                // added, with the logical link passed along to addLink.
                MapLink subMapLink = getDirectionalMapLink(subLink);
                if (subMapLink != null) {
                    setNetMapLinkState("expandLogicalLink()", subMapLink,
                            spanState);
                } else {
                    addLink(subLink, logicalLink);
                }

                // Y-cable protected link
                if (subLink.getProtectionType() == 7) {
                    if (db.on())
                        db
                                .println("expandLogicalLink: Link has a YCable protection  trying to set color to the protect link ");
                    // For protection type 7 the protect port comes from the link model, its first
                    // trunk port is found, and the network link leaving that trunk is coloured
                    // from that link's own model state rather than from the span.
                    try {
                        IEntityModel em = getYCableProtectPort(subLink);
                        if (em != null) {

                            IEntityModel[] trunkrs = OchTrailHelper
                                    .getTrunkPorts(em);
                            if (trunkrs != null && trunkrs.length > 0) {
                                INetElement netElem = Network.instance()
                                        .findNetElem(trunkrs[0].getNodeModel());
                                int trunkIndex = trunkrs[0].getEntityIndex();
                                INetLink protectlink = Network.instance()
                                        .findNetLinkFromEnt(netElem,
                                                trunkIndex, true);
                                if (protectlink != null) {
                                    // Set the color from the state of the
                                    // protect link
                                    int linkstate = 4;
                                    // Example: a protect link whose model state is 1 keeps
                                    // linkstate 4; a model state of 2, or any value other than 1,
                                    // sets linkstate to 1.
                                    if (protectlink.getLinkModel().state() != 1)
                                        linkstate = 1;
                                    setNetMapLinkState("expandLogicalLink()",
                                            getDirectionalMapLink(protectlink),
                                            linkstate);
                                } else {
                                    if (db.on())
                                        db
                                                .println("expandLogicalLink: Protect Link not found.");
                                }
                            } else {
                                if (db.on())
                                    db
                                            .println("expandLogicalLink: Trunk not found to look for a Protect Link.");
                            }
                        } else {
                            if (db.on())
                                db
                                        .println("expandLogicalLink: Protect Port not found to set color to the protect link ");
                        }

                    } catch (AbstractCmsNoSuchEntityException ex) {
                        // A missing entity or missing equipment only ends the protect-link
                        // colouring, printed in debug mode; the sub-link itself has already been
                        // drawn or recoloured.
                        if (db.on())
                            ex.printStackTrace();
                    } catch (NoSuchEquipment ex) {
                        if (db.on())
                            ex.printStackTrace();
                    }
                }

            }

        }
        // OCH trail tunnel links stay on the map
        if (!(logicalLink instanceof OchTrailTunnelNetLink))
            deleteLink(logicalLink);

    }

    /**
     * Looks up the Y-cable protect port by the entity index stored in the link model, in the
     * entity table of the destination node when the link model is XC capable and of the source
     * node otherwise. Returns null when the index is not in that table.
     */
    private IEntityModel getYCableProtectPort(INetLink subLink) {
        int protportindex = subLink.getLinkModel()
                .getYCableProtectPortEntityIndex();
        IEntityTableModel etm;
        INodeModel nm;

        if (subLink.getLinkModel().isXcCapable()) {
            nm = subLink.getDst().getNodeModel();
        } else {
            nm = subLink.getSrc().getNodeModel();
        }

        etm = nm.getEntityTable();

        IEntityModel em = null;
        try {
            em = etm.getEntityModelByIndex(protportindex);
            if (db.on())
                db.println("getYCableProtectPort: em is " + em);
        } catch (AbstractCmsNoSuchEntityException ex) {
            if (db.on())
                db.println("getYCableProtectPort: entity index invalid - "
                        + ex.getMessage());
            em = null;
        }

        return em;

    }

    // Hide these
    private synchronized void removeInactiveLoTDwdmLink(List spanLinks,
            boolean showLot, boolean dwdm) {
        // Prunes logical links the circuit left idle. traceCircuit first sets every link to state
        // 1, so a NetMapLink still in state 1 here was not given state 4 or 5 by any span. Such a
        // link is deleted when it is a composite and dwdm is set, or an LO tunnel or LAP and
        // showLot is false. Links without a map link are skipped. The method locks on this map,
        // the monitor traceCircuit holds while resetting link states.
        Iterator links = spanLinks.iterator();
        while (links.hasNext()) {
            INetLink link = (INetLink) links.next();
            MapLink mapLink = getMapLink(link);
            if (mapLink == null) {
                continue;
            }
            if (mapLink instanceof NetMapLink
                    && ((NetMapLink) mapLink).getState() == 1) {
                Object userObject = mapLink.getUserObject();

                if (((dwdm) && (userObject instanceof CompositeNetLink))
                        || ((!showLot)
                                && (userObject instanceof AbstractNetLink) && ((AbstractNetLink) userObject)
                                .isLOTunnel())
                        || ((!showLot)
                                && (userObject instanceof AbstractNetLink) && ((AbstractNetLink) userObject)
                                .isLAP()))
                    deleteLink((AbstractNetLink) userObject);
            }
        }
    }

    // Hide these
    private synchronized void removeInactiveOTTLinks(List spanLinks, boolean ochnc) {
        // With ochnc set, every trail tunnel link still on the map is deleted, since
        // expandLogicalLink leaves those links in place. Without it a trail tunnel link is deleted
        // only when neither it nor its reverse is a span of the current circuit. Non-tunnel links
        // and links without a map link are skipped.
        Iterator links = spanLinks.iterator();
        while (links.hasNext()) {
            INetLink link = (INetLink) links.next();
            if (link instanceof OchTrailTunnelNetLink) {
                MapLink mapLink = getMapLink(link);
                if (mapLink == null) {
                    continue;
                }
                if (ochnc) {
                    // prune the OTT
                    deleteLink(link);
                    continue;
                }
                if (mapLink instanceof NetMapLink) {
                    // getCircuitSpan already tries the reverse found through the network model;
                    // this second call tries the link's own reverse link as well.
                    INetCircuitSpan ncSpan = getCircuitSpan(netCircuit, link);

                    if (null == ncSpan)
                        ncSpan = getCircuitSpan(netCircuit, link
                                .getReverseLink());

                    // don't prune the links belong to the circuit
                    if (null == ncSpan) {
                        deleteLink(link);
                    }
                }
            }
        }
    }

    /**
     * A sub-link of a composite/logical link, together with whether its
     * direction must be reversed when drawn.
     */
    private static class LinkDataInfo {
        LinkDataInfo(AbstractNetLink link, boolean reverse) {
            netLink = link;
            this.reverse = reverse;
        }

        AbstractNetLink netLink;
        boolean reverse;
    }

    /**
     * Orders sub-links into a chain starting at firstNode: it scans for a link with firstNode at
     * either end, records it with its drawing direction, moves firstNode to the link's other end
     * and restarts the scan from the beginning. Matched links and links of type 10 are removed
     * from the collection passed in, which must therefore allow removal through its iterator.
     * Links never reached by the chain are appended afterwards with reverse false. An empty
     * collection gives an empty list.
     */
    private List orderNetLinks(Collection links, INodeModel firstNode) {
        ArrayList sortedInfo = new ArrayList(links.size());
        Iterator linkIter = links.iterator();
        buildList.add("orderNetLinks: size = " + links.size() + " srcNode = "
                + firstNode);
        while (linkIter.hasNext()) {
            INetLink inl = (INetLink) linkIter.next();

            if (inl.getLinkType() == 10) {
                // don't trace external links
                linkIter.remove();
                continue;
            }

            AbstractNetLink netLink = (AbstractNetLink) inl;
            INodeModel src = netLink.getSrc().getNodeModel();
            INodeModel dst = netLink.getDst().getNodeModel();

            if ((firstNode == src) || (firstNode == dst)) {
                // Remove it from the original list. If all links of the list
                // get removed, the while loop above will terminate
                linkIter.remove();
                // Example: links A from n1 to n2 and B from n3 to n2, with firstNode n1. A matches
                // at its source, reverse false, and the walk moves to n2; B then matches at its
                // destination, reverse true, and the walk moves to n3.
                boolean dirReversed = (firstNode == dst);

                // See if the link is a Pass-Thru (with optics on 1+ end)...
                if (OchPortsHelper.isOpticPort(src, netLink.getSrcEntityIndex())) {
                    // An optic source port overrides the walk: reverse becomes true exactly when
                    // that port is an add port. Otherwise an optic destination port sets reverse
                    // to true when it is not an add port. With no optic end the walk result
                    // stands.
                    dirReversed = OchPortsHelper.isAddPort(src, netLink
                            .getSrcEntityIndex());
                } else {
                    int reverseEntityIndex = netLink.getDstEntityIndex();
                    if (OchPortsHelper.isOpticPort(dst, reverseEntityIndex)) {
                        dirReversed = !OchPortsHelper.isAddPort(dst,
                                reverseEntityIndex);
                    }
                }

                sortedInfo.add(new LinkDataInfo(netLink, dirReversed));
                // The walk continues from whichever end of this link was not firstNode.
                firstNode = src == firstNode ? dst : src;

                // Start from beginning of list
                linkIter = links.iterator();
                buildList.add("=> " + firstNode + " reverse = " + dirReversed);
            }
        }

        // Append any unmatched if we can;
        if (links.size() > 0) {
            if (db.on())
                db.println(links.size() + " links won't be sorted");
            Iterator failedToSort = links.iterator();
            while (failedToSort.hasNext()) {

                sortedInfo.add(new LinkDataInfo(
                        (AbstractNetLink) failedToSort.next(), false));
            }
        }

        return sortedInfo; // caller has handle to original set and may also
        // add these half-sorted links
    }

    /**
     * Detailed-map expansion of one span's logical link. It takes the same kinds of link as
     * expandLogicalLink, plus peer-to-peer virtual links when ochnc is set, orders their sub-links
     * with orderNetLinks and draws each with the styles of the original link. Each sub-link gets a
     * cookie naming the circuit behind the link and the span of that circuit using it. The
     * original link is then removed, except for virtual links. Nothing changes when the logical
     * link has no map link, lacks a port at either end or matches no kind.
     */
    private void expandDetailedLogicalSpan(INetCircuitSpan curSpan,
            boolean showLot, boolean lotComposite, boolean ochnc,
            boolean suppressBandwidth) {
        String _msg = "\texpandDetailedLogicalSpan():";

        INetLink logicalLink = curSpan.getLink();

        CircuitMapLink mapLink = (CircuitMapLink) getMapLink(logicalLink);

        // Stays true except for virtual links, whose only sub-link is the link itself; deleting it
        // afterwards would remove the link just redrawn.
        boolean removeRealLink = true;

        if (mapLink == null) {
            buildList.add(_msg + " mapLink was null.  Leaving.");
            return;
        }

        // The two ports carry the circuit ends used to look up an LO tunnel and handed to every
        // sub-link cookie.
        CircuitMapPort mapPorts[] = new CircuitMapPort[2];
        mapPorts[0] = (CircuitMapPort) mapLink.getSourcePort();
        mapPorts[1] = (CircuitMapPort) mapLink.getTargetPort();
        if (mapPorts[0] == null || mapPorts[1] == null) {
            buildList.add(_msg + " srcPort= " + mapPorts[0] + " and "
                    + "dstPort= " + mapPorts[1]
                    + "; disallow nulls/leaving.");
            return;
        }

        List linkContainerInfo = null;
        INetCircuit dependentCkt = null;
        INetCircuitSpan[] lotSpans = null;

        if (lotComposite && (logicalLink instanceof CompositeNetLink)) {
            lotComposite = true; // successive composite links expanded
            // Composite sub-links are sorted starting from the logical link's source node; each
            // sorted sub-link then gets its own circuit span, built in the loop below.
            linkContainerInfo = orderNetLinks(
                    ((CompositeNetLink) logicalLink).getLinks(), logicalLink
                            .getSrc().getNodeModel());

            int numInner = linkContainerInfo.size();
            lotSpans = new INetCircuitSpan[numInner];
            // build circuit spans for the sub-links so the lower-level code
            // can use them
            for (int i = 0; i < lotSpans.length; i++) {
                AbstractNetLink sublink = ((LinkDataInfo) linkContainerInfo
                        .get(i)).netLink;
                NetLinkSpan sublinkSpan = new NetLinkSpan(sublink, sublink);

                // scrape the first node and last node out to fill in the span
                NetCircuitNode firstNCN = null, lastNCN = null;
                List circuitNodes;
                // End circuit nodes come from the drawn circuit; when several circuit nodes share
                // the element, the end stays null and the case is only logged.
                circuitNodes = netCircuit.getCircuitNodeFromNE(sublink.getSrc());
                if (circuitNodes != null) {
                    if (circuitNodes.size() > 1) {
                        if (db.on())
                            db.println("Error !! MXPN on LAP/Tunnel/DWDM ckts");
                    } else
                        firstNCN = (NetCircuitNode) circuitNodes.get(0);
                }
                circuitNodes = netCircuit.getCircuitNodeFromNE(sublink.getDst());
                if (circuitNodes != null) {
                    if (circuitNodes.size() > 1) {
                        if (db.on())
                            db.println("Error !! MXPN on LAP/Tunnel/DWDM ckts");
                    } else
                        lastNCN = (NetCircuitNode) circuitNodes.get(0);
                }

                lotSpans[i] = NetCircuitSpanFactory.createCircuitSpan(
                        netCircuit, sublinkSpan, firstNCN, lastNCN);
            }

            buildList
                    .add(_msg + " Found composite link, " + "lotSpans.length = "
                            + lotSpans.length);
        } else if (!showLot && logicalLink.isLOTunnel()) {
            // Both map port ends must match the tunnel; when none is found, linkContainerInfo
            // stays null and the method returns below without expanding.
            dependentCkt = findLotTunnel((NetCircuitEnd) mapPorts[0]
                    .getCircuitEnd(), (NetCircuitEnd) mapPorts[1]
                    .getCircuitEnd());
            if (null != dependentCkt) {
                relatedCircuitsList.add(dependentCkt);
                linkContainerInfo = orderNetLinks(new LinkedList(logicalLink
                        .getLinksList()), logicalLink.getSrc().getNodeModel());

                // The spans of the circuit behind the link are the candidates each sub-link is
                // matched against in the loop below.
                lotSpans = (INetCircuitSpan[]) dependentCkt
                        .getCircuitSpans().toArray(new INetCircuitSpan[0]);
                buildList.add(_msg + " Found lotCkt = " + dependentCkt + " ("
                        + dependentCkt.getCircuitName()
                        + "), lotSpans.length = " + lotSpans.length);
            } else {
                buildList.add(_msg + " No lotCkt found");
            }
        } else if (ochnc && logicalLink instanceof OchTrailTunnelNetLink) {
            dependentCkt = findOchTrailTunnel(logicalLink);
            if (null != dependentCkt) {
                relatedCircuitsList.add(dependentCkt);
                linkContainerInfo = orderNetLinks(new LinkedList(logicalLink
                        .getLinksList()), logicalLink.getSrc().getNodeModel());
                lotSpans = (INetCircuitSpan[]) dependentCkt
                        .getCircuitSpans().toArray(new INetCircuitSpan[0]);
                buildList.add(_msg + " Found ottCkt = " + dependentCkt + " ("
                        + dependentCkt.getCircuitName()
                        + "), ottSpans.length = " + lotSpans.length);
            } else {
                buildList.add(_msg + " No ottCkt found");
            }
        } else if (!showLot && logicalLink.isLAP()) {
            dependentCkt = findLAP(logicalLink);
            if (null != dependentCkt) {
                relatedCircuitsList.add(dependentCkt);
                linkContainerInfo = orderNetLinks(new LinkedList(logicalLink
                        .getLinksList()), logicalLink.getSrc().getNodeModel());

                lotSpans = (INetCircuitSpan[]) dependentCkt
                        .getCircuitSpans().toArray(new INetCircuitSpan[0]);
                buildList.add(_msg + " Found lotCkt = " + dependentCkt + " ("
                        + dependentCkt.getCircuitName()
                        + "), lapSpans.length = " + lotSpans.length);
            } else {
                buildList.add(_msg + " No lap found");
            }
        } else if (ochnc && logicalLink instanceof VirtualNetLink) {
            // peer-to-peer VirtualNetLink - no ott ckt
            removeRealLink = false;
            dependentCkt = null;
            // The virtual link is its own single sub-link and no backing circuit is involved, so
            // its cookies name the drawn circuit.
            LinkedList lst = new LinkedList();
            lst.add(logicalLink);
            linkContainerInfo = orderNetLinks(lst, logicalLink.getSrc()
                    .getNodeModel());
            buildList.add(_msg + " Found VirtualNetLink: " + logicalLink);

        }

        // Reached when no branch applied, or when the circuit behind an LO tunnel, trail tunnel or
        // LAP was not found.
        if (null == linkContainerInfo) {
            return;
        }

        // The original link's styles are copied out now, before the link is deleted, so each
        // sub-link can be drawn with them.
        DetailedMapLink originalLink = (DetailedMapLink) getMapLink(logicalLink);
        ArrayList origStyles = new ArrayList();
        for (int i = 0; i < originalLink.getNumStyles(); i++) {
            origStyles.add(originalLink.getStyle(i));
        }

        // Starts as the span being expanded; a sub-link that matches none of lotSpans keeps the
        // span matched for the previous sub-link, or this span if none matched yet.
        INetCircuitSpan goodPath = curSpan;

        Iterator sortedIter = linkContainerInfo.iterator();
        while (sortedIter.hasNext()) {
            LinkDataInfo ldi = (LinkDataInfo) sortedIter.next();
            AbstractNetLink link = ldi.netLink;
            if (db.on())
                db
                        .println("\tMapped-from-Logical NetLink: "
                                + link.prettyString() + "\tReverse? "
                                + ldi.reverse);

            // At this point, link.getSrc() is much less useful than
            // getSrcNode().getNodeModel()
            AbstractLinkModel lm1 = (AbstractLinkModel) link.getLinkModel();

            // Node popups name the circuit behind the link when one was found, else the drawn
            // circuit; both end nodes are passed because sub-link nodes need not be on the map
            // yet.
            CircuitMapNodeCookie popupState = new CircuitMapNodeCookie(
                    null != dependentCkt ? dependentCkt : netCircuit);
            addNode(lm1.src(), false, popupState);
            addNode(lm1.dst(), false, popupState);

            if (lotSpans != null) {
                // see if the inner network model link is one of the lotlink's
                // links
                INetLink revLink = link.getReverseLink();

                if (db.on())
                    db.println("Checking LOT spans for following\n\tLink: "
                            + link + "\n\trevLink: " + revLink);

                // The first span whose link equals the sub-link or its reverse wins; spans without
                // a link are skipped.
                for (int byUser = 0; byUser < lotSpans.length; byUser++) {
                    INetLink innerLink = lotSpans[byUser].getLink();
                    if (db.on())
                        db.println("\tLOT Link #" + byUser + " " + innerLink);
                    if (innerLink == null) {
                        continue;
                    }
                    if (innerLink.equals(link) || innerLink.equals(revLink)) {
                        goodPath = lotSpans[byUser];
                        break;
                    }
                }
            }
            INetLinkSpan correctNetLinkSpan = goodPath.getNetLinkSpan();

            // Every sub-link cookie points at the logical link's two circuit ends, not at the
            // sub-link's own ends.
            List portEnds = new ArrayList();
            portEnds.add(mapPorts[0].getCircuitEnd());
            portEnds.add(mapPorts[1].getCircuitEnd());

            addLink(link, new CircuitMapLinkCookie(null != dependentCkt ? dependentCkt
                    : netCircuit, goodPath, correctNetLinkSpan, portEnds),
                    suppressBandwidth);

            // grab newest
            CircuitMapLink subMapLink = (CircuitMapLink) getMapLink(link);
            if (subMapLink == null) {
                if (db.on())
                    db.println("Fail to create MapLink for = " + link);
                continue;
            }
            // When backing spans exist, a NetLink sub-link takes the logical link's new state.
            if (lotSpans != null && link instanceof NetLink) {
                ((NetLink) link).newState(((NetLink) logicalLink).newState());
            }
            // if link up check for sub link state
            if (!isNetLinkUpBothDirection(link)) {
                setNetMapLinkState("expandDetailedLogicalSpan()", subMapLink,
                        1);
            }
            // Each original style is reapplied. A peer-to-peer virtual link gets a style computed
            // from its port activity, an expanded trail tunnel link gets a copy coloured standby
            // or active by the tunnel's verdict, and any other link reuses the original style
            // object. Reversed sub-links have the style reversed.
            subMapLink.clearStyles();
            for (int i = 0; i < origStyles.size(); i++) {
                DetailedMapLinkStyle dmls = (DetailedMapLinkStyle) origStyles
                        .get(i);
                //Add virtual link to the subLink
                if( isPeerToPeerVirtualLinkForOchTrail(subMapLink.getNetLink())) {
                    dmls = getStyleForVirtualLink(subMapLink.getNetLink());
                } else if (isOchTrailTunnelExpandedLink()) {
                    dmls = new DetailedMapLinkStyle(dmls.getDirection(), dmls
                            .getColor());
                    if (!isOchTrailTunnelExpandedLinkActive(subMapLink
                            .getNetLink())) {
                        dmls.setColor(NetMapLink.LINK_STANDBY_COLOR);
                    } else {
                        dmls.setColor(NetMapLink.LINK_ACTIVE_COLOR);
                    }
                }
                if (ldi.reverse) {
                    dmls.reverse();
                }
                subMapLink.addStyle(dmls);
            }

            // expand nested composite links
            if (!lotComposite && (goodPath.getLink() instanceof CompositeNetLink)) {
                // Recursion happens only outside DWDM mode, and only when the matched span's own
                // link is a composite.
                expandDetailedLogicalSpan(goodPath, showLot, lotComposite,
                        ochnc, suppressBandwidth);
            }

        }

        // Adds XM ports for the circuit of goodPath, which after the loop is the span matched
        // last; hoCktNeeded false makes an LO circuit use its LAP.
        if (null != goodPath) {
            addXmPorts(goodPath.getCircuit(),
                    "ExpandDetailedLogicalSpan: ", false);
        }

        // The connectors are detached from both ports before the logical link is deleted.
        if (removeRealLink) {
            MapPort sPort = mapLink.getSourcePort();
            if (sPort != null) {
                sPort.removeConnector(mapLink.getSourceConnector());
            }
            MapPort dPort = mapLink.getTargetPort();
            if (dPort != null) {
                dPort.removeConnector(mapLink.getTargetConnector());
            }
            deleteLink(logicalLink);
        }

        if (needsInternalPG(logicalLink)) {
            addInternalPGs(logicalLink);
        }

        // Internal spans of the backing circuit get internal ports when that circuit's state is 1
        // or 5. lotCkt is goodPath's circuit on every pass, and isPcaPortUpsr reflects whether the
        // circuit being expanded is protected.
        if (lotSpans != null && lotSpans.length > 0) {
            for (int i = 0; i < lotSpans.length; i++) {
                INetCircuitSpan subSpan = lotSpans[i];
                INetCircuit lotCkt = goodPath.getCircuit();

                boolean isPcaPortUpsr = curSpan.getCircuit().isCircuitProtected();

                if ((lotCkt.getState() == 1
                        || lotCkt.getState() == 5)
                        && subSpan.isInternalSpan()) {
                    addInternalPorts(lotCkt, subSpan, isPcaPortUpsr);
                }

            }
        }
    }

    /**
     * Style for a peer-to-peer virtual link: direction 3 and the active colour unless the circuit
     * is protected. Then both ends active gives active, neither gives standby, and exactly one
     * active end gives active when the source port is a working port and standby otherwise.
     * Example: an active working source with an inactive destination gives active.
     */
    private DetailedMapLinkStyle getStyleForVirtualLink(INetLink link) {
        DetailedMapLinkStyle subStyle = new DetailedMapLinkStyle(
                3, NetMapLink.LINK_ACTIVE_COLOR);
        if (netCircuit.isCircuitProtected()) {
            boolean srcActive = OchTrailHelper.isActivePort(link.getSrc()
                    .getNodeModel(), link.getSrcEntityIndex());
            boolean dstActive = OchTrailHelper.isActivePort(link.getDst()
                    .getNodeModel(), link.getDstEntityIndex());
            if (srcActive && dstActive) {
                subStyle.setColor(NetMapLink.LINK_ACTIVE_COLOR);
            } else if ( (srcActive && !dstActive ) || (!srcActive && dstActive ) ) {
                boolean srcIsWorking = OchTrailHelper.isWorkingPort(link
                        .getSrc().getNodeModel(), link.getSrcEntityIndex());
                if (!srcIsWorking) {
                    subStyle.setColor(NetMapLink.LINK_STANDBY_COLOR);
                } else if (srcIsWorking) {
                    subStyle.setColor(NetMapLink.LINK_ACTIVE_COLOR);
                }
            } else {
                subStyle.setColor(NetMapLink.LINK_STANDBY_COLOR);
            }
        }
        return subStyle;
    }

    /**
     * Adds a port on the map node of each XM circuit end. For an LO circuit, unless hoCktNeeded is
     * set, ends come from its LAP circuit, and nothing is added without one. Ends with an even
     * entity index are then rebuilt as LO ends with the circuit's LO number. Example: index 4
     * becomes an LO end with a cookie for the given circuit; index 5 keeps its end and the cookie
     * names the LAP circuit. Ends whose node is not drawn are skipped.
     */
    private void addXmPorts(INetCircuit circuit, String from,
            boolean hoCktNeeded) {
        Iterator iter = null;

        INetCircuit ckt = circuit;

        if (circuit != null) {
            boolean shouldOnlyShowEvenLos = circuit.getCircuitTypeObj()
                    .isLoCircuitType()
                    && !hoCktNeeded;
            if (shouldOnlyShowEvenLos) {
                ckt = circuit.useLAP();
                if (null == ckt)
                    return;
            }

            List allEnds = ckt.getXmCircuitEnds();
            if (allEnds != null && !allEnds.isEmpty()) {
                iter = allEnds.iterator();
                while (iter.hasNext()) {
                    INetCircuitEnd end = (INetCircuitEnd) iter.next();
                    boolean isEvenNum = end.getEntityIndex() % 2 == 0;
                    if (shouldOnlyShowEvenLos && isEvenNum) {
                        LoCircuitEnd locEnd = null;
                        try {
                            // Construct the LO end
                            locEnd = new LoCircuitEnd(end.getNodeModel(), end
                                    .getEntityModel(), end.getHoNum(), circuit
                                    .getLoOverHo(), false);
                            end = locEnd;
                        } catch (ObjNotFound e) {
                            // If the LO end cannot be built, the original end is used for the
                            // port.
                            db.printStackTrace(e);
                        }
                    }

                    INodeModel nm = end.getNodeModel();
                    DetailedMapNode node = (DetailedMapNode) getMapNode(nm);
                    if (node != null) {
                        CircuitMapPort port = (CircuitMapPort) node.addPort(
                                null, null);
                        CircuitMapPortCookie popupState = null;
                        // Outside the LO case ckt and circuit are the same object, so both
                        // branches name one circuit.
                        if (isEvenNum) {
                            popupState = new CircuitMapPortCookie(circuit,
                                    getSpanLabel(end));
                        } else {
                            popupState = new CircuitMapPortCookie(ckt,
                                    getSpanLabel(end));
                        }
                        port.init(end, popupState);
                        buildList.add(from + "Added internal port to "
                                + nm.getName() + " -> " + getSpanLabel(end)
                                + "\t" + end);
                    }
                }
            }
        }
    }

    /**
     * When traceCircuit found PCA spans mixed with protected spans, every link is accepted;
     * otherwise the base rule decides.
     */
    @Override
    public boolean isLinkAcceptable(INetLink link) {
        if (linkAcceptableOverride)
            return true;
        return super.isLinkAcceptable(link);
    }

    /**
     * Overview trace. The first call initialises the map, later ones only clear node markers. It
     * sets every link's map state to 1, gives each span's link state 4 or 5 when both directions
     * are up, expands logical links, prunes idle tunnel and trail tunnel links, adds markers and
     * labels, restores the domain and centres the view. A null circuit changes only the lists, the
     * override and the three flags.
     */
    void traceCircuit(INetCircuit circuit, boolean showLot, boolean dwdm,
            boolean ochnc) {
        final String _msg = "traceCircuit():";
        spanList.clear();
        linkAcceptableOverride = false;
        relatedCircuitsList.clear();

        this.LOT_FLAG = showLot;
        this.DWDM_FLAG = dwdm;
        this.OCHNC_FLAG = ochnc;
        // Read before any reset so the same domain can be shown again at the end.
        String previousDomainName = getCurrentDomainName();
        if (circuit != null) {
            this.netCircuit = circuit;
            if (nodesComplete) {
                clearNodeMarkers();
            } else {
                localDispose();
                reInitMap();
                initializeMap(1);
                nodesComplete = true;
            }

            buildList = new ArrayList();
            buildList.add("Build Timestamp: " + new Date().toString());
            buildList.add(CircuitMapUtil.generalInterest(circuit));

            // check if we have mixed paths with PCA: may not be on all serial
            // links, ie PCA + S->W + S->P
            boolean hasPca = false;
            boolean hasProtection = false;

            List spans = new ArrayList();
            spans.addAll(circuit.getCircuitSpans());
            Iterator spanIter = spans.iterator();

            // Example: spans over a PCA link and over a link of protection type 0 set both flags
            // and switch the override on; PCA spans alone leave it off. Spans with no link are
            // ignored.
            while (spanIter.hasNext()) {
                INetCircuitSpan ncs = (INetCircuitSpan) spanIter.next();
                INetLink link = ncs.getLink();
                if (link == null)
                    continue;
                if (link.isPca()) {
                    hasPca = true;
                    continue;
                }
                int protType = link.getProtectionType();
                if (protType == 0
                        || protType == 4)
                    hasProtection = true;
            }

            // try the override
            if (hasPca && hasProtection)
                linkAcceptableOverride = true;

            // The base reset receives whether this is an LO circuit and whether any span uses a
            // PCA link.
            resetLinks(circuit.getCircuitTypeObj().isLoCircuitType(), hasPca);

            // Copied before any expansion, so links added while expanding are not among those
            // pruned after the span loop.
            List linkUOs = new ArrayList(getLinkUserObjects());
            synchronized (this) {
                Iterator linky = linkUOs.iterator();
                while (linky.hasNext()) {
                    INetLink aLink = (INetLink) linky.next();
                    setNetMapLinkState("traceCircuit0()", getMapLink(aLink), 1);
                }
            }

            Iterator spanItr = spans.iterator();

            while (spanItr.hasNext()) {
                INetCircuitSpan curSpan = (INetCircuitSpan) spanItr.next();
                spanList.add(curSpan);
                buildList.add(_msg + " add " + curSpan + " to spanList");

                if (db.on)
                    db.println("in traceCircuit adding span=" + curSpan);

                // The map link is found from the span's link span; internal spans have no link of
                // their own.
                MapLink mapLink = getMapLink(curSpan.getNetLinkSpan());

                AbstractNetLink theLink = null;
                if (!curSpan.isInternalSpan()) {
                    theLink = (AbstractNetLink) curSpan.getNetLinkSpan()
                            .getLink();
                }
                // A LAP link, or a span with a fabricated end, may not be on the overview map yet,
                // so it is added and then fetched by its link.
                if (mapLink == null
                        && theLink != null
                        && (theLink.isLAP() || curSpan.isDstFabricated() || curSpan
                                .isSrcFabricated())) {
                    // have to add it
                    addLink(theLink, curSpan.getNetLinkSpan());
                    mapLink = getMapLink(theLink);
                }

                if (mapLink != null) {
                    if (theLink != null)
                        buildList.add("AbstractNetLink info: "
                                + theLink.prettyString());
                    buildList.add(_msg + " attached MapNodes are " + "SRC="
                            + mapLink.getSourceNode() + ", DST="
                            + mapLink.getTargetNode());

                    // Only a link up in both directions is raised from state 1: to 4 when the span
                    // reports active, to 5 otherwise.
                    if (isNetLinkUpBothDirection(theLink)) {
                        boolean spanState = curSpan.active();
                        buildList.add(_msg + "\tSpan Active? " + spanState);
                        setNetMapLinkState("traceCircuit1()", mapLink, spanState ? 4
                                : 5);
                    }
                    AbstractNetLink link = (AbstractNetLink) mapLink
                            .getUserObject();
                    // The state just set on the map link becomes the state given to its sub-links
                    // during expansion.
                    if (mapLink instanceof NetMapLink) {
                        expandLogicalLink(curSpan, mapLink.getState(), link,
                                showLot, dwdm, ochnc);
                    } else {
                        buildList.add("Cannot expand logical link for mapLink: " + mapLink + " since it is not a NetMapLink.");
                    }
                } else {
                    if (db.on())
                        db.println("traceCircuit link not found");
                }
            }

            // remove internal links for inactive LOT/logical links for DWDM
            removeInactiveLoTDwdmLink(linkUOs, showLot, dwdm);

            // remove internal links for inactive OCHNC links for DWDM => OTT
            // tunnels
            removeInactiveOTTLinks(linkUOs, ochnc);

            // Ethernet and tunnel circuits get a source node marker.
            if ((netCircuit.getCircuitTypeObj().isEthernetCircuitType())
                    || (netCircuit.getCircuitTypeObj().isTunnelCircuitType())) {
                addSourceNodeMarker();
            }

            // Add DRI marker for the DRI nodes
            addDriMarker(netCircuit.getCircuitNodes());

            // Labels go on the map nodes themselves, since extCkt is false, and not on external
            // nodes.
            addSourceNodes(false, false);
            addDropNodes(false, false);

            // The domain shown before the trace is restored; without one the view jumps to the
            // source node's domain, and any failure falls back to displayDomain with an empty
            // name.
            try {
                if (null != previousDomainName) {
                    displayDomain(previousDomainName);
                } else {
                    jumpToSourceNodeDomain();
                }
            } catch (Exception th) {
                db.printStackTrace(th);
                displayDomain("");
            }
            // Centring is deferred to the event thread and succeeds once per map.
            updateView();
            setViewToCenter();
        }
    }

    /**
     * Gets the <code>INetCircuitSpan</code> matching <code>netLink</code>,
     * either forward, reverse dir, or by pca link in a composite. Composite
     * links may include Pca links in their underlying list.
     */
    private INetCircuitSpan getCircuitSpan(INetCircuit ckt, INetLink netLink) {
        if (null == ckt || null == netLink)
            return null;

        if (netLink instanceof NonRoutableNetLink) { // pca link
            // For a PCA link only spans whose link is a composite are searched, matching when the
            // composite's links hold the PCA link or its reverse; a span whose own link is the PCA
            // link is not matched here.
            INetLink pcaReverse = netModel.findReverseLink(netLink);
            Iterator compositeItr = ckt.getCircuitSpans().iterator();
            while (compositeItr.hasNext()) {
                INetCircuitSpan ncs = (INetCircuitSpan) compositeItr.next();
                INetLink candidate = ncs.getLink();
                if (candidate instanceof CompositeNetLink) {
                    Collection circuitsMadeOfHoldThisLink = ((CompositeNetLink) candidate)
                            .getLinks();
                    if (circuitsMadeOfHoldThisLink.contains(netLink)
                            || circuitsMadeOfHoldThisLink.contains(pcaReverse)) {
                        return ncs;
                    }
                }
            }
        } else {
            // Other links match a span whose link is the same object as the link, or as its
            // reverse found through the network model; the first such span is returned.
            INetLink reverseLink = netModel.findReverseLink(netLink);

            Iterator compositeItr = ckt.getCircuitSpans().iterator();
            while (compositeItr.hasNext()) {
                INetCircuitSpan ncs = (INetCircuitSpan) compositeItr.next();
                INetLink candidate = ncs.getLink();
                if (netLink == candidate)
                    return ncs;
                if (reverseLink != null && reverseLink == candidate)
                    return ncs;
            }
        }
        return null;
    }

    /**
     * Sets a link's map state: 4 or 5 from the span's activity when the link is a span of the
     * drawn circuit and up both ways, otherwise 1. With DWDM_FLAG on, non-routable links always
     * get 1. Related circuits are not consulted here, unlike updateLink. Any exception leaves the
     * state unchanged and is printed only in debug mode.
     */
    @Override
    protected void updateLinkState(MapLink mapLink) {
        if (mapLink != null && mapLink.getUserObject() instanceof INetLink) {
            INetLink theLink = (INetLink) mapLink.getUserObject();
            try {
                int state = 1; // default when the link has no span in this
                               // circuit
                if (!(theLink instanceof NonRoutableNetLink && (DWDM_FLAG))) {
                    INetCircuitSpan useNCS = getCircuitSpan(netCircuit, theLink);

                    if (null != useNCS && isNetLinkUpBothDirection(theLink))
                        state = useNCS.active() ? 4
                                : 5;

                    if (db.on()) {
                        db.println("updateLinkState span= " + useNCS
                                + " state = " + state);
                    }
                }
                setNetMapLinkState("updateLinkState()", mapLink, state);
            } catch (Exception e) {
                if (db.on()) {
                    db.println("error in circuitmap updateLinkState");
                    db.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Delegates with ochnc false, so trail tunnel links are not expanded by this form.
     */
    @Override
    void traceDetailedCircuit(INetCircuit circuit, boolean showLot,
            boolean dwdm) {
        traceDetailedCircuit(circuit, showLot, dwdm, false);
    }

    /**
     * Detailed trace: stores the circuit and all four flags, clears the lists, marks the overview
     * as needing a rebuild, resets the graph to a detailed one and draws every node and link from
     * scratch. It then restores the domain and centres the view. A null circuit leaves only the
     * lists and the override cleared.
     */
    void traceDetailedCircuit(INetCircuit circuit, boolean showLot,
            boolean dwdm, boolean ochnc) {
        final String _msg = "traceDetailedCircuit():";
        linkAcceptableOverride = false;
        spanList.clear();
        relatedCircuitsList.clear();

        if (circuit != null) {
            if (db.on()) {
                db.println(_msg + " ckt=" + circuit.getCircuitName());
            }
            this.netCircuit = circuit;
            this.LOT_FLAG = showLot;
            this.DWDM_FLAG = dwdm;
            this.OCHNC_FLAG = ochnc;
            localDispose();
            nodesComplete = false;

            // Read before the graph reset so the same domain can be shown again.
            String previousDomainName = getCurrentDomainName();
            // resets the graph completely
            reInitMapToDetailed();

            buildList = new ArrayList();

            buildList.add("Build Timestamp: " + new Date().toString());
            buildList.add(CircuitMapUtil.generalInterest(circuit));

            drawDetailedNodesAndLinks(circuit, showLot, dwdm, ochnc, false);

            try {
                if (null != previousDomainName) {
                    displayDomain(previousDomainName);
                } else {
                    jumpToSourceNodeDomain();
                }
            } catch (Exception th) {
                db.printStackTrace(th);
                displayDomain("");
            }
            updateView();
            setViewToCenter();
        }
    }

    /**
     * Detailed trace of a circuit taking part in rolls. For each roll it draws the from circuit
     * once, then either joins a different to circuit with a span at the roll-to end, or, for a
     * roll within one circuit, adds a new source or drop node at the roll-to end or a span between
     * two roll-to ends. Roll ends get RFrom and RTo port suffixes. If nothing was drawn, the
     * circuit is drawn normally. OCHNC_FLAG is left as it was and trail tunnels are not expanded.
     */
    @Override
    void traceBridgeRollCircuit(INetCircuit circuit, boolean showLot,
            boolean dwdm) {

        // A new list is assigned here instead of clearing the old one.
        spanList = new ArrayList();
        relatedCircuitsList.clear();

        String previousDomainName = getCurrentDomainName();

        if (circuit != null) {
            if (db.on()) {
                db.println("traceBridgeRollCircuit circuit="
                        + circuit.getCircuitName());
            }
            this.netCircuit = circuit;
            this.LOT_FLAG = showLot;
            this.DWDM_FLAG = dwdm;
            localDispose();
            nodesComplete = false;
            reInitMapToDetailed();
            buildList = new ArrayList();

            buildList.add("Build Timestamp: " + new Date().toString());
            buildList.add(CircuitMapUtil.generalInterest(circuit));

            // if circuit is possibly invoked in a roll operation
            // then we can get two circuits and show the intersection
            // between the two
            List rollList = RollManager.instance().getRolls(circuit);
            if (db.on()) {
                db.println("Number of rolls this ckt involves in : "
                        + rollList.size());
            }
            boolean rollFromCktDrawn = false;
            boolean rollToCktDrawn = false;
            for (int i = 0; i < rollList.size(); i++) {
                NetRoll roll = (NetRoll) rollList.get(i);
                if (db.on()) {
                    db.println("roll number " + i + " : ");
                }
                if (roll != null) {
                    INetCircuit rollFromCkt = roll.getFromCircuit();
                    INetCircuit rollToCkt = roll.getToCircuit();
                    INetCircuitEnd rollFromEnd = roll.getRollFromCktEnd();
                    INetCircuitEnd rollToEnd = roll.getRollToCktEnd();

                    if (db.on()) {
                        db.println("rollFrom : "
                                + ((NetCircuitEnd) rollFromEnd).prettyString());
                    }
                    if (db.on()) {
                        db
                                .println("rollTo : "
                                        + ((NetCircuitEnd) rollToEnd)
                                                .prettyString());
                    }

                    // Two different circuits: the roll joins them on the map.
                    if (rollFromCkt != null && rollToCkt != null
                            && rollFromCkt != rollToCkt) {
                        // merge two circuits case

                        if (db.on()) {
                            db.println("merge two circuits case");
                        }

                        // Drawing and span lookups read netCircuit, so it is switched to the
                        // circuit being drawn.
                        netCircuit = rollFromCkt;
                        if (!rollFromCktDrawn) {
                            if (db.on()) {
                                db.println("draw rollFromCkt");
                            }
                            relatedCircuitsList.add(rollFromCkt);
                            buildList.add("tracebridgeroll:: rollFromCkt= "
                                    + rollFromCkt + " ("
                                    + rollFromCkt.getCircuitName() + ")");
                            drawDetailedNodesAndLinks(rollFromCkt, showLot,
                                    dwdm, false, false);
                            rollFromCktDrawn = true;
                        }
                        // The roll-from circuit node is chosen by the roll-from end when several
                        // circuit nodes sit on its element; otherwise the single one is taken.
                        INetCircuitNode rollFromNode = null;
                        INetElement netElem = rollFromEnd.getNetElement();

                        List circuitNodes = rollFromCkt.getCircuitNodeFromNE(netElem);
                        if (circuitNodes != null) {
                            if (circuitNodes.size() > 1)
                                rollFromNode = rollFromCkt
                                        .getCircuitNodeFromCktEnd(rollFromEnd);
                            else
                                rollFromNode = (INetCircuitNode) circuitNodes.get(0);
                        }

                        List ingress = rollFromNode.getIngressPoints();
                        List egress = rollFromNode.getEgressPoints();

                        // An egress roll-from end joins the roll-to end to the to circuit's first
                        // source; an ingress end joins the to circuit's first drop to the roll-to
                        // end. findSpan builds the joining span against netCircuit, which is still
                        // the from circuit at this point.
                        if (egress.contains(rollFromEnd)) {
                            if (db.on()) {
                                db.println("rollFrom is an egress point");
                            }
                            INetCircuitEnd newSrcEnd = (INetCircuitEnd) roll
                                    .getToCircuit().getSources().get(0);
                            INetCircuitSpan span = findSpan(rollToEnd,
                                    newSrcEnd);
                            if (span != null) {

                                if (db.on()) {
                                    db
                                            .println("found span btw rollTo and newSrcEnd");
                                }
                                addSpan(span, showLot, dwdm, false, true);
                                if (!rollToCktDrawn) {
                                    // With a single roll the to circuit is drawn without labels
                                    // and then gets New Drop external nodes; with two rolls it is
                                    // drawn only. rollToCktDrawn keeps it from being handled again
                                    // for a later roll.
                                    netCircuit = rollToCkt;

                                    if (rollList.size() == 1) {
                                        if (db.on()) {
                                            db
                                                    .println("draw rollToCkt and its drop node");
                                        }
                                        relatedCircuitsList.add(rollToCkt);
                                        buildList
                                                .add("tracebridgeroll:: rollToCkt= "
                                                        + rollToCkt
                                                        + " ("
                                                        + rollToCkt
                                                                .getCircuitName()
                                                        + ")");
                                        drawDetailedNodesAndLinks(rollToCkt,
                                                showLot, dwdm, false, true);
                                        addDropNodes(true, true);
                                    } else if (rollList.size() == 2) {
                                        relatedCircuitsList.add(rollToCkt);
                                        if (db.on()) {
                                            db.println("draw rollToCkt only");
                                        }
                                        buildList
                                                .add("tracebridgeroll:: rollToCkt= "
                                                        + rollToCkt
                                                        + " ("
                                                        + rollToCkt
                                                                .getCircuitName()
                                                        + ")");
                                        drawDetailedNodesAndLinks(rollToCkt,
                                                showLot, dwdm, false, true);
                                    }
                                    rollToCktDrawn = true;
                                }
                            }
                        } else if (ingress.contains(rollFromEnd)) {

                            if (db.on()) {
                                db.println("rollFrom is an ingress point");
                            }
                            INetCircuitEnd newDstEnd = (INetCircuitEnd) roll
                                    .getToCircuit().getDrops().get(0);
                            INetCircuitSpan span = findSpan(newDstEnd, rollToEnd);
                            if (span != null) {

                                if (db.on()) {
                                    db
                                            .println("found span btw newDstEnd and rollTo");
                                }
                                addSpan(span, showLot, dwdm, false, true);
                                if (!rollToCktDrawn) {
                                    // Mirrors the egress case: a single roll adds New Source
                                    // external nodes after drawing the to circuit.
                                    netCircuit = rollToCkt;

                                    if (rollList.size() == 1) {
                                        if (db.on()) {
                                            db
                                                    .println("draw rollToCkt and its src node");
                                        }
                                        relatedCircuitsList.add(rollToCkt);
                                        buildList
                                                .add("tracebridgeroll:: rollToCkt= "
                                                        + rollToCkt
                                                        + " ("
                                                        + rollToCkt
                                                                .getCircuitName()
                                                        + ")");
                                        drawDetailedNodesAndLinks(rollToCkt,
                                                showLot, dwdm, false, true);
                                        addSourceNodes(true, true);
                                    } else if (rollList.size() == 2) {
                                        if (db.on()) {
                                            db.println("draw rollToCkt only");
                                        }
                                        relatedCircuitsList.add(rollToCkt);
                                        buildList
                                                .add("tracebridgeroll:: rollToCkt= "
                                                        + rollToCkt
                                                        + " ("
                                                        + rollToCkt
                                                                .getCircuitName()
                                                        + ")");
                                        drawDetailedNodesAndLinks(rollToCkt,
                                                showLot, dwdm, false, true);
                                    }

                                    rollToCktDrawn = true;
                                }
                            }
                        }
                    } else if (rollFromCkt != null) {
                        // roll on one circuit case
                        if (db.on()) {
                            db.println("roll on one circuit case");
                        }
                        // A roll within one circuit: only the from circuit is drawn, once across
                        // all rolls.
                        netCircuit = rollFromCkt;
                        if (!rollFromCktDrawn) {
                            if (db.on()) {
                                db.println("draw rollFromCkt");
                            }
                            relatedCircuitsList.add(rollFromCkt);
                            buildList.add("tracebridgeroll:: rollFromCkt= "
                                    + rollFromCkt + " ("
                                    + rollFromCkt.getCircuitName() + ")");
                            drawDetailedNodesAndLinks(rollFromCkt, showLot,
                                    dwdm, false, false);
                            rollFromCktDrawn = true;
                        }

                        // A single roll, or several rolls that shouldAddRollToSpan rejects, gets
                        // an external New Source or New Drop node at the roll-to end, depending on
                        // whether the roll-from end is an ingress or an egress point.
                        if (rollList.size() == 1
                                || (rollList.size() > 1 && !shouldAddRollToSpan(circuit))) {

                            INetCircuitNode rollFromNode = null;
                            INetElement netElem = rollFromEnd.getNetElement();

                            List circuitNodes = rollFromCkt
                                    .getCircuitNodeFromNE(netElem);
                            if (circuitNodes != null) {
                                if (circuitNodes.size() > 1)
                                    rollFromNode = rollFromCkt
                                            .getCircuitNodeFromCktEnd(rollFromEnd);
                                else
                                    rollFromNode = (INetCircuitNode) circuitNodes
                                            .get(0);
                            }

                            List ingress = rollFromNode.getIngressPoints();
                            List egress = rollFromNode.getEgressPoints();

                            String text = null;
                            if (ingress.contains(rollFromEnd)) {
                                if (db.on()) {
                                    db.println("draw new src node");
                                }
                                text = "New Source";
                                // The key name Source makes addExtNode run the link from the
                                // external node into the map node; Destination makes it run
                                // outward.
                                ExternalMapKey extKey = new ExternalMapKey(
                                        "Source");
                                addExtNode(rollToEnd, text, extKey, true);
                            } else if (egress.contains(rollFromEnd)) {
                                if (db.on()) {
                                    db.println("draw new drop node");
                                }
                                text = "New Drop";
                                ExternalMapKey extKey = new ExternalMapKey(
                                        "Destination");
                                addExtNode(rollToEnd, text, extKey, true);
                            }

                        } else if (rollList.size() > 1
                                && shouldAddRollToSpan(circuit)
                                && (!rollToCktDrawn || rollToCkt == null)) {

                            // Otherwise the two roll-to ends are joined by a span. Only the second
                            // roll in the list is used as the other roll. For a one-way circuit
                            // the direction follows whether the roll-from end is ingress or
                            // egress; for a bidirectional one it runs from this roll's roll-to end
                            // to the other's.
                            NetRoll anotherRroll = (NetRoll) rollList.get(1);
                            NetCircuitEnd otherRollToEnd = anotherRroll
                                    .getRollToCktEnd();

                            INetCircuitSpan span = null;
                            if (!rollFromCkt.isBidirectional()) {

                                INetCircuitNode rollFromNode = null;
                                INetElement netElem = rollFromEnd
                                        .getNetElement();

                                List circuitNodes = rollFromCkt
                                        .getCircuitNodeFromNE(netElem);
                                if (circuitNodes != null) {
                                    if (circuitNodes.size() > 1)
                                        rollFromNode = rollFromCkt
                                                .getCircuitNodeFromCktEnd(rollFromEnd);
                                    else
                                        rollFromNode = (INetCircuitNode) circuitNodes
                                                .get(0);
                                }

                                List ingress = rollFromNode.getIngressPoints();
                                List egress = rollFromNode.getEgressPoints();

                                if (ingress.contains(rollFromEnd)) {
                                    span = findSpan(otherRollToEnd, rollToEnd);
                                } else if (egress.contains(rollFromEnd)) {
                                    span = findSpan(rollToEnd, otherRollToEnd);
                                }
                            } else {
                                span = findSpan(rollToEnd, otherRollToEnd);
                            }

                            if (span != null) {
                                if (db.on()) {
                                    db
                                            .println("found span btw rollTo and otherRollTo");
                                }
                                addSpan(span, showLot, dwdm, false, true);

                            }
                            rollToCktDrawn = true;
                        }
                    }

                    // sets marker for rollfrom and rollto node
                    try {
                        // Every port whose circuit end equals the roll-from end, after unwrapping
                        // drop infos, gets the RFrom suffix; failures are only printed.
                        CircuitMapNode node = (CircuitMapNode) getMapNode(rollFromEnd
                                .getNodeModel());
                        if (node != null) {
                            MapPort[] ports = node.getPorts();
                            for (int j = 0; j < ports.length; j++) {
                                CircuitMapPort pp = (CircuitMapPort) ports[j];
                                INetCircuitEnd cei = pp.getCircuitEnd();
                                if (isSameMapPort(cei, rollFromEnd)) {
                                    pp.setSuffixString(pp.getSuffixString()
                                            + " (RFrom)");
                                }
                            }
                        } else {
                            buildList.add("could not get rollFrom Node!");
                        }
                    } catch (Exception e) {
                        db.printStackTrace(e);
                    }

                    // Same marking for the roll-to end, with the RTo suffix.
                    try {
                        CircuitMapNode node = (CircuitMapNode) getMapNode(rollToEnd
                                .getNodeModel());
                        if (node != null) {
                            MapPort[] ports = node.getPorts();
                            for (int j = 0; j < ports.length; j++) {
                                CircuitMapPort pp = (CircuitMapPort) ports[j];
                                INetCircuitEnd cei = pp.getCircuitEnd();
                                if (isSameMapPort(cei, rollToEnd)) {
                                    pp.setSuffixString(pp.getSuffixString()
                                            + " (RTo)");
                                }
                            }
                        } else {
                            buildList.add("could not get rollTo Node!");
                        }

                    } catch (Exception e) {
                        db.printStackTrace(e);
                    }
                }
            }

            // No roll produced a drawing, for example when the roll list is empty, so the circuit
            // is drawn as a plain detailed circuit.
            if (!rollFromCktDrawn && !rollToCktDrawn) {
                if (db.on()) {
                    db
                            .println("unable to trace rollFromCkt and rollToCkt and just draw it as normal");
                }
                drawDetailedNodesAndLinks(circuit, showLot, dwdm, false,
                        false);
            }

            // Restores the requested circuit for later updates and popups.
            netCircuit = circuit;

            try {
                if (null != previousDomainName) {
                    displayDomain(previousDomainName);
                } else {
                    jumpToSourceNodeDomain();
                }
            } catch (Exception th) {
                db.printStackTrace(th);
                displayDomain("");
            }
            updateView();
        } else if (db.on()) {
            db.println("traceBridgeRollCircuit circuit==null");
        }
    }

    /**
     * Decides whether two roll-to ends of one circuit get joined by a span, looking only at the
     * first two rolls. True when both rolls exist and neither is in state 4. Otherwise true when
     * exactly one roll-from end is an ingress point, both roll-from nodes are known and the first
     * has a span whose link joins the two nodes' elements either way. One roll, or none, gives
     * false.
     */
    private boolean shouldAddRollToSpan(INetCircuit circuit) {
        List rollList = RollManager.instance().getRolls(circuit);
        boolean addRollToSpan = false;
        INetCircuitNode rollFromNode[] = new INetCircuitNode[2];
        Boolean isMrollFrom[] = new Boolean[2];

        if (rollList.size() == 1) {
            addRollToSpan = false;
        } else if (rollList.size() > 1) {
            // Preset to false so the later test has a value to unbox when a roll is null.
            isMrollFrom[0] = false;
            isMrollFrom[1] = false;

            NetRoll roll[] = new NetRoll[2];

            for (int i = 0; i < 2; i++) {
                roll[i] = (NetRoll) rollList.get(i);

                if (roll[i] != null) {
                    INetCircuit rollFromCkt = roll[i].getFromCircuit();
                    INetCircuitEnd rollFromEnd = roll[i].getRollFromCktEnd();

                    INetElement nElem = rollFromEnd.getNetElement();
                    List circuitNodes = rollFromCkt.getCircuitNodeFromNE(nElem);
                    if (circuitNodes != null) {
                        if (circuitNodes.size() > 1)
                            rollFromNode[i] = rollFromCkt
                                    .getCircuitNodeFromCktEnd(rollFromEnd);
                        else
                            rollFromNode[i] = (INetCircuitNode) circuitNodes.get(0);
                    }

                    List ingress = rollFromNode[i].getIngressPoints();
                    if (ingress.contains(rollFromEnd)) {
                        isMrollFrom[i] = true;
                    }
                }
            }

            if (roll[0] != null && roll[0].getState() != 4
                    && roll[1] != null && roll[1].getState() != 4) {
                addRollToSpan = true;
            } else if (((isMrollFrom[0] && !isMrollFrom[1])
                    || (!isMrollFrom[0] && isMrollFrom[1]))
                    && rollFromNode[0] != null && rollFromNode[1] != null) {
                List rollFromLinks = ((NetCircuitNode) rollFromNode[0]).getAllSpansList();
                Iterator itr = rollFromLinks.iterator();
                while (itr.hasNext()) {
                    NetCircuitSpan span = (NetCircuitSpan) itr.next();
                    INetLink link = span.getLink();

                    if ((link.getSrc() == rollFromNode[0].getNetElement() && link
                            .getDst() == rollFromNode[1].getNetElement())
                            || (link.getSrc() == rollFromNode[1]
                                    .getNetElement() && link.getDst() == rollFromNode[0]
                                    .getNetElement())) {
                        addRollToSpan = true;
                        break;
                    }
                }
            }
        }
        return addRollToSpan;
    }

    /**
     * Compares two circuit ends after unwrapping drop infos to their underlying ends; any other
     * end type, or null, gives false.
     */
    private boolean isSameMapPort(INetCircuitEnd eself, INetCircuitEnd eother) {
        NetCircuitEnd self = null;
        NetCircuitEnd other = null;

        if (eself instanceof NetCircuitEnd) {
            self = (NetCircuitEnd) eself;
        } else if (eself instanceof NetCircuitDropInfo) {
            self = ((NetCircuitDropInfo) eself).getNetCktEnd();
        }

        if (eother instanceof NetCircuitEnd) {
            other = (NetCircuitEnd) eother;
        } else if (eother instanceof NetCircuitDropInfo) {
            other = ((NetCircuitDropInfo) eother).getNetCktEnd();
        }

        if (self == null || other == null)
            return false;

        return self.equals(other);
    }

    /**
     * Draws one circuit on the detailed map: each non-internal span through addSpan, then any
     * missing circuit node, type and source markers, end labels, internal lines, UPSR and OCH
     * protection selectors, DRI markers, XM ports and internal ports. Type checks and labels read
     * netCircuit rather than circuit, so callers set netCircuit to the drawn circuit first.
     * suppressBandwidth, used for roll drawing, skips end labels and is passed to added spans.
     */
    private void drawDetailedNodesAndLinks(INetCircuit circuit,
            boolean showLot, boolean dwdm, boolean ochnc,
            boolean suppressBandwidth) {

        final String _msg = "drawDetailedNodesAndLinks():";

        List spans = new ArrayList();
        spans.addAll(circuit.getCircuitSpans());
        Iterator spanItr = spans.iterator();

        while (spanItr.hasNext()) {

            INetCircuitSpan curSpan = (INetCircuitSpan) spanItr.next();
            buildList.add(_msg + " span trace " + curSpan);
            if (!curSpan.isInternalSpan()) {
                addSpan(curSpan, showLot, dwdm, ochnc, suppressBandwidth);
            }
            // Internal spans are not drawn as links but are kept for the internal port pass at the
            // end.
            spanList.add(curSpan);
        }

        // A circuit without spans would otherwise show no node, so its first source node is added
        // by hand.
        if (circuit.getCircuitSpans().size() == 0) {
            if (db.on())
                db.println("traceDetail: No primary map node found; creating.");
            List nodes = circuit.getSources();
            INetCircuitEnd srcPort = null;
            INodeModel srcNodeModel = null;

            if (nodes != null && nodes.size() > 0) {
                srcPort = (INetCircuitEnd) nodes.get(0);
                srcNodeModel = srcPort != null ? srcPort.getNodeModel() : null;
                if (db.on)
                    db.println("Adding node=" + srcNodeModel);
                if (srcNodeModel != null) {
                    addNode(srcNodeModel, false, new CircuitMapNodeCookie(
                            circuit));
                    buildList.add(_msg + " adding node="
                            + srcNodeModel.getName() + " manually "
                            + "because there are no circuit spans.");
                }

            }

        }

        List nodes = circuit.getCircuitNodes();

        Iterator nodesItr = nodes.iterator();
        while (nodesItr.hasNext()) {
            INetCircuitNode node = (INetCircuitNode) nodesItr.next();
            INodeModel nodeModel = node != null ? node.getNodeModel() : null;
            // Any circuit node not yet on the map is added with a popup cookie for this circuit.
            if (nodeModel != null && getMapNode(nodeModel) == null) {
                if (this.db.on) {
                    this.db.println("Adding node=" + node.getNodeModel());
                }
                CircuitMapNodeCookie mapNodePopup = new CircuitMapNodeCookie(
                        circuit);
                addNode(node.getNodeModel(), false, mapNodePopup);
                buildList.add(_msg + " adding extra node="
                        + nodeModel.getName() + " from CircuitNode=" + node);
            }
        }

        // Add proper type for ethernet circuit's drop node
        if ((netCircuit.getCircuitTypeObj().isEthernetCircuitType())
                || (netCircuit.getCircuitTypeObj().isTunnelCircuitType())) {
            // A set keeps one entry per drop node, so each node's circuit type is set once.
            HashSet dropNodes = new HashSet();
            Iterator itrs = nodes.iterator();
            while (itrs.hasNext()) {
                INetCircuitNode cktNode = (INetCircuitNode) itrs.next();
                INodeModel nModel = cktNode.getNodeModel();

                if (cktNode.isNodeDrop()) {
                    dropNodes.add(nModel);
                }
            }

            Iterator dropItr = dropNodes.iterator();
            while (dropItr.hasNext()) {
                INodeModel dropModel = (INodeModel) dropItr.next();

                CircuitMapNode circuitMapNode = (CircuitMapNode) getMapNode(dropModel);
                if (circuitMapNode != null) {
                    circuitMapNode.setCircuitType(netCircuit
                            .getCircuitTypeObj());
                }
            }

            addSourceNodeMarker();
        }

        if (netCircuit.isDiag()) {
            addSourceNodeMarker();
        }

        // Skipped during roll drawing, where the caller decides which external nodes to add.
        if (!suppressBandwidth) {
            addSourceNodes(true, false);
            addDropNodes(true, false);
        }

        nodesItr = nodes.iterator();
        while (nodesItr.hasNext()) {
            INetCircuitNode cktNode = (INetCircuitNode) nodesItr.next();

            // Every node gets its internal line first; UPSR selector nodes then get selectors, and
            // a failure for one node only skips that node.
            drawInternalLinks(cktNode, cktNode.getConn());
            if (cktNode.isUpsrSelector()) {
                try {
                    INodeModel nodeModel = cktNode.getNodeModel();
                    if (null == nodeModel) {
                        db.println("CircuitNode is null in nodeList!");
                        continue;
                    }
                    IConnectionModel conn = cktNode.getConn();
                    boolean dualSel = false;

                    // Connections other than UpsrSelector are registered as observable objects on
                    // the edit dialog when there is one.
                    if (!(conn instanceof UpsrSelector)) {
                        if (null != ced) {
                            ced.addObservableObject(conn);
                            db.println("manually adding obs to " + conn + "\t" + conn.getClass().toString() );
                        }
                    }
                    // dualSel only sets the selector count written to buildList; addSelectors
                    // derives its own count from the active paths.
                    dualSel = CircuitMapUtil.connectionHasSecondSelector(conn);

                    int numSels = dualSel ? 2 : 1;
                    buildList.add(_msg + "Detected "
                            + nodeModel.getName() + " as a UPSR with "
                            + numSels + " selector(s)");
                    addSelectors(cktNode, conn); // add selector to actually be
                                                // drawn
                } catch (Exception e) {
                    if (db.on()) {
                        db.printStackTrace(e);
                    }
                    continue;
                }
            }else if(needsInternalPG(cktNode)) {
                 DetailedMapNode dmn = (DetailedMapNode) getMapNode(cktNode
                         .getNodeModel());
                 if (dmn != null) {
                     dmn.addInternalPG(cktNode);
                     buildList.add(_msg + "Added internal PG to "
                             + dmn.getName() + " for cktNode " + cktNode);
                 }
            }
        }

        // A protected OCHCC circuit gets a protection selector at its first source and its first
        // drop; OCHNC and trail tunnel circuits get one at each splitter-protected end.
        if (netCircuit.getCircuitTypeObj().isOchccCircuitType()) {
            if (netCircuit.isCircuitProtected()) {
                OchccCircuit occ = (OchccCircuit) netCircuit;
                INetCircuitEnd source = (INetCircuitEnd) occ.getSources().get(0);
                addProtectedSelector(source);
                INetCircuitEnd drop = (INetCircuitEnd) occ.getDrops().get(0);
                addProtectedSelector(drop);
            }

        } else if (netCircuit.getCircuitTypeObj().isOchncType()
                || netCircuit.getCircuitTypeObj().isOchTrailTunnelCircuitType()) {
            OchncCircuit ochncCkt = (OchncCircuit)netCircuit;
            List protectedEndPoints = ochncCkt.getSplitterProtectedCircuitEndList();
            Iterator it = protectedEndPoints.iterator();
            while(it.hasNext()) {
                INetCircuitEnd pcaEnd = (INetCircuitEnd) it.next();
                addProtectedSelector(pcaEnd);
            }
        }

        addDriMarker(nodes);
        
        // hoCktNeeded true keeps an LO circuit's own ends instead of its LAP's.
        addXmPorts(circuit, "DrawDetailedNodesAndLinks: ", true);

        // Internal ports are added only when the circuit state is 1 or 5, once for each internal
        // span held in spanList.
        if (circuit.getState() == 1
                || circuit.getState() == 5) {
            for (int i = 0; i < spanList.size(); i++) {
                INetCircuitSpan subSpan = (INetCircuitSpan) spanList.get(i);

                if (subSpan.isInternalSpan()) {
                    boolean isPcaPortUpsr = (circuit.isCircuitProtected());
                    addInternalPorts(circuit, subSpan, isPcaPortUpsr);
                }
            }
        }

    }
    
    private boolean needsInternalPG(INetCircuitNode cktNode){
        return (false);
    }
    private boolean needsInternalPG(INetLink link){
        return (false);
    }

    private void addInternalPGs(INetLink link) {
        String _msg = "addInternalPGs";
        
        if(link instanceof OchTrailTunnelNetLink) {
            INetCircuit ott = findOchTrailTunnel(link);
            OchncCircuit occ = (OchncCircuit)ott;
            
            DetailedMapNode dmn = (DetailedMapNode) getMapNode(link.getSrc()
                    .getNodeModel());
            if (dmn != null) {
                INetCircuitNode cktNode = null;
                List circuitNodes = occ.getCircuitNodeFromNE(link.getSrc());
                if (circuitNodes != null) {
                    if (circuitNodes.size() > 1) {
                        if (db.on())
                            db.println("Error !! MXPN in OchTrailTunnel");
                    } else
                        cktNode = (INetCircuitNode) circuitNodes.get(0);
                }
                if (cktNode instanceof DualConnectionCircuitNode) {
                    dmn.addInternalPG(cktNode);
                    buildList.add(_msg + "Added internal PG to " + dmn.getName()
                            + " for cktNode " + cktNode);
                }
            }

            dmn = (DetailedMapNode) getMapNode(link.getDst().getNodeModel());
            if (dmn != null) {
                INetCircuitNode cktNode = null;
                List circuitNodes = occ.getCircuitNodeFromNE(link.getDst());
                if (circuitNodes != null) {
                    if (circuitNodes.size() > 1) {
                        if (db.on())
                            db.println("Error !! MXPN in OchTrailTunnel");
                    } else
                        cktNode = (INetCircuitNode) circuitNodes.get(0);
                }
                if (cktNode instanceof DualConnectionCircuitNode) {
                    dmn.addInternalPG(cktNode);
                    buildList.add(_msg + "Added internal PG to " + dmn.getName()
                            + " for cktNode " + cktNode);
                }
            }

        }
    }

    /**
     * Adds a DRI description to the map node of every circuit node flagged as DRI; nodes without a
     * node model or map node are skipped.
     */
    private void addDriMarker(List nodes) {
        // walk the nodes and look for DRI markers
        Iterator itr = nodes.iterator();
        while (itr.hasNext()) {
            INetCircuitNode node = (INetCircuitNode) itr.next();
            INodeModel nodeModel = node.getNodeModel();
            if (nodeModel != null && node.getDri()) {
                MapNode mapNode = getMapNode(nodeModel);
                if (mapNode != null) {
                    String driString = GENERIC_DRI_STRING;
                    int driNodeType = node.getDriNodeType();
                    if (driNodeType == 1)
                        driString = PRIMARY_DRI_STRING;
                    else if (driNodeType == 2)
                        driString = SECONDARY_DRI_STRING;
                    else if (driNodeType == 3)
                        driString = INTERMEDIATE_DRI_STRING;
                    mapNode.addDesc(driString);
                }
            }
        }
    }

    /**
     * Builds a span for the drawn circuit from the network link leaving srcEnd's entity, HO and LO
     * numbers, returning null when that link or its reverse cannot be found. End circuit nodes
     * come from netCircuit, chosen by circuit end when several share an element. HO numbers come
     * from both ends, the LO number from srcEnd.
     */
    private INetCircuitSpan findSpan(INetCircuitEnd srcEnd,
            INetCircuitEnd dstEnd) {

        INetLink link = netModel.findNetLinkFromSourceCktEnd(
                netCircuit.getCircuitTypeObj().isLoCircuitType(), srcEnd
                        .getNetElement(), srcEnd.getEntityIndex(), srcEnd
                        .getHoNum(), srcEnd.getLoNum());
        if (null != link) {
            INetLink revLink = netModel.findReverseLink(link);
            if (null != revLink) {

                NetCircuitNode src = null;
                NetCircuitNode dst = null;
                List circuitNodes;

                circuitNodes = netCircuit.getCircuitNodeFromNE(link.getSrc());
                if (circuitNodes != null) {
                    if (circuitNodes.size() > 1)
                        src = netCircuit
                                .getCircuitNodeFromCktEnd(srcEnd);
                    else
                        src = (NetCircuitNode) circuitNodes.get(0);
                }
                circuitNodes = netCircuit.getCircuitNodeFromNE(link.getDst());
                if (circuitNodes != null) {
                    if (circuitNodes.size() > 1)
                        dst = netCircuit
                                .getCircuitNodeFromCktEnd(dstEnd);
                    else
                        dst = (NetCircuitNode) circuitNodes.get(0);
                }

                NetLinkSpan nlSpan = new NetLinkSpan(link, revLink, srcEnd
                        .getHoNum(), dstEnd.getHoNum(), srcEnd.getLoNum());
                INetCircuitSpan ncs = NetCircuitSpanFactory.createCircuitSpan(netCircuit, nlSpan,
                        src, dst);

                return ncs;
            }
        }
        return null;
    }

    public IInterfaceModel getInterfaceModel(INetCircuitEnd cktEnd) {
        return CircuitMapUtil.getInterfaceModel(netCircuit, cktEnd);
    }

    public static String getSpanLabel(IEntityModel em, IHoNum theHO,
            ILoNum theLO) {
        return CircuitEndCellRenderer.asSlashSeparatedString(em, theHO, theLO,
                0);
    }

    public static String getSpanLabel(INetCircuitEnd cktEnd) {
        return CircuitEndCellRenderer.asSlashSeparatedString(cktEnd);
    }

    /**
     * Null before any circuit has been traced.
     */
    public String getCircuitName() {
        if (netCircuit != null) {
            return (netCircuit.getCircuitName());
        }
        return null;
    }

    /**
     * Checks the drawn circuit against the given error state; the no-argument form passes 0.
     */
    protected boolean netCircuitValidState(int iErrState) {
        return CircuitMapUtil.circuitValidState(netCircuit, iErrState);
    }

    protected boolean netCircuitValidState() {
        return netCircuitValidState(0);
    }

    @Override
    INetCircuit getNetCircuit() {
        return netCircuit;
    }

    /**
     * Returns every circuit node the drawn circuit has on the map node's network element, or null
     * when the map node does not hold a node model.
     */
    private List getNetCircuitNode(MapNode mapNode) {
        Object o = mapNode.getUserObject();
        if (!(o instanceof INodeModel))
            return null;

        INodeModel nodeModel = (INodeModel) o;
        INetElement netElement = Network.instance().findNetElem(
                nodeModel.getNodeId());

        return netCircuit.getCircuitNodeFromNE(netElement);
    }

    /**
     * Resolves a port to one circuit node: when several share the element, the one owning the
     * port's circuit end is taken. Null for a null port or a parent without a node model.
     */
    private INetCircuitNode getNetCircuitNode(MapPort p) {
        if (p == null)
            return null;

        Object o = ((MapNode) p.getParentNode()).getUserObject();
        if (!(o instanceof INodeModel))
            return null;

        INodeModel nodeModel = (INodeModel) o;
        INetElement netElement = Network.instance().findNetElem(
                nodeModel.getNodeId());

        List circuitNodes = netCircuit.getCircuitNodeFromNE(netElement);
        INetCircuitNode ncn = null;

        if (circuitNodes != null) {
            if (circuitNodes.size() > 1)
                ncn = (INetCircuitNode) netCircuit
                        .getCircuitNodeFromCktEnd(((CircuitMapPort) p)
                                .getCircuitEnd());
            else
                ncn = (INetCircuitNode) circuitNodes.get(0);
        }

        return ncn;
    }

    /**
     * Null when the circuit has no source network element.
     */
    @Override
    protected INodeModel getCktSrcNodeModel() {
        INetElement netElement = netCircuit.getSrcNetElement();
        if (netElement == null)
            return null;

        return netElement.getNodeModel();
    }

    /**
     * Maps a 1-based destination number to a node model by counting each drop of each node in
     * circuit node order; for Ethernet and tunnel circuits nodes marked as node drops, other than
     * the source node, are counted too, and tunnel circuits count only those. Example: N1 with two
     * drops and N2 with one give N1 for 1 and 2, N2 for 3. An Ethernet or tunnel circuit without
     * drops maps 1 to the source node. Larger numbers give null.
     */
    @Override
    protected INodeModel getCktDstNodeModel(int dstNodeNum) {
        int counter = 0;
        INetCircuit ckt = this.netCircuit;
        List nodes = ckt.getCircuitNodes();
        ICircuitType type = ckt.getCircuitTypeObj();
        int nodeCntr = 0;
        for (Iterator itr = nodes.iterator(); itr.hasNext();) {
            INetCircuitNode node = (INetCircuitNode) itr.next();

            if (type.isEthernetCircuitType()
                    || type.isTunnelCircuitType()) {
                // special handling
                if (nodeCntr == 0 && dstNodeNum == 1
                        && ckt.getDrops().size() == 0)
                    return getCktSrcNodeModel();
                INodeModel nModel = node.getNodeModel();
                if (nModel != getCktSrcNodeModel()) {
                    if (node.isNodeDrop()) {
                        counter++;
                        if (dstNodeNum == counter)
                            return (nModel);
                    }
                }
            }

            nodeCntr++;
            if (!type.isTunnelCircuitType()) {
                Iterator itr1 = node.getDrops().iterator();
                while (itr1.hasNext()) {
                    counter++;
                    if (dstNodeNum == counter)
                        return (node.getNodeModel());
                    itr1.next();
                }
            }
        }
        return null;
    }

    /**
     * Maps the same 1-based drop numbering to the drop end itself; tunnel circuits give null. For
     * Ethernet circuits the numbering differs from getCktDstNodeModel, which also counts node
     * drops.
     */
    @Override
    protected INetCircuitEnd getDstDropEndpoint(int dstNodeNum) {
        int counter = 0;
        INetCircuit ckt = this.netCircuit;
        List nodes = ckt.getCircuitNodes();
        if (!ckt.getCircuitTypeObj().isTunnelCircuitType()) {// special handling for tunnel
            for (Iterator itr = nodes.iterator(); itr.hasNext();) {
                INetCircuitNode node = (INetCircuitNode) itr.next();
                Iterator itr1 = node.getDrops().iterator();
                while (itr1.hasNext()) {
                    counter++;
                    if (dstNodeNum == counter)
                        return (INetCircuitEnd) itr1.next();
                    itr1.next();
                }
            }
        }
        return null;
    }

    /**
     * Text for a span state in build and debug lines; -1 is the value getSrcArrowStyle gives when
     * there is no source arrow state, and any value outside -1 to 3 yields an empty string.
     */
    protected String spanStateToString(int spanState) {
        String _ret = "";
        if (spanState == -1)
            _ret = "(possibly because of one-way circuit?)";
        else if (spanState == 0)
            _ret = "IUpsrSpanState.ACTIVE";
        else if (spanState == 1)
            _ret = "IUpsrSpanState.STANDBY";
        else if (spanState == 2)
            _ret = "IUpsrSpanState.BOTH";
        else if (spanState == 3)
            _ret = "IUpsrSpanState.UNUSED";
        return _ret;
    }

    /**
     * Finds the LO tunnel circuit between the two ends' elements whose LO tunnel nodes include one
     * with an ADIT on srcEnd's entity and HO and one on dstEnd's; different nodes may satisfy each
     * end. HO numbers are compared after converting to the physical HO. Other node types and nodes
     * without an ADIT are skipped. The first circuit matching both ends is returned, else null.
     */
    private INetCircuit findLotTunnel(NetCircuitEnd srcEnd, NetCircuitEnd dstEnd) {

        final int srcEI = srcEnd.getEntityIndex();
        IHoNum srcHo = srcEnd.getHoNum();
        final int dstEI = dstEnd.getEntityIndex();
        IHoNum dstHo = dstEnd.getHoNum();

        // get the LO tunnel circuits between the src and dst nodes
        Collection lotTunnels = NetCircuitManager.instance().findLoTunnels(
                srcEnd.getNetElement(), dstEnd.getNetElement());

        Iterator ckts = lotTunnels.iterator();
        while (ckts.hasNext()) {
            INetCircuit curLotCkt = (INetCircuit) ckts.next();
            boolean foundSrc = false;
            boolean foundDst = false;

            Iterator nodes = curLotCkt.getCircuitNodes().iterator();
            while (nodes.hasNext()) {
                INetCircuitNode node = (INetCircuitNode) nodes.next();
                if (!(node instanceof LoTunnelNode)) {
                    continue;
                }
                LoTunnelNode cn = (LoTunnelNode) node;
                ILoAditModel aditOrNull = (ILoAditModel) cn.getConn();
                if (null == aditOrNull) {
                    continue;
                }
                // check to see if this is the matching ADIT
                IHoPathDefModel subHo = aditOrNull.getHo();
                int poolEI = subHo.getPool().getEntityIndex();
                IHoNum ho = HoPathDefModel.physicalHo(subHo);

                final HoLoComparator hloc = HoLoComparator.instance();
                if (!foundSrc && poolEI == srcEI && hloc.isEqual(ho, srcHo))
                    foundSrc = true;
                if (!foundDst && poolEI == dstEI && hloc.isEqual(ho, dstHo))
                    foundDst = true;
                if (foundSrc && foundDst) {
                    return curLotCkt;
                }
            }
        }
        return null;
    }

    /**
     * Only a trail tunnel link carries its circuit; any other link gives null.
     */
    private INetCircuit findOchTrailTunnel(INetLink logicalLink) {
        INetCircuit ottCkt = null;

        if (logicalLink instanceof OchTrailTunnelNetLink) {
            ottCkt = ((OchTrailTunnelNetLink) logicalLink).getLotCircuit();
        }

        return ottCkt;
    }

    /**
     * Finds the LAP circuit anchored at the link end that is not extendable: the source end,
     * unless the source is extendable, then the destination end. Node, entity and HO must all be
     * found; an unknown entity index gives null.
     */
    public INetCircuit findLAP(INetLink logicalLink) {
        INetCircuit loCkt = null;
        ILinkModel ilm = logicalLink.getLinkModel();

        INodeModel anchorNode = null;
        IHoNum anchorHo = null;
        IEntityModel anchorEm = null;
        if (!logicalLink.isSrcExtendable()) {
            anchorNode = ilm.src();
            anchorHo = ilm.srcHo();
        } else {
            anchorNode = ilm.dst();
            anchorHo = ilm.dstHo();
        }

        try {
            if (!logicalLink.isSrcExtendable()) {
                anchorEm = anchorNode.getEntityTable().getEntityModelByIndex(
                        ilm.srcEntityIndex());
            } else {
                anchorEm = anchorNode.getEntityTable()
                        .getEntityModelByIndex(ilm.dstEntityIndex());
            }
        } catch (AbstractCmsNoSuchEntityException ae) {
            // no entity: no LAP circuit
            anchorEm = null;
        }
        if (anchorNode != null && anchorEm != null && anchorHo != null)
            loCkt = NetCircuitManager.instance().getLAPHo(anchorNode, anchorEm,
                anchorHo);
        return loCkt;

    }

    /**
     * Source arrow state: -1 for OCHNC and trail tunnel circuits, for OCHCC circuits when isDwdm
     * is set, and for any circuit whose direction is not 1; otherwise the span's state at the
     * source node. addSpan passes its ochnc flag as isDwdm, while updateLink passes true.
     */
    private int getSrcArrowStyle(INetCircuitSpan curSpan,
            INodeModel srcNodeModel, boolean isDwdm) {

        int srcArrow;
        if (netCircuit.getCircuitTypeObj().isOchncType()) {
            srcArrow = -1;
        } else if (netCircuit.getCircuitTypeObj().isOchTrailTunnelCircuitType()) {
            srcArrow = -1;
        } else if (netCircuit.getCircuitTypeObj().isOchccCircuitType()
                && isDwdm) {
            srcArrow = -1;
        } else if (netCircuit.getCircuitDir() == 1) {
            srcArrow = curSpan.getSpanState(srcNodeModel);
        } else {
            srcArrow = -1;
        }

        return srcArrow;
    }

    /**
     * Draws one span on the detailed map: both end nodes if missing, the logical link with a
     * cookie for the span, a down style when the link is not up both ways, then the UPSR arrow
     * state and finally the expansion of logical links. Exceptions from the arrow or expansion
     * steps are printed and leave the span as drawn so far.
     */
    private void addSpan(INetCircuitSpan curSpan, boolean showLot, boolean dwdm,
            boolean ochnc, boolean suppressBandwidth) {
        String _msg = "\taddSpan():";
        if (db.on)
            db.println("addSpan called for span=" + curSpan + ", showLot="
                    + showLot);
        INetLink logicalLink = curSpan.getLink();

        ILinkModel ilm = logicalLink.getLinkModel();

        INodeModel dstNode = ilm.dst();
        INodeModel srcNode = ilm.src();

        String srcName = srcNode != null ? srcNode.getName() : "null";
        String dstName = dstNode != null ? dstNode.getName() : "null";
        buildList.add(_msg + " SRC=" + srcName + "\tDST=" + dstName);
        CircuitMapNodeCookie nodePopup = new CircuitMapNodeCookie(netCircuit);

        // Nodes are added only when absent, so a node shared by several spans keeps the popup
        // cookie from its first span.
        if (getMapNode(dstNode) == null) {
            addNode(dstNode, false, nodePopup);
            buildList.add(_msg + " create CTC MapNode for DST="
                    + (dstNode != null ? dstNode.getName() : "null?!")
                    + ": it doesn't exist yet.");
        }

        if (getMapNode(srcNode) == null) {
            addNode(srcNode, false, nodePopup);
            buildList.add(_msg + " create CTC MapNode for SRC="
                    + (srcNode != null ? srcNode.getName() : "null?!")
                    + ": it doesn't exist yet.");
        }

        INetLinkSpan correctNetLinkSpan = curSpan.getNetLinkSpan();
        CircuitMapLinkCookie popupState = new CircuitMapLinkCookie(netCircuit, curSpan,
                correctNetLinkSpan);

        addLink(logicalLink, popupState, suppressBandwidth);
        buildList.add(_msg + " NETLINKSPAN=" + correctNetLinkSpan);
        if(correctNetLinkSpan != null && correctNetLinkSpan instanceof NetLinkSpan)
        buildList.add(_msg + " linkSpan info: " + ((NetLinkSpan)correctNetLinkSpan).prettyString());

        // grab it again: addLink has replaced it
        CircuitMapLink mapLink = (CircuitMapLink) getMapLink(logicalLink);
        // A link not up in both directions is redrawn with a single style in the down colour and
        // direction 0.
        if (mapLink != null && !isNetLinkUpBothDirection(logicalLink)) {
            mapLink.clearStyles();
            DetailedMapLinkStyle dmls = new DetailedMapLinkStyle();
            dmls.setDirection(0);
            dmls.setColor(NetMapLink.LINK_DOWN_COLOR);
            mapLink.addStyle(dmls);
        }

        try {
            // The two circuit ends are built only for the description text further down.
            mapLink.setBiDirectionalExternal(netCircuit.isBidirectional());
            NetCircuitEnd srcEnd = CircuitMapUtil.getCircuitEnd(srcNode, ilm
                    .srcEntityIndex(), curSpan.getSrcHoNum(), curSpan.getLoNum());
            NetCircuitEnd dstEnd = CircuitMapUtil.getCircuitEnd(dstNode, ilm
                    .dstEntityIndex(), curSpan.getDstHoNum(), curSpan.getLoNum());

            if(db.on()){
                db.println("span info before:");
                db.println("------------- DUMP the NETCIRCUIT");
                netCircuit.prettyPrint(db);
                db.println("------------- DUMP SpanInfo");
                db.println(CircuitMapUtil.dumpSpanInfo(curSpan));
            }
            int dstArrow = curSpan.getSpanState(dstNode);
            buildList.add(_msg + " getSpanState(DST)="
                    + spanStateToString(dstArrow) + "\t" + dstArrow);
            int srcArrow = getSrcArrowStyle(curSpan, srcNode, ochnc);
            buildList.add(_msg + " getSpanState(SRC)="
                    + spanStateToString(srcArrow) + "\t" + srcArrow);
            if (db.on()) {
                db.println("LINK CREATE: " + mapLink);
                if (mapLink != null && mapLink instanceof NetMapLink) {
                    db.println(((NetMapLink) mapLink).getToolTipText());
                }
                db.println("dstArrow=" + dstArrow + "\tsrcArrow=" + srcArrow);
            }

            // Colours come from the span's state at each end; a map link of another class is only
            // logged.
            if (mapLink instanceof CircuitMapLink) {
                setStateUsingUpsrSpanState(mapLink, srcArrow, dstArrow,
                        suppressBandwidth);
            } else {
                db
                        .println("Could not set UPSR span state colors because link is not CircuitMapLink: "
                                + mapLink);
            }

            String linkDesc = srcName + " "
                    + CircuitMapUtil.getSpanLabel(srcEnd) + " -> " + " "
                    + dstName + CircuitMapUtil.getSpanLabel(dstEnd)
                    + " srcArrow=" + srcArrow + " dstArrow=" + dstArrow;

            if (db.on()) {
                db.println("add span from " + linkDesc);
            }
            buildList.add(_msg + " [summary] " + linkDesc);

            // Logical links are expanded last, so their sub-links copy whatever styles this link
            // has by then.
            expandDetailedLogicalSpan(curSpan, showLot, dwdm, ochnc,
                    suppressBandwidth);
        } catch (Exception err) {
            db.println("Exception on span:" + curSpan);
            db.printStackTrace(err);
        }
    }

    /**
     * Labels the circuit's sources; Ethernet and tunnel circuits get none. One source is Source,
     * or PRBS Generator for a diag circuit; with several, the first two are Primary and Secondary
     * and later ones Source #n. SVLAN circuits use EP #n, and bidirectional OCHNC circuits keep
     * Source #n. With extCkt each source gets an external node, named New Source when
     * suppressBandwidth is set; otherwise the map node gets the label and the end's
     * slash-separated text.
     */
    protected void addSourceNodes(boolean extCkt, boolean suppressBandwidth) {
        final String _msg = "\taddSourceNodes():";
        // Ethernet and tunnel circuits get no source labels
        ICircuitType cType = netCircuit.getCircuitTypeObj();

        if ((cType.isEthernetCircuitType()) || (cType.isTunnelCircuitType())) {
            return;
        }

        List cktEnds = netCircuit.getSources();
        if (cktEnds != null && cktEnds.size() > 0) {
            for (int i = 0; i < cktEnds.size(); i++) {
                INetCircuitEnd cktEnd = (INetCircuitEnd) cktEnds.get(i);
                if (cktEnd != null) {
                    String txtLabel = "Source #" + (i + 1);
                    if (netCircuit.getCircuitTypeObj().isSVLANType()) {
                        txtLabel = "EP #" + (i + 1);
                    } else if (netCircuit.getCircuitTypeObj().isOchncType() && netCircuit.isBidirectional()) {
                        // do nothing
                    } else {
                        if (i == 0) {
                            if (cktEnds.size() == 1) {
                                if (netCircuit.isDiag())
                                    txtLabel = "PRBS Generator";
                                else
                                    txtLabel = "Source";
                            } else {
                                txtLabel = "Primary";
                            }
                        }
                        if (i == 1)
                            txtLabel = "Secondary";
                    }
                    // With extCkt a diag circuit returns at its first source, so it gets no
                    // external source nodes at all.
                    if (extCkt) {
                        // define external circuit source & destination
                        if (netCircuit.isDiag())
                            return;
                        ExternalMapKey extKey = null;
                        if (cType.isSVLANType()) {
                            extKey = new ExternalMapKey(" ");
                        } else {
                            extKey = new ExternalMapKey("Source");
                        }
                        addExtNode(cktEnd, (!suppressBandwidth) ? txtLabel
                                : "New Source", extKey, suppressBandwidth);
                        String nodeName = null;
                        if (cktEnd == null)
                            nodeName = "[CktEnd is null]";
                        else {
                            if (cktEnd.getNodeModel() == null)
                                nodeName = "[CktEnd Node Model is null]";
                            else
                                nodeName = cktEnd.getNodeModel().getName();
                        }

                        buildList.add(_msg + " added ext node to "
                                + nodeName + "\t(" + cktEnd + ")");
                    } else {
                        // add label to mapNode w/ no port label
                        INodeModel nm = cktEnd.getNodeModel();
                        MapNode mapNode = getMapNode(nm);
                        if (mapNode != null) {
                            if (netCircuit.isDiag()) {
                                mapNode.addDesc("Source");
                                mapNode.addDesc(txtLabel);
                            } else {
                                mapNode.addDesc(txtLabel);
                                // OCHCC ends with entity index 0 and trail tunnel ends are
                                // replaced by the circuit's end point on the same element when one
                                // exists, and open-ended VCAT ends show their VCAT term's end,
                                // before the label text is made.
                                if (netCircuit.getCircuitTypeObj().isOchccCircuitType()) {
                                    if(cktEnd.getEntityIndex() == 0) {
                                        OchccCircuit occ = (OchccCircuit)this.netCircuit;
                                        INetCircuitEnd modifiedEnd=occ.getEndPointForItuOchcc(cktEnd.getNetElement());
                                        if (modifiedEnd!= null)
                                            cktEnd = modifiedEnd;
                                    }
                                    mapNode.addDesc(CircuitEndCellRenderer
                                            .asSlashSeparatedString(cktEnd));
                                } else if (netCircuit.getCircuitTypeObj().isOchTrailTunnelCircuitType()) {
                                    INetCircuitEnd modifiedEnd= ((OchncCircuit) this.netCircuit).getEndPointForOchTrail(cktEnd.getNetElement());
                                    if (modifiedEnd!= null)
                                        cktEnd = modifiedEnd;
                                    mapNode.addDesc(CircuitEndCellRenderer
                                            .asSlashSeparatedString(cktEnd));
                                } else if (netCircuit instanceof NetVcatCircuit && netCircuit.isOpenEndedVcatCircuit()) {
                                    mapNode.addDesc(CircuitEndCellRenderer.asSlashSeparatedString(((NetVcatCircuit)netCircuit).getVcatTermFromCktEnd(cktEnd).getNetCktEnd()));
                                }
                                else {
                                    mapNode.addDesc(CircuitEndCellRenderer
                                            .asSlashSeparatedString(cktEnd));
                                }
                            }

                            buildList.add(_msg + " added label to "
                                    + (nm != null ? nm.getName() : "null")
                                    + "\t(" + cktEnd + ")");
                        }
                    }
                }
            }
        }
    }

    /**
     * Labels the circuit's drops, either as map node descriptions or, with extCkt, as external
     * nodes linked to their map nodes.
     */
    protected void addDropNodes(boolean extCkt, boolean suppressBandwidth) {
        final String _msg = "\taddDropNodes():";
        int count = 0;
        ICircuitType cType = netCircuit.getCircuitTypeObj();

        // Example: open-ended drops on nodes A, A and B add 2 Open-Ended Drop(s) to A and 1
        // Open-Ended Drop(s) to B; the method then returns without labelling ordinary drops.
        if (netCircuit.isOpenEndedVcatCircuit() && !netCircuit.isMemberOfVcat()) {
            List openDrops = netCircuit.getOpenVcatDrops();
            if (openDrops.size() > 0) {
                // count the open-ended drops per node
                HashMap map = new HashMap();
                Iterator oItr = openDrops.iterator();
                while (oItr.hasNext()) {
                    INetCircuitEnd info = (INetCircuitEnd) oItr.next();
                    INodeModel iNodeModel = info.getNodeModel();
                    int ocnt = 0;

                    if (map.containsKey(iNodeModel))
                        ocnt = ((Integer) map.remove(iNodeModel)).intValue();
                    ocnt++;
                    map.put(iNodeModel, ocnt);

                }
                Set mapSet = map.keySet();
                Iterator mapIter = mapSet.iterator();
                while (mapIter.hasNext()) {
                    INodeModel mappedModel = (INodeModel) mapIter.next();
                    int val = ((Integer) map.get(mappedModel)).intValue();
                    MapNode dropNode = getMapNode(mappedModel);
                    dropNode.addDesc(Integer.toString(val)
                            + " Open-Ended Drop(s)");
                }
            }
            return;
        }

        List cktEnds = netCircuit.getDrops();

        // Handle Ethernet circuits that are valid, but have no drops and a
        // single source
        if ((cType.isEthernetCircuitType()) && (cktEnds.size() == 0)) {
            // Applies only to a valid circuit with exactly one source; that source node gets the
            // Drop label and nothing else is labelled.
            if (netCircuitValidState()) {
                List sources = netCircuit.getSources();
                if (sources != null && sources.size() == 1) {
                    INetCircuitEnd iEnd = (INetCircuitEnd) sources.get(0);
                    MapNode mn = getMapNode(iEnd.getNodeModel());
                    mn.addDesc("Drop");
                    return;
                }
            }
        }

        Iterator dropIter = cktEnds.iterator();
        while (dropIter.hasNext()) {
            String txtLabel = null;
            INetCircuitEnd cktEnd = (INetCircuitEnd) dropIter.next();
            if (cktEnd.getNodeModel() == null) {
                db.warning("addDropNodes: nm was null for " + cktEnd);
                continue;
            }
            // Node drops, except in OCHCC and trail tunnel circuits, get a plain Drop label and do
            // not advance the drop counter.
            if (!cType.isOchccCircuitType() && !cType.isOchTrailTunnelCircuitType()
                    && NetCircuit.cktEndIsNodeDrop(cktEnd)) {
                INodeModel nm = cktEnd.getNodeModel();
                String nodeString = nm != null ? nm.getName() : "null!?";
                buildList.add(_msg + " added " + nodeString + " as node drop.\t(" + cktEnd + ")");

                MapNode mapNode = getMapNode(nm);
                if (mapNode != null) {
                    String dropString = "Drop";
                    mapNode.addDesc(dropString);
                }
            } else {
                // count numbers the remaining drops from 1. SVLAN labels use count plus 1, so the
                // first counted drop reads EP #2; OCHNC drops read Drop #n when bidirectional and
                // Drop otherwise; other types read Drop #n, or New Drop when suppressBandwidth is
                // set.
                count++;
                if (extCkt) {
                    ExternalMapKey extKey = new ExternalMapKey("Destination");
                    if (cType.isSVLANType()) {
                        ExternalMapKey extKey3 = new ExternalMapKey(" ");
                        addExtNode(cktEnd, "EP #" + (count + 1), extKey3,
                                suppressBandwidth);

                    } else if (cType.isOchncType()) {
                        if (netCircuit.isBidirectional()) {
                            txtLabel = "Drop #" + count;
                            addExtNode(cktEnd, txtLabel, extKey,
                                    suppressBandwidth);
                        } else {
                            txtLabel = "Drop";
                            addExtNode(cktEnd, txtLabel, extKey,
                                    suppressBandwidth);
                        }
                    } else if ((cType.isOchccCircuitType())
                            || (cType.isOchTrailTunnelCircuitType())) {
                        txtLabel = "Drop";
                        addExtNode(cktEnd, txtLabel, extKey, suppressBandwidth);
                        // OCHCC and trail tunnel circuits without spans label only their first
                        // counted drop.
                        if (netCircuit.getCircuitSpanNum() == 0)
                            break;
                    } else {

                        txtLabel = (!suppressBandwidth) ? "Drop #" + count
                                : "New Drop";

                        addExtNode(cktEnd, txtLabel, extKey, suppressBandwidth);
                    }
                    String nodeName = null;
                    if (cktEnd == null)
                        nodeName = "[Null Circuit End]";
                    else {
                        if (cktEnd.getNodeModel() == null)
                            nodeName = "[Null NodeModel from Circuit End]";
                        else
                            nodeName = cktEnd.getNodeModel().getName();
                    }

                    buildList.add(_msg + " added  " + nodeName
                            + " as " + "external drop.\t(" + cktEnd + ")");

                } else {
                    // add to mapnode
                    INodeModel nm = cktEnd.getNodeModel();
                    MapNode mapNode = getMapNode(nm);
                    if (mapNode != null) {
                        if (cType.isSVLANType()) {
                            mapNode.addDesc("EP #" + (count + 1));
                            mapNode.addDesc(CircuitEndCellRenderer
                                    .asSlashSeparatedString(cktEnd));
                        } else if (cType.isOchncType()) {
                            if (netCircuit.isBidirectional()) {
                                mapNode.addDesc("Drop #" + count);
                                mapNode.addDesc(CircuitEndCellRenderer
                                        .asSlashSeparatedString(cktEnd));
                            } else {
                                mapNode.addDesc("Drop ");
                                mapNode.addDesc(CircuitEndCellRenderer
                                        .asSlashSeparatedString(cktEnd));
                            }
                        } else if (cType.isOchccCircuitType()) {
                            if (cktEnd.getEntityIndex() == 0) {
                                OchccCircuit occ = (OchccCircuit) this.netCircuit;
                                INetCircuitEnd modifiedEnd = occ
                                        .getEndPointForItuOchcc(cktEnd
                                                .getNetElement());
                                if (modifiedEnd != null)
                                    cktEnd = modifiedEnd;
                            }
                            mapNode.addDesc("Drop");
                            mapNode.addDesc(CircuitEndCellRenderer
                                    .asSlashSeparatedString(cktEnd));
                        } else if (cType.isOchTrailTunnelCircuitType()) {
                            INetCircuitEnd modifiedEnd = ((OchncCircuit) this.netCircuit)
                                    .getEndPointForOchTrail(cktEnd
                                            .getNetElement());
                            if (modifiedEnd != null)
                                cktEnd = modifiedEnd;
                            mapNode.addDesc("Drop");
                            mapNode.addDesc(CircuitEndCellRenderer
                                    .asSlashSeparatedString(cktEnd));
                            if (netCircuit.getCircuitSpanNum() == 0)
                                break;
                        } else {
                            mapNode.addDesc("Drop #" + count);
                            mapNode.addDesc(CircuitEndCellRenderer
                                    .asSlashSeparatedString(cktEnd));
                        }

                        String nodeName = nm != null ? nm.getName()
                                : "null?!";
                        buildList.add(_msg + " added label to " + nodeName
                                + "\t(" + cktEnd + ")");
                    }
                }

                if (db.on())
                    db.println("Drop # " + count + " to node "
                            + cktEnd.getNodeModel().getName());
            }
        }
    }

    /**
     * Adds an external node for a circuit end beside the end's map node, adding that map node at
     * 0,0 first if absent. The external node joins the map node's domain; its link runs into the
     * node when the key name is Source and out of it otherwise. The style has direction 3 for
     * bidirectional non-OCHNC circuits and 1 otherwise, in the roll colour when suppressBandwidth
     * is set. Any exception is printed.
     */
    private void addExtNode( INetCircuitEnd cktEnd, final String txtLabel,
            ExternalMapKey extKey, boolean suppressBandwidth ) {
        // create the external node;

        try {
            INodeModel nm = cktEnd.getNodeModel();
            CircuitMapNode dropMapNode = (CircuitMapNode)getMapNode( nm );
            if ( dropMapNode == null ) {
                if (db.on()) {
                    db.println("addExtNode: mapnode was null, mocking one up.");
                }
                addNode( nm, "", 0.0, 0.0, new CircuitMapNodeCookie( netCircuit ));
                dropMapNode = (CircuitMapNode)getMapNode( nm );
                if (dropMapNode == null) {
                    if (db.on()) {
                        db.println("addExtNode: total failure adding ext node, not adding any ext node.");
                    }
                    return;
                }
            }

            final String domName = dropMapNode.getDomainName();

            CircuitExternalMapNode ckm =
                    (CircuitExternalMapNode)addNode(  extKey, domName,
                                                      0.0, 0.0, extKey );
            ckm.setName( txtLabel );

            // setup the link
            ExternalMapKey extLinkKey = new ExternalMapKey( "ExtLink" );

            // The link cookie holds the OCHCC or trail tunnel end point when the end is replaced,
            // the same substitution the labels use.
            if (netCircuit.getCircuitTypeObj().isOchccCircuitType() && cktEnd.getEntityIndex() == 0) {
                OchccCircuit occ = (OchccCircuit)this.netCircuit;
                INetCircuitEnd modifiedEnd=occ.getEndPointForItuOchcc(cktEnd.getNetElement());
                if (modifiedEnd!= null)
                    cktEnd = modifiedEnd;
            } else if (netCircuit.getCircuitTypeObj().isOchTrailTunnelCircuitType()) {
                INetCircuitEnd modifiedEnd= ((OchncCircuit) this.netCircuit).getEndPointForOchTrail(cktEnd.getNetElement());
                if (modifiedEnd!= null)
                    cktEnd = modifiedEnd;
            }
            CircuitExternalMapLinkCookie linkPopupState = new CircuitExternalMapLinkCookie(
                    netCircuit, cktEnd);

            DetailedMapLink _mapLink = null;
            if ( extKey.getName().equals( "Source" )) {
                _mapLink = (DetailedMapLink)addLink
                        ( extLinkKey, ckm.getUserObject(),
                          dropMapNode.getUserObject(), null, linkPopupState );
            } else {
                _mapLink = (DetailedMapLink)addLink
                        ( extLinkKey, dropMapNode.getUserObject(),
                          ckm.getUserObject(), null, linkPopupState );
            }

            _mapLink.setBiDirectionalExternal( netCircuit.isBidirectional() );

            _mapLink.clearStyles();
            DetailedMapLinkStyle dmls = new DetailedMapLinkStyle();
            if ( netCircuit.isBidirectional() &&
                 ! netCircuit.getCircuitTypeObj().isOchncType()) {
                dmls.setDirection( 3 );
            } else {
                dmls.setDirection( 1 );
            }
            if(suppressBandwidth) {
                dmls.setColor( NetMapLink.LINK_ROLL_COLOR );
            }
            else {
                dmls.setColor(NetMapLink.LINK_ACTIVE_COLOR);
            }
            _mapLink.addStyle( dmls );
            ckm.setPositionRelatedToNode(dropMapNode);
        }
        catch (Exception e) {
            e.printStackTrace();
            if (db.on()) {
                db.printStackTrace(e);
            }
        }
    }

    /**
     * Null when the map node has no circuit nodes, has several, or the single node has no UPSR
     * operations.
     */
    private IUpsrOps getUpsrOps(MapNode mapNode) {
        List circuitNodes = getNetCircuitNode(mapNode);
        INetCircuitNode circuitNode = null;
        if (circuitNodes != null) {
            if (circuitNodes.size() > 1) {
                if (db.on()) {
                    db.println("Error !! MXPN while retriving UpsrOps");
                }
            } else
                circuitNode = (INetCircuitNode) circuitNodes.get(0);
        }

        if (circuitNode != null) {
            IUpsrOps upsrOps = circuitNode.getUpsrOps();
            return upsrOps;
        }

        return null;
    }

    /**
     * Text of a UPSR protection operation for a selector. whichPort 1 reads the reverse operation,
     * giving ? when the node model lacks the reverse operation feature; any other value reads the
     * forward one. Missing UPSR operations give ?. The op code is matched against switchStates by
     * int value; no match, or any exception, gives null, which leaves the selector without a
     * letter.
     */
    private String stringFromProtectionOp(DetailedMapNode mapNode,
            int whichPort) {
        try {

            IUpsrOps upsrOps = getUpsrOps(mapNode);

            int op = 0;
            if (null == upsrOps) {
                if (db.on()) {
                    db.println(mapNode.getName() + " has null upsrops!");
                }
                return ("?");
            }

            if (whichPort == 1) {
                Object guestNode = mapNode.getUserObject();
                if (guestNode instanceof INodeModel
                        && !Feature.provides((INodeModel) guestNode, Feature.REV_PROT_OP))
                    return "?";
                op = upsrOps.getReverseProtectionOp();
            } else
                op = upsrOps.getProtectionOp();
            for (int i = 0; i < switchStates.length; i++) {
                if (switchStates[i].getIntValue() == op)
                    return switchStates[i].toString();
            }
        } catch (Exception exception) {
            if (db.on()) {
                db.printStackTrace(exception);
            }
        }
        return null;
    }

    /**
     * Draws one internal line between the map ports matching the node's two paths; nodes with any
     * other number of paths get none. Either port may be null when no port matches its path.
     */
    private void drawInternalLinks(INetCircuitNode cktNode,
            IConnectionModel conn) {

        String msg_drawInternalLinks = "\taddInternalLink():";
        final int connectionType = cktNode.getConnectionType();
        buildList.add(msg_drawInternalLinks + cktNode.getNodeModel()
                + " IConnectionType= " + connectionType);
        INodeModel nm = cktNode.getNodeModel();
        CircuitMapNode circuitMapNode = (CircuitMapNode) getMapNode(nm);
        if (circuitMapNode == null) {
            if (db.on())
                db.println("Can't find mapnode from node model:" + nm.getName());
            return;
        }

        MapPort[] mVis = circuitMapNode.getPorts();
        List pathList = cktNode.getPathList();

        if (pathList.size() == 2) {

            Object posFullPath = pathList.get(0);
            Object negFullPath = pathList.get(1);

            CircuitMapPort posMapPort = (CircuitMapPort) getMapPort(mVis,
                    posFullPath);
            CircuitMapPort negMapPort = (CircuitMapPort) getMapPort(mVis,
                    negFullPath);
            if (db.on())
                db.println("drawing internal lines for xConns with 2 ends");
            // add 1 line representing (+) and (-)
            circuitMapNode.addMapLine(posMapPort, negMapPort, null);
        }

    }

    /**
     * Adds path selectors on the circuit map node and each of its VNodes, one per active path. For
     * each selector an index pair into the path list picks a work and a protect port; these get
     * WRK and PRT suffixes, selector lines in state 4 or 5 and recoloured external links, and the
     * selector gets the protection operation letter. A missing map node adds nothing.
     */
    private void addSelectors(INetCircuitNode cktNode, IConnectionModel conn) {

        final String _msg = "\taddSelectors():";
        final int connectionType = cktNode.getConnectionType();
        buildList.add(_msg + cktNode.getNodeModel() + " IConnectionType= "
                + connectionType);
        INodeModel nm = cktNode.getNodeModel();
        CircuitMapNode circuitMapNode = (CircuitMapNode) getMapNode(nm);
        if (circuitMapNode == null) {
            if (db.on())
                db.println("Can't find mapnode from node model:" + nm.getName());
            return;
        }

        MapNode[] inMapNodes = circuitMapNode.getVNodes();

        MapNode[] mapNodes = new MapNode[inMapNodes.length + 1];

        mapNodes[0] = circuitMapNode;

        for (int ex = 0; ex < inMapNodes.length; ex++)
            mapNodes[ex + 1] = inMapNodes[ex];

        for (int i = 0; i < mapNodes.length; i++) {
            CircuitMapNode mapNode = (CircuitMapNode) mapNodes[i];
            MapPort[] mVis = mapNode.getPorts();
            List pathList = cktNode.getPathList();

            List activePathList = cktNode.getActivePathList();
            int numPaths = pathList.size();

            int numSels = activePathList.size();
            buildList.add(_msg + " found " + numSels
                    + " active paths/selectors." + numPaths
                    + " full paths/selectors.");
            for (int i1 = 0; i1 < numPaths; i1++) {
                Object fullPath = pathList.get(i1);
                buildList.add(_msg + " fullpath #" + i1 + " " + fullPath);
            }
            for (int i1 = 0; i1 < numSels; i1++) {
                Object someActivePath = activePathList.get(i1);
                buildList.add(_msg + " actvpath #" + i1 + " " + someActivePath);
            }

            CircuitMapSelector[] mySelectors = new CircuitMapSelector[numSels];
            for (int sel = 0; sel < numSels; sel++) {
                mySelectors[sel] = (CircuitMapSelector) mapNode.addSelector();
                // Simulated LO connections get no UPSR operations; the others use those of the
                // node's single circuit node.
                if (conn instanceof LoConnModelSimulator)
                    mySelectors[sel].setUpsrOps(null);
                else {
                    mySelectors[sel].setUpsrOps(getUpsrOps(mapNode));
                }
            }

            // for UPSR's PS
            int workNumPort = 0;
            int protNumPort = 0;
            // Example: selector 0 uses paths 0 and 1, or 0 and 3 for connection types 13 to 16, or
            // 2 and 3 for a dual node where only the other node is a selector. Selector 1 uses 2
            // and 3, or 2 and 1 for type 13, or 3 and 4 for a dual node whose two nodes are both
            // selectors. Further selectors are skipped. The chosen indexes must exist in the path
            // list.
            for (int sel = 0; sel < numSels; sel++) {
                if (sel == 0) {
                    workNumPort = 0;
                    protNumPort = 1;
                    if (connectionType == 13
                            || connectionType == 15
                            || connectionType == 14
                            || connectionType == 16) {
                        workNumPort = 0;
                        protNumPort = 3;
                    } else {
                        if (cktNode instanceof DualConnectionCircuitNode) {
                            NetCircuitNode fstNode = ((DualConnectionCircuitNode) cktNode)
                                    .getFstCircuitNode();
                            INetCircuitNode otherNode = ((DualConnectionCircuitNode) cktNode)
                                    .getOtherNode(fstNode);

                            if (otherNode.isUpsrSelector()
                                    && !fstNode.isUpsrSelector()) {
                                workNumPort = 2;
                                protNumPort = 3;
                            }

                        }
                    }
                } else if (sel == 1) {
                    workNumPort = 2;
                    protNumPort = 3;
                    if (connectionType == 13) {
                        workNumPort = 2;
                        protNumPort = 1;
                    } else if (cktNode instanceof DualConnectionCircuitNode) {
                        NetCircuitNode fstNode = ((DualConnectionCircuitNode) cktNode)
                                .getFstCircuitNode();
                        INetCircuitNode otherNode = ((DualConnectionCircuitNode) cktNode)
                                .getOtherNode(fstNode);

                        if (otherNode.isUpsrSelector() && fstNode.isUpsrSelector()) {
                            workNumPort = 3;
                            protNumPort = 4;
                        }

                    }
                } else {
                    if (db.on())
                        db.println("Strange, got PS# " + sel);
                    continue;
                }

                buildList.add(_msg + " Path Sel #" + sel + ", "
                        + "Selector First= " + workNumPort
                        + ", Selector Second= " + protNumPort);
                Object workPortData = pathList.get(workNumPort);
                Object protPortData = pathList.get(protNumPort);
                Object activePort = activePathList.get(sel);
                CircuitMapPort workPort = (CircuitMapPort) getMapPort(mVis,
                        workPortData);
                CircuitMapPort protPort = (CircuitMapPort) getMapPort(mVis,
                        protPortData);
                CircuitMapPort activeMapPort = (CircuitMapPort) getMapPort(
                        mVis, activePort);

                if (db.on()) {
                    if (workPort == activeMapPort)
                        db
                                .println("!!! NOTE  Work port = active port: "
                                        + workPort);
                    else if (protPort == activeMapPort)
                        db
                                .println("!!! NOTE  Protect port = active port:"
                                        + protPort);
                }
                if (null != workPort) {
                    workPort.setSuffixString(workPort.getSuffixString() + " WRK");
                }
                if (null != protPort) {
                    protPort.setSuffixString(protPort.getSuffixString() + " PRT");
                }

                // The work port counts as active only when it is the active port; in every other
                // case, including no match at all, the protect port is treated as active.
                Color workPortColor = workPort == activeMapPort ? NetMapLink.LINK_ACTIVE_COLOR
                        : NetMapLink.LINK_STANDBY_COLOR;
                Color protPortColor = workPort == activeMapPort ? NetMapLink.LINK_STANDBY_COLOR
                        : NetMapLink.LINK_ACTIVE_COLOR;

                int workPortState = workPort == activeMapPort ? 4
                        : 5;
                int protPortState = workPort == activeMapPort ? 5
                        : 4;

                // add selectors
                mySelectors[sel].addPort(workPort);
                // Lines from the selector take state 4 on the active side and 5 on the other.
                CircuitMapLine line1 = (CircuitMapLine) mapNode.addMapLine(
                        mySelectors[sel], workPort, null);
                if (null != line1) {
                    line1.setState(workPortState);
                }
                mySelectors[sel].addPort(protPort);
                CircuitMapLine line2 = (CircuitMapLine) mapNode.addMapLine(
                        mySelectors[sel], protPort, null);
                if (null != line2) {
                    line2.setState(protPortState);
                }

                buildList.add(_msg + " activePath#" + sel + ", workPort= "
                        + workPort + ", workColor= "
                        + MapGraphicsUtil.getColorString(workPortColor));
                buildList.add(_msg + " activePath#" + sel + ", protPort= "
                        + protPort + ", protColor= "
                        + MapGraphicsUtil.getColorString(protPortColor));

                // try to paint the relevant links, too.
                if (null != workPort) {
                    // External links on the port take the port's colour in every style, then
                    // forceLinkToExtNodeColor is called with the active colour for the end at this
                    // port.
                    DetailedMapLink[] realizedLinks = mapNode.getLinks(workPort);
                    for (int p = 0; p < realizedLinks.length; p++) {
                        DetailedMapLink mapLink = realizedLinks[p];

                        if (db.on()) {
                            db.println("workport link: " + mapLink);
                        }
                        if (mapLink instanceof CircuitExternalMapLink) {
                            Color linkColor = workPortColor == NetMapLink.LINK_ACTIVE_COLOR ? NetMapLink.LINK_ACTIVE_COLOR
                                    : NetMapLink.LINK_STANDBY_COLOR;
                            for (int j = 0; j < mapLink.getNumStyles(); j++) {
                                DetailedMapLinkStyle dmls = mapLink.getStyle(j);
                                dmls.setColor(linkColor);
                            }
                            forceLinkToExtNodeColor(workPort,
                                    NetMapLink.LINK_ACTIVE_COLOR,
                                    (CircuitExternalMapLink) mapLink);
                        }
                    }
                }
                if (null != protPort) {
                    DetailedMapLink[] realizedLinks = mapNode.getLinks(protPort);
                    for (int p = 0; p < realizedLinks.length; p++) {
                        DetailedMapLink mapLink = realizedLinks[p];

                        if (db.on()) {
                            db.println("protect port link: " + mapLink);
                        }
                        if (mapLink instanceof CircuitExternalMapLink) {
                            Color linkColor = protPortColor == NetMapLink.LINK_ACTIVE_COLOR ? NetMapLink.LINK_ACTIVE_COLOR
                                    : NetMapLink.LINK_STANDBY_COLOR;
                            for (int j = 0; j < mapLink.getNumStyles(); j++) {
                                DetailedMapLinkStyle dmls = mapLink.getStyle(j);
                                dmls.setColor(linkColor);
                            }
                            forceLinkToExtNodeColor(protPort,
                                    NetMapLink.LINK_ACTIVE_COLOR,
                                    (CircuitExternalMapLink) mapLink);
                        }
                    }
                }

                // sel doubles as whichPort, so selector 1 shows the reverse operation and selector
                // 0 the forward one.
                String upsrString = stringFromProtectionOp(mapNode, sel);

                if (upsrString != null) {
                    mySelectors[sel].setLetter(upsrString.charAt(0));
                    mySelectors[sel].setProtectionString(upsrString);
                }

                buildList.add(_msg + " sel# " + sel + " node="
                        + nm.getName() + ", Op=" + upsrString);

            }
        }
    }

    /**
     * Adds a protection selector for the end's entity on its map node; a missing map node, or one
     * that is not a protected circuit map node, is only logged.
     */
    private void addProtectedSelector(INetCircuitEnd cktEnd) {
        buildList.add("\taddProtectedSelector():"+ cktEnd.getNodeModel()+ ", "+ cktEnd.getEntityIndex());
        INodeModel nm = cktEnd.getNodeModel();
        CircuitMapNode circuitMapNode = (CircuitMapNode) getMapNode(nm);
        if (circuitMapNode == null) {
            if (db.on())
                db.println("Can't find mapnode from node model:" + nm.getName());
            return;
        }
        
        if(!(circuitMapNode instanceof AbstractProtectedCircuitMapNode)) {
            if(db.on())
                db.println("mapnode for node " + nm.getName() + " is not a AbstractProtectedCircuitMapNode");
            return;
        } else {
            AbstractProtectedCircuitMapNode apcmn = (AbstractProtectedCircuitMapNode)circuitMapNode;
            apcmn.addSelector(nm, cktEnd.getEntityIndex());
        }
        
    }   

    // recolors the external link end attached to the given port
    private void forceLinkToExtNodeColor(MapPort port, Color linkColor,
            CircuitExternalMapLink extLink) {
        // The port counts as the second port unless it is the link's source port. Only the first
        // style is read. When its colour differs by reference from linkColor, a style with the
        // matching single direction (2 for the second port, 1 for the source port) is recoloured,
        // and a direction 3 style is split into the other direction with the old colour plus the
        // matching direction with linkColor. Other directions stay.
        boolean isPort2 = false;
        if (port != extLink.getSourcePort())
            isPort2 = true;

        DetailedMapLinkStyle dmls = extLink.getStyle(0);
        int dir = dmls.getDirection();
        Color oldColor = dmls.getColor();

        if (isPort2) {
            // need to set external link for 2nd port
            if (oldColor != linkColor) {
                if (dir == 2) {
                    extLink.clearStyles();
                    dmls.setColor(linkColor);
                    extLink.addStyle(dmls);
                } else if (dir == 3) {
                    extLink.clearStyles();
                    dmls.setDirection(1);
                    extLink.addStyle(dmls);
                    dmls = new DetailedMapLinkStyle(
                            2, linkColor);
                    extLink.addStyle(dmls);
                }
            }
        } else {
            if (oldColor != linkColor) {
                if (dir == 1) {
                    extLink.clearStyles();
                    dmls.setColor(linkColor);
                    extLink.addStyle(dmls);
                } else if (dir == 3) {
                    extLink.clearStyles();
                    dmls.setDirection(2);
                    extLink.addStyle(dmls);
                    dmls = new DetailedMapLinkStyle(1,
                            linkColor);
                    extLink.addStyle(dmls);
                }
            }
        }
    }

    /**
     * Finds the map port for a path definition. An OCHCC path matches by port entity index; an LO
     * path is replaced by its ADIT's HO path definition and LO number; an HO path matches on
     * entity model, physical HO and LO number through HoLoComparator. Other types, no match or an
     * exception give null.
     */
    private MapPort getMapPort(MapPort[] mvs, Object portData) {

        ILoNum loNumber = null;
        if (db.on()) {
            db.println("defmodel= " + portData + "\t"
                    + portData.getClass().toString());
        }

        if ( portData instanceof IOchccPathDefModel ) {
            IOchccPathDefModel ochccPd = (IOchccPathDefModel)portData;
            int entityIndex = ochccPd.getPortEntityIdx();
            for ( int i=0; i<mvs.length; i++ ) {
                MapPort mvi = mvs[i];
                CircuitMapNode node =  (CircuitMapNode)mvi.getParentNode();
                int portEI = node.getEntityIndex(mvi);
                if ( portEI == entityIndex )
                    return mvi;
            }
            return null;
        } else
        if (portData instanceof ILoDefModel) {
            ILoDefModel loPD = (ILoDefModel) portData;
            portData = loPD.getLoAdit().getHo();
            loNumber = loPD.getLoNum();
        }

        if (portData instanceof IHoPathDefModel) {
            IHoPathDefModel subHo = (IHoPathDefModel) portData;
            try {
                final IHoNum hoNum = HoPathDefModel.physicalHo(subHo);
                final IEntityModel em = subHo.getPool().getEntityModel();
                final String portS = CircuitMapUtil.getSpanLabel(em, hoNum,
                        loNumber);

                if (db.on())
                    db.println("OUR TARGET: " + portS);
                for (int i = 0; i < mvs.length; i++) {
                    MapPort mvi = mvs[i];
                    INetCircuitEnd nvp = ((CircuitMapPort) mvi).getCircuitEnd();
                    if (em != null
                            && em.equals(nvp.getEntityModel())
                            && HoLoComparator.instance().isEqual(
                                    nvp.getHoNum(), hoNum)
                            && HoLoComparator.instance().isEqual(
                                    nvp.getLoNum(), loNumber))
                        return mvi;
                }
                return null;
            } catch (Exception e) {
                db.printStackTrace(e);
            }
        }
        return null;
    }

    /**
     * Remembers the clicked node or port for actionPerformed before adding the node or port items.
     */
    @Override
    public void initPopupMenu(Object target, ActionOrganizer ao, UPopupMenu m) {
        super.initPopupMenu(target, ao, m);
        if (target instanceof MapNode) {
            popupMapNode = (MapNode) target;
            doInitNodePopup(ao, m);
        } else if (target instanceof MapPort) {
            popupMapPort = (MapPort) target;
            doInitPortPopup(ao, m);
        }
    }

    /**
     * Target of the last popup; actionPerformed reads it when a menu command arrives.
     */
    private MapNode popupMapNode;
    private MapPort popupMapPort;

    /**
     * Offers Add Drop only when provisioning is allowed, the node is a circuit map node and
     * dropOpAllowed accepts operation 1 for the first circuit node on its element.
     */
    protected void doInitNodePopup(ActionOrganizer ao, UPopupMenu menu) {
        if ((!(popupMapNode instanceof CircuitMapNode))
                || (!isProvisioningAllowed()))
            return;
        List circuitNodes = getNetCircuitNode(popupMapNode);

        INetCircuitNode ncn = null;
        if (circuitNodes != null)
            ncn = (INetCircuitNode) circuitNodes.get(0);

        if (ncn != null) {
            if (CircuitMapUtil.dropOpAllowed(1, netCircuit, ncn)) {
                menu.addSeparator();
                ao.addMenuItem(menu, null, CMD_PORT_ADDDROP, KeyEvent.VK_A);
            }
        }
    }

    /**
     * Offers Remove Drop on a drop port when the circuit passes the valid state check for 0 and
     * dropOpAllowed accepts operation -1 for the port's circuit node.
     */
    protected void doInitPortPopup(ActionOrganizer ao, UPopupMenu menu) {
        if (!(popupMapPort instanceof CircuitMapPort)
                || !CircuitMapUtil.circuitValidState(netCircuit, 0))
            return;

        CircuitMapPort cmp = (CircuitMapPort) popupMapPort;
        INetCircuitNode ncn = getNetCircuitNode(popupMapPort);

        if (cmp.isDrop()) {
            if (CircuitMapUtil.dropOpAllowed(-1, netCircuit, ncn)) {
                ao.addMenuItem(menu, null, CMD_PORT_REMOVEDROP, KeyEvent.VK_R);
            }
        }
    }

    /**
     * Add Drop opens the drop creation dialog preset to the popup node, quiet when
     * EventMaskUtil.isCtrlShiftPressed reports true. Remove Drop asks for confirmation and deletes
     * the port's end, as a drop info when it is one; any failure shows the drop deletion error.
     * Other commands go to the base map.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        if (command.equals(CMD_PORT_ADDDROP)) {
            // Bring up the Add Drop dialog
            boolean quiet = EventMaskUtil.isCtrlShiftPressed(e);
            CircuitDropCreationDialog dialog = new CircuitDropCreationDialog(
                    getGraphWindow(), netCircuit, quiet);
            dialog.presetNodeSelector((INodeModel)popupMapNode.getUserObject());
            dialog.showModal();

        } else if (command.equals(CMD_PORT_REMOVEDROP)) {
            // delete the drop
            try {
                String title = "Delete Circuit Drops";
                if (SellatixDialog.yesNoDialog(getGraphWindow(),
                        "Do you really want to delete the selected drop?",
                        title)) {
                    if (popupMapPort instanceof CircuitMapPort) {
                        INetCircuitEnd cei = ((CircuitMapPort) popupMapPort)
                                .getCircuitEnd();
                        if (cei != null) {
                            if (cei instanceof INetCircuitDropInfo) {
                                if (db.on())
                                    db.println("Remove Drop: "
                                            + "INetCircuitDropInfo");
                                INetCircuitDropInfo cid = (INetCircuitDropInfo) cei;
                                netCircuit.deleteDrop(cid);
                            } else {
                                if (db.on())
                                    db.println("Remove Drop: INetCircuitEnd");
                                netCircuit.deleteDrop(cei);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                db.printStackTrace(ex);
                ErrorMsg.displayError(getGraphWindow(),
                        NEMC.EID_ERROR_DELETING_CKT_DROP);
            }
        } else {
            super.actionPerformed(e);
        }

    }

    /**
     * Empties the lists but keeps the list objects, which each trace refills.
     */
    protected void localDispose() {
        if (buildList != null)
            buildList.clear();
        if (relatedCircuitsList != null)
            relatedCircuitsList.clear();
        if (spanList != null)
            spanList.clear();
    }

    /**
     * Disposes the lists, every registered dialog, the debug wrapper and finally the base map.
     */
    @Override
    public void dispose() {
        localDispose();
        // iterate over a copy since disposing a dialog may deregister it
        Iterator dialogs = ((HashSet) registeredDialogSet.clone()).iterator();
        while (dialogs.hasNext()) {
            Object o = dialogs.next();
            if ((null == o) || !(o instanceof JDialog)) {
                continue;
            }
            if (db.on()) {
                db.println("Dispose() will call dispose on "
                        + ((JDialog) o).getTitle());
            }
            ((JDialog) o).dispose();
        }

        if (db != null) {
            db.dispose();
            db = null;
        }
        super.dispose();
    }

    /**
     * Refreshes one link after a network change. The span is looked up in the drawn circuit, then
     * in each related circuit. With no span on a DWDM overview map the link is handled as a
     * composite. Otherwise a link with a span and a map link gets state 4 or 5 on an overview,
     * virtual or trail tunnel styles on a detailed OCHCC map, or UPSR arrow styles, with bandwidth
     * suppressed in circuit state 8 for spans not among the circuit's own.
     */
    @Override
    protected void updateLink(INetLink link) {
        final String _msg = "updateLink():";
        if (netCircuit != null) {
            super.updateLink(link);
            INetCircuitSpan curSpan = getCircuitSpan(netCircuit, link);

            if (curSpan == null && relatedCircuitsList.size() > 0) {

                for (int i = 0; i < relatedCircuitsList.size(); i++) {
                    NetCircuit c = (NetCircuit) relatedCircuitsList.get(i);
                    curSpan = getCircuitSpan(c, link);
                    if (curSpan != null) {
                        if (db.on()) {
                            db.println("matched link = " + link + " and ckt = "
                                    + " " + c.getCircuitName());
                        }
                        break;
                    }
                }
            }

            if (null == curSpan && !isDetailed() && DWDM_FLAG) {
                updateCompositeLink(link);
            } else {
                MapLink mapLink = getMapLink(link);
                if (null != curSpan && null != mapLink) {
                    super.updateLink(link);

                    if (!isDetailed()) {
                        setNetMapLinkState("updateLink()", mapLink, curSpan.active() ? 4
                                : 5);
                    } else if( isPeerToPeerVirtualLinkForOchTrail(link)) {
                        DetailedMapLink dml = (DetailedMapLink) mapLink;
                        dml.clearStyles();
                        dml.addStyle(getStyleForVirtualLink(link));

                    } else if (isOchTrailTunnelExpandedLink()) {
                        DetailedMapLink dml = (DetailedMapLink) mapLink;
                        DetailedMapLinkStyle dmls = dml.getStyle(0);
                        dml.clearStyles();
                        if (!isOchTrailTunnelExpandedLinkActive(link)) {
                            dmls.setColor(NetMapLink.LINK_STANDBY_COLOR);
                        } else {
                            dmls.setColor(NetMapLink.LINK_ACTIVE_COLOR);
                        }
                        dml.addStyle(dmls);
                    } else{

                        try {
                            ILinkModel ilm = link.getLinkModel();
                            INodeModel dstNode = ilm.dst();
                            INodeModel srcNode = ilm.src();
                            int dstArrow = curSpan.getSpanState(dstNode);
                            buildList.add(_msg + " getSpanState(DST)="
                                    + spanStateToString(dstArrow) + "\t"
                                    + dstArrow);
                            int srcArrow = getSrcArrowStyle(curSpan, srcNode,
                                    true);
                            buildList.add(_msg + " getSpanState(SRC)="
                                    + spanStateToString(srcArrow) + "\t"
                                    + srcArrow);
                            if (db.on()) {
                                db.println("LINK UPDATE: " + mapLink);
                                if (mapLink != null
                                        && mapLink instanceof NetMapLink) {
                                    db.println(((NetMapLink) mapLink)
                                            .getToolTipText());
                                }
                                db.println("dstArrow=" + dstArrow + "\tsrcArrow="
                                        + srcArrow);
                            }

                            if (mapLink instanceof CircuitMapLink) {
                                boolean suppressBandwidth = false;
                                if (this.netCircuit.getState() == 8
                                        && !netCircuit.getCircuitSpans().contains(
                                                curSpan))
                                    suppressBandwidth = true;
                                setStateUsingUpsrSpanState(
                                        (CircuitMapLink) mapLink, srcArrow,
                                        dstArrow, suppressBandwidth);
                            } else {
                                db
                                        .println("Cannot set link state because link is not CircuitMapLink: "
                                                + mapLink);
                            }

                        } catch (Exception e) {
                            db.printStackTrace(e);
                        }
                    }
                }
            }


        }

    }

    /**
     * Colours an SDCC link on the DWDM overview when a Y-cable client port at either end has a
     * working link carrying a span of the drawn or a related circuit: state 4 when the link model
     * state is 1, else 1. Other links, and missing entities, change nothing.
     */
    private void updateCompositeLink(INetLink link) {
        try {
            if (link.isSdccLink()) {
                int srcEI = link.getSrcEntityIndex();
                int dstEI = link.getDstEntityIndex();
                INodeModel anchorNode = link.getSrc().getNodeModel();
                IEntityModel anchorEm = anchorNode.getEntityTable()
                        .getEntityModelByIndex(srcEI);
                INodeModel otherNode = link.getDst().getNodeModel();
                IEntityModel otherEm = otherNode.getEntityTable()
                        .getEntityModelByIndex(dstEI);

                IEntityModel[] anchorClients = OchTrailHelper
                        .getClientPorts(anchorEm);
                IEntityModel[] otherClients = OchTrailHelper
                        .getClientPorts(otherEm);
                boolean hasCktSpan = false;
                hasCktSpan = existSpanFromClientPorts(anchorNode,
                        anchorClients);
                if (!hasCktSpan)
                    hasCktSpan = existSpanFromClientPorts(otherNode,
                            otherClients);

                if (hasCktSpan) {
                    MapLink mapLink = getMapLink(link);
                    if (mapLink != null)
                        setNetMapLinkState("updateCompositeLink()", mapLink, link.getLinkModel()
                                .state() == 1 ? 4
                                : 1);
                }
            }
        } catch (AbstractCmsNoSuchEntityException e) {
            if (db.on())
                db.println("updateCompositeLink: entity index invalid");
        }
    }

    /**
     * True when any Y-cable client port's working entity leads to a link that is a span of the
     * drawn circuit or a related circuit; other client ports are skipped, and a missing element
     * gives false.
     */
    private boolean existSpanFromClientPorts(INodeModel anchorNode,
            IEntityModel[] anchorClients) {
        try {
            for (int i = 0; i < anchorClients.length; i++) {
                IElementModel element = ((IDwdmPortModel) anchorClients[i])
                        .getElementModel();
                if (element instanceof IYCableModel) {
                    int workingPortIndex = ((IYCableModel) element)
                            .getWorkingEntityIndex();
                    INetElement nePort = Network.instance().findNetElem(
                            anchorNode);
                    INetLink workingLink = Network.instance().findNetLinkFromEnt(
                            nePort, workingPortIndex, true);
                    INetCircuitSpan workingSpan = getCircuitSpan(netCircuit,
                            workingLink);
                    if (workingSpan == null) {
                        for (int k = 0; k < relatedCircuitsList.size(); k++) {
                            NetCircuit c = (NetCircuit) relatedCircuitsList
                                    .get(k);
                            workingSpan = getCircuitSpan(c, workingLink);
                            if (workingSpan != null)
                                return true;
                        }
                    } else
                        return true;
                }
            }
        } catch (AbstractCmsNoSuchElementException ee) {
            if (db.on())
                db
                        .println("existSpanFromClientPorts: no such element for client port");
        }
        return false;
    }

    /**
     * Centring runs later on the event thread. It does nothing without a circuit or after a
     * successful centring, and sets the flag only when at least one circuit node is on the map, so
     * a call that finds none can be repeated.
     */
    @Override
    public void setViewToCenter() {
        final Runnable centerTask = new Runnable() {
            @Override
            public void run() {
                if ((netCircuit == null) || (alreadyCentered)) {
                    return;
                }

                else {
                    MapGraph graph = null;
                    graph = getMapGraph();
                    ArrayList inNodes = new ArrayList();
                    Iterator circuitItr = netCircuit.getCircuitNodes()
                            .iterator();

                    while (circuitItr.hasNext()) {
                        INetCircuitNode ncn = (INetCircuitNode) circuitItr
                                .next();
                        if (ncn != null) {
                            MapNode mapNode = graph.getMapNode(ncn
                                    .getNodeModel());
                            if (mapNode != null) {
                                inNodes.add(mapNode);
                            }
                        }
                    }

                    if (inNodes.size() > 0) {
                        centerView((MapNode[]) inNodes.toArray(new MapNode[0]));
                        alreadyCentered = true;
                    }
                    return;
                }
            }
        };
        SwingUtilities.invokeLater(centerTask);

    }

    /**
     * True only on a detailed map of an OCHCC circuit traced with trail tunnel expansion.
     */
    private boolean isOchTrailTunnelExpandedLink() {
        return isDetailed() && OCHNC_FLAG
                && netCircuit.getCircuitTypeObj().isOchccCircuitType();
    }

    /**
     * A virtual link of an OCHCC circuit that no trail tunnel link of the circuit accounts for.
     */
    private boolean isPeerToPeerVirtualLinkForOchTrail(INetLink link) {
        return (link instanceof VirtualNetLink) &&
        findOchTrailTunnelNetLink(link) == null && netCircuit.getCircuitTypeObj().isOchccCircuitType();
    }

    /**
     * Finds the drawn circuit's trail tunnel link whose circuit carries the given link. Only the
     * first related circuit with a span for the link is tried: the circuit's non-virtual spans are
     * scanned for a trail tunnel link whose circuit equals it, and the result, possibly null, is
     * returned at once.
     */
    private OchTrailTunnelNetLink findOchTrailTunnelNetLink(INetLink link) {
        OchTrailTunnelNetLink netLink = null;
        if (netCircuit.getCircuitTypeObj().isOchccCircuitType()) {

            for (int i = 0; i < relatedCircuitsList.size(); i++) {
                NetCircuit c = (NetCircuit) relatedCircuitsList.get(i);
                INetCircuitSpan curSpan = getCircuitSpan(c, link);
                if (curSpan == null) {
                    if (db.on()) {
                        db.println("Cannot find span for " + link
                                + " on circuit " + c.getCircuitName());
                    }
                    continue;
                }
                if (db.on()) {
                    db.println("Expanded link = " + link
                            + " belongs to OTT " + "ckt =  "
                            + c.getCircuitName());
                }

                for (Iterator spanItr = netCircuit.getCircuitSpans()
                        .iterator(); spanItr.hasNext()
                        && netLink == null;) {
                    INetCircuitSpan circuitSpan = (INetCircuitSpan) spanItr
                            .next();
                    INetLink tempLink = circuitSpan.getLink();
                    if (tempLink instanceof VirtualNetLink)
                        continue;
                    OchTrailTunnelNetLink ottLink = (OchTrailTunnelNetLink) tempLink;
                    if (findOchTrailTunnel(ottLink).equals(c))
                        netLink = ottLink;
                }
                return netLink;
            }
        }
        return netLink;
    }

    /**
     * Asks the owning trail tunnel link whether this sub-link is active; when none is found the
     * link counts as active.
     */
    boolean isOchTrailTunnelExpandedLinkActive(INetLink link) {
        OchTrailTunnelNetLink netLink = findOchTrailTunnelNetLink(link);
        if (netLink != null) {
            return netLink.isActive(link);
        }
        if (db.on()) {
            db.println("Cannot get OTT Link for " + link);
        }
        return true;
    }

    /**
     * Always false, so no link user object is treated as a duplicate key.
     */
    @Override
    protected boolean duplicateLinkKey(Object userObj) {
        return false;
    }

    /**
     * Adds internal OCH ports on the map node at the span's source circuit node, passing every
     * circuit node of ckt on that element.
     */
    private void addInternalPorts(final INetCircuit ckt,
            final INetCircuitSpan nSpan, boolean isPcaPortUpsr) {
        CircuitMapNode node = (CircuitMapNode) getMapNode(nSpan.getSrcNCN()
                .getNodeModel());
        List nodeList = ckt.getCircuitNodeFromNE(nSpan.getSrcNCN()
                .getNetElement());
        node.addInternalOCHPortsForNode(ckt, nodeList, isPcaPortUpsr);
    }

    /**
     * Debug channel named circuitmap; as an inner class it reads the map's buildList directly.
     */
    public class CircuitMapDebug extends SDebug implements IDebugDiag {

        CircuitMapDebug(SDebug s) {
            super(s, "circuitmap");
        }

        /**
         * Synchronized on the debug object, not on the map. A missing or empty list prints a
         * single notice instead.
         */
        public final synchronized void dumpBuildStrings() {
            if (buildList == null || buildList.size() == 0) {
                println("Build List is empty!");
                return;
            }

            for (int i = 0; i < buildList.size(); i++)
                println((String) buildList.get(i));
        }

        /**
         * Diagnostic dump entry point; prints the build strings of the last trace.
         */
        public void dumpDiag() {
            dumpBuildStrings();
        }
    }
}
