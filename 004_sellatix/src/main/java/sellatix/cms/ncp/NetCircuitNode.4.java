package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.Busy;
import sellatix.cms.model.CmsObservable;
import sellatix.cms.model.ConnectionHasFarendLoopback;
import sellatix.cms.model.ConnectionInRoll;
import sellatix.cms.model.ConnectionInTestAccess;
import sellatix.cms.model.ConnectionInTopologyUpgrade;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IConnectionConversionModel;
import sellatix.cms.model.IConnectionType;
import sellatix.cms.route.IDriNodeType;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.VcatMemberInvalidState;
import sellatix.cms.model.VcatMemberNotOutOfGroup;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.cms.topo.INetElement;
import sellatix.util.EnumStrings;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.IObserver;
import sellatix.util.SDebug;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A circuit's presence on one network element. It holds the element's sources, drops, optional
 * node drop, spans and the splice listeners it registered, and it tears them down on deactivate,
 * dispose or destroy.
 */
public abstract class NetCircuitNode extends CmsObservable
        implements INetCircuitNode, IObserver
{
    private static final SDebug db = new SDebug("NetCircuitNode");

    protected NetCcatCircuit circuit;

    /**
     * Every entry this node registered with NetCircuitSplicer; cleanupSpliceListeners cancels them
     * all.
     */
    protected LinkedList spliceListeners;
    protected LinkedList sources;
    protected LinkedList drops;
    protected NetCircuitEnd nodeDrop;
    protected LinkedList inSpans;
    protected LinkedList outSpans;
    protected LinkedList biSpans;

    public int yState;

    protected List connections = null;
    protected int state;
    protected int connType;
    protected String connName;
    protected ICircuitId cktId;
    protected int numberOfPaths;

    /**
     * Path end points used by connEndsPartOfCktEnd to test overlap with proposed circuit end
     * points.
     */
    private List connectionPathEnds;

    private boolean dri = false;

    protected int adminState;

    protected int serviceState;

    protected NodeRoutingDirection nodeRoutingDir;
    protected int driNodeType = 0;

    // Roll Status
    protected boolean currRollStatus = false;

    private UpdateEvent updateEvent;


    protected void destroyConnection() throws Busy, ConnectionInTestAccess, ConnectionInRoll, ConnectionInTopologyUpgrade,
        VcatMemberNotOutOfGroup, VcatMemberInvalidState, DeletionError, InvalidPath, WrongInterfaceType,
        ConnectionHasFarendLoopback {
        NetCircuitNodeOperator op = getOperator();
        op.destroyConnection();
    }

    /**
     * Default for nodes without a tunnel entity; subclasses override it.
     */
    protected int getTunnelEntityIndex() throws SanityCheckFailed {
        return -1;
    }

    protected boolean hasAggregation() {
        return false;
    }

    @Override
    public IHoNum getLotHo() throws SanityCheckFailed {
        // Default is no LOT HO number; callers must handle null.
        return null;
    }

    protected IConnectionConversionModel getConnConvModel() {
        return getConnectionConversionModel();
    }

    /**
     * Logs nothing unless the debug channel is on, so the list walks below cost nothing in normal
     * runs.
     */
    protected void prettyPrint(SDebug debug) {
        if (!debug.on()) {
            return;
        }
        debug.println(" NODE " + getName() + " (" + getClass().getName() + ")");
        debug.print("   State=" + EnumStrings.getString(INetCircuitProvState.class, state));
        // Prints the XC field yState next to the getYState() value, so any mismatch between them
        // shows in the log.
        debug.print("   XC Y-State=" + yState + " Net Y-State" + getYState());
        debug.print(" | CktId=" + NetCircuit.prettyString(cktId));
        // Type 22 prints as "Unknown" rather than being looked up in IConnectionType.
        debug.println(" | ConnType="
                + (connType == 22 ? "Unknown" : EnumStrings.getString(IConnectionType.class, connType)));
        debug.print("    dri = " + (dri ? " true " : " false "));
        debug.print("    nodeType = " + EnumStrings.getString(IDriNodeType.class, driNodeType));
        debug.println("    inRoll = " + currRollStatus);
        debug.print("   ConnName=\"" + connName + "\"");
        debug.print(" | AdminState= " + translateAdminState(adminState));
        debug.print(" | ServiceState= " + translateServiceState(serviceState));
        debug.print(" | UpdateEventState: DELETE=" + updateEvent.deleted + "; CHANGED=" + updateEvent.changed);
        debug.println(inConnectionConversion() ? " | inConnectionConversion" : "");
        debug.print("   Src " + sources.size());
        debug.print(" | Drp " + drops.size());
        if (nodeDrop != null) {
            debug.print(" (Node Drop)");
        }
        debug.print(" | Term " + inSpans.size());
        debug.print(" | Orig " + outSpans.size());
        debug.print(" | Bi " + biSpans.size());
        debug.print(" | Path " + numberOfPaths);
        debug.print(" | Spl " + spliceListeners.size());
        debug.println(getUpsrOps() != null ? " | UPSR" : "");
        Iterator it = sources.iterator();
        debug.println(" Sources: ");
        while (it.hasNext()) {
            NetCircuitEnd cktEnd = (NetCircuitEnd) it.next();
            debug.println("  " + cktEnd.prettyString());
        }
        it = drops.iterator();
        debug.println(" Drops: ");
        while (it.hasNext()) {
            NetCircuitEnd cktEnd = (NetCircuitEnd) it.next();
            debug.println("  " + cktEnd.prettyString());
        }
        if (nodeDrop != null) {
            debug.println(" NodeDrop: ");
            debug.println("  " + nodeDrop.prettyString());
        }
        List workingSpans = getWorkingSpans();
        List protectSpans = getProtectSpans();
        if (workingSpans.size() != 0) {
            debug.println(" WorkingSpan(s):");
            for (NetCircuitSpan span : (List<NetCircuitSpan>) workingSpans) {
                debug.println("  " + span.availSpan.prettyString());
                debug.println("  " + span.prettyStringSpanState());
            }
        }
        if (protectSpans.size() != 0) {
            debug.println(" ProtectSpan(s):");
            for (NetCircuitSpan span : (List<NetCircuitSpan>) protectSpans) {
                debug.println("  " + span.availSpan.prettyString());
                debug.println("  " + span.prettyStringSpanState());
            }
        }
        if (hasUnprotectedSelector()) {
            debug.println(" Unprotected Selector");
        }
        if (hasUnprotectedDrop()) {
            debug.println(" Unprotected Drop");
        }
        if (nodeRoutingDir != null) {
            nodeRoutingDir.prettyPrint(debug);
        }
        ConnectionsFactory.prettyPrintConnectionList(debug, getConnectionType(), connections, getName());
    }

    protected void lotReuseLoAdit(boolean adit) {}

    @Override
    public INetCircuit getCircuit() {
        return circuit;
    }

    /**
     * The path list and connection type both come from the conversion model; the operator builds
     * the monitor source points from them.
     */
    @Override
    public List getMonitorSourcePoints() throws SanityCheckFailed {
        List mspList;
        Object [] paths = getPathsFromConnModel();
        int connectionType = getConnTypeFromConnModel();
        NetCircuitNodeOperator op = getOperator();
        mspList = op.getMonitorSourcePoints(paths, connectionType);
        return mspList;
    }

    protected void addDropInfo(NetCircuitDropInfo newDropInfo) {
        NetCircuitEnd newDrop = newDropInfo.getNetCktEnd();
        insertDrop(newDrop);
        newDrop.setStage(2);
        // The node's state changes to 3 only when it is not 0, so a node at state 0 stays there
        // after a drop is added.
        if ((getState() != 0)) {
            setState(3);
        }
    }

    protected void addSource(NetCircuitEnd newSource) {
        // Sources are frozen once the node has a connection; the call is ignored apart from a
        // debug warning. addDropInfo has no such guard.
        if (hasConnection()) {
            if (dbgOn())
                db.println("Warning! attempt to add source to active node");
            return;
        }
        newSource.setStage(2);
        insertSource(newSource);
    }

    protected void insertSource(NetCircuitEnd newSource) {
        if (dbgOn())
            debug("sources.add(" + newSource.prettyString() + ") at " + getName());
        //make sure we do not already have this source
        if (!sources.contains(newSource)) {
            sources.add(newSource);
        }
    }

    protected void insertDrop(NetCircuitEnd newDrop) {
        // There is one node-drop slot. A new node drop replaces the previous one without a
        // duplicate check, and it is never placed in drops.
        if (newDrop.isNodeDrop()) {
            if (dbgOn())
                debug("Adding nodeDrop " + newDrop.prettyString() + " at " + getName());
            nodeDrop = newDrop;
        } else {
            if (dbgOn())
                debug("drops.add(" + newDrop.prettyString() + ") at " + getName());
            //make sure we do not already have this drop
            if (!drops.contains(newDrop)) {
                drops.add(newDrop);
            }
        }
    }

    protected void removeSource(NetCircuitEnd oldSource) {
        if (dbgOn())
            debug("sources.remove(" + oldSource.prettyString() + ") at " + getName());
        sources.remove(oldSource);
    }

    protected void removeDrop(NetCircuitEnd oldDrop) {
        // Any end flagged as a node drop clears the slot, even if it is not the one stored.
        if (oldDrop.isNodeDrop()) {
            if (dbgOn())
                debug("Removing nodeDrop " + oldDrop.prettyString() + " at " + getName());
            nodeDrop = null;
        } else {
            if (dbgOn())
                debug("drops.remove(" + oldDrop.prettyString() + ") at " + getName());
            drops.remove(oldDrop);
        }
    }

    /**
     * If connEnd is a node drop, it goes into the nodeDrop slot rather than drops.
     */
    protected void changeSourceToDrop(NetCircuitEnd connEnd) {
        if (dbgOn())
            debug("changeSourceToDrop(" + connEnd.prettyString() + ") at " + getName());
        removeSource(connEnd);
        insertDrop(connEnd);
    }

    protected void changeDropToSource(NetCircuitEnd connEnd) {
        if (dbgOn())
            debug("changeDropToSource(" + connEnd.prettyString() + ") at " + getName());
        removeDrop(connEnd);
        insertSource(connEnd);
    }

    protected boolean hasMonitor() {
        return getOperator().hasMonitor();
    }

    /**
     * With no operator there is nothing to check, and no exception is thrown.
     */
    protected void destroySanityCheck() throws SanityCheckFailed {
        NetCircuitNodeOperator nco = getOperator();
        if (nco != null) {
            nco.destroySanityCheck();
        }
    }

    /**
     * The parent observable teardown runs first, then spans are released, then a full dispose that
     * also cancels splice listeners.
     */
    @Override
    public void destroy() {
        if (dbgOn())
            db.println("Destroy node " + getName() + " object on exit of CTC");
        super.destroy();

        disposeSpans();
        dispose(true);
    }

    /**
     * Delete connection by node. This is a top-level delete function.
     *
     * @throws DeletionError
     */
    public void deactivate() throws DeletionError {
        if (dbgOn())
            db.println("Deactivating circuit node " + getName());
        if (state != 0) {

            // Destroy the connection conversion object before the connection itself, and only when
            // the node is in conversion and the model exists.
            if (inConnectionConversion()) {
                if (dbgOn())
                    db.println("deactivate: NCN in Conn Conv state");
                IConnectionConversionModel cconv = getConnectionConversionModel();
                if (cconv != null) {
                    if (dbgOn())
                        db.println("deactivate: destroying Conn Conv object");
                    cconv.destroy();
                }
            }
            // Every listed failure becomes a DeletionError with a user-facing message. Because it
            // is thrown, disposeConnection below is skipped and the node keeps its connection
            // state.
            try {
                destroyConnection();
            }
            catch (AbstractCmsIOException e) {
                if (dbgOn()) {
                    db.println("i/o exception trying to destroy connection at " + getName());
                    SDebug.printStackTrace(e);
                }
                throw new DeletionError("An I/O error occurred on the node " +
                        getName() + ".\n        " + e.toString());

            }
            catch (Busy e) {
                if (dbgOn()) {
                    db.println("Busy exception trying to destroy connection at " + getName());
                    SDebug.printStackTrace(e);
                }
                throw new DeletionError("The connection supports a monitor " +
                        "circuit and cannot be deleted at this time.");
            }
            catch (ConnectionInTestAccess e) {
                if (dbgOn()) {
                    db.println("ConnectionInTestAccess exception trying to destroy connection at " + getName());
                    SDebug.printStackTrace(e);
                }
                throw new DeletionError("The connection is in test access and cannot be deleted  at this time.");
            }catch (ConnectionInRoll e) {
                if (dbgOn()) {
                    db.println("ConnectionInRoll exception trying to destroy connection at " + getName());
                    SDebug.printStackTrace(e);
                }
                throw new DeletionError("The connection is in a roll and cannot be deleted at this time.");
            } catch (ConnectionInTopologyUpgrade e) {
                if (dbgOn()) {
                    db.println("ConnectionInTopologyUpgrade exception trying to destroy connection at " + getName());
                    SDebug.printStackTrace(e);
                }
                throw new DeletionError("The connection is in a topology upgrade and cannot be deleted at this time.");
            } catch (VcatMemberNotOutOfGroup e) {
                if (dbgOn()) {
                    db.println("VcatMemberNotOutOfGroup exception trying to destroy connection at " + getName());
                    SDebug.printStackTrace(e);
                }
                throw new DeletionError("The connection is not out of group and cannot be deleted at this time.");
            } catch (ConnectionHasFarendLoopback e) {
                if (dbgOn()) {
                    db.println("ConnectionHasFarendLoopback exception trying to destroy connection at " + getName());
                    SDebug.printStackTrace(e);
                }
                throw new DeletionError("The connection has Far-end alarm and control (FEAC) line loop code detection enabled and cannot be deleted at this time.");
            } catch (VcatMemberInvalidState e) {
                if (dbgOn()) {
                    db.println("VcatMemberInvalidState exception trying to destroy connection at " + getName());
                    SDebug.printStackTrace(e);
                }
                throw new DeletionError("The connection is not in a valid state and cannot be deleted at this time.");
            }
            catch (InvalidPath e) {
                if (dbgOn()) {
                    db.println("InvalidPath exception trying to destroy connection at " + getName());
                    SDebug.printStackTrace(e);
                }
                throw new DeletionError("The connection is not in a valid state and cannot be deleted at this time.");
            }
            catch (WrongInterfaceType e) {
                if (dbgOn()) {
                    db.println("WrongInterfaceType exception trying to destroy connection at " + getName());
                    SDebug.printStackTrace(e);
                }
                throw new DeletionError("The connection is not in a valid state and cannot be deleted at this time.");
            }
        }
        // This runs even when state is 0, so a node that never got a connection is still disposed
        // from its circuit.
        circuit.disposeConnection(this, true);
    }

    protected void cleanupSpliceListeners() {
        NetCircuitSplicer nsp = NetCircuitSplicer.instance();
        if (dbgOn())
            db.println("cleanupSpliceListeners at " + getName());
        Iterator iter = spliceListeners.iterator();
        while (iter.hasNext()) {
            SpliceListenerEntry entry = (SpliceListenerEntry) iter.next();
            if (dbgOn())
                debug("removeSpliceListener(" + entry.prettyString() + ") at " + getName());
            // Cancel the callback before dropping the entry. Iterator.remove is used because
            // removing through the list while iterating would throw
            // ConcurrentModificationException.
            nsp.cancelCallback(entry);
            iter.remove();
        }
    }


    /** Return TRUE if a LoAdit listener or a HO listener for this entry already exists.
     */
    protected boolean aditListenerPresent(SpliceListenerEntry newEntry) {
        // Check for an adit listener first, then a plain one. Either one counts as a match.
        NetCircuitSplicer nsp = NetCircuitSplicer.instance();
        SpliceListenerEntry entry =
                nsp.findListener(newEntry.spliceLinkIndex.ne, newEntry.spliceLinkIndex.entityIndex, newEntry.spliceLinkIndex.direction,
                        newEntry.spliceListener.hoNum, newEntry.spliceListener.loNum, true);
        if (entry != null) {
            if (dbgOn())
                debug("Pre-existing loAditSpliceListener(" + newEntry.prettyString() + ") found at " + getName());
            return true;
        }

        entry = nsp.findListener(newEntry.spliceLinkIndex.ne, newEntry.spliceLinkIndex.entityIndex, newEntry.spliceLinkIndex.direction,
                newEntry.spliceListener.hoNum, newEntry.spliceListener.loNum, false);
        if (entry != null) {
            if (dbgOn()) {
                debug("Pre-existing HO spliceListener found for loAdit(" + newEntry.prettyString() + ") found at " + getName());
            }
            return true;
        }
        return false;
    }

    //  a LO entry also gets a bidirectional HO adit listener (loNum null, adit true)
    protected void addSpliceListener(SpliceListenerEntry newEntry) {
        NetCircuitSplicer.instance();
        if (dbgOn())
            debug("addSpliceListener(" + newEntry.prettyString() + ") at " + getName());
        spliceListeners.add(newEntry);
        // LoYCircuitNode entries get no extra HO listener. For all others, addAditListener
        // declines to register the HO entry if a matching listener already exists, so repeated LO
        // entries on one HO share a single HO callback.
        if (newEntry.spliceListener.loNum != null && !(this instanceof LoYCircuitNode)) {
            SpliceListenerEntry ho = new SpliceListenerEntry(
                    new SpliceLinkIndex(newEntry.spliceLinkIndex.ne, newEntry.spliceLinkIndex.entityIndex,
                            eSpanDirection.BIDIRECTIONAL), new SpliceListener(newEntry.spliceListener.hoNum, null, 0, this, true));
            addAditListener(ho);
        }
    }

    /**  Add to master list of listeners for this node, as well as NCSplicer
     */
    protected void addAditListener(SpliceListenerEntry newEntry) {
        NetCircuitSplicer nsp = NetCircuitSplicer.instance();
        // Both adit and non-adit listeners count as present, so a HO entry is never registered
        // twice. It is added to spliceListeners only when it is registered here, which keeps the
        // list and the splicer in step.
        if (!aditListenerPresent(newEntry)) {
            nsp.registerCallback(newEntry.spliceLinkIndex.ne, newEntry.spliceLinkIndex.entityIndex,
                    newEntry.spliceLinkIndex.direction, newEntry.spliceListener.hoNum,
                    newEntry.spliceListener.loNum, newEntry.spliceListener.optChannel, newEntry.spliceListener.node, newEntry.spliceListener.loAdit);
            spliceListeners.add(newEntry);
            if (dbgOn())
                debug("Added loAditSpliceListener(" + newEntry.prettyString() + ") at " + getName());
        }
    }

    protected void removeSpliceListener(SpliceListenerEntry newEntry) {
        NetCircuitSplicer nsp = NetCircuitSplicer.instance();
        if (dbgOn())
            debug("removeSpliceListener(" + newEntry.prettyString() + ") at " + getName());
        if (!spliceListeners.remove(newEntry))
            if (dbgOn())
                debug("WARNING! spliceListener not found in list");
        // The HO entry is rebuilt from the LO entry's fields, and its callback is cancelled only
        // if the list actually held an equal entry. This avoids cancelling a HO callback this node
        // never added.
        if (newEntry.spliceListener.loNum != null) {
            SpliceListenerEntry ho = new SpliceListenerEntry(newEntry.spliceLinkIndex,
                    new SpliceListener(newEntry.spliceListener.hoNum, null, 0, this, true) );
            if (spliceListeners.remove(ho)) {
                nsp.cancelCallback(ho);
                if (dbgOn())
                    debug("Removed loAditSpliceListener(" + ho.prettyString() + ") at " + getName());
            }
        }
    }


    /**
     * @param cktEnds end points of the proposed circuit
     *
     * @return true if any of the connection path ends is part of the circuit end points
     */
    protected boolean connEndsPartOfCktEnd(LinkedList cktEnds) {
        if (dbgOn()) {
            debug("Called connEndsPartOfCktEnd for " + getNetElement().getName());
        }
        boolean passCircuitEndsCheck;
        Iterator pathEndsItr = connectionPathEnds.iterator();
        while (pathEndsItr.hasNext()) {
            //will return first matching end point object found
            NetCircuitEnd pathEndObj = (NetCircuitEnd) pathEndsItr.next();
            passCircuitEndsCheck = cktEnds.contains(pathEndObj);
            if (passCircuitEndsCheck) {
                if (dbgOn()) {
                    debug("Connection EndPoint" + pathEndObj.prettyString() + " is part of CircuitInfo");
                }
                return true;
            }
        }
        return false;
    }

    private void createSpliceListener(NetCircuitSplicer nsp,
                                      INetElement ne,
                                      int entityIndex,
                                      eSpanDirection direction,
                                      IHoNum hoNum, ILoNum loNum, NetCircuitNode node, boolean adit) {
        NetCircuitEnd cktEnd = new NetCircuitEnd(ne.getNodeId(), entityIndex, hoNum, loNum, false);
        // circuit info end points get no listener, except for circuit type 15
        if ((circuit.circuitInfoActive() || circuit.getCircuitTypeObj().isSVLANType()) &&
                circuit.getCktInfoEndPoints().contains(cktEnd) &&
                circuit.getCircuitType() != 15) {
            if (dbgOn()) {
                debug("Not creating SpliceListener at " + getName() + "for cktInfo EndPoint" + cktEnd.prettyString());
            }
            return;
        }
        // When UPSR over 1+1 is enabled and checkListenerOnSamePort reports a match, no callback
        // is registered for this end.
        if (isUpsrOver1Plus1Enabled() && checkListenerOnSamePort(cktEnd)) {
            if (dbgOn()) {
                debug("Removed matching spliceListener for cktEnd " + cktEnd.prettyString());
            }
            return;
        }
        // Register with the splicer first, then record the entry locally. For a LO entry,
        // addSpliceListener may also add the HO adit listener.
        SpliceListenerEntry entry = nsp.registerCallback(ne, entityIndex, direction, hoNum, loNum, 0, node ,adit);
        addSpliceListener(entry);
    }

    protected void createSpliceListener(INetElement ne, int entityIndex, eSpanDirection direction, IHoNum hoNum, ILoNum loNum, NetCircuitNode node, boolean adit) {
        NetCircuitSplicer nsp = NetCircuitSplicer.instance();
        createSpliceListener(nsp, ne, entityIndex, direction, hoNum, loNum, node, adit);
    }

    protected void createSpliceListener(NetCircuitSplicer nsp, NetCircuitEnd cktEnd, eSpanDirection direction) {
        createSpliceListener(nsp, getNetElement(), cktEnd.getEntityIndex(), direction, cktEnd.getHoNum(), cktEnd.getLoNum(), this, false);
    }

    protected void createSpliceListener(NetCircuitEnd cktEnd) {
        NetCircuitSplicer nsp = NetCircuitSplicer.instance();
        // An end with no connection path, or no path index, gets no listener. This is logged, not
        // thrown, so the callers' loops keep going.
        if (!hasConnectionPath(cktEnd)) {
            if (dbgOn())
                debug("createSpliceListener: cktEnd has no connection path " + Integer.toHexString(cktEnd.getEntityIndex()));
            return;
        }
        int pathIndex;
        try {
            pathIndex = getConnectionPathIndex(cktEnd);
        } catch (ConnectionPathNotFound e) {
            if (dbgOn())
                debug("createSpliceListener: cktEnd has no connection path index" + Integer.toHexString(cktEnd.getEntityIndex()));
            return;
        }

        // nodeRoutingDir must be set by now; the splice direction comes from the routing of the
        // end's own path.
        eSpanDirection direction = nodeRoutingDir.getPathSpliceDir(pathIndex);

        if (dbgOn())
            debug("createSpliceListener: creating splice listener for " + Integer.toHexString(cktEnd.getEntityIndex()) + " spliceDir: " + direction);
        createSpliceListener(nsp, cktEnd, direction);
    }

    protected void deleteSpliceListener(SpliceListenerEntry entry) {
        NetCircuitSplicer nsp = NetCircuitSplicer.instance();
        nsp.cancelCallback(entry);
        removeSpliceListener(entry);
    }


    /** Recreate splice listeners for the sources and drops; a failure does not stop the dispose.
     */
    protected void disposeCircuitInfo() {
        // Only AbstractCmsIOException is swallowed; any other runtime failure still aborts the
        // dispose.
        try {
            createSpliceListenersForSourcesAndDrops();
        } catch (AbstractCmsIOException e) {
            if (dbgOn())
                debug("disposeCircuitInfo() createSpliceListenersForSourcesAndDrops failed but dispose continues: " + e.getMessage());
        }
    }


    /** Walk through the sources and drops to make a splice listener on each one.
     */
    protected void createSpliceListenersForSourcesAndDrops() {

        if (dbgOn())
            debug("Creating splice listeners for srcs/drops at " + getName());

        Iterator it = sources.iterator();
        // The loop runs twice over one iterator variable: the first pass walks the sources, then
        // it is pointed at the drops for the second pass. Sources therefore get listeners before
        // drops. The node drop lives outside both lists, so it gets no listener here.
        for (int i = 0; i < 2; i++) {
            while (it.hasNext()) {
                NetCircuitEnd cktEnd = (NetCircuitEnd) it.next();
                createSpliceListener(cktEnd);
            }
            it = drops.iterator();
        }
    }

    /**
     * Order matters: deregister the connection and cancel listeners while the node is still wired
     * up, then stop observing, then finalDispose.
     */
    public void dispose(boolean cleanupSplicers) {
        disposeConnection(cleanupSplicers);
        deleteConnectionObserver(); //remove ourselves
        finalDispose();
    }

    protected void disposeConnection(boolean cleanupSplicers) {
        if (dbgOn())
            db.println("disposeConnection called at " + getName());

        // Deregister only when a connection exists.
        if (getConn() != null)
            deregisterNullCircuitConnection(getNetElement(), getConn());

        // With false, splice callbacks stay registered with the splicer and in spliceListeners.
        if (cleanupSplicers) {
            cleanupSpliceListeners();
        }
    }

}
