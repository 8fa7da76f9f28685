package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.CmsObservable;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IAdminState;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IRollModel;
import sellatix.cms.model.IServiceState;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.OchPortsHelper;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.util.EnumStrings;
import sellatix.util.HoLoComparator;
import sellatix.util.IObserver;
import sellatix.util.SDebug;
import sellatix.util.TDMTerminology;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class NetCircuitNode extends CmsObservable implements INetCircuitNode, IObserver {

    public boolean containsCktEnd(NetCircuitEnd testCktEnd) {
        Iterator pathIterator = getPathList().iterator();
        Object path;
        NetCircuitEnd pathCktEnd = null;
        while (pathIterator.hasNext()) {
            path = pathIterator.next();
            // Each connection path is turned into a circuit end on this element before comparing,
            // so a fresh end is built per path on every call.
            pathCktEnd = NetCircuitEndFactory.createCircuitEndFromConn(getNetElement(), path);
            if (pathCktEnd.equals(testCktEnd))
                return true;
        }
        return false;
    }

    /**
     * Returns a boolean based on whether this circuitNode's source ckt end or drop ckt end
     * contains the input circuit end.
     */
    public boolean containsCktEndInSourcesOrDrops(NetCircuitEnd testDri) {
        NetCircuitEnd testWithPathIdentifier = null;
        NetCircuitEnd dri = null;
        for (Iterator iter = sources.iterator(); iter.hasNext();) {
            dri = (NetCircuitEnd) iter.next();
            // For an open-ended VCAT circuit each stored end is copied with path identifier 0 and
            // HO/LO numbers cleared before comparing, so the test end must be given in that same
            // reduced form to match. The copy leaves the stored end unchanged.
            if (getCircuit().isOpenEndedVcatCircuit()) {
                testWithPathIdentifier = new NetCircuitEnd(dri);
                testWithPathIdentifier.setPathIdentifier(0);
                testWithPathIdentifier.setHoNum(null);
                testWithPathIdentifier.setLoNum(null);
                if (testWithPathIdentifier.equals(testDri)) {
                    return true;
                }
            } else {
                if (dri.equals(testDri)) {
                    return true;
                }
            }
        }
        for (Iterator iter = drops.iterator(); iter.hasNext();) {
            dri = (NetCircuitEnd) iter.next();
            if (getCircuit().isOpenEndedVcatCircuit()) {
                testWithPathIdentifier = new NetCircuitEnd(dri);
                testWithPathIdentifier.setPathIdentifier(0);
                testWithPathIdentifier.setHoNum(null);
                testWithPathIdentifier.setLoNum(null);
                if (testWithPathIdentifier.equals(testDri)) {
                    return true;
                }
            } else {
                if (dri.equals(testDri)) {
                    return true;
                }
            }

        }
        return false;
    }

    protected boolean isEgressPoint(NetCircuitEnd cktEnd) {
        // The result is decided by membership alone, and the branches differ only in their debug
        // output. Each call rebuilds the egress list.
        if (getEgressPoints().contains(cktEnd)) {
            if (dbgOn()) {
                db.println("isEgressPoint returns true for " + cktEnd.prettyString());
            }
        } else {
            if (dbgOn()) {
                db.println("isEgressPoint returns false for " + cktEnd.prettyString());
            }
            return false;
        }
        return true;
    }

    protected boolean isIngressPoint(NetCircuitEnd cktEnd) {
        // Each call rebuilds the ingress list, since membership is checked against a fresh list.
        if (getIngressPoints().contains(cktEnd)) {
            if (dbgOn()) {
                db.println("isIngressPoint returns true for " + cktEnd.prettyString());
            }
        } else {
            if (dbgOn()) {
                db.println("isIngressPoint returns false for " + cktEnd.prettyString());
            }
            return false;
        }
        return true;
    }

    /** Returns the list of ingress points for this element excluding the drop end. */
    public synchronized List getIngressPoints() {
        // returns List<NetCircuitEnd>
        LinkedList ingressPoints = new LinkedList();
        LinkedList allSpans = new LinkedList();
        allSpans.addAll(biSpans);
        allSpans.addAll(inSpans);
        NetCircuitEnd dst = null;
        Iterator iter;
        NetCircuitSpan span = null;
        iter = allSpans.iterator();
        INetLink link;
        while (iter.hasNext()) {
            span = (NetCircuitSpan) iter.next();
            link = span.getLink();
            // Only spans whose link ends at this element give an ingress end built from the
            // destination entity and HO number. A span whose entity lookup throws is logged and
            // left out, and the rest are still collected.
            if (link.getDst() == this.getNetElement()) {
                try {
                    INodeModel model = (INodeModel) link.getDst().getNodeModel();
                    dst = new NetCircuitEnd(model, model.getEntityTable().getEntityModelByIndex(link
                        .getDstEntityIndex()), span.getDstHoNum(), span.getLoNum(), false);
                    if (!ingressPoints.contains(dst)) {
                        ingressPoints.add(dst);
                    }
                } catch (Exception e) {
                    db.printStackTrace(e);
                }
            } else {
                // A span that leaves this element still counts as ingress when it is a DRI span,
                // and the end is taken from the link's source side. Without this, DRI feeds would
                // be missed.
                if (link.getSrc() == this.getNetElement() && NetCircuitRollOperator.isDriSpan(this, span)) {
                    try {
                        INodeModel srcModel = (INodeModel) link.getSrc().getNodeModel();
                        dst = new NetCircuitEnd(srcModel, srcModel.getEntityTable().getEntityModelByIndex(link
                            .getSrcEntityIndex()), span.getSrcHoNum(), span.getLoNum(), false);
                        if (!ingressPoints.contains(dst)) {
                            ingressPoints.add(dst);
                        }
                    } catch (Exception e) {
                        db.printStackTrace(e);
                    }
                }
            }
        }

        // Sources are appended after the span ends and are skipped if already present, so the list
        // holds no duplicates and the span-derived ends come first.
        Iterator sourcesIter;
        dst = null;
        sourcesIter = sources.iterator();
        while (sourcesIter.hasNext()) {
            dst = (NetCircuitEnd) sourcesIter.next();
            if (!ingressPoints.contains(dst)) {
                ingressPoints.add(dst);
            }
        }

        if (dbgOn()) {
            db.println("getIngressPoints @ " + getName() + " returns: " + ingressPoints);
        }

        return ingressPoints;
    }

    // format of returned list is List<NetCircuitEnd>
    /** Returns the list of egress points for this element excluding the source end. */
    public synchronized List getEgressPoints() {
        LinkedList egressPoints = new LinkedList();
        LinkedList allSpans = new LinkedList();
        allSpans.addAll(biSpans);
        allSpans.addAll(outSpans);
        NetCircuitEnd src = null;
        Iterator iter;
        NetCircuitSpan span = null;
        iter = allSpans.iterator();
        INetLink link;
        while (iter.hasNext()) {
            span = (NetCircuitSpan) iter.next();
            link = span.getLink();
            if (link.getSrc() == this.getNetElement()) {
                try {
                    INodeModel model = (INodeModel) link.getSrc().getNodeModel();
                    src = new NetCircuitEnd(model, model.getEntityTable()
                        .getEntityModelByIndex(link.getSrcEntityIndex()), span.getSrcHoNum(), span.getLoNum(), false);
                    if (!egressPoints.contains(src)) {
                        egressPoints.add(src);
                    }
                } catch (Exception e) {
                    db.printStackTrace(e);
                }
            } else {
                // This mirrors the DRI case for ingress: an arriving DRI span counts as egress,
                // and the end is taken from the link's destination side.
                if (link.getDst() == this.getNetElement() && NetCircuitRollOperator.isDriSpan(this, span)) {
                    try {
                        INodeModel srcModel = (INodeModel) link.getDst().getNodeModel();
                        src = new NetCircuitEnd(srcModel, srcModel.getEntityTable().getEntityModelByIndex(link
                            .getDstEntityIndex()), span.getDstHoNum(), span.getLoNum(), false);
                        if (!egressPoints.contains(src)) {
                            egressPoints.add(src);
                        }
                    } catch (Exception e) {
                        db.printStackTrace(e);
                    }
                }
            }
        }
        Iterator dropsIter;
        src = null;
        dropsIter = drops.iterator();
        while (dropsIter.hasNext()) {
            src = (NetCircuitEnd) dropsIter.next();
            if (!egressPoints.contains(src)) {
                egressPoints.add(src);
            }
        }
        if (dbgOn()) {
            db.println("getEgressPoints @ " + getName() + " returns: " + egressPoints);
        }

        return egressPoints;
    }

    protected HashMap getAllSpans() {
        // A span held in more than one list keeps the direction of the last put, so bidirectional
        // beats originating, which beats terminating.
        HashMap ht = new HashMap();
        Iterator iter;
        NetCircuitSpan span;
        iter = inSpans.iterator();
        while (iter.hasNext()) {
            span = (NetCircuitSpan) iter.next();
            ht.put(span, eSpanDirection.TERMINATING);
        }
        iter = outSpans.iterator();
        while (iter.hasNext()) {
            span = (NetCircuitSpan) iter.next();
            ht.put(span, eSpanDirection.ORIGINATING);
        }
        iter = biSpans.iterator();
        while (iter.hasNext()) {
            span = (NetCircuitSpan) iter.next();
            ht.put(span, eSpanDirection.BIDIRECTIONAL);
        }
        return ht;
    }

    public List getAllSpansList() {
        // Unlike getAllSpans, a span held in more than one list appears here once per list.
        List ret = new LinkedList();
        Iterator iter;
        NetCircuitSpan span;
        iter = inSpans.iterator();
        while (iter.hasNext()) {
            span = (NetCircuitSpan) iter.next();
            ret.add(span);
        }
        iter = outSpans.iterator();
        while (iter.hasNext()) {
            span = (NetCircuitSpan) iter.next();
            ret.add(span);
        }
        iter = biSpans.iterator();
        while (iter.hasNext()) {
            span = (NetCircuitSpan) iter.next();
            ret.add(span);
        }
        return ret;
    }

    protected HashMap getSpansRoutingDirMap() {
        eSpanDirection dir;
        HashMap ht = new HashMap();
        Iterator iter;
        NetCircuitSpan span;
        iter = inSpans.iterator();
        while (iter.hasNext()) {
            span = (NetCircuitSpan) iter.next();
            ht.put(span, eSpanDirection.TERMINATING);
        }
        iter = outSpans.iterator();
        while (iter.hasNext()) {
            span = (NetCircuitSpan) iter.next();
            ht.put(span, eSpanDirection.ORIGINATING);
        }

        // BiSpans are resolved to their routing direction
        iter = biSpans.iterator();
        while (iter.hasNext()) {
            span = (NetCircuitSpan) iter.next();
            // Bidirectional spans are given the direction findRoutingDir resolves, not
            // BIDIRECTIONAL.
            dir = findRoutingDir(span);
            ht.put(span, dir);
        }
        return ht;
    }

    /*
     * Returns true if the span found for the given circuit end is a UPSR span.
     */
    public boolean involvedInUpsr(INetCircuitEnd cktEnd) {
        NetCircuitSpan upsrSpan = null;
        // The cast requires a NetCircuitEnd. If no span is found, the answer is false.
        upsrSpan = getSpanFromCktEnd((NetCircuitEnd) cktEnd);
        if (upsrSpan != null && upsrSpan.isUpsr()) {
            return true;
        }
        return false;
    }

    protected short getPathWidth() {
        return pathWidth;
    }

    public boolean hasLoopback() {
        boolean result = false;

        // Loopback is read only when a connection exists and the node provides the loopback
        // interface. Otherwise it is false.
        if (getConn() != null && getNodeModel().provides(Feature.HASLPBK_IFACE)) {
            result = getConn().hasLoopback();
        }
        return result;
    }

    /**
     * indicates whether this node has a connection and the connection has a cross connect that
     * indicates a loopback
     */
    public boolean hasXcLoopback() {
        return false;
    }

    private boolean registeredNullCircuitConnection;

    protected void registerNullCircuitConnection(INetElement ne, Object identifier) {
        // The flag makes registration happen at most once and deregistration only after a
        // registration. The identifier passed to deregister is whatever the caller gives.
        if (registeredNullCircuitConnection == false) {
            TL1ObjectManager.instance().registerTL1Object(ne, identifier, this);
            registeredNullCircuitConnection = true;
        }
    }

    protected void deregisterNullCircuitConnection(INetElement ne, Object identifier) {
        if (registeredNullCircuitConnection) {
            TL1ObjectManager.instance().deregisterTL1Object(ne, identifier);
            registeredNullCircuitConnection = false;
        }
    }

    public boolean areNodesEqual(INetCircuitNode nodeToTest) {
        // Nodes are equal when they belong to the same circuit and sit on the same network
        // element. Their spans and ends are not compared.
        if (!getCircuit().equals(nodeToTest.getCircuit())) {
            return false;
        }
        if (!getNetElement().equals(nodeToTest.getNetElement())) {
            return false;
        }
        return true;
    }

    protected NetCircuitEnd getLinkEndpoint(INetLink link) {
        NetCircuitEnd result = null;
        SpliceListener listener;
        for (Iterator iter = spliceListeners.iterator(); iter.hasNext();) {
            SpliceListenerEntry entry = (SpliceListenerEntry) iter.next();
            SpliceLinkIndex linkIndex = entry.spliceLinkIndex;
            listener = entry.spliceListener;
            // A listener matches when its node and entity index equal either end of the link. The
            // HO number is compared only for LO tunnel and LAP links, and any HO matches on other
            // links.
            if ((linkIndex.ne.getNodeId() == link.getSrc().getNodeId()
                    && linkIndex.entityIndex == link.getSrcEntityIndex() && // link match on src side
            ((link.isLOTunnel() || link.isLAP()) ? HoLoComparator.instance().isEqual(listener.hoNum, link.getSrcHo())
                    : true)) ||
                    
                    (linkIndex.ne.getNodeId() == link.getDst().getNodeId()
                            && linkIndex.entityIndex == link.getDstEntityIndex() && // link match on dst side
                    ((link.isLOTunnel() || link.isLAP()) ? HoLoComparator.instance().isEqual(listener.hoNum,
                            link.getDstHo()) : true))) {
                INodeModel nodeModel = getNodeModel();
                // A missing node model or an unresolvable entity skips only this listener, and the
                // search goes on. The first listener that resolves ends the search.
                if (nodeModel == null) {
                    if (dbgOn()) {
                        db.println("getSpliceListener: the reference to node model of " + getName()
                                + " is null!?");
                    }
                    continue;
                } else {
                    IEntityModel entity = null;
                    try {
                        entity = nodeModel.getEntityTable().getEntityModelByIndex(linkIndex.entityIndex);
                    } catch (AbstractCmsNoSuchEntityException ex) {
                        entity = null;
                    }
                    if (entity == null) {
                        continue; // skip this listener if no entity model is found for its link index
                    }
                    // A listener without an LO number gives an HO end, otherwise an LO end.
                    if (listener.loNum == null)
                        result = new HoCircuitEnd(nodeModel, entity, listener.hoNum, null, false);
                    else
                        result = new LoCircuitEnd(nodeModel, entity, listener.hoNum, listener.loNum, false);
                }
                break;
            }
        }
        return result;
    }

    protected SpliceListenerEntry getSpliceListener(INetCircuitEnd testCktEnd, boolean loAdit) {
        SpliceListenerEntry result = null;
        NetCircuitEnd listenerEnd = null;
        for (SpliceListenerEntry entry : (LinkedList<SpliceListenerEntry>) spliceListeners) {
            listenerEnd = getSpliceListenerEndpoint(entry);
            if (listenerEnd.equals(testCktEnd)) {
                // The end must match, the LO-ADIT flag must equal the one asked for, and the test
                // end must be one of this node's connection path ends. The first such entry wins.
                if (entry.spliceListener.loAdit == loAdit && getConnectionPathEnds().contains(testCktEnd)) {
                    result = entry;
                    break;
                }
            }
        }
        return result;
    }

    protected boolean isIngressOnXm() {
        return false;
    }

    protected boolean hasDualConnections() {
        return false;
    }

    /**
     * Returns a list of Connection objects of the UPSR selector associated with this circuit node (Ho or Lo). May return
     * a list with only one Connection object in it or an empty list.
     */
    public List getUpsrConns() {
        LinkedList connections = new LinkedList();

        // The list holds at most this node's own connection, added only when this node is a UPSR
        // selector.
        if (isUpsrSelector()) {
            IConnectionModel conn = getConn();
            connections.add(conn);
        }

        return connections;
    }

    /**
     * Overridden in derived classes.
     */
    protected boolean onXm() {
        return false;
    }

    protected boolean onXm(int index) {
        boolean result = false;

        if (Feature.provides(getNodeModel(), Feature.DS3XM12)) {
            try {
                if (getEntityModel(index).onPortlessPort())
                    result = true;
            } catch (ObjNotFound ex) {
                if (db.isFinestEnabled())
                    db.printStackTrace(ex);
            }
        }

        return result;
    }

    /* Portless Ports are paired even:odd, so the paired index is the neighbouring odd or even one */
    protected int getPairedPortlessPort(int index) {
        // Ports are paired even with odd: 4 pairs with 5, and 5 pairs with 4.
        if ((index % 2) == 0)
            return index + 1;
        else
            return index - 1;
    }

    protected IEntityModel getEntityModel(int entityIndex) throws ObjNotFound {
        IEntityModel retEntityModel = null;
        IEntityTableModel entityTable = null;
        if (getNodeModel() != null) {
            entityTable = node.getEntityTable();
            // Index 0 is never looked up and counts as not found, the same as a missing node
            // model, a missing table or an unknown index.
            if (entityTable != null && entityIndex != 0) {
                try {
                    retEntityModel = entityTable.getEntityModelByIndex(entityIndex);
                } catch (AbstractCmsNoSuchEntityException ex) {
                    if (NetCircuitNode.db.isFinestEnabled()) {
                        NetCircuitNode.db.printStackTrace(ex);
                    }
                }
            }
        }
        if (retEntityModel == null) {
            // The index is shown in hex, so index 26 reads "1a".
            throw new ObjNotFound("The index " + Integer.toHexString(entityIndex)
                    + " did not resolve to an entity model.");
        }
        return retEntityModel;
    }

    /**
     * overridden by derived classes: isSrcCoLocatedCktNode, isDstCoLocatedCktNode, getSrcCoLocatedCktEnds,
     * getDstCoLocatedCktEnds
     */
    protected boolean isSrcCoLocatedCktNode() {
        return false;
    }

    protected boolean isDstCoLocatedCktNode() {
        return false;
    }

    protected List getSrcCoLocatedCktEnds() {
        return new LinkedList();
    }

    protected List getDstCoLocatedCktEnds() {
        return new LinkedList();
    }

    /**
     * overridden by derived classes
     */
    public void setInternalSpliceLinkEnds() {
    }

    /**
     * Creates a splice listener for each connection path end that is on an XM or on the given node's internal
     * splice link and, unless circuit info is active, assumes the end as a source or drop.
     */
    public void disposeActiveInternalSpliceLink(DualConnectionCircuitNode rateHoNode) {

        // disconnect case
        if (!hasConnection())
            return;
        if (dbgOn()) {
            debug("disposeActiveInternalSpliceLink() at " + getNameAndClass());
        }

        NetCircuitEnd end;
        for (Iterator iterator = getConnectionPathEnds().iterator(); iterator.hasNext();) {
            end = (NetCircuitEnd) iterator.next();
            if (end.onXm() || rateHoNode.onInternalSpliceLink(end)) { // only ends on a XM or internal splice link
                try {
                    this.createSpliceListener(end);
                } catch (AbstractCmsIOException ex) {
                    if (dbgOn()) {
                        debug("disposeActiveInternalSpliceLink() createSpliceListener failed but dispose continues: "
                                + ex.getMessage());
                    }
                }
                // Ends are assumed as sources or drops only while circuit info is not active. The
                // splice listener is created in either case.
                if (!circuit.circuitInfoActive()) {
                    try {
                        int index = getConnectionPathIndex(end);
                        assumeSourceOrDrop(nodeRoutingDir.getPathRoutingDir(index), end);
                    } catch (ConnectionPathNotFound e) {
                        // A connection path that can't be found stops the whole loop, so later
                        // ends are not assumed as sources or drops. A failed listener creation
                        // only logs and goes on.
                        break;
                    }
                }
            }
        }

    }

    public void disposeActiveInternalSpliceLink() {

        // disconnect case
        if (!hasConnection())
            return;
        if (dbgOn()) {
            debug("disposeActiveInternalSpliceLink() at " + getNameAndClass());
        }
        List internalSpliceEnds = new LinkedList();
        internalSpliceEnds = getOttInternalSpliceLinkEnds(this);

        NetCircuitEnd end;
        for (Iterator iterator = getConnectionPathEnds().iterator(); iterator.hasNext();) {
            end = (NetCircuitEnd) iterator.next();

            // Only ends found on an internal splice link are assumed. A missing connection path
            // stops the loop, as in the overload above.
            if (!circuit.circuitInfoActive() && internalSpliceEnds.contains(end)) {
                try {
                    int index = getConnectionPathIndex(end);
                    assumeSourceOrDrop(nodeRoutingDir.getPathRoutingDir(index), end);
                } catch (ConnectionPathNotFound e) {
                    break;
                }
            }
        }

    }

    /**
     * Returns the circuit ends of the given node's connection paths that lie on an internal splice link.
     */
    private List getOttInternalSpliceLinkEnds(NetCircuitNode entity) {

        List ottInternalSpliceEnds = new LinkedList();

        Object[] paths = entity.getPathsFromConnModel(); // get connection paths
        Object path = null;

        // For an OCHNC node, every path end on an OCH port is kept. For an OCH trail tunnel, only
        // the first path's end is kept. Any other node type gives an empty list.
        if (entity instanceof OchncCircuitNode) {
            for (int j = 0; j < paths.length; j++) {
                path = paths[j];

                try {
                    INetCircuitEnd cktEnd = NetCircuitEndFactory.createCircuitEndFromConn(entity.getNetElement(), path);

                    if (cktEnd != null && OchPortsHelper.isOchPort(cktEnd.getEntityModel()))
                        ottInternalSpliceEnds.add(cktEnd);

                } catch (ObjNotFound ex) {
                    if (db.on()) {
                        db.printStackTrace(ex);
                    }
                }
            }
        } else if ((entity instanceof OchTrailTunnelNode) && paths.length > 0) {

            INetCircuitEnd cktEnd = NetCircuitEndFactory.createCircuitEndFromConn(entity.getNetElement(), paths[0]);

            if (cktEnd != null)
                ottInternalSpliceEnds.add(cktEnd);

        }

        if (dbgOn()) {
            debug("getOttInternalSpliceLinkEnds() for " + entity.getClass().getName() + " at " + entity.getName()
                    + " returning " + ottInternalSpliceEnds.size() + " int splice link ends");
        }

        return ottInternalSpliceEnds;

    }

    protected NetCircuitEnd getNodeDrop() {
        return nodeDrop;
    }

    /**
     * Converts the endpoint of the first splice listener matching the given direction into a source or drop.
     * 
     * @return the converted circuit end, or null if no splice listener matches.
     */
    protected NetCircuitEnd convertSpliceListenerToSourceOrDrop(eSpanDirection dir) {

        NetCircuitEnd cktEnd = null;
        for (SpliceListenerEntry entry : (LinkedList<SpliceListenerEntry>) spliceListeners) {
            eSpanDirection srLinkDir = null;
            // LO-ADIT listeners are never converted here.
            if (entry.spliceListener.loAdit)
                continue;
            srLinkDir = entry.spliceLinkIndex.direction;
            // A listener counts when its splice link runs in the requested direction or in both. A
            // bidirectional link also needs its connection path to route in that direction, and a
            // path that can't be found skips the listener.
            if (!(srLinkDir == dir || srLinkDir == eSpanDirection.BIDIRECTIONAL))
                continue;
            cktEnd = this.getSpliceListenerEndpoint(entry);
            if (srLinkDir == eSpanDirection.BIDIRECTIONAL) {
                try {
                    int pathIndex = getConnectionPathIndex(cktEnd);
                    eSpanDirection theDir = nodeRoutingDir.getPathRoutingDir(pathIndex);
                    if (!(theDir == dir || theDir == eSpanDirection.BIDIRECTIONAL))
                        continue;
                } catch (ConnectionPathNotFound cnfx) {
                    if (dbgOn())
                        debug("convertSpliceListenerToSourceOrDrop(" + getName() + "): Path not found");
                    continue;
                }
            }
            // An end that already has an internal span is left alone, so it is never turned into a
            // source or drop twice.
            if (this.getInternalSpanFromCktEnd(cktEnd) != null) {
                if (dbgOn())
                    debug("convertSpliceListenerToSourceOrDrop:span found for " + cktEnd.prettyString()
                            + " avoiding the same");
                continue;
            }
            // The stage is set before the end becomes a source or drop, and the connection list is
            // rebuilt afterwards. Only the first matching listener is converted.
            cktEnd.setStage(4);
            this.assumeSourceOrDrop(dir, cktEnd);
            setupConnListOnDiscovery();
            return cktEnd;
        }
        return null;
    }

    protected static String translateAdminState(int adminState) {
        // The stored state is shifted by one before the lookup, so 0 looks up entry 1.
        return EnumStrings.getString(IAdminState.class, adminState + 1);
    }

    protected static String translateServiceState(int serviceState) {
        // The stored state is shifted by two before the lookup, so 0 looks up entry 2.
        return EnumStrings.getString(IServiceState.class, serviceState + 2);
    }

    protected static TDMTerminology getTDMTerminology(INodeModel nodeModel) {
        TDMTerminology tt = null;
        // With no node model, the host's node model supplies the terminology.
        if (nodeModel != null)
            tt = (TDMTerminology) nodeModel.getTDMTerminology();
        else
            tt = (TDMTerminology) NetworkModel.instance().getCmsHostModel().getNodeModel().getTDMTerminology();
        return tt;
    }

    public boolean connectionless() {
        // A node counts as connectionless exactly when it has no connection model.
        return getConn() == null;
    }

    public boolean isDriCktEnd(INetCircuitEnd cktEnd) {
        return NetCircuitRollOperator.isDriCktEnd(this, cktEnd);
    }

    protected boolean isCompletedRollToPath(Object source, IRollModel rollModel) {
        return false;
    }

    protected boolean dbgOn() {
        // Suppression overrides both this class's flag and the package flag.
        return (db.on() || NetCircuitManager.pkgDbgOn()) && !NetCircuitManager.pkgDbgSuppressed();
    }

    protected void debug(String msg) {
        db.println(msg);
    }

    protected NetCcatCircuit circuit;
    protected LinkedList spliceListeners; // List<SpliceListenerEntry>
    protected LinkedList sources; // List<INetCircuitEnd>
    protected LinkedList drops; // List<INetCircuitEnd>
    private INodeModel node;
    protected NetCircuitEnd nodeDrop;
    protected LinkedList inSpans; // List<NetCircuitSpan>
    protected LinkedList outSpans; // List<NetCircuitSpan>
    protected LinkedList biSpans; // List<NetCircuitSpan>
    public int yState;
    private static final SDebug db = new SDebug("NetCircuitNode");
    protected short pathWidth;
    protected NodeRoutingDirection nodeRoutingDir;

    public void updateYDeleted() {
        // Only LO nodes update their circuit. The cast assumes an LO node's circuit is an
        // LoCcatCircuit, and any other circuit type throws ClassCastException.
        if (this instanceof HoCircuitNode) {
        } else if (this instanceof LoCircuitNode) {
            ((LoCcatCircuit) this.getCircuit()).updateYCircuit(true);
        }
    }

    private void initYState() {
        // Only HO and LO nodes with a bidirectional connection type can start in Y state 1, and
        // only when the connection is a UPSR selector but not a DRI connection. Every other case
        // starts at 0.
        if (this instanceof HoCircuitNode || this instanceof LoCircuitNode) {
            if (!isBidirectionalConnType()) {
                yState = 0;
                return;
            }
        } else {
            // all the other cases
            yState = 0;
            return;
        }
        if (this.isUpsrSelectorConn() && !this.isUpsrDriConn())
            yState = 1;
        else
            yState = 0;
    }

    public int getYState() {
        // A nonzero Y state is reported only while some selector has no head. Otherwise 0 is
        // returned, but the field keeps its value.
        if (yState == 0)
            return yState;
        // the state holds only while some selector has no selector head
        Iterator iter = getSelectors().iterator();
        Connection conn = null;
        while (iter.hasNext()) {
            conn = (Connection) iter.next();
            if (conn.getSelectorHead() == null) {
                return yState;
            }
        }
        return 0;
    }

    public void setYState(int state) {
        // Once the Y state is 0 it can never be changed here, so setting 0 is permanent.
        if (yState == 0)
            return;
        else
            yState = state;
    }

    public String toString() {
        return "Node: " + getName() + " Conn: " + getConnectionType() + "/" + getConnName() + " sources : "
                + getSources().size() + " drops : " + getDrops().size() + " InSpans :" + getInSpans().size()
                + " OutSpans :" + getOutSpans().size();
    }
}
