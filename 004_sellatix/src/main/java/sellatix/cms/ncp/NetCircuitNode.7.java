package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.CmsObservable;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPathDefModel;
import sellatix.cms.topo.INetElement;
import sellatix.util.EnumStrings;
import sellatix.util.HoLoComparator;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.IObserver;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class NetCircuitNode extends CmsObservable implements INetCircuitNode, IObserver {
    private static final SDebug db = new SDebug("NetCircuitNode");
    protected INetElement ne;
    private INodeModel node;
    protected NetCcatCircuit circuit;
    protected LinkedList sources;
    protected NetCircuitEnd nodeDrop;  //Drop of this circuit on this node
    private boolean isNodeRefValid;
    protected LinkedList inSpans;
    protected LinkedList outSpans;
    protected LinkedList biSpans;
    private List activeEntities;
    protected Object entitiesLockObject;
    protected int state;
    protected int connType;
    /**
     * Connection name. A connection may have a name, but unlike a circuit,
     * a NetCircuitNode must not necessarily have one.
     */
    protected String connName;

    /**
     * The circuit id of the connection.
     */
    protected ICircuitId cktId; //Holds Circuit ID of the connection of which this node is part of.

    /**
     * The number of paths in the connection. May be 0 to indicate that
     * the connection has no paths.
     */
    protected int numberOfPaths;

    /**
     * Indicates whether the connection is currently in conversion or not.
     */
    private boolean currConversionStatus = false;

    protected int serviceState;

    protected NetCircuitNodeUtil nodeUtil;

    /**
     * Indicates whether the connection is currently in roll or not.
     */
    protected boolean currRollStatus = false;

    protected boolean rollHasCompleted = false;

    private UpdateEvent updateEvent;

    protected void runUpdate() {
        // While the node reference is invalid, nothing is processed and both event flags stay
        // pending.
        if (!isNodeRefValid) {
            return;
        }
        // A delete takes precedence over a change in the same pass. The changed flag is left set,
        // so it is handled on a later call.
        if (updateEvent.deleted) {
            if (NetCircuitWatchDog.instance().dumpDb.isEventLogEnabled()) {
                UpdateEventCollector.instance().LogEvent(" NCN: " + getName() + " runUpdate  deleted");
            }
            if (dbgOn()) {
                db.println("node.runUpdate: type = DELETED at " +
                        getNameAndClass() + " for " + circuit.getCircuitName());
            }
            updateDeleted();
            // The deleted flag is cleared only after updateDeleted returns, so
            // deletedEventPending() still reports true while it runs. updateYDeleted then runs
            // with the flag already cleared.
            updateEvent.deleted = false;
            updateYDeleted();
        }
        else if (updateEvent.changed) {
            if (NetCircuitWatchDog.instance().dumpDb.isEventLogEnabled()) {
                UpdateEventCollector.instance().LogEvent(" NCN: " + getName() + " runUpdate changed");
            }
            if (dbgOn()) {
                db.println("node.runUpdate: type = CHANGED at " +
                        getNameAndClass() + " for " + circuit.getCircuitName());
            }
            updateChanged();
            updateEvent.changed = false;
        }
    }

    /**
     * Handles a DELETED event from the connection.
     */
    protected void updateDeleted() {
        if (dbgOn()) {
            db.println("updateDeleted() at " + getNameAndClass());
        }
        // Tunnel and LAP net links are removed only while the circuit info is not active. The
        // casts rely on LAP and tunnel circuits being HoCcatCircuit, and OCH trail tunnel circuits
        // being OchncCircuit.
        if (!this.circuit.circuitInfoActive()) {
            if (this.circuit.getCircuitTypeObj().isLAPCircuitType() ||
                     this.circuit.getCircuitTypeObj().isTunnelCircuitType()) {
                if (dbgOn()) db.println("TCCU: CktNode " + getName() +
                        "DELETED for cktType" + this.circuit.getCircuitType());
                ((HoCcatCircuit) this.circuit).deleteLoTunnelNetLink();
                ((HoCcatCircuit) this.circuit).deleteLAPNetLink();
            }
            else if (this.circuit.getCircuitTypeObj().isOchTrailTunnelCircuitType()) {
                 if(dbgOn())db.println("CktNode " + getName() + "DELETED for cktType" +
                     this.circuit.getCircuitType());
                ((OchncCircuit) this.circuit).deleteOchTrailTunnelNetLink();
            }
            handleTl1LoAditDeletion();
        }

        // Path ends are read here, before the connection is disposed or cleared below.
        NetCcatCircuit nullCircuitId = this.circuit;
        if (nullCircuitId.isNullCircuitId(getCircuitId()) &&
            this.circuit.isCircuitRefValid()) {
            this.circuit.preserveDeletedConnectionPathEnds(getNetElement(),
                                                        getConnectionPathEnds());
        }
        // States 2 to 4 hand disposal to the circuit. State 1 detaches and drops back to 0. State
        // 0 also deregisters a null-circuit connection. Any other state leaves the connection in
        // place.
        if (state == 2 ||
            state == 3 ||
            state == 4) {
            this.circuit.disposeConnection(this, true);
        }
        else if (state == 1) {
            deleteConnectionObserver();
            setConn(null);
            numberOfPaths = 0;
            setState(0);
        }
        else if (state == 0) {

            deleteConnectionObserver();

            if (getConn() != null) {
                deregisterNullCircuitConnection(getNetElement(), getConn());
            }

            setConn(null);
            numberOfPaths = 0;
        }
    }

    /*
     *  Handles a CHANGED event from the connection.
     */
    private void updateChanged() {
        // Circuit states 0 and 2 skip all change handling.
        if( circuit.getState() == 2
                || circuit.getState() == 0 ){
            // too early to do something
            return;
        }
        if( dbgOn()) db.println("Calling NetCircuitNode::updateChanged() to update the Cross Connection");

        boolean updateNumberOfPaths = false;
        boolean updateConnectionPathEnds = false;
        // This snapshot is taken before any update below, so a change to rollHasCompleted during
        // this pass can be detected at the roll-completed check.
        boolean isNcnInRoll = rollHasCompleted;

        // If updateNumberOfPaths throws, updateConnectionPathEnds is never called and the whole
        // pass is dropped. The flags keep their false defaults only for that aborted pass.
        try {
            updateNumberOfPaths = updateNumberOfPaths();
            updateConnectionPathEnds = updateConnectionPathEnds();
        }
        catch (AbstractCmsObjectNotExistException e) {
            // do nothing...
            return;
        }

        ICircuitId myCktId = getConnectionCircuitId();


        // Ids are compared by node id and unique id, and a null on either side skips the check.
        // cktId is replaced before disposal, so the reload that follows starts from the new id.
        if (cktId != null && myCktId != null && (cktId.getNodeId() != myCktId.getNodeId() ||
            cktId.getUniquePart().getUniqueId() != myCktId.getUniquePart().getUniqueId())) {
            cktId = myCktId;
            if (dbgOn()) {
                debug("handleChanges(" + getName() + "):" + " cktId changed");
            }
            this.circuit.disposeConnection(this, true);
            NetCircuitWatchDog.instance().reloadConnections(this.ne);
            return;  // No more processing is needed.
        }

        isAnyChangeInUpsrSelector();
        int newAdminState = getAdminStateFromNE();
        if (getAdminState() != newAdminState) {
            if (dbgOn()) {
                debug("handleChanges(" + getName() + "):" + " adminState changed");
            }
            setAdminState(newAdminState);
            this.circuit.setChanged();
        }

        int newServiceState = getServiceStateFromNE();
        if (serviceState != newServiceState) {
            if (dbgOn()) {
                debug("handleChanges(" + getName() + "):" + " serviceState changed");
            }
            setServiceState(newServiceState);
            this.circuit.setChanged();
        }

        String newName = getConnNameFromNE();
        boolean nameChanged = false;
        // A change from a name to null also counts, because equals(null) is false. Null to null
        // does not count.
        if(connName == null && newName !=null){
            nameChanged = true;
        }
        else if(connName != null && !connName.equals(newName)){
            nameChanged = true;
        }

        if (nameChanged) {
            // The old circuit name is read before connName is replaced, so the two calls give the
            // circuit name before and after the change. getCircuitNameFromSrcNode must not return
            // null, since equals is called on it.
            String oldName = this.circuit.getCircuitNameFromSrcNode();
            connName = newName;
            if (dbgOn()) {
                debug("handleChanges(" + getName() + "):" + " connName changed");
            }
            newName = circuit.getCircuitNameFromSrcNode();
            if (!newName.equals(oldName)) {
                circuit.updateCircuitName(newName);
            }
            this.circuit.setChanged();
        }

        // rollStatusChanged updates currRollStatus as a side effect, so it must be called only
        // once per pass; a second call would always report false.
        if(rollStatusChanged()){
            if (dbgOn()) {
                debug("handleChanges(" + getName() + "):" + " inRoll flag changed");
            }
            updateConnection();
            return;
        }
        else if( inRoll() &&
                 (isNcnInRoll != this.rollHasCompleted) ){
            if (dbgOn()) {
                debug("handleChanges(" + getName() + "):" + " roll has completed");
            }
            this.circuit.setChanged();
        }

        // in circuit states 5 and 6 a conversion change reloads the connection,
        // otherwise only the node state follows it
        if( circuit.getState() != 5 &&
            circuit.getState() != 6){
            // conversionStatusChanged also records the new status. setInConnectionConversion
            // queries the network element again, which moves the node state to 4 or 2.
            if(conversionStatusChanged()){
                setInConnectionConversion(inConnectionConversion());
            }
        }
        else if(conversionStatusChanged()){
            updateConnection();
            return;
        }

        // Connection type, path count and path ends are checked in this order, and the first
        // difference rebuilds the connection and ends the pass.
        int newConnType = getConnTypeFromConnModel();

        // check connection type
        if (connType != newConnType) {
            if (dbgOn()) {
                debug("handleChanges(" + getName() + "):" + " connType changed");
            }
            updateConnection();
            return;
        }

        if (updateNumberOfPaths) {
            if (dbgOn()) {
                debug("handleChanges(" + getName() + "):" + " numPaths changed");
            }
            updateConnection();
            return;
        }

        if (updateConnectionPathEnds) {
            if (dbgOn()) {
                debug("handleChanges(" + getName() + "):" + " pathsList changed");
            }
            updateConnection();
            return;
        }
        // The STP state is examined only when none of the checks above caused a rebuild.
        if(isAnyChangeInEtherStpState()) {
            circuit.setChanged();
       }
   }

    /**
     * Returns true if the roll status reported by the network element
     * has changed since the last check. Leaving the roll clears
     * rollHasCompleted.
     *
     * @return true if the roll status has changed, false otherwise.
     */
    private boolean rollStatusChanged() {
        boolean newRollStatus = inRoll();
        if (currRollStatus != newRollStatus) {
            if (dbgOn()) {
                db.println("rollStatus changed from " + currRollStatus + " to " + newRollStatus);
            }
            currRollStatus = newRollStatus;
            if (!currRollStatus) {
                rollHasCompleted = false;
            }
            return true;
        }
        return false;
    }


    /**
     * Sets the roll status for this circuit node.
     */
    protected void setCurrRollStatus(boolean b){
        currRollStatus = b;
    }

    protected boolean deletedEventPending() {
        return updateEvent.deleted;
    }

    /**
     * Returns true if the network element
     * reports that the associated connection is currently in roll.
     *
     * @return              true if in roll, false otherwise.
     */
    protected boolean inRoll() {
        if (getConn() != null) {
            boolean inRoll = false;
            // An AbstractMethodError, raised by the JVM when the connection's class has no
            // implementation of the method, is treated like an I/O failure: not in roll.
            try {
                inRoll = getConn().inRoll();
            }
            catch (AbstractCmsIOException e) {
                return false;
            }
            catch (AbstractMethodError e) {
                return false;
            }
            if (dbgOn()) db.println("inRoll: NCN " + getName() + " state => " + inRoll);
            return inRoll;
        }
        else {
            return false;
        }
    }

    /**
     * Returns true if the network element
     * reports that the associated connection is currently in conversion,
     * false otherwise.
     */
    protected boolean inConnectionConversion() {
        // only query the connection on nodes that provide ISTU
        if (node.provides(Feature.ISTU) && getConn() != null) {
            boolean isInConversion = false;
            try {
                isInConversion = getConn().inConnectionConversion();
            }
            catch (AbstractCmsIOException e) {
                return false;
            }
            catch (AbstractMethodError e) {
                return false;
            }
            if (dbgOn()) db.println("inConnectionConversion: NCN " + getName() + "state => " + isInConversion);
            return isInConversion;
        }
        else {
            return false;
        }

    }

    /**
     * Checks whether the connection conversion status has changed.
     * @see #inConnectionConversion()
     * @return true if the state has changed, false otherwise.
     */
    private boolean conversionStatusChanged() {
        boolean newConversionStatus = inConnectionConversion();
        boolean oldConversionStatus = currConversionStatus;

        if (oldConversionStatus != newConversionStatus) {
            if (dbgOn()) {
                db.println("conversionStatusChanged: old connConv state => " + oldConversionStatus +
                          ", new connConv state => " + newConversionStatus);
            }
            currConversionStatus = newConversionStatus;
            return true;
        }
        return false;

    }

    /**
     * Sets the conversion status for this circuit node.
     */
    protected void setCurrConversionStatus(boolean b){
        currConversionStatus = b;
    }

    /**
     * State 4 marks conversion and state 2 its absence. updateDeleted treats both as states whose
     * connection the circuit disposes.
     */
    protected void setInConnectionConversion(boolean isInConv) {
        if (isInConv == true) {
            setState(4);
        }
        else {
            setState(2);
        }
        if (dbgOn()) {
            db.println("setInConnectionConversion: state => " + isInConv);
        }
        this.circuit.setInConnectionConversion(isInConv);
    }

    /**
     * Inserts the node drop if the circuit has it as a drop or source,
     * and marks diagnostic connections on the circuit.
     */
    protected void setCircuitInfoNodeDrop() {
        NetCircuitEnd cktEnd = NetCircuitEndFactory.createNodeDrop(circuit.getCircuitType(), getNetElement());
        // A drop matching the circuit's drops or sources is inserted at stage 4; otherwise
        // nodeDrop is cleared. The diagnostic mark on type 18 is only ever set here, never
        // cleared.
        if (circuit.isDrop(cktEnd) || circuit.isSource(cktEnd)) {
            cktEnd.setStage(4);
            insertDrop(cktEnd);
        }
        else {
            this.nodeDrop = null;
        }
        if(getConnTypeFromConnModel() == 18){
            circuit.isDiag(true);
        }
    }

    /**
     * Returns the direction of the span passed in the parameter regarding
     * this node: 0 if the span is one of this node's in or out spans,
     * 1 otherwise.
     */
    protected int getDirection(NetCircuitSpan span) {
        // Bidirectional spans, and spans not on this node at all, both give 1.
        if (inSpans.contains(span) || outSpans.contains(span)) {
            return 0;
        }
        return 1;
    }

    /**
     * Returns true if the peer node across the alternate bidirectional span
     * has drops. A peer without drops is checked recursively through its
     * own peer.
     * @return              true or false
     */
    protected boolean myPeerHasDrops(NetCircuitSpan span) {
        // Connection types 0, 2, 3 and 4 never look for a peer.
        if (connType == 2 ||
            connType == 4 ||
            connType == 0 ||
            connType == 3) {
            return false;
        }
        NetCircuitSpan altSpan = null;
        NetCircuitNode peer = null;

        altSpan = findAlternateBiSpan(span);
        if (altSpan != null) {
            peer = spanGetPeer(altSpan);
        }
        if (peer == null) {
            if (dbgOn()) {
                db.println("Warning! getUpsrSpanActive: peer Node not found");
            }
            return false;
        }
        List listOfDrops = peer.getDrops();

        if (listOfDrops.size() != 0) {
            return true;
        }

        // if the peer has no drops, check the peer's peer
        return peer.myPeerHasDrops(altSpan);
    }

    /**
     * Returns the UPSR state of the span at this node. The state is followed
     * from peer to peer along the alternate spans; enforce carries the state
     * found at the previous node, or -1.
     */
    protected int getUpsrSpanState(NetCircuitSpan span, int enforce) {
        if (dbgOn()) {
            db.println("getUpsrSpanState called at node " +
                       getName() + " with spanState = " +
                       EnumStrings.getString(IUpsrSpanState.class, enforce));
        }

        NetCircuitNode peerNode         = null;
        NetCircuitSpan altSpan          = null;
        BridgeConnection inSpanBridge   = null;
        int activeRval                  = -1;
        List wspans                     = null;
        List pspans                     = null;
        List actEntitiesSaves           = null; // local copy taken under the lock
        // Without a connection or a valid node reference, the state is 1 and no peers are visited.
        if (!hasConnection()) return 1;
        if (!isNodeRefValid) return 1;
        // activeEntities is filled lazily under the lock, and only the reference is copied out, so
        // the list below is used after the lock is released.
        synchronized (entitiesLockObject) { // use lock for activeEntities use only
            if (activeEntities == null)
                updateUpsrActiveEntities();
            actEntitiesSaves = activeEntities;
        }
        wspans = getWorkingSpans();
        pspans = getProtectSpans();

        // activeRval is 0 if the span's entity is active, 1 if it is a working or protect span,
        // and -1 if it is unknown or there are no active entities. The else binds to the inner if.
        if (actEntitiesSaves != null )
            if (actEntitiesSaves.contains(new Integer(span.getEntityIndex(ne))))
                activeRval = 0;
            else if (wspans.contains(span) || pspans.contains(span))
                activeRval = 1;
        // Check to see if the state passed in matches the state found here
        if (enforce != -1 && activeRval != -1 && activeRval != enforce)
            return 2;
        // On connection type 6, a span outside the working and protect lists ends the walk here.
        if (connType == 6 && !wspans.contains(span) &&
            !pspans.contains(span)){
            if (enforce != -1)
                return enforce;
            if (activeRval != -1)
                return activeRval;
            return 3;
        }

        // find alternate span and peer
        inSpanBridge = findBridgeConnForInspan(span);
        // altSpan is reset on each internal span, so a bridge with only internal out spans leaves
        // it null.
        if (inSpanBridge != null) {
            // take the first out span of the bridge that is not internal
            Iterator outSpanIterator = inSpanBridge.getOutSpans().iterator();
            while (outSpanIterator.hasNext()) {
                altSpan = (NetCircuitSpan) outSpanIterator.next();
                if (!altSpan.isInternalSpan()) {
                    break;
                }
                altSpan = null;
            }
        }
        else {
            altSpan = findAltSpanForOneway(span);
        }
        if (altSpan != null) {
            if (dbgOn()) db.println("altSpan = " + altSpan.availSpan.prettyString());
            peerNode = spanGetPeer(altSpan);
        }
        else {
            if (dbgOn()) db.println("Warning! getUpsrSpanState: altSpan is null");
        }
        // With no peer, the priority is: the state passed in, then the state found here, then 3
        // for a bridge or selector, then 0 for bidirectional circuits or nodes without sources,
        // else 3.
        if (peerNode == null) {
            if (dbgOn()) db.println("Warning! getUpsrSpanState: peer Node not found");
            if (enforce != -1)
                return enforce;
            if(activeRval != -1)
                return activeRval;
            if (upsrBridgeOrSelector()) {
                if (dbgOn()) db.println("returning UNUSED");
                return 3;
            }
            if (circuit.isBidirectional() || sources.isEmpty())
                return 0;
            return 3;
        }
        // The state found here overrides the one passed in when the walk continues. The recursion
        // ends at a node with no peer, a mismatch, or a type-6 span outside its lists.
        if (activeRval != -1) return peerNode.getUpsrSpanState(altSpan, activeRval);
        return peerNode.getUpsrSpanState(altSpan, enforce);
    }

    /**
     * Tries to find a span, inside this circuit node, corresponding to the
     * "entityIndex" inside the path definition object passed as the parameter.
     * Note that only the "entityIndex" value is checked, other values such
     * as ho and lo nums won't be verified.
     * If no such span is found, null will be returned. No exception is thrown.
     * The bidi spans are searched first, then the inSpans and the outSpans.
     * @return              a NetCircuitSpan object, or null if no such span
     *                      could be found
     */
    protected NetCircuitSpan getSpanFromPathDef(IPathDefModel pathDef) {
        int entityIndex = getEntityIndexFromPathDef(pathDef);
        LinkedList potentialSpans = new LinkedList();

        potentialSpans.addAll(biSpans);
        potentialSpans.addAll(inSpans);
        potentialSpans.addAll(outSpans);

        NetCircuitSpan targetSpan = null;
        for (Object potentialSpan : potentialSpans) {
            targetSpan = (NetCircuitSpan) potentialSpan;
            if (entityIndex == targetSpan.getEntityIndex(getNetElement())) {
                if (dbgOn()) {
                    db.println("found span corresponding to path : " +
                                 targetSpan.prettyString());
                }
                return targetSpan;
            }
        }
        return null;
    }

    /**
       Find the span whose entity index, ho and lo numbers match this cktEnd,
       or null if there is none.
    **/
    public NetCircuitSpan getSpanFromCktEnd(NetCircuitEnd cktEnd) {
        HoLoComparator comparator=HoLoComparator.instance();
        LinkedList spanList = new LinkedList();
        // need all spans, so bi spans also need to be tested.
        spanList.addAll(biSpans);
        spanList.addAll(inSpans);
        spanList.addAll(outSpans);
        NetCircuitSpan theSpan = null;
        for (Object aSpanList : spanList) {
            theSpan = (NetCircuitSpan) aSpanList;
            // The first span whose entity index, ho num and lo num all match wins. Bidirectional
            // spans are tried first.
            if (cktEnd.getEntityIndex() == theSpan.getEntityIndex(getNetElement())) {
                if (comparator.isEqual(
                    cktEnd.getHoNum(), theSpan.getHoNum(getNetElement())) &&
                    comparator.isEqual(
                    cktEnd.getLoNum(), theSpan.getLoNum())) {
                    return theSpan;
                }
            }
        }
        return null;
    }

    /**
     * Just like getSpanFromCktEnd, but compares the internal entity index and ho num of the spans.
     */
    public NetCircuitSpan getInternalSpanFromCktEnd(NetCircuitEnd cktEnd) {
        HoLoComparator comparator = HoLoComparator.instance();
        LinkedList spanList = new LinkedList();
        // just like getSpanFromCktEnd except for getEntityIndex
        // vs getInternalEntityIndex
        spanList.addAll(biSpans);
        spanList.addAll(inSpans);
        spanList.addAll(outSpans);
        NetCircuitSpan theSpan = null;
        for (Object aSpanList : spanList) {
            theSpan = (NetCircuitSpan) aSpanList;
            if (cktEnd.getEntityIndex() == theSpan.getInternalEntityIndex(this)) {
                if (comparator.isEqual(cktEnd.getHoNum(), theSpan.getInternalHoNum(this)) &&
                    comparator.isEqual(cktEnd.getLoNum(), theSpan.getLoNum())) {
                    return theSpan;
                }
            }
        }
        return null;
    }

    protected NetCircuitSpan findAltSpanForUpsrDri(NetCircuitSpan span) {
        NetCircuitSpan altSpan = null;
        Object[] pathDefs = getPathsFromConnModel();
        // ind is -1 when the span matches no path, which falls to default and leaves altSpan null.
        int ind = getPathDefIndexFromSpan(span);
        if (connType == 10) {
            switch(ind) {
                case 0:  // take the path at 1
                    altSpan = getSpanFromPathDef((IPathDefModel)pathDefs[1]);
                    break;
                case 1:  // no alternate span
                    break;
                case 2:  // take the path at 0
                    altSpan = getSpanFromPathDef((IPathDefModel)pathDefs[0]);
                    break;
                default:
                    if (dbgOn()) db.println("Unknown path index " + ind);
            }
        }
        else if (connType == 11) {
            switch(ind) {
                case 0:  // take the path at 1
                    altSpan = getSpanFromPathDef((IPathDefModel)pathDefs[1]);
                    break;
                case 1:  // no alternate span
                    break;
                // Connection type 11 needs at least four path definitions for this index.
                case 2:  // take the path at 3
                    altSpan = getSpanFromPathDef((IPathDefModel)pathDefs[3]);
                    break;
                case 3:  // no alternate span
                    break;
                default:
                    if (dbgOn()) db.println("Unknown path index " + ind);
            }
        }
        else if (connType == 6) {
            switch(ind) {
                case 0:  // take the path at 1
                    altSpan = getSpanFromPathDef((IPathDefModel)pathDefs[1]);
                    break;
                case 1:  // take the path at 0
                    altSpan = getSpanFromPathDef((IPathDefModel)pathDefs[0]);
                    break;
                case 2:  // no alternate span
                    break;
                default:
                    if (dbgOn()) db.println("Unknown path index " + ind);
            }
        }
        if (dbgOn()) {
            db.println("findAltSpanForUpsrDri - " + node.getName());
            if (altSpan != null) {
                db.println("span = " + altSpan.prettyString());
            }
            else {
                db.println("span = null");
            }
        }
        return altSpan;
    }

    /**
     * Try to find the path index (0 to numberOfPath-1) for the span
     * given as the parameter.
     * The entityIndex of the span, and for LO tunnel links also its hoNum,
     * is compared against the path definition object; if found,
     * the index will be returned.
     *
     * @param span          a NetCircuitSpan object
     * @return              index on pathslist corresponding to the span,
     *                      or -1 if none
     */
    protected int getPathDefIndexFromSpan(NetCircuitSpan span) {
        Object[] pathLst = getPathsFromConnModel();
        int eIndex = 0;
        int rval = -1;

        for (int i=0; i < pathLst.length; i++) {
            eIndex = getEntityIndexFromPathDef(pathLst[i]);
            // A path definition with entity index 0 never matches. For LO tunnel links, the ho num
            // must also match; the first match wins.
            if (eIndex != 0 && eIndex == span.getEntityIndex(getNetElement())) {
                if (span.getLink().isLOTunnel()) {
                    if (HoLoComparator.instance().isEqual(getHoNumFromPathDef(pathLst[i]), span.getHoNum(getNetElement()))) {
                        rval = i;
                        break;
                    }
                }
                else {
                    rval = i;
                    break;
                }
            }
        }
        return rval;
    }

    /**
     * Returns the index of the first path whose entity index, ho num and lo num all match the end,
     * or -1. Entity index 0 never matches.
     */
    protected int getPathDefIndexFromCktEnd(INetCircuitEnd cktEnd) {
        Object[] pathLst = getPathsFromConnModel();
        int eIndex = 0;
        int rval = -1;
        for (int i=0; i < pathLst.length; i++) {
            eIndex = getEntityIndexFromPathDef(pathLst[i]);
            IHoNum localHo = getHoNumFromPathDef(pathLst[i]);
            ILoNum localLo = getLoNumFromPathDef(pathLst[i]);
            if (eIndex != 0 && eIndex == cktEnd.getEntityIndex()) {

                if (HoLoComparator.instance().isEqual(localHo, cktEnd.getHoNum()) &&
                    HoLoComparator.instance().isEqual(localLo, cktEnd.getLoNum())) {
                    rval = i;
                    break;
                }
            }
        }
        return rval;
    }

    /**
     * Returns the UPSR reversion mode of the connection.
     *
     * @return              -1, not applicable for this node
     */
    protected int getUpsrReversionMode(){
        return -1;
    }

    /**
     * Returns the active paths of the connection if this node is a
     * UPSR selector, otherwise an empty list.
     *
     * @return              the active path list
     */
    @Override
    public List getActivePathList() {
        List rval = new ArrayList();
        // A new modifiable list is returned on every call, so callers may change it without
        // touching the model.
        if (isUpsrSelector()) {
            rval.addAll(Arrays.asList(getActivePathsFromConnModel()));
        }
        return rval;
    }

    /**
     * Returns the complete list of paths of the connection, or an empty
     * list if there is no connection.
     *
     * @return              the path list
     */
    @Override
    public List getPathList() {
        List paths = new ArrayList();
        if (hasConnection()) {
            // A read failure is logged and gives an empty list, the same as having no connection.
            try {
                paths.addAll(Arrays.asList(getPathsFromConnModel()));
            }
            catch (AbstractCmsIOException e) {
                if (dbgOn()) debug("getPathList() getPathsFromConnModel failed: " + e.getMessage());
            }
        }
        return paths;
    }

    /**
     * Returns the number of paths assigned to this connection.
     *
     * @return              the number of paths
     */
    public int getNumberOfPaths() {
        return numberOfPaths;
    }

    /**
     * 0 means the connection has no paths.
     */
    protected void setNumberOfPaths(int n){
        numberOfPaths = n;
    }

    /**
     * Whether spanning tree is enabled for this circuit node; always true here.
     */
    @Override
    public boolean getCktNodeStpEnabled() {
        return true;
    }

    /* Counts the bidi spans whose routing direction at this node is ORIGINATING. */
    protected int countOrigBiSpans() {
        int rc = 0;
        for (Object span1 : biSpans) {
            NetCircuitSpan span = (NetCircuitSpan) span1;
            if ( findRoutingDir(span) == eSpanDirection.ORIGINATING) {
                rc++;
            }
        }
        return rc;
    }

    protected boolean isUpsrDriConn() {
        return NetCircuitNodeUtil.isUpsrDriConn(findConnType());
    }

}
