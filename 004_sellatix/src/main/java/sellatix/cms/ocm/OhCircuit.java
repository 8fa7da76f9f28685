/*
 * Tracks one overhead circuit as per-node sets of overhead connection models plus a map from each
 * network link it occupies to the connections using that link. A circuit comes into being in one
 * of two ways: by provisioning, which routes, creates a circuit model and then creates connections
 * with rollback on failure, or by discovery, starting from a single connection or a circuit model.
 * As an Observer of its circuit model, its connections and its used links, it keeps both maps in
 * step with their CHANGED and DELETED reports; circuit-model events are queued to
 * OhCircuitWatchDog and applied later in runUpdate. completeCheck sets state 1 when one connection
 * on a single node covers both ends, or when a walk over connections and used links joins the
 * source to the first destination. deactivateCircuit and destroy drop the circuit from
 * OhCircuitManager once neither a circuit model nor any connection remains.
 */
package sellatix.cms.ocm;

import sellatix.cms.model.AbstractCmsCommFailException;
import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.AllocFailed;
import sellatix.cms.model.Busy;
import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.CmsObservable;
import sellatix.cms.model.CouldNotGenerateUniqueId;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOhCircuitEnd;
import sellatix.cms.model.IOhCircuitFactoryModel;
import sellatix.cms.model.IOhCircuitInfo;
import sellatix.cms.model.IOhCircuitModel;
import sellatix.cms.model.IOhConnectionModel;
import sellatix.cms.model.IOhConnectionModels;
import sellatix.cms.model.IOhTerm;
import sellatix.cms.model.IOhTermModel;
import sellatix.cms.model.IOhXconModel;
import sellatix.cms.model.IdAlreadyPresent;
import sellatix.cms.model.InvalidCircuitInfoParameters;
import sellatix.cms.model.InvalidCircuitName;
import sellatix.cms.model.InvalidOhTerm;
import sellatix.cms.model.InvalidOhXcon;
import sellatix.cms.model.InvalidUdcRate;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NoLanAccess;
import sellatix.cms.model.OhChannel;
import sellatix.cms.model.OhChannelType;
import sellatix.cms.model.OhCircuitEnd;
import sellatix.cms.model.OhCircuitInfo;
import sellatix.cms.model.OhCircuitType;
import sellatix.cms.model.OhMaxConnections;
import sellatix.cms.model.OhTerm;
import sellatix.cms.model.OhXcon;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.ResourceInUse;
import sellatix.cms.ncp.CircuitProvError;
import sellatix.cms.ncp.DeletionError;
import sellatix.cms.ncp.IncorrectCircuitState;
import sellatix.cms.ncp.SanityCheckFailed;
import sellatix.cms.route.AutoRouteRequestor;
import sellatix.cms.route.NoRoute;
import sellatix.cms.route.PathSegment;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.util.AnnotatedException;
import sellatix.util.EnumStrings;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TreeSet;

/**
 * equals is identity while compareTo orders by circuit ID value, so two instances holding the same
 * ID compare as 0 yet are not equal.
 */
public class OhCircuit extends CmsObservable implements Observer, Comparable {
    private static final SDebug db = new SDebug("OhCircuit");

    /**
     * One shared topology instance serves every circuit; links, node elements and node models are
     * all looked up through it.
     */
    protected static Network net = Network.instance();

    /**
     * Registry of circuits by ID and of circuit names; lookups that may create or move circuits
     * are done while holding its getCktMapSearchLock.
     */
    protected OhCircuitManager manager = OhCircuitManager.instance();
    /**
     * Read and written only while holding stateLock; isComplete treats the value 1 as fully
     * discovered.
     */
    protected int state;
    private Object stateLock = new Object();

    /**
     * Taken from the first connection or circuit model seen, or from the model created during
     * provisioning; updateCircuitInfo compares it with the model's ID to detect an ID change.
     */
    protected ICircuitId circuitId;
    protected IOhCircuitModel circuitModel;

    /*
     * keyed on node ID, contains the set of overhead connection models of
     * this circuit on that node
     */
    protected Map connModelMap = Collections.synchronizedMap(new HashMap());
    /**
     * used link / set of connections which use it. Synch on usedLinkMap
     */
    protected Map usedLinkMap = Collections.synchronizedMap(new HashMap());

    /**
     * set after the path is found
     */
    protected List spanList;

    /**
     * Stays null until a circuit model is read; getCircuitName turns null into an empty string.
     */
    private String circuitName;

    /** buffered circuit ends so they are not rebuilt on every call */
    private OhNetCircuitEnd bufferedSource, bufferedDestination;
    /**
     * Set to false by destroy and deactivateCircuit and never set back, after which rename,
     * routeDestination, runUpdate and addDiscoveredCircuitInfo refuse or ignore work.
     */
    private boolean isCircuitRefValid = true;

    /**
     * UpdateEvent--used to batch up notification of model updates
     */
    protected class UpdateEvent {
        /**
         * Flags set by update for circuit-model events and cleared one at a time by runUpdate, so
         * several events that arrive before the watchdog runs collapse into a single pass.
         */
        public boolean changed = false;
        public boolean deleted = false;

        public UpdateEvent() {
        }
    }

    protected UpdateEvent updateEvent = new UpdateEvent();
    protected boolean updateEventQueued = false;

    /**
     * Provisioning path: validate the request, start in state 0, route and create, then insist on
     * state 1. Any exception, including the IllegalStateException thrown here, is caught below and
     * triggers a rollback through destroy.
     */
    public OhCircuit(IOhCircuitInfo circuitInfo) throws AnnotatedException {
        validateCircuitInfo(circuitInfo);
        // initState does not notify observers, which is fine because nobody can be observing a
        // circuit that is still being constructed.
        initState(0);
        try {
            buildCircuit(circuitInfo);
            // The state must have reached 1 by this point; a route found but not confirmed by the
            // link walk counts as a failure and is rolled back.
            completeCheck();
            if (!isComplete()) {
                throw new IllegalStateException(
                        "The circuit state is not DISCOVERED.");
            }
        } catch (Exception e) {
            String message = "You cannot create the required overhead circuit.";
            AnnotatedException ce = new AnnotatedException(message, e);
            if (dbgOn()) {
                db.warning("Create OhCircuit Failure");
                // The original cause is logged here because, if the rollback also fails, the
                // exception that is thrown carries only the rollback error.
                if (ce.getChild() != null) {
                    db.printStackTrace(ce.getChild());
                }
                db.printStackTrace(ce);
            }

            try {
                // destroy deletes whatever connections and circuit model were created before the
                // failure, trying every connection even when some fail.
                destroy(true);
            } catch (Exception ex) {
                message = new StringBuilder().append(message).append(
                        "\nThe automatic rollback also failed.").append(
                        "\nPlease delete the circuit manually.").toString();
                // Thrown in place of the creation error, with the rollback failure as its cause
                // and a message asking for manual deletion.
                throw new AnnotatedException(message, ex);
            }
            throw ce;
        }
    }

    /**
     * The route is found first, so a NoRoute leaves nothing on the nodes; the circuit model is
     * created next because createConnections stamps each connection with circuitId. Only the first
     * destination is used, and validateCircuitInfo guarantees there is exactly one.
     */
    protected void buildCircuit(IOhCircuitInfo circuitInfo)
            throws NoRoute, CircuitProvError, InvalidOhTerm, InvalidOhXcon,
            AllocFailed, IncorrectCircuitState, Busy, OhMaxConnections,
            ResourceInUse, InvalidUdcRate, ProvisionError {
        // Null when source and destination sit on the same node; createConnections then builds a
        // single connection.
        INetLink[] spans = routeDestination(circuitInfo.getSrcPoint(),
                circuitInfo.getDestPoints()[0], circuitInfo.getCircuitType());
        createOhCircuitInfoIfce(circuitInfo);
        createConnections(circuitInfo.getSrcPoint(), circuitInfo.getDestPoints()[0],
                circuitInfo.getCircuitType(), spans);
    }

    /**
     * Discovery path from one connection: the state is set to 4 and no completeness check runs,
     * because completeCheck returns at once while there is no circuit model.
     */
    public OhCircuit(IOhConnectionModel conn) {
        initState(4);
        circuitId = conn.getCircuitId();
        addConnection(conn);
        // notify observers of the partially found circuit
        circuitChanged();
    }

    /**
     * Discovery path from a circuit model; circuitId is still null here, so updateCircuitInfo
     * simply adopts the model's ID and name.
     */
    public OhCircuit(IOhCircuitModel circuitInfo) {
        initState(4);
        addCircuitInfo(circuitInfo);
    }

    public void validateCircuitInfo(IOhCircuitInfo circuitInfo) {
        // An empty destination array fails this test too, so later code that reads
        // getDestPoints()[0] may rely on there being exactly one destination.
        if (circuitInfo.getDestPoints().length != 1) {
            throw new IllegalStateException(
                    "One source and one destination are needed.");
        }
    }

    public int getState() {
        synchronized (stateLock) {
            return state;
        }
    }

    /**
     * Observers are notified on every call, even when the state does not change, and the
     * notification happens after stateLock is released, so observers are free to call getState.
     */
    protected void setState(int targetState) {
        synchronized (stateLock) {
            if (this.state != targetState) {

                if (dbgOn()) {
                    db.fine("Circuit " + getCircuitName() + " state change: " +
                            "old = " +
                            EnumStrings.getString(IOhCircuitState.class, state) +
                            "; new = " +
                            EnumStrings.getString(IOhCircuitState.class,
                            targetState));
                }

                this.state = targetState;
            }
        }

        circuitChanged();
    }

    /**
     * Unlike setState this sends no notification, which is why it is used only from the
     * constructors.
     */
    protected void initState(int state) {
        if (dbgOn()) {
            db.fine("Circuit state init: " +
                    EnumStrings.getString(IOhCircuitState.class, state));
        }
        synchronized (stateLock) {
            this.state = state;
        }
    }

    /*
     * Circuits are equal only when they are the same instance.
     */
    public boolean equals(Object obj) {
        // Any other OhCircuit is unequal even when it has the same circuit ID.
        if (obj instanceof OhCircuit) {
            return obj == this;
        } else {
            return false;
        }
    }

    public boolean isCircuitRefValid() {
        return isCircuitRefValid;
    }

    /**
     * Check whether this circuit is active, i.e. whether it still holds a
     * circuit model.
     */
    protected boolean circuitInfoActive() {
        // Becomes false once disposeCircuitInfo drops the model, or for a circuit built from a
        // connection whose model has not yet been found.
        return (circuitModel != null);
    }

    /**
     * Check whether the circuit has been completely discovered.
     */
    public boolean isComplete() {
        // Only the exact value 1 counts as complete; every other state value means not complete.
        return getState() == 1;
    }

    /**
     * Add a discovered connection to the circuit and check whether the
     * circuit is complete.
     */
    protected void addDiscoveredConnection(IOhConnectionModel conn) {
        // A connection carrying a different circuit ID is rejected with IllegalStateException
        // rather than being quietly ignored.
        if (!(conn.getCircuitId().equals(circuitId))) {
            throw new IllegalStateException(
                    "The connection references a circuit ID that does match this overhead circuit ID.");
        }

        // The completeness check and the notification run only when the connection really was new;
        // a duplicate changes nothing and notifies nobody.
        if (addConnection(conn)) {
            if (dbgOn()) {
                db.fine("Adding discovered connection [" + conn +
                        "] to " + prettyString(circuitId));
            }
            completeCheck();
            circuitChanged();
        }

    } // end addDiscoveredConnection()

    /**
     * Add connection information to the circuit and record the links it uses.
     */
    protected boolean addConnection(IOhConnectionModel conn) {

        if (dbgOn()) {
            db.fine("addConnection entry");
        }

        // A connection without a node model is refused and returns false, so it never enters the
        // map and is never observed.
        INodeModel nodeModel = conn.getNodeModel();
        if (nodeModel == null) {
            if (dbgOn()) {
                db.warning(
                        "NodeModel for a connection is null -- in 'addConnection' of 'OhCircuit'.");
            }
            return false;
        }

        Set modelSet;
        // Each node key holds a TreeSet ordered by OhConnectionModelComparator, so contains and
        // remove match connections by that comparator rather than by equals.
        Integer nodeId = new Integer(nodeModel.getNodeId());
        modelSet = (Set) connModelMap.get(nodeId);
        if (modelSet == null) {
            modelSet = Collections.synchronizedSet(new TreeSet(
                    new OhConnectionModelComparator()));
            if (dbgOn()) {
                db.fine("Add nodeId " +
                        Integer.toHexString(nodeId.intValue()) +
                        " with modelSet " + modelSet + " into connModelMap");
            }
            connModelMap.put(nodeId, modelSet);
        }
        // A duplicate returns false before the observer is registered, so the circuit never
        // subscribes twice to the same connection.
        if (modelSet.contains(conn)) {
            return false;
        }

        // Only an OwCircuit may hold more than one connection on the same node; any other circuit
        // throws IllegalStateException.
        if (modelSet.size() > 0 && !(this instanceof OwCircuit)) {
            throw new IllegalStateException(
                    "Only orderwire circuits can have two connections on one node.");
        } else {
            if (dbgOn()) {
                db.fine("Add conn " + conn + " into modelSet " + modelSet);
            }
            modelSet.add(conn);
            // From here on, DELETED and CHANGED reports from the connection reach update.
            conn.addObserver(this);
        }

        // conns to tunnel interfaces cannot use netlinks
        if (!getCircuitTypeObj().isIpTunnelType()) {
            // Tunnel-type circuits record no links for their connections and return true here. For
            // the other types, the result of setUsedLinks is returned, and the shown version of it
            // returns true.
            return setUsedLinks(nodeModel, conn);
        }

        return true;
    } // end addConnection

    /**
     * For each optical port the connection uses, finds the link leaving that port, falling back
     * first to the first virtual link for this circuit and then to the port's associated link. The
     * link and its reverse are then mapped to the same newly built one-element set; if both are
     * new keys, both entries share that one set instance.
     */
    protected boolean setUsedLinks(INodeModel nodeModel, IOhConnectionModel conn) {
        // get links for this connection
        INetElement nodeElem = net.getNetElem(nodeModel.getNodeId());
        // A node missing from the topology still counts as a successful add; simply no links are
        // recorded for it.
        if (nodeElem == null) {
            if (dbgOn()) {
                db.warning("Can't find nodeElem");
            }
            return true;
        }

        int[] usedOpticalPorts = conn.getUsedOpticalPorts();
        for (int portIx = 0; portIx < usedOpticalPorts.length; portIx++) {
            INetLink span = net.findNetLinkFromEnt(nodeElem,
                    usedOpticalPorts[portIx], true);
            if (span == null) {
                OhNetCircuitEnd circuitEnd = new OhNetCircuitEnd(new OhCircuitEnd(
                        nodeModel.getNodeId(), usedOpticalPorts[portIx]),
                        nodeModel.getNodeId());
                // fall back to virtual links, then to the associated link
                INetLink[] links = circuitEnd.getAssociatedVirtualLinksForCkt(this);
                if (links != null && links.length > 0) {
                    span = links[0];
                }
                if (span == null) {
                    span = circuitEnd.getAssociatedLink();
                }
            }
            if (span != null) {
                Set usingConnections = new HashSet();
                usingConnections.add(conn);
                associateLinkWithConnections(span, usingConnections);
                // reverse span for easy access
                INetLink rspan = net.findReverseLink(span);
                if (rspan != null) {
                    associateLinkWithConnections(rspan, usingConnections);
                }
            }
        } // end for

        return true;
    } // end setUsedLinks

    /**
     * Remove a connection from the connection model map and release the
     * links associated with it.
     */
    protected boolean removeConnection(IOhConnectionModel toBeDeletedConn) {
        INodeModel nodeModel = toBeDeletedConn.getNodeModel();
        if (nodeModel == null) {
            if (dbgOn()) {
                db.warning(
                        "NodeModel for a connection is null -- in 'removeConnection' of 'OhCircuit'.");
            }
            return false;
        }

        Set modelSet;
        Integer nodeId = new Integer(nodeModel.getNodeId());
        modelSet = (Set) connModelMap.get(nodeId);
        if (modelSet != null && modelSet.contains(toBeDeletedConn)) {
            modelSet.remove(toBeDeletedConn);
            toBeDeletedConn.deleteObserver(this);
            if (modelSet.size() == 0) {
                connModelMap.remove(nodeId);
            }

            // getAssociatedLinks returns a fresh set, so removing entries from usedLinkMap during
            // this loop does not disturb the iteration.
            Iterator iter = getAssociatedLinks(toBeDeletedConn).iterator();
            INetLink span;
            while (iter.hasNext()) {
                span = (INetLink) iter.next();
                disassociateLinkWithConnection(span, toBeDeletedConn);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Keeps deleting after a failure and returns false when any deletion failed; createConnections
     * uses it for rollback and ignores the result.
     */
    protected boolean destroyConnections(List list) {
        Iterator iter = list.iterator();
        boolean outcome = true;

        while (iter.hasNext()) {
            IOhConnectionModel element = (IOhConnectionModel) iter.next();
            try {
                destroyConnection(element);
            } catch (DeletionError de) {
                if (dbgOn()) {
                    db.printStackTrace(de);
                }
                outcome = false;
            } // end of try-catch
        }

        return outcome;
    } // end destroyConnections

    /**
     * A null element is skipped; the list built by createConnections can hold null when a node
     * model was missing.
     */
    protected void destroyConnection(IOhConnectionModel element) throws DeletionError {
        if (dbgOn()) {
            db.fine("destroyConnection() - " + element);
        }
        if (element != null) {
            // Busy, NoLanAccess and ProvisionError leave the connection recorded in this circuit
            // and raise a DeletionError. A connection that no longer exists is still removed
            // locally.
            try {
                element.localDestroy();
            } catch (Busy xb) {
                if (dbgOn()) {
                    db.warning("Unable to delete the connection - xBusy");
                }
                throw new DeletionError("The node is busy; the connection of circuit " +
                        getCircuitName() + " cannot be deleted.");
            } catch (NoLanAccess nlae) {
                if (dbgOn()) {
                    db.warning("Unable to delete the connection - NoLanAccess");
                }
                throw new DeletionError("The node cannot be reached; the connection of circuit " +
                        getCircuitName() + " cannot be deleted.");
            } catch (ProvisionError pe) {
                if (dbgOn()) {
                    db.warning(
                            "Unable to delete the connection - Provisioning error");
                }
                throw new DeletionError("A provisioning error occurred while deleting the circuit " +
                        getCircuitName() + ".");
            } catch (AbstractCmsObjectNotExistException onee) {
                if (dbgOn()) {
                    db.fine("The conn already deleted");
                }
            } catch (AbstractCmsIOException ioex) {
                db.warning(
                        "i/o exception trying to destroy connection at " +
                        getCircuitName());
                db.printStackTrace(ioex);
                throw new DeletionError(
                        "An I/O error occurred while deleting the circuit " +
                        getCircuitName() + ".\n" + ioex.toString());
            }
            // Reached only after localDestroy returns normally or reports that the object no
            // longer exists; every other failure has already thrown.
            removeConnection(element);
        }
    }

    /**
     * Stops at the first DeletionError, unlike destroy, which attempts every connection before
     * reporting.
     */
    private void destroyAllConnections() throws DeletionError {
        IOhConnectionModel element;
        List list = getConnections();
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            element = (IOhConnectionModel) iter.next();
            if (element != null) {
                destroyConnection(element);
            }
        } // end of for ()
    } // end destroyAllConnections()

    /**
     * Set the circuit model of the circuit and start observing it.
     */
    protected void addCircuitInfo(IOhCircuitModel circuitInfo) {

        // The field must be set before updateCircuitInfo runs, because that method reads ID and
        // name from circuitModel.
        circuitModel = circuitInfo;

        updateCircuitInfo();
        // Observing starts only after updateCircuitInfo, which may already have handed the model
        // to another circuit and nulled the field; addCircuitInfoObserver then just logs and
        // returns.
        addCircuitInfoObserver();
        completeCheck();
        circuitChanged();
    }

    /**
     * update already cached circuit information *AND* circuit info features.
     */
    protected void updateCircuitInfo() {

        // If circuit Id has changed, find or create a new circuit for this id

        if ((circuitId != null) &&
                !(circuitId.equals(circuitModel.getId()))) {
            // The model now reports a different ID, for example a circuit with ID A whose model
            // has become ID B. The model is then given to B's existing circuit, or the manager
            // builds a new circuit for B, and this circuit lets the model go.
            ICircuitId id = circuitModel.getId();

            OhCircuit changedCircuit;
            // Holding the manager's search lock keeps the lookup and the create-or-add step atomic
            // with other code that moves models or connections between circuits.
            synchronized (manager.getCktMapSearchLock()) {
                changedCircuit = manager.getCircuitFromId(id);
                if (dbgOn()) {
                    db.fine("Find new circuit " + changedCircuit +
                            " for ID " + prettyString(id));
                }
                if (changedCircuit != null) {
                    changedCircuit.addDiscoveredCircuitInfo(circuitModel);
                } else {
                    manager.newCircuitFromCircuitInfo(circuitModel);
                }
            }

            disposeCircuitInfo(); // blow away this circuit info

        } else {
            // Also taken on first use, when circuitId is still null and the model's ID is simply
            // adopted.
            circuitId = circuitModel.getId();
            circuitName = circuitModel.getName();
            // A null ID, meaning a null reference or node 0 with unique part 0, is kept out of the
            // manager's name map.
            if (!isNullCircuitId(circuitId)) {
                manager.updateCircuitNameMap(circuitId, circuitName);
            }
        }
    } // end updateCircuitInfo

    /**
     * Add discovered circuit information to the circuit, unless the circuit
     * is no longer valid or already has circuit information.
     */
    protected void addDiscoveredCircuitInfo(IOhCircuitModel circuitModel)
            throws AbstractCmsIOException {
        // A destroyed circuit ignores late discoveries, and a circuit that already has a model
        // keeps it; the first model to arrive wins.
        if (!isCircuitRefValid()) {
            return;
        }

        if (circuitInfoActive()) {
            return;
        }

        if (dbgOn()) {
            db.fine("Adding discovered circuitinfo to circuit ");
        }
        try {
            addCircuitInfo(circuitModel);
        } catch (AbstractCmsIOException ioex) {
            // On failure the half-adopted model is unobserved and dropped, which may deactivate
            // the circuit, before the exception is rethrown.
            disposeCircuitInfo(); // stop watching it
            throw ioex;
        }
    } // end addDiscoveredCircuitInfo

    /**
     * Stop listening to and drop cached circuit information and possibly
     * delete the circuit (if it doesn't contain any connections).
     */
    protected void disposeCircuitInfo() {
        // Calling it twice is harmless: the second call only logs a warning.
        if (!circuitInfoActive()) {
            if (dbgOn()) {
                db.warning("disposeCircuitInfo: info already not active");
            }
            return;
        }
        if (dbgOn()) {
            db.fine("disposeCircuitInfo for circuit " +
                    prettyString(circuitId));
        }
        // The observer must be removed while circuitModel is still set, because
        // deleteCircuitInfoObserver does nothing once the model is gone.
        deleteCircuitInfoObserver();
        circuitModel = null;
        // Removes the whole circuit only if no connections remain; otherwise the circuit stays
        // registered with its state set to 4.
        deactivateCircuit();
    } // end disposeCircuitInfo

    /**
     * Deletes the persisted model but keeps the local reference; repairCircuit follows it with
     * disposeCircuitInfo to let the reference go.
     */
    private void destroyCircuitInfo()
            throws IncorrectCircuitState, DeletionError {
        if (!isCircuitRefValid()) {
            throw new IncorrectCircuitState(
                    "The circuit was already destroyed.");
        }
        if (!circuitInfoActive()) {
            return;
        }
        if (dbgOn()) {
            db.fine("destroyCircuitInfo(" + getCircuitName() + "): Id = " +
                    prettyString(getCircuitId()));
        }
        try {
            circuitModel.delete();
        } catch (CTCUserException ex) {
            if (dbgOn()) {
                db.fine("Unable to delete circuit info: database update failed: " +
                        ex);
                db.printStackTrace(ex);
            }
            throw new DeletionError(
                    "An internal error occurred while deleting the circuit model.");
        }
    } // end destroyCircuitInfo

    /**
     * The circuit is retired only when both the connection map and the model are gone;
     * removeConnection drops empty per-node sets, so a zero count means no connections at all.
     */
    protected void deactivateCircuit() {
        if ((connModelMap.values().size() == 0) && (circuitModel == null)) {
            isCircuitRefValid = false;
            // Removed from the manager before DELETED is sent, so observers reacting to the
            // deletion no longer find it by ID.
            manager.removeCircuit(this);
            circuitDeleted();
            if (!isNullCircuitId(circuitId)) {
                manager.updateCircuitNameMap(circuitId, null);
            }
            if (dbgOn()) {
                db.fine("deactivateCircuit: Nothing remains. deleting circuit");
            }
        } else {
            int state = getState();
            // setState already notifies observers; when the state really changed, for example from
            // 1 to 4, observers receive a second CHANGED notification just below.
            setState(4); // were it complete, there is
            // now at least one conn deleted...
            if (getState() != state) {
                circuitChanged();
            }
        }
    }

    public ICircuitId getCircuitId() {
        return circuitId;
    }

    public String getCircuitName() {
        return (circuitName == null ? "" : circuitName);
    }

    /**
     * Prefers the circuit model, falls back to the first connection's type, and returns -1 when
     * neither is available or when the model no longer exists.
     */
    public int getCircuitType() {
        try {
            if (circuitInfoActive()) {
                return circuitModel.getCircuitType();
            } else if (!connModelMap.isEmpty()) {
                return ((IOhConnectionModel) (getConnections().get(0))).getCircuitType();
            } else {
                return -1;
            }
        } catch (AbstractCmsObjectNotExistException e) {
            return -1;
        }
    }

    public OhCircuitType getCircuitTypeObj() {
        // getCircuitType is evaluated twice here; null stands for the -1 case, so callers must
        // check for null.
        if (getCircuitType() != -1) {
            return OhCircuitType.getOhCktTypeObj(getCircuitType());
        } else {
            return null;
        }
    }

    /**
     * Retrieve the nodes that this circuit traverses.
     */
    public Set getCircuitNodes() {
        Set lst;
        // Iterating the key view of a synchronized map requires holding the map's lock, and
        // copying here hands callers a snapshot they can iterate freely.
        synchronized (connModelMap) {
            lst = new HashSet(connModelMap.keySet());
        }
        return lst;
    }

    /**
     * Retrieve the end nodes (i.e., source and destination) for this circuit.
     */
    public Set getCircuitEndNodes() {
        // Reads the source through getSource, so a circuit model must be present; duplicate node
        // IDs collapse in the set.
        Set endNodes = new HashSet();
        endNodes.add(new Integer(getSource().getNodeId()));

        IOhCircuitEnd destination;
        Iterator iter = getDestinations().iterator();
        while (iter.hasNext()) {
            destination = (IOhCircuitEnd) iter.next();
            endNodes.add(new Integer(destination.getNodeId()));
        }

        return endNodes;
    }

    public OhNetCircuitEnd getSource() {
        if (!circuitInfoActive()) {
            return null;
        }
        IOhCircuitEnd srcPoint = circuitModel.getSrcPoint();
        if (srcPoint == null) {
            return null;
        }
        // Reusing the buffer avoids building a new OhNetCircuitEnd on every call while the model's
        // source point compares equal to the buffered one.
        if (bufferedSource == null ||
                !(bufferedSource.equals(srcPoint))) {
            bufferedSource = new OhNetCircuitEnd(srcPoint, srcPoint.getNodeId());
        }

        return bufferedSource;
    }

    public OhNetCircuitEnd getFirstDestination() {

        if (!circuitInfoActive()) {
            return null;
        }
        // Indexing element 0 assumes the model has at least one destination point.
        IOhCircuitEnd srcPoint = circuitModel.getSrcPoint();
        IOhCircuitEnd destPoint = circuitModel.getDestPoints()[0];
        if (destPoint == null) {
            return null;
        }

        if (bufferedDestination == null ||
                !(bufferedDestination.equals(destPoint))) {
            // When the source point is null the buffer is left unchanged and returned as it is,
            // which may be null or an earlier end.
            if (srcPoint != null) {
                bufferedDestination = new OhNetCircuitEnd(destPoint,
                        srcPoint.getNodeId());
            }
        }

        return bufferedDestination;
    }

    public List getDestinations() {
        List cktEnds;
        if (circuitInfoActive()) {
            // Arrays.asList returns a fixed-size view, so callers must not add to or remove from
            // the returned list.
            cktEnds = Arrays.asList(circuitModel.getDestPoints());
        } else {
            cktEnds = new ArrayList();
        }
        return cktEnds;
    }

    /**
     * Determine whether the given circuit end is one of the destination
     * endpoints for
     * this circuit.
     *
     * @param end the circuit end to check.
     * @return <tt>true</tt> if the given circuit end is one of the
     *         destination endpoints for this circuit; <tt>false</tt>
     *         otherwise.
     */
    protected boolean isDestination(IOhCircuitEnd end) {
        return getDestinations().contains(end);
    }

    /**
     * Determine whether this circuit represents a terminal circuit, i.e.
     * a circuit connecting two terminal endpoints.
     *
     * @return <tt>true</tt> if this is a terminal circuit; <tt>false</tt>
     *         otherwise.
     */
    public boolean isTerm2TermCircuit() {
        if ((getSource() == null) || (getFirstDestination() == null)) {
            return false;
        } else {
            // True only when neither end is an optical port, which is a different test from the
            // same-node test used in completeCheck.
            return !getSource().isPortOptical() && !getFirstDestination().isPortOptical();
        }
    }

    /**
     * Check whether the circuit ID is null or not
     */
    protected static boolean isNullCircuitId(ICircuitId cktId) {
        // A circuit ID counts as null when the reference is null or when both its node ID and its
        // unique ID are 0.
        if (cktId == null) {
            return true;
        }
        if ((cktId.getNodeId() == 0) &&
                (cktId.getUniquePart().getUniqueId() == 0)) {
            return true;
        }
        return false;
    }

    public static String prettyString(ICircuitId cktId) {
        // Node ID in lowercase hexadecimal, then "::", then the unique ID in decimal; for example
        // node 418 with unique ID 7 prints as "1a2::7".
        return ((cktId == null) || (cktId.getUniquePart() == null)) ? "<null>" : (Integer.toHexString(
                cktId.getNodeId()) +
                "::" +
                cktId.getUniquePart().getUniqueId());
    }

    public void prettyPrint(SDebug db) {
        // Does nothing unless the logger passed in is enabled, so callers can invoke it without
        // guarding the call.
        if (!db.on()) {
            return;
        }

        db.println("CIRCUIT Name = " + getCircuitName() + ". Id=" + prettyString(
                circuitId) +
                ". State=" + EnumStrings.getString(IOhCircuitState.class, state));
        db.println("Source: " + getSource());
        db.println("Destination(s) :");
        Iterator iter;
        for (iter = getDestinations().iterator(); iter.hasNext();) {
            db.println(iter.next().toString());
        }
        db.println("Connection(s) :");
        for (iter = getConnections().iterator(); iter.hasNext();) {
            db.println(iter.next().toString());
        }
        db.println("Used Link(s) :");
        for (iter = getUsedLinks().iterator(); iter.hasNext();) {
            db.println(((INetLink) iter.next()).prettyString());
        }
    } // end prettyPrint

    public String toString() {
        return getCircuitName();
    }

    /**
     * Returns all connections associated with this circuit.
     *
     * @return a list of connections.
     */
    public List getConnections() {
        // Builds a new list on every call, ordered by the map's node order and then by each set's
        // comparator; destroy and isCircuitNodesInVersionUp shuffle their copies.
        List connList = new ArrayList();
        synchronized (connModelMap) {
            Iterator iter = connModelMap.values().iterator();
            while (iter.hasNext()) {
                connList.addAll((Set) iter.next());
            } // end of while ()
        }
        return connList;
    }

    /**
     * Find the connections passing through the node and using the entity
     * index.
     *
     * @param nodeId the node ID
     * @param entIx  the entity index
     * @return a list of connections
     */
    protected List findConnections(int nodeId, int entIx) {
        // Collects connections on the node that touch entity entIx in one of three ways: by using
        // it directly, through the TDM port carrying the DCC link on one of their optical ports,
        // or through an associated OTS port. A connection matching in more than one way appears
        // more than once in the result.
        if (dbgOn()) {
            db.finer("Entering findConnections: nodeId=" +
                    Integer.toHexString(nodeId) + ", ent=" + entIx);
        }
        List connList = new ArrayList();
        Set set = (Set) connModelMap.get(new Integer(nodeId));
        IEntityModel entModel;

        // A node with no recorded connections yields an empty list rather than null.
        if (set == null) {
            return connList;
        }
        // The channel type comes from the circuit type and selects which associated OTS ports are
        // compared in the second pass.
        OhChannelType channelType = OhCircuitType.getOhCktTypeObj(
                getCircuitType()).getCorrespondingChannelType();

        // Iterating a synchronized set requires holding its lock.
        synchronized (set) {
            Iterator iter = set.iterator();
            while (iter.hasNext()) {
                IOhConnectionModel ohConn = (IOhConnectionModel) iter.next();
                if (ohConn.usingEntity(entIx)) {
                    connList.add(ohConn);
                }
            } // end of while ()

            iter = set.iterator();
            while (iter.hasNext()) {
                IOhConnectionModel ohConn = (IOhConnectionModel) iter.next();

                int[] optPortIxList = ohConn.getUsedOpticalPorts();
                int optPortIx;
                for (int i = 0; i < optPortIxList.length; i++) {
                    optPortIx = optPortIxList[i];

                    OhNetCircuitEnd cktEnd = new OhNetCircuitEnd(new OhCircuitEnd(
                            nodeId, optPortIx), nodeId);

                    entModel = cktEnd.getTdmPortModelForDccLinkOnDwdmPort();
                    if (entModel != null && entModel.getIndex() == entIx) {
                        connList.add(ohConn);
                    } else {
                        IEntityModel[] entModelList = cktEnd.getAssociatedOtsPorts(channelType);
                        if (entModelList != null) {
                            for (int j = 0; j < entModelList.length; j++) {
                                entModel = entModelList[j];
                                if (entModel.getIndex() == entIx) {
                                    connList.add(ohConn);
                                }
                            }

                        }
                    }
                }
            } // end of while ()
        }
        if (dbgOn()) {
            db.fine("Found " + connList.size() + " connections");
        }

        return connList;
    } // end findConnections

    /*
     * Return a HashSet of all network links used by the circuit
     */
    public HashSet getUsedLinks() {
        // A copy of the keys, so callers can iterate it while links are being added or removed.
        synchronized (usedLinkMap) {
            return new HashSet(usedLinkMap.keySet());
        }
    }

    /*
     * Return the set of network links associated with the
     * conn.
     */
    public HashSet getAssociatedLinks(IOhConnectionModel ohConn) {
        // Scans every link entry and keeps the links whose connection set contains ohConn; the
        // cost grows with the number of used links.
        HashSet associatedLinks = new HashSet();

        synchronized (usedLinkMap) {
            Map.Entry entry;
            Set value;
            for (Iterator iter = usedLinkMap.entrySet().iterator();
                    iter.hasNext();) {
                entry = (Map.Entry) iter.next();
                value = (Set) entry.getValue();
                if (value.contains(ohConn)) {
                    associatedLinks.add(entry.getKey());
                }
            }
        }
        return associatedLinks;
    }

    /**
     * Derive the links used for a certain channel type.
     * Currently, we assume that for one channel, it should consume
     * one OTS interface in one link. The algorithm isn't very robust.
     */
    public Set getUsedLinks(OhChannelType channelType) {
        // Returns null when the channel's circuit type differs from this circuit's type. A circuit
        // type other than 4 returns every used link, while type 4 keeps only links on which some
        // connection actually uses the channel.
        if (!channelType.getCorrespondingCircuitType().equals(
                getCircuitTypeObj())) {
            return null; // incompatible
        }

        if (getCircuitType() != 4) {
            return getUsedLinks();
        }

        Set linkSet = new HashSet();
        synchronized (usedLinkMap) {
            Map.Entry entry;
            Set value;
            INetLink key;
            IOhConnectionModel conn;
            for (Iterator iter = usedLinkMap.entrySet().iterator();
                    iter.hasNext();) {
                entry = (Map.Entry) iter.next();
                key = (INetLink) entry.getKey();
                value = (Set) entry.getValue();
                for (Iterator connIter = value.iterator(); connIter.hasNext();) {
                    conn = (IOhConnectionModel) connIter.next();

                    if (usingChannel(key, conn, channelType)) {
                        linkSet.add(key);
                    }
                }
            }
        }
        return linkSet;
    } // end of getUsedLinks (OhChannelType)

    /**
     * Tries the link's source end first, then its destination end, and checks channel use on the
     * first end the connection occupies; a connection on neither end yields false.
     */
    private static boolean usingChannel(INetLink netLink, IOhConnectionModel conn, OhChannelType channelType) {

        int optPortIx;

        if (conn.usingEntity(netLink.getSrc().getNodeId(),
                netLink.getSrcEntityIndex())) {
            optPortIx = netLink.getSrcEntityIndex();
        } else if (conn.usingEntity(netLink.getDst().getNodeId(),
                netLink.getDstEntityIndex())) {
            optPortIx = netLink.getDstEntityIndex();
        } else {
            return false;
        }

        return conn.usedChannel(optPortIx, channelType);
    }

    /**
     * Associate a network link with a circuit. Only the first caller of an
     * association need to register.
     */
    protected boolean associateLinkWithConnections(INetLink link, Set conns) {
        // The first association stores the caller's set object itself and subscribes to the link;
        // later calls merge into the stored set. Returns true for a new entry or when the set
        // grew, so adding a connection that is already present returns false.
        Set addedConns;
        if (dbgOn()) {
            db.fine("Add used link: " + link.prettyString() +
                    ", conns = " + conns);
        }
        addedConns = (Set) usedLinkMap.get(link);
        if (addedConns == null) {
            usedLinkMap.put(link, conns);
            link.addObserver(this);
            return true;
        } else {
            return addedConns.addAll(conns);
        }
    } // end associateLinkWithConnection()

    /**
     * Returns false when the link is not recorded or the connection is not among its users;
     * otherwise it either shrinks the set or removes the whole entry.
     */
    private boolean disassociateLinkWithConnection(INetLink spanToBeDeleted,
            IOhConnectionModel conn
    ) {
        Set conns = (Set) usedLinkMap.get(spanToBeDeleted);
        if (conns == null) {
            if (dbgOn()) {
                db.finer("To be deleted link is not used by this circuit - " +
                        spanToBeDeleted);
            }
            return false;
        }
        if (!conns.contains(conn)) {
            return false;
        }
        if (dbgOn()) {
            db.fine("Disassociate used link " +
                    spanToBeDeleted.prettyString() + " with connection " +
                    conn);
        }
        // Removing the last user also removes the link entry and unsubscribes from the link, so a
        // link without users never stays in usedLinkMap.
        if (conns.size() == 1) { // only one conn is associated
            usedLinkMap.remove(spanToBeDeleted);
            spanToBeDeleted.deleteObserver(this);
        } else {
            conns.remove(conn);
        }

        return true;
    } // end disassociateLinkWithConnection

    protected void addCircuitInfoObserver() {
        // A null model only logs a warning; this path is taken when updateCircuitInfo has already
        // handed the model to another circuit.
        if (circuitModel == null) {
            if (dbgOn()) {
                db.warning(
                        "Warning! addCircuitInfoObserver: circuitModel null");
            }
            return;
        }
        circuitModel.addObserver(this);
        if (dbgOn()) {
            db.fine("addCircuitInfoObserver for " + getCircuitName());
        }
    }

    protected void deleteCircuitInfoObserver() {
        // Needs circuitModel still set, so disposeCircuitInfo calls it before clearing the field.
        if (!circuitInfoActive()) {
            return;
        }
        if (dbgOn()) {
            db.fine("deleteCircuitInfoObserver for " + getCircuitName());
        }
        circuitModel.deleteObserver(this);
    }

    /**
     * Create a new overhead circuit model on the source node and register
     * this circuit with the manager.
     *
     * @param ohCircuitInfo the circuit information
     * @throws CircuitProvError generic exception incl. DB failures
     */
    protected void createOhCircuitInfoIfce(IOhCircuitInfo ohCircuitInfo)
            throws CircuitProvError {
        // Creates the circuit model on the source node, reads its ID and name, and registers this
        // circuit with the manager, all while holding the search lock so the model and its circuit
        // become visible together. A blank name is then replaced by a generated one.
        if (dbgOn()) {
            db.fine("createOhCircuitInfoIfce: " + ohCircuitInfo);
        }

        IOhCircuitFactoryModel ohCircuitFactoryModel;
        // A source node unknown to the topology stops provisioning before anything is created.
        INodeModel nodeModel = net.getNodeModel(ohCircuitInfo.getSrcPoint().getNodeId());
        if (nodeModel == null) {
            throw new CircuitProvError("The source node cannot be found.");
        }
        synchronized (manager.getCktMapSearchLock()) {
            try {
                ohCircuitFactoryModel = nodeModel.getOhCircuitFactoryModel();
                // Both creation failures become the same CircuitProvError, so callers cannot tell
                // a user error from an I/O failure.
                circuitModel = ohCircuitFactoryModel.createOhCircuit(ohCircuitInfo);
                addCircuitInfoObserver();
            } catch (CTCUserException ex) {
                if (dbgOn()) {
                    db.warning("Unable to create circuit info: " + ex);
                }
                throw new CircuitProvError(
                        "New circuit information cannot be created.");
            } catch (AbstractCmsIOException ex) {
                if (dbgOn()) {
                    db.warning("Unable to create circuit info: " + ex);
                }
                throw new CircuitProvError(
                        "New circuit information cannot be created.");
            }

            try {
                circuitId = circuitModel.getId();
                circuitName = circuitModel.getName();
            } catch (AbstractCmsObjectNotExistException onee) {
                // No connections exist yet at this point, so disposing the model also deactivates
                // and unregisters the circuit.
                disposeCircuitInfo();
                throw new CircuitProvError("The circuit information cannot be found.");
            } catch (AbstractCmsCommFailException ccf) {
                disposeCircuitInfo();
                if (dbgOn()) {
                    db.severe("Unable to get circuit id: " + ccf);
                }
                throw new CircuitProvError("The circuit ID cannot be retrieved.");
            }

            manager.insertCircuit(this, false);
        }

        // A blank name is replaced by the type's short name, node name and unique ID joined by
        // underscores; for example short name S, node NODE1 and unique ID 12 give "S_NODE1_12".
        if (circuitModel.getName().trim().equals("")) {
            // default name from circuit type, node name and unique id
            String nodeName = nodeModel.getName();
            // Names of 17 or more characters are cut to their first 15; names of 16 characters or
            // fewer are kept whole.
            if (nodeName.length() > 16) {
                nodeName = nodeName.substring(0, 15);
            }
            // rename writes the name into the model, so a rejection there aborts provisioning with
            // CircuitProvError.
            rename(OhCircuitType.getOhCktTypeObj(getCircuitType()).getShortName() +
                    "_" + nodeName + "_" +
                    circuitId.getUniquePart().getUniqueId());
        }

    } // end createOhCircuitInfoIfce

    /**
     * Find a route from the source to the destination point.
     *
     * @param srcPoint the source point
     * @param dstPoint the destination point
     * @return the links of the route, or <tt>null</tt> if both points are on
     *         the same node
     */
    protected INetLink[] routeDestination(IOhCircuitEnd srcPoint, IOhCircuitEnd dstPoint, int ohCircuitType) throws
            NoRoute,
            AllocFailed, IncorrectCircuitState {
        // Returns null for a single-node circuit before any validity check; otherwise it asks the
        // router for one path that avoids nodes lacking the AICI feature and links already used by
        // circuits of the same type.
        INetLink[] spans;

        OhCircuitType circuitType = OhCircuitType.getOhCktTypeObj(ohCircuitType);

        if (srcPoint.getNodeId() == dstPoint.getNodeId()) {
            spans = null;
            return spans;
        }

        if (dbgOn()) {
            db.println("routeDrop called for cktType " + ohCircuitType +
                    " src = " + srcPoint + ", dst = " + dstPoint);
        }
        if (!isCircuitRefValid()) {
            throw new IncorrectCircuitState(
                    "The circuit was already destroyed.");
        }

        RoutePrefs routePrefs = new RoutePrefs();
        routePrefs.setSrc(net.getNetElem(srcPoint.getNodeId()));
        routePrefs.setDst(net.getNetElem(dstPoint.getNodeId()));
        routePrefs.setPathOnly(true);
        routePrefs.setForOhCircuit();
        routePrefs.setCircuitType(ohCircuitType);
        routePrefs.setTsi(true);
        routePrefs.setPathProt(2);

        excludeAiciUnsupportedNodes(routePrefs);

        // Links held by existing circuits of this circuit type are excluded, so the route cannot
        // reuse them.
        Set lst = manager.getUsedLinks(circuitType);
        if (dbgOn()) {
            db.finer("Size of usedLinks = " + lst.size());

            Iterator it = lst.iterator();
            while (it.hasNext()) {
                INetLink elem = (INetLink) (it.next());
                db.finer(elem.prettyString());
            }
        }
        routePrefs.addExcludeLinks(new LinkedList(lst));

        AutoRouteRequestor routeRequestor = new AutoRouteRequestor(
                routePrefs);
        LinkedList plst = routeRequestor.getCircuitPath().getPathSegments();
        // Any segment count other than one is treated as an internal error and throws
        // IllegalStateException, not NoRoute.
        if (plst.size() != 1) {
            throw new IllegalStateException(
                    "The path should only contain one segment because it is not protected.");
        }
        spans = (INetLink[]) ((PathSegment) plst.iterator().next()).getPrimaryLinks().toArray(
                new INetLink[0]);

        // A single segment that has no primary links still means no usable route.
        if (spans.length == 0) {
            throw new NoRoute(
                    "No route matching the given requirements could be found.");
        }

        return spans;
    } // end routeDestination

    /**
     * Requires both link ends to report a connection. When either end's node type begins with
     * "15600", only circuit types 4 and 6 pass; otherwise the channel must be free on the port at
     * each end.
     */
    protected static boolean linkValid(INetLink iface, int type) {
        if (!(iface.getSrc().getConnectionState() &&
                iface.getDst().getConnectionState())) {
            return false;
        }

        INodeModel srcNode = iface.getSrc().getNodeModel();
        INodeModel dstNode = iface.getDst().getNodeModel();

        if (((srcNode != null && srcNode.getNeType() != null &&
                srcNode.getNeType().startsWith("15600")) ||
                (dstNode != null && dstNode.getNeType() != null &&
                dstNode.getNeType().startsWith("15600"))) &&
                type != 4 &&
                type != 6) {
            return false;
        } else {
            OhChannelType channelType = OhCircuitType.getOhCktTypeObj(type).getCorrespondingChannelType();
            int src = iface.getSrcEntityIndex();
            int dst = iface.getDstEntityIndex();

            // Read only when the NE-type test did not already decide; both node models are then
            // used without a null check.
            return srcNode.getOhConnectionModels().isChannelAvailable(src, channelType) &&
                    dstNode.getOhConnectionModels().isChannelAvailable(dst, channelType);
        }
    }

    /**
     * Create overhead connections for the circuit. If an exception occurs in
     * the middle of establishing a connection, the processed connections are
     * destroyed to make a roll back.
     *
     * @param srcPoint the source point
     * @param dstPoint the destination point
     * @param spans    the route links, or <tt>null</tt> for a single node
     */
    protected void createConnections(IOhCircuitEnd srcPoint,
            IOhCircuitEnd dstPoint,
            int ohCircuitType,
            INetLink[] spans) throws
            InvalidOhTerm,
            InvalidOhXcon, CircuitProvError, Busy, OhMaxConnections,
            ResourceInUse, InvalidUdcRate, ProvisionError {
        // Every created connection is recorded so that a failure partway through can delete the
        // earlier ones. For links A to B and B to C, the connections are source to A's exit, B's
        // entry to B's exit, and C's entry to the destination, three in all.
        List connections = new ArrayList();
        try {
            if (spans == null) {
                if (dbgOn()) {
                    db.println("src: " + srcPoint + "dst: " + dstPoint +
                            " cktType: " + ohCircuitType);
                }
                // Single-node case: one connection with both near-source and near-destination
                // flags set.
                connections.add(createConnection(srcPoint, dstPoint, ohCircuitType, true, true));
                return;
            }

            if (dbgOn()) {
                db.println("Links: " + spans.length);
            }
            IOhCircuitEnd lastAssigned = srcPoint;
            INetLink iLink;
            IOhCircuitEnd outputEnd;
            for (int i = 0; i < spans.length; i++) {
                iLink = spans[i];
                outputEnd = new OhCircuitEnd(iLink.getSrc().getNodeId(), iLink.getSrcEntityIndex());
                if (dbgOn()) {
                    db.println("Ist conn - outputend: " + outputEnd + "inputEnd: " +
                            lastAssigned);
                }
                // Only the first hop is flagged as near the source; middle hops carry neither flag
                // and so become cross-connects.
                connections.add(createConnection(lastAssigned, outputEnd, ohCircuitType, (i == 0), false));
                // The next connection starts where this link arrives, on the link's destination
                // node and entity.
                lastAssigned = new OhCircuitEnd(iLink.getDst().getNodeId(), iLink.getDstEntityIndex());
            }
            if (dbgOn()) {
                db.println("inputend: " + lastAssigned + "dst: " + dstPoint);
            }
            connections.add(createConnection(lastAssigned, dstPoint, ohCircuitType, false, true));
        } catch (InvalidOhTerm e) {
            // Each listed exception rolls back the connections created so far before being
            // rethrown; unchecked exceptions pass through without rollback.
            destroyConnections(connections);
            throw e;
        } catch (InvalidOhXcon e) {
            destroyConnections(connections);
            throw e;
        } catch (CircuitProvError e) {
            destroyConnections(connections);
            throw e;
        } catch (Busy e) {
            destroyConnections(connections);
            throw e;
        } catch (OhMaxConnections e) {
            destroyConnections(connections);
            throw e;
        } catch (ResourceInUse e) {
            destroyConnections(connections);
            throw e;
        } catch (InvalidUdcRate e) {
            destroyConnections(connections);
            throw e;
        } catch (ProvisionError e) {
            destroyConnections(connections);
            throw e;
        } finally {
            // Runs on both success and failure, so observers see the final state and completeness
            // is rechecked even after a rollback.
            completeCheck();
            circuitChanged();
        }
    } // end createConnections

    /**
     * Builds one connection on a single node: a term when an end connection has at least one
     * non-optical side, otherwise a cross-connect between two channels. It adds the new connection
     * to the circuit and returns it, or returns null when the node model is missing.
     */
    protected IOhConnectionModel createConnection(IOhCircuitEnd inputEnd, IOhCircuitEnd outputEnd, int ohCircuitType, boolean isForTheConnNearSrc, boolean isForTheConnNearDst) throws
            InvalidOhTerm,
            InvalidOhXcon,
            Busy,
            CircuitProvError,
            ResourceInUse, OhMaxConnections, InvalidUdcRate,
            ProvisionError {

        if (inputEnd.getNodeId() != outputEnd.getNodeId()) {
            throw new IllegalStateException(
                    "Two ends of a connection must reside in the same node!");
        }
        // Identical ends are allowed only for a connection that is both the first and the last,
        // which is the single-node case.
        if (inputEnd.equals(outputEnd) &&
                !(isForTheConnNearSrc && isForTheConnNearDst)) {
            throw new CircuitProvError("The source/destination is an endpoint of a network link.");
        }

        IOhConnectionModel newConnectionModel;

        OhCircuitType circuitType = OhCircuitType.getOhCktTypeObj(ohCircuitType);
        OhChannelType channelType;

        INodeModel elem = net.getNodeModel(inputEnd.getNodeId());
        if (elem == null) {
            if (dbgOn()) {
                db.warning("Can't find the node model for node - " +
                        inputEnd.getNodeId());
            }
            // Returns null without throwing; callers record the null, and destroyConnection later
            // skips it.
            return null;
        }
        IOhConnectionModels models = elem.getOhConnectionModels();

        OhTerm term;
        OhXcon con;
        boolean isTerm = false;
        OhNetCircuitEnd dstCktEnd = null;
        OhNetCircuitEnd srcCktEnd = null;
        // Tunnel types always get a cross-connect, whatever the ends are.
        if (circuitType.isDccTunnelType()) {
            isTerm = false;
        } else if (isForTheConnNearSrc || isForTheConnNearDst) {
            dstCktEnd = new OhNetCircuitEnd(inputEnd, inputEnd.getNodeId());
            srcCktEnd = new OhNetCircuitEnd(outputEnd, inputEnd.getNodeId());

            // A term is chosen when at least one of the two ends is not an optical port.
            isTerm = !(dstCktEnd.isPortOptical() && srcCktEnd.isPortOptical());
        } else {
            isTerm = false;
        }

        if (isTerm) {
            channelType = circuitType.getCorrespondingChannelType();
            int oPortIx;
            // The optical side carries the channel and the other side supplies the term's port; if
            // neither side is optical, the input end's port is used for the channel.
            if (srcCktEnd.isPortOptical()) {
                oPortIx = srcCktEnd.getPort();
                term = new OhTerm(new OhChannel(oPortIx, channelType.getIndex()), dstCktEnd.getPort());
            } else {
                oPortIx = dstCktEnd.getPort();
                term = new OhTerm(new OhChannel(oPortIx, channelType.getIndex()), srcCktEnd.getPort());
            }

            if (dbgOn()) {
                db.fine("Created new term: " + term);
            }
            newConnectionModel = createOhTerm(models, term);
        } else {
            // corresponding channel type
            OhChannelType srcChan = getChannelType(true, inputEnd, circuitType);
            OhChannelType dstChan = getChannelType(false, outputEnd, circuitType);
            // The shown getChannelType does not return null, but a subclass override might, and
            // this check turns that into CircuitProvError.
            if (srcChan == null || dstChan == null) {
                throw new CircuitProvError("No channels are available.");
            }

            con = new OhXcon(new OhChannel(inputEnd.getPort(), srcChan.getIndex()),
                    new OhChannel(outputEnd.getPort(), dstChan.getIndex()));
            if (dbgOn()) {
                db.fine("Created new xcon: " + con);
            }

            // Stamped with circuitId, which createOhCircuitInfoIfce must already have set.
            newConnectionModel = models.createOhXcon(getCircuitId(), con);
        }
        // The result of addConnection is ignored, so a connection refused locally is still
        // returned to the caller.
        addConnection(newConnectionModel);

        return newConnectionModel;
    } // end createConnection()

    protected IOhConnectionModel createOhTerm(IOhConnectionModels models, IOhTerm term) throws InvalidOhTerm, Busy,
            ResourceInUse, OhMaxConnections, InvalidUdcRate, ProvisionError {
        // Uses the current circuitId, so the circuit model must have been created before any term
        // is built.
        return models.createOhTerm(getCircuitId(), term);
    }

    // corresponding channel type
    protected OhChannelType getChannelType(boolean isEndSrc, IOhCircuitEnd end, OhCircuitType circuitType) {
        // Both ends get the circuit type's channel type; the end and direction arguments are not
        // consulted here.
        return circuitType.getCorrespondingChannelType();
    }

    public boolean doesCircuitUseNetElem(INetElement node) {
        // True when the node is the source, any destination, or hosts a recorded connection of
        // this circuit.
        int nodeId = node.getNodeId();
        if ((getSource() != null) && (getSource().getNodeId() == nodeId)) {
            return true;
        }

        Iterator iter = getDestinations().iterator();
        IOhCircuitEnd destination;
        while (iter.hasNext()) {
            destination = (IOhCircuitEnd) iter.next();
            if (destination.getNodeId() == nodeId) {
                return true;
            }
        }

        if (connModelMap.get(new Integer(nodeId)) != null) {
            return true;
        }
        return false;
    }

    protected boolean doesCircuitUseConn(IOhConnectionModel conn) {
        // Matches by equals over a freshly built list, not by the per-node set comparator.
        if (getConnections().contains(conn)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean doesCircuitUseNetLink(INetLink span) {
        // contains on the key view of a synchronized map is itself synchronized, so no explicit
        // lock is needed.
        Set spans = usedLinkMap.keySet();
        return (spans.contains(span));
    }

    /**
     * Derive the list of circuit ends for a given link.
     *
     * @param link the link
     * @return the list of endpoints
     */
    public List getLinkEndpoints(INetLink link) {
        List linkEndpoints = new ArrayList();
        // Uses getSource without a null check, so a circuit model is required here.
        if (linkUsingCktEnd(link, getSource())) {
            linkEndpoints.add(getSource());
        }
        Iterator iter = getDestinations().iterator();
        IOhCircuitEnd destination;
        while (iter.hasNext()) {
            destination = (IOhCircuitEnd) iter.next();
            if (linkUsingCktEnd(link, destination)) {
                linkEndpoints.add(destination);
            }
        }
        return linkEndpoints;
    }

    private static boolean linkUsingCktEnd(INetLink link, IOhCircuitEnd cktEnd) {
        // An end matches when both its node and its port equal those of either end of the link.
        return ((cktEnd.getPort() == link.getSrcEntityIndex() &&
                cktEnd.getNodeId() == link.getSrc().getNodeId()) ||
                (cktEnd.getPort() == link.getDstEntityIndex() &&
                cktEnd.getNodeId() == link.getDst().getNodeId()));
    }

    /**
     * found a new netLink to be used by this circuit
     */
    public void foundNewNetLink(INetLink link) {

        // A complete circuit whose ends are both non-optical ports ignores newly found links.
        if ((getState() == 1) &&
                isTerm2TermCircuit()) {
            return;
        }

        /* New link should not be there already */
        Set usedLinks = usedLinkMap.keySet();
        if (usedLinks.contains(link)) {
            if (dbgOn()) {
                db.finer("New found link is already in the used link");
            }
            return;
        }

        // Finds connections at both ends of the link; the link is recorded only when at least one
        // connection touches it.
        Set connsUsingNewLink = getConnectionsUsingLink(link);
        if (!connsUsingNewLink.isEmpty()) {
            // Completeness is rechecked only when the association actually added something.
            if (associateLinkWithConnections(link, connsUsingNewLink)) {
                completeCheck();
                circuitChanged();
            } // end if ()
        }

    }

    /**
     * Retrieve the overhead connections that are using the given link.
     */
    private HashSet getConnectionsUsingLink(INetLink link) {
        // The HashSet removes duplicates that findConnections can return for either end.
        HashSet connsUsingNewLink = new HashSet();
        int srcNodeId = link.getSrc().getNodeId();
        int dstNodeId = link.getDst().getNodeId();
        int srcEntIx = link.getSrcEntityIndex();
        int dstEntIx = link.getDstEntityIndex();

        List connList = findConnections(srcNodeId, srcEntIx);
        connsUsingNewLink.addAll(connList);

        connList = findConnections(dstNodeId, dstEntIx);
        connsUsingNewLink.addAll(connList);

        return connsUsingNewLink;
    }

    /**
     * Synchronized on the circuit so that two checks cannot interleave; it only ever raises the
     * state to 1 and never lowers it.
     */
    protected synchronized void completeCheck() {
        if (dbgOn()) {
            db.fine("Performing complete check for circuit. ");
        }

        if (!circuitInfoActive()) {
            if (dbgOn()) {
                db.warning("Circuit Info is not active");
            }
            return;
        }

        // a single-node circuit needs one matching connection, otherwise a
        // full path is needed
        if (!isComplete()) {
            // The same-node test decides which rule applies: a single matching connection, or a
            // full path over links.
            boolean isTerm2Term = (getSource().getNodeId() == getFirstDestination().getNodeId());
            if ((isTerm2Term && foundMatchedConnection()) ||
                    (!isTerm2Term && foundAllPaths())) {
                setState(1);
            }
        }
    } // end completeCheck

    private boolean foundMatchedConnection() {
        if (circuitModel == null) {
            return false;
        }
        // Exactly one node key must exist; for an OwCircuit that node may hold several
        // connections, but only the first in list order is examined.
        if (connModelMap.size() != 1) {
            return false;
        }

        IOhConnectionModel firstConn = (IOhConnectionModel) (getConnections().get(
                0));
        if (firstConn.getNodeModel().getNodeId() != getSource().getNodeId()) {
            return false;
        }

        // The one connection must use both the source port and the destination port.
        if (firstConn.usingEntity(getSource().getPort()) &&
                firstConn.usingEntity(getFirstDestination().getPort())) {
            return true;
        }
        return false;
    }

    /**
     * Check whether a continuous path has been found between the source and
     * destination points.
     */
    protected boolean foundAllPaths() {

        // Stores the found path, or null, as a side effect; getCircuitSpans and numOfSpansUsed
        // read this field.
        spanList = getPathLinks();
        return (spanList != null);
    }

    /**
     * Retrieve the list of network links forming a continuous path from the
     * source to the first destination endpoint.
     *
     * @return the list of spans between the source and the first destination
     *         endpoint, or <tt>null</tt> if it includes an unmatched connection.
     */
    private List getPathLinks() {

        if (!circuitInfoActive()) {
            return null;
        }
        return getPathLinks(getSource(), getFirstDestination());
    }  // end getPathLinks()

    /**
     * Retrieve the list of network links forming a continuous path starting
     * from src to dst.
     */
    protected List getPathLinks(IOhCircuitEnd src, IOhCircuitEnd dst) {
        // Tries every pair of start and end connections and returns the first path found, so with
        // several candidates the result depends on list order.
        if (!circuitInfoActive()) {
            return null;
        }
        if (dbgOn()) {
            db.fine("Entering getPathLinks(): src=" + src + ", dst=" + dst);
        }
        List startConns = findConnections(src.getNodeId(), src.getPort());
        List endConns = findConnections(dst.getNodeId(), dst.getPort());
        if (dbgOn()) {
            db.println("start conns: " + startConns.size() + " end Conns: " +
                    endConns.size());
        }

        IOhConnectionModel firstConn, lastConn;
        List spans;
        for (Iterator iterStartConn = startConns.iterator();
                iterStartConn.hasNext();
                ) {
            firstConn = (IOhConnectionModel) iterStartConn.next();

            for (Iterator iterEndConn = endConns.iterator();
                    iterEndConn.hasNext();) {
                lastConn = (IOhConnectionModel) iterEndConn.next();

                spans = getPathLinks(firstConn, lastConn);
                if (spans != null) {
                    if (dbgOn()) {
                        db.fine("Found path from " + src + " to " + dst);
                    }
                    return spans;
                }
            }
        }
        if (dbgOn()) {
            db.fine("Did not find path from " + src + " to " + dst);
        }

        return null;
    } // end getPathLinks

    /**
     * Derive the path from one ohConnection to another by following the
     * connections forward. Returns <tt>null</tt> if the path breaks or ends
     * in a term before reaching the last connection.
     */
    protected List getPathLinks(IOhConnectionModel firstConn, IOhConnectionModel lastConn) {
        // Steps forward from firstConn one link at a time. It returns the collected links on
        // reaching lastConn, and returns null when the chain breaks, hits a term other than
        // lastConn, or revisits a connection.
        if (dbgOn()) {
            db.fine("Entering getPathLinks(): firstConn=" + firstConn +
                    ", lastConn=" + lastConn);
        }
        List spans = new ArrayList();
        if (firstConn == null || lastConn == null) {
            if (dbgOn()) {
                db.fine("firstConn or lastConn is null");
            }
            return null;
        }

        /*
         * Follow the connections until the last connection or a term is
         * found.
         */
        IOhConnectionModel currentConn = firstConn;
        // A set of connections that forms a loop, never reaching lastConn or a term, ends the
        // walk when a connection is met a second time.
        Set visited = new HashSet();
        visited.add(firstConn);
        while (true) {
            currentConn = getNextConnection(currentConn, spans, true);
            if (currentConn == null) {
                return null;
            } else if (currentConn.equals(lastConn)) {
                return spans;
            } else if (currentConn instanceof IOhTermModel) {
                return null;
            } else if (!visited.add(currentConn)) {
                return null;
            }
        }
    } // end getPathLinks()

    /**
     * Picks the port through which the walk leaves this connection. A term leaves by its optical
     * port; a cross-connect without a previous link leaves by its output (forwarding) or input
     * port, and otherwise by the port opposite the one the last link arrived on.
     */
    protected IOhConnectionModel getNextConnection(IOhConnectionModel currentConn, List spans, boolean isForwarding) {
        int outWardPortIx = -1;

        if (currentConn.getNodeModel() == null) {
            return null;
        }

        if (dbgOn()) {
            db.fine("getNextConnection-forwarding(" + isForwarding +
                    "): " + currentConn);
        }

        int nodeId = currentConn.getNodeModel().getNodeId();
        if (currentConn instanceof IOhTermModel) {
            outWardPortIx = ((IOhTermModel) currentConn).getOpticalPortIndex();
        } else {
            IOhXconModel xconModel = (IOhXconModel) currentConn;
            int inputPortIx = xconModel.getInputPortIndex();
            int outputPortIx = xconModel.getOutputPortIndex();
            // Use the last added link to determine the other end
            if (spans == null || spans.isEmpty()) {
                if (isForwarding) {
                    outWardPortIx = xconModel.getOutputPortIndex();
                } else {
                    outWardPortIx = xconModel.getInputPortIndex();
                }
            } else {
                INetLink lastLink = (INetLink) spans.get(spans.size() - 1);
                if (lastLink.getDst().getNodeId() == nodeId) {
                    // For example, when the last link arrives on entity 5 and the cross-connect
                    // joins input 5 to output 9, the walk leaves by port 9. If the last link
                    // touches this node at neither end, the port stays -1.
                    outWardPortIx = (lastLink.getDstEntityIndex() == inputPortIx ? outputPortIx : inputPortIx);
                } else if (lastLink.getSrc().getNodeId() == nodeId) {
                    outWardPortIx = (lastLink.getSrcEntityIndex() == inputPortIx ? outputPortIx : inputPortIx);
                }
            }
        }

        // Searches only links already recorded for this circuit, falling back to the first virtual
        // link of the outgoing end.
        INetLink nextLink = findUsedNetLinkFromEnt(nodeId, outWardPortIx);
        if (dbgOn()) {
            db.fine("getNextConnection: found used link = " +
                    ((nextLink == null) ? null : nextLink.prettyString()));
        }
        if (nextLink == null) {
            OhNetCircuitEnd cktEnd = new OhNetCircuitEnd(new OhCircuitEnd(
                    nodeId, outWardPortIx), nodeId);
            INetLink[] spanList = cktEnd.getAssociatedVirtualLinksForCkt(this);

            if (spanList != null && spanList.length > 0) {
                nextLink = spanList[0];
            }
        }
        if (nextLink == null) {
            return null;
        }

        IOhConnectionModel nextConn = null;
        // The next connection is looked up at the link's destination end, so links are followed in
        // their own direction.
        List nextConns = findConnections(nextLink.getDst().getNodeId(),
                nextLink.getDstEntityIndex());

        if (!nextConns.isEmpty()) {
            nextConn = (IOhConnectionModel) nextConns.get(0);
        }
        // The link is appended only when a next connection exists, so a failed step leaves the
        // path list unchanged.
        if (nextConn != null && spans != null) {
            spans.add(nextLink);
        }
        if (dbgOn()) {
            db.fine("getNextConnection: nextConn=" + nextConn);
        }

        return nextConn;

    }

    /**
     * Retrieve the used network link starting at a node and entity.
     */
    public INetLink findUsedNetLinkFromEnt(int nodeId, int ent) {
        // Matches a recorded link whose source end is this node with either the given entity or
        // the TDM port carrying a DCC link on that entity; links that only arrive at the node
        // never match.
        if (dbgOn()) {
            db.fine("findUsedNetLinkFromEnt: nodeId=" +
                    Integer.toHexString(nodeId) + ", entIx=" +
                    Integer.toHexString(ent));
        }

        Iterator it = getUsedLinks().iterator();
        int dccPort = -1;
        while (it.hasNext()) {
            INetLink iLink = (INetLink) it.next();

            if ((iLink.getSrc().getNodeId() == nodeId) &&
                    (ent == iLink.getSrcEntityIndex())) {
                return iLink;
            }

            // the link may start at the TDM port carrying the DCC link on a
            // DWDM port
            OhNetCircuitEnd cktEnd = new OhNetCircuitEnd(new OhCircuitEnd(
                    nodeId, ent), nodeId);
            dccPort = -1;
            if (cktEnd != null) {
                IEntityModel transportEntModel = cktEnd.getTdmPortModelForDccLinkOnDwdmPort();
                if (transportEntModel != null) {
                    dccPort = transportEntModel.getIndex();
                }
            }

            if ((iLink.getSrc().getNodeId() == nodeId) &&
                    (dccPort == iLink.getSrcEntityIndex())) {
                return iLink;
            }

        } // end of while ()

        return null;
    }

    public List getCircuitSpans() {
        // Null until a path has been found; otherwise a copy, so callers cannot change the stored
        // path.
        if (spanList == null) {
            return null;
        }
        return new ArrayList(spanList);
    }

    public int numOfSpansUsed() {
        if (spanList == null) {
            return 0;
        }
        return spanList.size();
    }

    /**
     * The two long ids are compared by value, so the sign of the result matches their order.
     * Equal ids give 0, and a null id sorts before any non-null id.
     */
    public int compareTo(Object obj) {
        if (obj == null) {
            return 1;
        }

        // A non-null argument that is not an OhCircuit causes a ClassCastException here.
        OhCircuit ohCkt = (OhCircuit) obj;
        ICircuitId id1, id2;
        id1 = getCircuitId();
        id2 = ohCkt.getCircuitId();

        if (id1 == null && id2 == null) {
            return 0;
        } else if (id1 == null) {
            return -1;
        } else if (id2 == null) {
            return 1;
        } else {
            long v1 = id1.longValue();
            long v2 = id2.longValue();
            return (v1 < v2) ? -1 : ((v1 == v2) ? 0 : 1);
        }
    }

    public void circuitDeleteCheck() throws
            IncorrectCircuitState {
        // Returns normally for every state except 0 and 11, for which it throws.
        if (getState() != 0 &&
                getState() != 11) {
            return;
        }
        throw new IncorrectCircuitState(
                "A circuit in a transitory state cannot be destroyed.");
    }

    public boolean isCircuitNodesInVersionUp() {
        List connList = getConnections();
        // The shuffled list is a fresh copy, and the result does not depend on the order, since
        // any one node that provides the feature and has version-up enabled gives true.
        Collections.shuffle(connList);

        boolean isCktNeInVersionUp = false;
        for (Iterator iter = connList.iterator(); iter.hasNext();) {
            IOhConnectionModel conn = (IOhConnectionModel) iter.next();
            if (conn.getNodeModel().provides(Feature.ML_VERSION_UP_ENH) &&
                    conn.getNodeModel().isVersionUpStateEnabled()) {
                isCktNeInVersionUp = true;
                break;
            }
        }
        return isCktNeInVersionUp;
    }

    /**
     * Attempts deletion of every connection in random order and, after all attempts, rethrows the
     * first DeletionError. The circuit model is deleted only when every connection went away,
     * after which the circuit is marked invalid, announced as deleted and removed from the
     * manager.
     */
    public void destroy(boolean isInternal) throws
            IncorrectCircuitState, SanityCheckFailed,
            DeletionError {

        if (!isCircuitRefValid()) {
            throw new IncorrectCircuitState(
                    "The circuit was already destroyed.");
        }

        List connList = getConnections();

        String name = getCircuitName();
        if (dbgOn()) {
            db.fine("destroying circuit (with shuffled conn list): " +
                    (name == null ? "unknown" : (name + ", length " +
                    connList.size())));
        }
        // shuffle the list so that there are no bias of who deactivate
        // conn first
        Collections.shuffle(connList);
        Iterator iter = connList.iterator();

        boolean connectionDelErrorOccurred = false;
        Exception connectionDelErrorObj = null;
        int count = 0;

        IOhConnectionModel conn;
        while (iter.hasNext()) {
            conn = ((IOhConnectionModel) (iter.next()));
            if (dbgOn()) {
                db.fine("Deactivating " + conn);
            }
            try {
                destroyConnection(conn);
            } catch (DeletionError de) {
                if (dbgOn()) {
                    db.warning("deletion error exception in destroy");
                }
                if (connectionDelErrorOccurred == false) {
                    connectionDelErrorOccurred = true;
                    connectionDelErrorObj = de;
                }
                count++;
            }
        }

        if (connectionDelErrorOccurred) {
            if (dbgOn()) {
                db.warning("Total of " + count + " catches");
            }
            // Only DeletionError instances are ever stored in this variable, so the cast cannot
            // fail.
            throw (DeletionError) connectionDelErrorObj;
        }

        try {
            if (circuitInfoActive()) {
                circuitModel.delete();
                // With no connections left, disposeCircuitInfo runs deactivateCircuit, which
                // already marks the circuit invalid, sends DELETED and unregisters it; the steps
                // below then repeat those actions.
                disposeCircuitInfo();
            }
        } catch (CTCUserException ex) {
            db.warning("Unable to delete circuit info: database update failed: " +
                    ex);
            db.printStackTrace(ex);
            throw new DeletionError("Internal error");
        }
        isCircuitRefValid = false;

        circuitDeleted();

        manager.removeCircuit(this);

    } // end destroy

    protected void dispose() {
        if (dbgOn()) {
            db.fine("dispose circuit: " + getCircuitName());
        }
        super.destroy();
        deleteCircuitInfoObserver();
        // Connections are forgotten by swapping in a new empty map, without unsubscribing from
        // them or from any used link.
        connModelMap = Collections.synchronizedMap(new HashMap());
    }

    /**
     * Refuses a destroyed circuit, a blank name or a missing model; the local name changes only
     * after the model has accepted it.
     */
    public void rename(String newName) throws CircuitProvError {
        if (!isCircuitRefValid()) {
            throw new CircuitProvError("The circuit was already destroyed.");
        }

        if (newName.trim().equals("")) {
            throw new CircuitProvError("The circuit name cannot be blank.");
        }

        if (circuitInfoActive()) {
            try {
                circuitModel.setName(newName);
            } catch (InvalidCircuitName ex) {
                if (dbgOn()) {
                    db.warning("rename: Invalid Circuit Name");
                }
                throw new CircuitProvError(
                        "The new circuit name cannot be provisioned.");
            } catch (AbstractCmsIOException ioex) {
                throw new CircuitProvError("The circuit cannot be renamed.");
            }
        } else {
            throw new CircuitProvError(
                    "The circuit cannot be renamed in its \n" +
                    "current state, " +
                    EnumStrings.getString(IOhCircuitState.class, state) + ".");
        }

        circuitName = newName;
        circuitChanged();
    } // end rename

    protected IOhCircuitModel circuitModel() {
        return circuitModel;
    }

    protected void circuitChanged() {
        setChanged();
        notifyObservers(ModelUpdateType.CHANGED);
    }

    protected void circuitDeleted() {
        setChanged();
        notifyObservers(ModelUpdateType.DELETED);
    }

    /**
     * Observable Interface--updates from objects this circuit has subscribed
     * to
     */
    public void update(Observable o, Object arg) {
        if (o instanceof IOhCircuitModel) {
            // Circuit-model events are only recorded and queued to the watchdog, which later calls
            // runUpdate; connection and link events below are handled at once, on the notifying
            // thread.
            if (((Integer) arg).equals(ModelUpdateType.DELETED)) {
                if (dbgOn()) {
                    db.info("ckt.update: DELETED for " + getCircuitName());
                }
                updateEvent.deleted = true;
                OhCircuitWatchDog.instance().queueCircuitUpdate(this);
            } else if (((Integer) arg).equals(ModelUpdateType.CHANGED)) {
                if (dbgOn()) {
                    db.info("ckt.update: CHANGED for " + getCircuitName());
                }
                updateEvent.changed = true;
                OhCircuitWatchDog.instance().queueCircuitUpdate(this);
            }
        } else if (o instanceof IOhConnectionModel) {
            if (((Integer) arg).equals(ModelUpdateType.DELETED)) {
                IOhConnectionModel connModel = (IOhConnectionModel) o;
                if (dbgOn()) {
                    db.info("connection.update: DELETED for " + o);
                }
                // Deactivation runs only when the connection really was part of this circuit.
                if (removeConnection(connModel)) {
                    deactivateCircuit();
                }
            } else if (((Integer) arg).equals(ModelUpdateType.CHANGED)) {
                IOhConnectionModel connModel = (IOhConnectionModel) o;
                if (dbgOn()) {
                    db.info("connection.update: CHANGED for " + o);
                }
                handleCircuitChange(connModel);
            }

        } else if (o instanceof INetLink) {
            if (((Integer) arg).equals(ModelUpdateType.DELETED)) {
                if (dbgOn()) {
                    db.info("link.update: DELETED for " + o);
                }
                // The whole link entry is dropped whatever connections it held, and a complete
                // circuit falls back to state 4 before being rechecked.
                if (usedLinkMap.remove(o) != null) {
                    ((INetLink) o).deleteObserver(this);
                    deactivateCircuitState();
                    completeCheck();
                    circuitChanged();
                }
            }
        }
    }

    /**
     * An overhead connection changed.
     */
    protected void handleCircuitChange(IOhConnectionModel connModel) {
        // A connection whose circuit ID has changed moves to the circuit for its new ID; an
        // unchanged ID means there is nothing to do.
        OhCircuit currentCkt = this;
        ICircuitId changedConnCktId = connModel.getCircuitId();
        if (changedConnCktId.equals(getCircuitId())) {
            return;
        }
        // Removed here first, possibly retiring this circuit, before it is attached elsewhere
        // under the manager's search lock.
        if (removeConnection(connModel)) {
            deactivateCircuit();
        }

        synchronized (manager.getCktMapSearchLock()) {
            currentCkt = manager.getCircuitFromId(changedConnCktId);
            if (dbgOn()) {
                db.fine("Find new circuit " + currentCkt + " for ID " +
                        prettyString(changedConnCktId));
            }
            if (currentCkt != null) {
                currentCkt.addDiscoveredConnection(connModel);
            } else {
                manager.newCircuitFromConn(connModel);
            }
        }
    } // end handleCircuitChange

    private void deactivateCircuitState() {
        // Lowers only a complete circuit, from 1 to 4; any other state is left unchanged.
        if (isComplete()) {
            setState(4);
        }
    }

    protected void runUpdate() {
        if (!isCircuitRefValid()) {
            return;
        }

        // Only one flag is handled per call, and deletion wins, so a change flag that is also set
        // waits for a later call.
        if (updateEvent.deleted) {
            if (dbgOn()) {
                db.info("ckt.runUpdate: DELETED for " + getCircuitName());
            }
            updateEvent.deleted = false;
            disposeCircuitInfo();
        } else if (updateEvent.changed) {
            if (dbgOn()) {
                db.info("ckt.runUpdate: CHANGED for " + getCircuitName());
            }
            updateEvent.changed = false;
            updateChanged();
        }
    } // end runUpdate

    private void updateChanged() {
        // Runs only in state 1 or 4; the state is forced to 4 so that completeCheck can confirm
        // completeness afresh after the model is re-read.
        if (getState() != 1 &&
                getState() != 4) {
            return;
        }

        try {
            setState(4);
            updateCircuitInfo();
            completeCheck();
            circuitChanged();
        } catch (AbstractCmsIOException exep) {
            // The source node is read before disposeCircuitInfo clears circuitModel, so that the
            // watchdog can reload circuit models from that node.
            INetElement srcNode = net.getNetElem(circuitModel.getNodeId());
            disposeCircuitInfo();
            OhCircuitWatchDog.instance().reloadCircuitInfos(srcNode);
        }
    } // end updateChanged

    /**
     * Exclude nodes that do not provide the AICI feature from the route.
     */
    private void excludeAiciUnsupportedNodes(RoutePrefs prefs) {
        // Every network element's node model is queried without a null check; each element lacking
        // AICI is excluded from routing.
        INetElement node;
        for (Iterator iter = net.getElements().iterator(); iter.hasNext();) {
            node = (INetElement) iter.next();
            if (!node.getNodeModel().provides(Feature.AICI)) {
                prefs.addExcludeNode(node);
            }
        }
    }

    protected boolean isRepairable() {
        // Needs a circuit model and a non-null circuit ID; a circuit built only from connections
        // cannot be repaired.
        if (circuitModel == null) {
            // circuit is an incomplete circuit and due to the incomplete info
            // it is not repairable.

            if (dbgOn()) {
                db.fine("Circuit Model does not exist. It cannot be repaired");
            }
            return false;
        }

        if (isNullCircuitId(circuitId)) {
            return false;
        }
        return true;
    }

    /**
     * Moves a circuit off node oldNodeId onto newNodeId. If the circuit ID belongs to the old
     * node, a new model is created on the source node, the old model is deleted, and the
     * connections are restamped with the new ID; otherwise only destinations on the old node are
     * swapped in the existing model. Returns whether anything changed.
     */
    protected synchronized boolean repairCircuit(int oldNodeId, int newNodeId) throws CircuitProvError {
        boolean affected = false;
        if (dbgOn()) {
            db.fine("Repairing Circuit: " + getCircuitName());
        }

        if (!isRepairable()) {
            return false;
        }

        if (circuitId.getNodeId() == oldNodeId) {
            if (dbgOn()) {
                db.fine("Circuit Id's node id matched with old Node ID ( " +
                        oldNodeId + " ) ");
            }

            IOhCircuitEnd oldCktEnd;
            OhCircuitInfo oldCktInfo = new OhCircuitInfo(
                    circuitModel.getSrcPoint(), circuitModel.getDestPoints(),
                    circuitModel.getCircuitType(),
                    circuitModel.getName()
            );

            IOhCircuitInfo newCktInfo = new OhCircuitInfo(oldCktInfo);

            // The source is moved to the new node unconditionally, while destinations move only
            // when they sit on the old node.
            newCktInfo.getSrcPoint().setNodeId(newNodeId);
            for (int i = 0; i < newCktInfo.getDestPoints().length; i++) {
                oldCktEnd = newCktInfo.getDestPoints()[i];
                if (oldCktEnd.getNodeId() == oldNodeId) {
                    if (dbgOn()) {
                        db.fine(
                                "Destination belongs to the modified node");
                    }
                    oldCktEnd.setNodeId(newNodeId);
                }
            }

            IOhCircuitModel newCircuitModel = null;
            // Prefers the current source's node model and falls back to the model of the new
            // node's element.
            INodeModel nodeModel = getSource().getNodeModel();
            if (nodeModel == null) {
                INetElement nodeElem = net.getNetElem(newNodeId);
                if (nodeElem != null) {
                    nodeModel = nodeElem.getNodeModel();
                }
                if (nodeModel == null) {
                    throw new CircuitProvError("A source node model cannot be found.");
                }
            }

            IOhCircuitFactoryModel ifce = nodeModel.getOhCircuitFactoryModel();
            Exception ce = null;

            synchronized (manager.getCktMapSearchLock()) {
                try {
                    newCircuitModel = ifce.createOhCircuit(newCktInfo);
                } catch (InvalidCircuitInfoParameters ex) {
                    ce = ex;
                } catch (CouldNotGenerateUniqueId ex) {
                    ce = ex;
                } catch (IdAlreadyPresent ex) {
                    ce = ex;
                } catch (AbstractCmsIOException ex) {
                    ce = ex;
                }

                if (ce != null) {
                    if (dbgOn()) {
                        db.warning("Unable to create circuit info: " + ce);
                    }
                    throw new CircuitProvError("New circuit information cannot " +
                            "be created.");
                }
                ICircuitId newId = null;
                try {
                    newId = newCircuitModel.getId();
                } catch (AbstractCmsObjectNotExistException ex1) {
                    if (dbgOn()) {
                        db.warning("New CircuitModel disappeared");
                    }
                    throw new CircuitProvError(
                            "The new circuit model cannot be found.");
                }
                try {
                    // An already-destroyed circuit is passed over; a failed deletion reports only
                    // a partial repair, because the new model already exists.
                    destroyCircuitInfo();
                } catch (IncorrectCircuitState ex) {
                } catch (DeletionError ex) {
                    throw new CircuitProvError("The circuit could only be partially repaired.");
                }

                // The connections remain recorded, so disposing the old model leaves the circuit
                // registered, in state 4, until the new model is adopted.
                disposeCircuitInfo();
                addCircuitInfo(newCircuitModel);
                manager.insertCircuit(this, false);

                if (dbgOn()) {
                    db.fine("Changing circuit id on Cross connections");
                }

                Iterator iter = getConnections().iterator();
                while (iter.hasNext()) {
                    IOhConnectionModel connModel = (IOhConnectionModel) iter.next();
                    // Each connection is restamped with the new ID so that it stays attached to
                    // this circuit under that ID.
                    connModel.setCircuitId(newId);

                } // end of while ()

                affected = true;
            } // mapLock

        } else {

            // Circuit id's node id doesn't match with old node id,
            // however it is possible that a destination of the
            // circuit is using the node that is being replaced. in this
            // case replace the nodeId and then finalize the change in
            // circuit.
            IOhCircuitEnd oldCktEnd, newCktEnd;
            for (int i = 0; i < circuitModel.getDestPoints().length; i++) {
                oldCktEnd = circuitModel.getDestPoints()[i];
                if (oldCktEnd.getNodeId() == oldNodeId) {
                    if (dbgOn()) {
                        db.fine("Destination belongs to the modified node");
                    }

                    // For example, a destination on old node 5 at port 3 becomes node 9 at port 3;
                    // the new destination is added before the old one is removed.
                    newCktEnd = new OhCircuitEnd(newNodeId, oldCktEnd.getPort());
                    circuitModel.addDestination(newCktEnd);
                    circuitModel.delDestination(oldCktEnd);
                    affected = true;
                }
            }

        }

        // Completeness is rechecked and observers are notified only when something changed.
        if (affected) {
            completeCheck();
            circuitChanged();
        }

        return affected;
    }

    /*
     * Return the node models affected by replacing the node with the
     * specified ID, and drop the connections recorded for that node.
     */
    protected Set getAffectedNodes(int nodeId) {
        // When the circuit ID belongs to another node, returns the source node model if any
        // destination sits on nodeId; otherwise returns the node models of every node with
        // connections. In both cases it then drops the connections recorded for nodeId.
        Set source = new HashSet();
        INetElement nodeElem;

        if (dbgOn()) {
            db.fine("getAffectedNodes(" + getCircuitName() + ", " +
                    prettyString(circuitId) + ") ");
        }
        if (circuitId.getNodeId() != nodeId) {
            // Check whether any of the destination nodes may be affected
            // by probing them.

            if (dbgOn()) {
                db.fine(
                        "getAffectedNodes(" + getCircuitName() + ", " +
                        prettyString(circuitId) + ") " +
                        ": Checking destinations to see if they have old NodeId");
            }

            Iterator iter = getDestinations().iterator();
            IOhCircuitEnd destination;
            while (iter.hasNext()) {
                destination = (IOhCircuitEnd) iter.next();

                if (destination.getNodeId() == nodeId) {
                    if (getSource() != null) {
                        source.add(getSource().getNodeModel());
                    }
                    // One matching destination is enough, since the result is the same source node
                    // model.
                    break;
                }
            }
        } else {
            // Check whether intermediate nodes need to be replaced
            Integer circuitNodeId;
            Iterator iterator = getCircuitNodes().iterator();
            while (iterator.hasNext()) {
                circuitNodeId = (Integer) iterator.next();
                nodeElem = net.getNetElem(circuitNodeId.intValue());
                if (nodeElem != null) {
                    source.add(nodeElem.getNodeModel());
                }
            }

        }

        if (db.on()) {
            db.fine("Models associated with the old node = " +
                    connModelMap.get(new Integer(nodeId)));
        }
        /* remove the old node */
        connModelMap.remove(new Integer(nodeId));

        return source;
    } // end getAffectedNodes

    protected boolean dbgOn() {
        // Debug output is enabled either by this class's logger or by the package-wide flag in
        // OhCircuitManager.
        return (db.on() || OhCircuitManager.pkgDbgOn());
    }

}
