package sellatix.cms.ncp;
import sellatix.cms.model.CmsObservable;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IHoConnectionModel;
import sellatix.cms.model.ILoAditModel;
import sellatix.cms.model.ILoConnectionModel;
import sellatix.cms.model.IOchTrailAditModel;
import sellatix.cms.model.IOchccConnectionModel;
import sellatix.cms.model.IOchncConnectionModel;
import sellatix.cms.model.ISvlanConnectionModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.topo.INetElement;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.SDebug;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Circuit node that observes its connection model and tracks which UPSR entity indices are
 * working, protect and active at this network element. The three entity lists are read and
 * replaced under entitiesLockObject.
 */
public abstract class NetCircuitNode extends CmsObservable implements INetCircuitNode, IObserver {

    protected INetElement ne;
    protected NetCcatCircuit circuit; // Parent
    protected LinkedList inSpans;

    /** Lock for synchronizing workingEntities, protectEntities and activeEntities */
    protected Object entitiesLockObject;
    protected int state;
    /** UPSR operators instance */
    protected IUpsrOps upsrOps = null;
    private boolean isNodeRefValid;

    /** Entity indices of the working paths of an upsr selector */
    private List workingEntities;
    /** Entity indices of the protect paths of an upsr selector */
    private List protectEntities;
    /** List<Integer> of entity indices that are selected on an upsr selector */
    private List activeEntities;

    /** The protection operation reported by the connection model */
    protected int protectionOp = -1;
    protected int reverseProtectionOp = -1;

    protected List connections = null;

    /** Connection type */
    protected int connType;

    /**
     * Returns the spans whose entity index at this element is in the working list. The result is
     * empty when there is no connection or the node is not a UPSR selector.
     */
    public List getWorkingSpans() {
        List connections = null, spans = new LinkedList();
        if (!hasConnection()) return spans;
        if (!isUpsrSelector()) return spans;

        List wEntitys = null;
        synchronized (entitiesLockObject) {
            // With circuit state 11 the lists are rebuilt on every call, even when they are
            // already set; otherwise they are built only once.
            if (workingEntities == null || circuit.getState() == 11) updateUpsrEntities(false);
            // Each rebuild assigns new lists instead of clearing the old ones, so this reference
            // is not emptied by a later rebuild while the spans are scanned outside the lock.
            wEntitys = workingEntities;
        }
        Set spanList = getAllSpans().keySet();
        for (Iterator iter = spanList.iterator(); iter.hasNext();) {
            NetCircuitSpan span = (NetCircuitSpan)iter.next();
            int index = span.getEntityIndex(ne);
            // contains() compares by equals, so a freshly boxed Integer matches a stored index of
            // the same value.
            if (wEntitys.contains(new Integer(index))) spans.add(span);
        }
        return spans;
    }

    /**
     * Mirror of getWorkingSpans over the protect list, with the same state-11 rebuild rule.
     */
    public List getProtectSpans() {
        List connections = null, spans = new LinkedList();
        if (!hasConnection()) return spans;
        if (!isUpsrSelector()) return spans;

        List pEntitys = null;
        synchronized (entitiesLockObject) {
            if (protectEntities == null || circuit.getState() == 11) updateUpsrEntities(false);
            pEntitys = protectEntities;
        }
        Set spanList = getAllSpans().keySet();
        for (Iterator iter = spanList.iterator(); iter.hasNext();) {
            NetCircuitSpan span = (NetCircuitSpan)iter.next();
            int index = span.getEntityIndex(ne);
            if (pEntitys.contains(new Integer(index))) spans.add(span);
        }
        return spans;
    }

    public List getActiveSpans() {
        return null;
    }

    /**
     * A span counts as active if its entity index is in the active list. Otherwise the answer is
     * taken from the peer node across the alternate bidirectional span. When no peer is found the
     * span is assumed active.
     */
    protected boolean isUpsrSpanActive(NetCircuitSpan span) {
        List connections = null;
        if (!hasConnection()) return false;
        if (!isNodeRefValid) return false; // invalid nodes are not active
        List aEntitys = null;
        synchronized (entitiesLockObject) {
            if (activeEntities == null) updateUpsrActiveEntities();
            aEntitys = activeEntities;
        }
        if (aEntitys != null && aEntitys.contains(new Integer(span.getEntityIndex(ne)))) return true;
        // A bridge does not defer to its peer, so a span missing from its active list is inactive.
        if (NetCircuitNodeUtil.isUpsrBridgeConnType(connType, countNumOutputs())) return false;
        // only working or protect spans can be active here
        if (connType == 6) {
            List wSpans = getWorkingSpans();
            List pSpans = getProtectSpans();
            if (!wSpans.contains(span) && !pSpans.contains(span)) return false;
        }
        NetCircuitSpan altSpan = null;
        NetCircuitNode peerNode = null;
        altSpan = findAlternateBiSpan(span);
        if (altSpan != null) peerNode = spanGetPeer(altSpan);
        if (peerNode == null) {
            if (dbgOn()) db.println("Warning! isUpsrSpanActive: peer Node not found");
            return true;
        }
        if (dbgOn()) db.println("peernode " + peerNode.getName());
        // Recurses into the peer, which may defer again to its own peer.
        return peerNode.isUpsrSpanActive(altSpan);
    }

    /**
     * Reads the active paths and protection ops from the connection model and reports whether the
     * active entities changed.
     */
    protected boolean isAnyChangeInUpsrSelector() {
        Object[] activePaths;
        int newProtectionOp;
        int newReverseProtectionOp = -1;
        if (dbgOn()) db.println("isAnyChangeInUpsrSelector: circuit = " + circuit.getCircuitName() + " at " + getName());
        if (!hasConnection()) return false;
        if (!isUpsrSelector()) return false;
        activePaths = getActivePathsFromConnModel();
        newProtectionOp = getProtectionOpFromConnModel();
        // The reverse op is read only for connType 3, 11 and 13. For other types -1 is passed, so
        // a node that moves away from these types registers a change.
        if (connType == 3 || connType == 11 || connType == 13) newReverseProtectionOp = getReverseProtectionOpFromConnModel();
        return isAnyChangeInUpsrSelector(activePaths, newProtectionOp, newReverseProtectionOp);
    }

    /**
     * Side effects: protectionOp and reverseProtectionOp are updated, and circuit.setChanged() is
     * called on any change. The return value is true only when the active entity list itself
     * differed.
     */
    protected boolean isAnyChangeInUpsrSelector(Object[] activePaths, int newProtectionOp, int newReverseProtectionOp) {
        boolean activeEntityChanged = false;
        // List of integers that will replace activeEntities
        LinkedList newActiveEntities = new LinkedList();
        if (dbgOn()) db.println("newProtectionOp =" + newProtectionOp + " oldProtectionOp =" + protectionOp +
                               " newReverseProtectionOp =" + newReverseProtectionOp + " oldReverseProtectionOp =" + reverseProtectionOp);
        if (dbgOn()) db.println("Checking for active paths");
        for (Iterator iter = Arrays.asList(activePaths).iterator(); iter.hasNext();) {
            int newEntityIndex = getEntityIndexFromPathDef(iter.next());
            newActiveEntities.add(new Integer(newEntityIndex));
            if (dbgOn()) db.println("  active path: " + Integer.toHexString(newEntityIndex));
        }
        boolean changeInCircuit = false; // one or more aspects of the circuit have changed
        synchronized (entitiesLockObject) {
            // On first use the new list is stored directly. The copy below then equals it, so the
            // call marks the circuit changed but returns false.
            if (activeEntities == null) {
                activeEntities = newActiveEntities;
                changeInCircuit = true;
            }
            if (protectionOp != newProtectionOp) {
                protectionOp = newProtectionOp;
                if (!changeInCircuit) changeInCircuit = true;
            }
            if (reverseProtectionOp != newReverseProtectionOp) {
                reverseProtectionOp = newReverseProtectionOp;
                if (!changeInCircuit) changeInCircuit = true;
            }
            // compare against a copy of the current active entities
            LinkedList activeCopy = new LinkedList();
            activeCopy.addAll(activeEntities);
            // shortcut if the list have different sizes, we know that either one
            // got new stuff or it was removed.
            if (newActiveEntities.size() != activeCopy.size()) {
                if (dbgOn()) db.println("active entities have changed: " +
                                       activeCopy.size() + " -> " + newActiveEntities.size());
                activeEntityChanged = true;
                changeInCircuit = true;
            }
            else {
                // The comparison is position by position, so a reordering counts as a change. For
                // example, [1,2] followed by [2,1] is reported as changed even though the set is
                // the same.
                for (int idx = 0; idx < newActiveEntities.size(); idx++) {
                    Integer newIdx = (Integer)newActiveEntities.get(idx);
                    Integer oldIdx = (Integer)activeCopy.get(idx);
                    if (newIdx.compareTo(oldIdx) != 0) {
                        activeEntityChanged = true;
                        changeInCircuit = true;
                        if (dbgOn()) db.println("active entity changed: " +
                            Integer.toHexString(oldIdx.intValue()) + " -> " + Integer.toHexString(newIdx.intValue()));
                    }
                }
            }
        }
        if (changeInCircuit) {
            if (dbgOn()) db.println("isAnyChangeInUpsrSelector: Circuit Changed");
            circuit.setChanged();
            if (activeEntityChanged) {
                synchronized (entitiesLockObject) {
                    // A clone is stored so that later changes to newActiveEntities cannot affect
                    // the field.
                    activeEntities = (LinkedList)newActiveEntities.clone();
                }
            }
            return activeEntityChanged;
        }
        if (dbgOn()) db.println("isAnyChangeInUpsrSelector: Nothing changed, returning false");
        return false;
    }

    protected boolean isAnyChangeInEtherStpState() {
        return false;
    }

    /**
     * Does nothing without a connection, for non-selectors, or when getConn() returns null.
     */
    protected void updateUpsrActiveEntities() {
        if (!hasConnection()) return;
        if (!isUpsrSelector()) return;
        if (dbgOn()) db.println("Updating the active entities at " + getName());
        if (getConn() != null) {
            updateUpsrActiveEntities(getActivePathsFromConnModel());
        }
        else if (dbgOn()) db.println("Connection object not found");
    }

    private void updateUpsrActiveEntities(Object[] activePaths) {
        activeEntities = new LinkedList();
        for (Iterator iter = Arrays.asList(activePaths).iterator(); iter.hasNext();) {
            int newEntityIndex = getEntityIndexFromPathDef(iter.next());
            activeEntities.add(new Integer(newEntityIndex));
            if (dbgOn()) db.println("  active path: " + Integer.toHexString(newEntityIndex));
        }
    }

    /**
     * Rebuilds the working and protect lists from the connection model's path definitions. Pass
     * true to refresh the active list as well.
     */
    protected void updateUpsrEntities(boolean updateActiveEntity) {
        if (!hasConnection()) return;
        if (!isUpsrSelector()) return;
        if (dbgOn()) {
        }
        Object[] paths = getPathsFromConnModel();
        updateUpsrEntities(paths, updateActiveEntity);
    }

    /**
     * Precondition: paths must hold at least 2 entries for connTypes 2, 5, 6 and 10, and at least
     * 4 for 3, 11, 13, 14, 15 and 16. An empty array leaves both lists empty, and the active list
     * is then not refreshed.
     */
    private void updateUpsrEntities(Object[] paths, boolean updateActiveEntity) {
        workingEntities = new LinkedList();
        protectEntities = new LinkedList();
        if (paths.length == 0) {
            if (dbgOn()) db.println("paths array is null");
            return;
        }
        // Each connType defines which path positions are working and which are protect. Types 13
        // and 15 add no working entry, and unlisted types leave both lists empty.
        switch (connType) {
            case 2:
            case 5:
            case 6:
                workingEntities.add(new Integer(getEntityIndexFromPathDef(paths[0])));
                protectEntities.add(new Integer(getEntityIndexFromPathDef(paths[1])));
                break;
            case 3:
                workingEntities.add(new Integer(getEntityIndexFromPathDef(paths[0])));
                protectEntities.add(new Integer(getEntityIndexFromPathDef(paths[1])));
                workingEntities.add(new Integer(getEntityIndexFromPathDef(paths[2])));
                protectEntities.add(new Integer(getEntityIndexFromPathDef(paths[3])));
                break;
            case 10:
                workingEntities.add(new Integer(getEntityIndexFromPathDef(paths[0])));
                protectEntities.add(new Integer(getEntityIndexFromPathDef(paths[1])));
                break;
            case 11:
                workingEntities.add(new Integer(getEntityIndexFromPathDef(paths[0])));
                protectEntities.add(new Integer(getEntityIndexFromPathDef(paths[1])));
                workingEntities.add(new Integer(getEntityIndexFromPathDef(paths[2])));
                protectEntities.add(new Integer(getEntityIndexFromPathDef(paths[3])));
                break;
            case 13:
                protectEntities.add(new Integer(getEntityIndexFromPathDef(paths[1])));
                protectEntities.add(new Integer(getEntityIndexFromPathDef(paths[3])));
                break;
            case 14:
                workingEntities.add(new Integer(getEntityIndexFromPathDef(paths[0])));
                protectEntities.add(new Integer(getEntityIndexFromPathDef(paths[3])));
                break;
            case 15:
                protectEntities.add(new Integer(getEntityIndexFromPathDef(paths[3])));
                break;
            case 16:
                workingEntities.add(new Integer(getEntityIndexFromPathDef(paths[0])));
                protectEntities.add(new Integer(getEntityIndexFromPathDef(paths[3])));
                break;
            default:
                break;
        }
        if (updateActiveEntity) updateUpsrActiveEntities();
    }

    /**
     * This holds only when the node has exactly one connection.
     */
    protected boolean isOpenEndedOnewayBlsrDriSecondaryDrop() {
        if (connections.size() != 1) return false;
        return ((Connection)connections.get(0)).isOpenEndedOnewayBlsrDriSecondaryDrop();
    }

    protected boolean hasBlsrDriSelector() {
        for (Iterator iter = getSelectors().iterator(); iter.hasNext();)
            if (((SelectorConnection)iter.next()).isBlsrDriSelector()) return true;
        return false;
    }

    /** True if any blsr dri selector on this node is not valid */
    protected boolean hasInvalidBlsrDriSelector() {
        for (Iterator iter = getSelectors().iterator(); iter.hasNext();) {
            SelectorConnection selector = (SelectorConnection)iter.next();
            if (selector.isBlsrDriSelector() && !selector.isValidBlsrDriSelector()) return true;
        }
        return false;
    }

    /**
     * True only for an open-ended oneway BLSR DRI secondary drop whose single connection reports
     * it as invalid.
     */
    protected boolean hasInvalidOpenEndedOnewayBlsrDri() {
        if (!isOpenEndedOnewayBlsrDriSecondaryDrop()) return false;
        if (connections.size() != 1) return false;
        if (!((Connection)connections.get(0)).isValidOpenEndedOnewayBlsrDriSecondaryDrop()) return true;
        return false;
    }

    protected void findUpsrHeads() {
        for (Iterator iter = getSelectors().iterator(); iter.hasNext();) {
            SelectorConnection selector = (SelectorConnection)iter.next();
            selector.findUpsrHead();
        }
    }

    /**
     * Both spans need an availSpan. Ring names are both resolved from this node's network element
     * before they are compared.
     */
    private boolean isOnSameBlsrRing(NetCircuitSpan span1, NetCircuitSpan span2) {
        if (span2 == null) return false;
        if (span1 == null) return false;
        if (span1.availSpan == null) return false;
        if (span2.availSpan == null) return false;
        if (span1.getLink().inBLSR() && span2.getLink().inBLSR() &&
            span1.getLink().blsrRingName(getNetElement()).equals(span2.getLink().blsrRingName(getNetElement()))) return true;
        return false;
    }

    /**
     * Returns the first connection listing OppId among its outputs, or null if none does.
     */
    protected Connection findConnectionWithOutput(Object OppId) {
        for (Iterator connIter = connections.iterator(); connIter.hasNext();) {
            Connection conn = (Connection)connIter.next();
            for (Iterator outIter = conn.outPuts.iterator(); outIter.hasNext();)
                if (outIter.next().equals(OppId)) return conn;
        }
        return null;
    }

    protected Connection findConnectionWithInput(Object OppId) {
        for (Iterator connIter = connections.iterator(); connIter.hasNext();) {
            Connection conn = (Connection)connIter.next();
            for (Iterator inIter = conn.inPuts.iterator(); inIter.hasNext();)
                if (inIter.next().equals(OppId)) return conn;
        }
        return null;
    }

    /**
     * Matches both regular and external selector inputs.
     */
    protected SelectorConnection findSelectorWithInput(Object OppId) {
        for (Iterator conIter = getSelectors().iterator(); conIter.hasNext();) {
            SelectorConnection selector = (SelectorConnection)conIter.next();
            if (selector.isInput(OppId) || selector.isExternalInput(OppId)) return selector;
        }
        return null;
    }

    protected boolean hasSelector() {
        for (Iterator iter = connections.iterator(); iter.hasNext();)
            if (iter.next() instanceof SelectorConnection) return true;
        return false;
    }

    protected List getSelectors() {
        List selectors = new LinkedList();
        for (Iterator iter = connections.iterator(); iter.hasNext();) {
            Connection conn = (Connection)iter.next();
            if (conn.isSelector()) selectors.add(conn);
        }
        return selectors;
    }

    protected boolean hasUnprotectedSelector() {
        for (Iterator inIter = getSelectors().iterator(); inIter.hasNext();) {
            SelectorConnection sel = (SelectorConnection)inIter.next();
            if (!sel.isProtected) {
                if (dbgOn()) db.println("hasUnprotectedSelectors: unprotected selector found on node " + getName());
                return true;
            }
        }
        return false;
    }

    /**
     * A single-node circuit never has an unprotected drop. A drop with no connection feeding it
     * counts as unprotected.
     */
    protected boolean hasUnprotectedDrop() {
        Iterator dropIter = getDrops().iterator();
        if (circuit.getCircuitNodes().size() == 1) return false;
        while (dropIter.hasNext()) {
            Object OppId = dropIter.next();
            Connection conn = findConnectionWithOutput(OppId);
            if (conn == null) {
                if (dbgOn()) db.println("hasUnprotectedDrop: no connection with output on node " + getName());
                return true;
            }
            // Drops fed by a selector, and any drop in a circuit with an open-ended selector, are
            // treated as protected.
            if (conn instanceof SelectorConnection) continue;
            if (circuit.hasOpenEndedSelector()) continue;
            List inSpans = conn.getInSpans();
            NetCircuitSpan inSpan = null;
            // Only the first in-span is checked. With no in-spans, null is passed to
            // isInputLineProtected.
            if (inSpans.size() != 0) inSpan = (NetCircuitSpan)inSpans.get(0);
            if (!conn.isInputLineProtected(inSpan)) {
                if (dbgOn()) db.println("hasUnprotectedDrop: unprotected drop found on node " + getName());
                return true;
            }
        }
        return false;
    }

    /** Creates a connections factory bound to this node. */
    private ConnectionsFactory getConnectionsFactory() {
        // A new factory is created on every call.
        return new ConnectionsFactory(this);
    }

    /**
     * State 2 reuses the stored connType. In any other state the type is re-derived and stored
     * before the list is built, so later isUpsr* checks see the same type.
     */
    protected void setupConnListOnCreation() {
        if (state == 2)
            setupConnListOnCreation(connType);
        else {
            int ct = findConnType();
            setConnectionType(ct);
            setupConnListOnCreation(ct);
        }
    }

    protected void setupConnListOnCreation(int cType) {
        connections = getConnectionsFactory().setupConnListOnCreation(cType);
    }

    protected void setupConnListOnDiscovery() {
        connections = getConnectionsFactory().setupConnListOnDiscovery(getConnectionType());
    }

    protected void addRoutedOutputsToConnList(int cType) {
        connections = getConnectionsFactory().addRoutedOutputsToConnList(cType);
    }

    protected void createUpsrOps() {
        upsrOps = new NetUpsrOps(this);
    }

    /**
     * Among oneway connections, a match on an input returns that connection's only output, and a
     * match on an output returns its only input. If the matching side has more than one span on
     * the other end, null is returned. The first matching connection wins.
     */
    protected NetCircuitSpan findAltSpanForOneway(NetCircuitSpan inSpan) {
        List conns = null, onewayConns = new LinkedList();
        for (Iterator iter = connections.iterator(); iter.hasNext();) {
            Connection conn = (Connection)iter.next();
            if (conn instanceof OnewayConnection) onewayConns.add(conn);
        }
        if (dbgOn()) db.println("findAltSpanForOneway found " + onewayConns.size() + " oneways on " + getName());
        List outSpans = new LinkedList();
        for (Iterator iter = onewayConns.iterator(); iter.hasNext();) {
            OnewayConnection conn = (OnewayConnection)iter.next();
            for (Iterator conIter = conn.getInSpans().iterator(); conIter.hasNext();) {
                NetCircuitSpan altInSpan = (NetCircuitSpan)conIter.next();
                if (inSpan.equals(altInSpan)) {
                    if (dbgOn()) db.println("found matching inspan " + altInSpan.availSpan.prettyString());
                    if (conn.getOutSpans().size() == 1)
                        return (NetCircuitSpan)conn.getOutSpans().get(0);
                    else {
                        if (dbgOn()) db.println("findAltSpanForOneway: returning null");
                        return null;
                    }
                }
            }
            for (Iterator conIter = conn.getOutSpans().iterator(); conIter.hasNext();) {
                NetCircuitSpan altOutSpan = (NetCircuitSpan)conIter.next();
                if (inSpan.equals(altOutSpan)) {
                    if (conn.getInSpans().size() == 1)
                        return (NetCircuitSpan)conn.getInSpans().get(0);
                    else return null;
                }
            }
        }
        return null;
    }

    protected boolean isInputOfSelector(NetCircuitSpan inSpan) {
        if (findSelectConnForInspan(inSpan) == null) return false;
        return true;
    }

    /**
     * Returns the first selector that lists inSpan among its inputs, or null if none does.
     */
    protected SelectorConnection findSelectConnForInspan(NetCircuitSpan inSpan) {
        List conns = null, selectors = new LinkedList();
        for (Iterator iter = connections.iterator(); iter.hasNext();) {
            Connection conn = (Connection)iter.next();
            if (conn instanceof SelectorConnection) selectors.add(conn);
        }
        List outSpans = new LinkedList();
        for (Iterator iter = selectors.iterator(); iter.hasNext();) {
            SelectorConnection conn = (SelectorConnection)iter.next();
            for (Iterator spanIter = conn.getInSpans().iterator(); spanIter.hasNext();) {
                NetCircuitSpan spanObj = (NetCircuitSpan)spanIter.next();
                if (inSpan.equals(spanObj)) return conn;
            }
        }
        return null;
    }

    protected boolean isInputOfBridge(NetCircuitSpan inSpan) {
        if (findBridgeConnForInspan(inSpan) == null) return false;
        return true;
    }

    protected BridgeConnection findBridgeConnForInspan(NetCircuitSpan inSpan) {
        List conns = null, bridgeList = new LinkedList();
        for (Iterator iter = connections.iterator(); iter.hasNext();) {
            Connection conn = (Connection)iter.next();
            if (conn instanceof BridgeConnection) bridgeList.add(conn);
        }
        List outSpans = new LinkedList();
        for (Iterator iter = bridgeList.iterator(); iter.hasNext();) {
            BridgeConnection conn = (BridgeConnection)iter.next();
            for (Iterator spanIter = conn.getInSpans().iterator(); spanIter.hasNext();) {
                NetCircuitSpan spanObj = (NetCircuitSpan)spanIter.next();
                if (inSpan.equals(spanObj)) return conn;
            }
        }
        return null;
    }

    protected static ICircuitId getConnCircuitId(Object connObj) {
        if (connObj instanceof IConnectionModel)
            return ((IConnectionModel)connObj).getCircuitId();
        return null;
    }

    public int getConnObjIndex() {
        return getConn().getIndex();
    }

    public abstract IConnectionModel getConn();
    protected abstract void setConn(IConnectionModel connObj);

    /**
     * Depends only on whether UPSR ops exist, not on the connection type.
     */
    public boolean isUpsr() {
        if (getUpsrOps() != null) return true;
        return false;
    }

    /**
     * False whenever there is no connection, whatever connType holds.
     */
    public boolean isUpsrSelector() {
        if (hasConnection() && NetCircuitNodeUtil.isUpsrSelectorConnType(connType)) return true;
        return false;
    }

    public boolean isUpsrBridge() {
        if (hasConnection() && NetCircuitNodeUtil.isUpsrBridgeConnType(connType, countNumOutputs())) return true;
        return false;
    }

    /**
     * Uses the freshly derived type rather than the stored connType.
     */
    protected boolean isUpsrSelectorConn() {
        return NetCircuitNodeUtil.isUpsrSelectorConnType(findConnType());
    }

    protected boolean isUpsrBridgeConn() {
        return NetCircuitNodeUtil.isUpsrBridgeConnType(findConnType(), countNumOutputs());
    }

    public boolean upsrBridgeOrSelector() {
        if (isUpsrSelector()) return true;
        return isUpsrBridge();
    }

    public boolean isNodeRefValid() {
        return isNodeRefValid;
    }

    /**
     * True when both references are identical, including when both are null, or when the current
     * connection equals conn.
     */
    public boolean doesCircuitNodeUseConn(IConnectionModel conn) {
        IConnectionModel cp = getConn();
        if (conn == cp || (cp != null && cp.equals(conn)))
            return true;
        return false;
    }

    protected boolean isForwardingSpan(NetCircuitSpan span, NetCircuitNode node) {
        return false;
    }

    protected void handleTl1LoAditDeletion() { return; }

    private UpdateEvent updateEvent;

    /**
     * Only connection-model observables are handled. info is cast to Integer, so any other type
     * there throws ClassCastException.
     */
    public void update(IObservable obs, Object info) {
        String modelName = "Unknown";
        if (obs instanceof IHoConnectionModel || obs instanceof ILoConnectionModel ||
            obs instanceof ILoAditModel || obs instanceof IOchncConnectionModel ||
            obs instanceof IOchccConnectionModel || 
            obs instanceof IOchTrailAditModel || obs instanceof ISvlanConnectionModel) {
            if (dbgOn())
                if (obs instanceof IHoConnectionModel) modelName = "IHoConnectionModel";
                else if (obs instanceof ILoConnectionModel) modelName = "ILoConnectionModel";
                else if (obs instanceof ILoAditModel) modelName = "ILoAditModel";
                else if (obs instanceof IOchncConnectionModel) modelName = "IOchncConnectionModel";
                else if (obs instanceof IOchccConnectionModel) modelName = "IOchccConnectionModel";
                else if (obs instanceof IOchTrailAditModel) modelName = "IOchTrailAditModel";
                else if (obs instanceof ISvlanConnectionModel) modelName = "ISvlanConnectionModel";
            // The circuit update is queued before this node's own observers are notified.
            if (((Integer)info).equals(ModelUpdateType.DELETED)) {
                if (dbgOn()) db.println("node.update: type = DELETED (" + modelName + ") at " + getNameAndClass());
                updateEvent.deleted = true;
                NetCircuitWatchDog.instance().queueCircuitUpdate(circuit, this, "deleted");
                printObservers();
                notifyObservers(ModelUpdateType.DELETED);
            }
            else if (((Integer)info).equals(ModelUpdateType.CHANGED)) {
                if (dbgOn()) db.println("node.update: type = CHANGED (" + modelName + ") at " + getNameAndClass());
                updateEvent.changed = true;
                NetCircuitWatchDog.instance().queueCircuitUpdate(circuit, this, "deleted");
                printObservers();
                notifyObservers(ModelUpdateType.CHANGED);
            }
        }
    }

    private static final SDebug db = new SDebug("NetCircuitNode");
}
