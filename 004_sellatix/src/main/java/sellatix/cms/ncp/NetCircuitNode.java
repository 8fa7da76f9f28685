package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.CmsObservable;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NoSuchDefault;
import sellatix.cms.topo.INetElement;
import sellatix.util.IObserver;
import sellatix.util.SDebug;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class NetCircuitNode extends CmsObservable implements INetCircuitNode, IObserver {

    /**
     * Orders circuit nodes by node name; null nodes first, nodes without a name last.
     */
    public static class NetCircuitNodeByNodeNameComparator implements Comparator {

        private static NetCircuitNodeByNodeNameComparator inst = new NetCircuitNodeByNodeNameComparator();

        public static NetCircuitNodeByNodeNameComparator instance() {
            return inst;
        }

        @Override
        public int compare(Object o, Object o1) {
            int result;
            // True when exactly one argument is null; the null one sorts first.
            if ((o == null) ^ (o1 == null)) {
                if (o == null) {
                    result = -1;
                } else {
                    result = 1;
                }
            } else if (o == null && o1 == null) {
                result = 0;
            } else {
                if (!(o instanceof NetCircuitNode)) {
                    int unused = 1;
                }
                if (!(o1 instanceof NetCircuitNode)) {
                    int unused = -1;
                }
                String name = ((NetCircuitNode) o).getName();
                String name1 = ((NetCircuitNode) o1).getName();
                // A node without a name sorts after every named node; two nameless nodes compare
                // equal.
                if (name == null) {
                    if (name1 == null) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                } else if (name1 == null) {
                    result = -1;
                } else {
                    // Case-sensitive String ordering, so "Z" sorts before "a".
                    result = name.compareTo(name1);
                }
            }
            return result;
        }

        @Override
        public boolean equals(Object o) {
            // Equality is identity; instance() always returns the same object.
            return this == o;
        }
    }

    private static final SDebug db = new SDebug("NetCircuitNode");

    protected INetElement ne;
    private INodeModel node;
    protected NetCcatCircuit circuit;
    protected LinkedList spliceListeners;
    protected LinkedList sources;
    protected LinkedList drops;
    protected NetCircuitEnd nodeDrop;
    private boolean isNodeRefValid;
    protected LinkedList inSpans;
    protected LinkedList outSpans;
    protected LinkedList biSpans;
    public int yState;
    private List workingEntities;
    private List protectEntities;
    private List activeEntities;

    protected IUpsrOps upsrOps = null;
    protected int protectionOp = -1;
    protected int reverseProtectionOp = -1;
    protected List connections = null;

    protected Object entitiesLockObject;
    protected int state;
    protected int connType;
    protected String connName;
    protected ICircuitId cktId;
    protected int numberOfPaths;
    private boolean registeredNullCircuitConnection;
    private List connectionPathEnds;

    private boolean currConversionStatus = false;
    private boolean loopFlag = false;
    private boolean dri = false;

    protected int adminState;
    protected int serviceState;
    protected short pathWidth;
    protected NodeRoutingDirection nodeRoutingDir;

    /**
     * Utility object which a concrete class of this implemenatation can get.
     */
    protected NetCircuitNodeUtil nodeUtil;
    protected int driNodeType = 0;

    protected boolean currRollStatus = false;
    protected boolean rollHasCompleted = false;

    //validation errors
    protected static final String node_disconnected = "Node is disconnected ";
    protected static final String connection_missing = "Connection is missing ";
    protected static final String pre_odin = "Full state model is not supported on this node ";
    protected static final String node_rejection = "Node does not allow this state transition; check for loopbacks, test access, state range ";

    protected boolean allowUpsrOver1Plus1 = false;
    private UpdateEvent updateEvent;

    private class UpdateEvent {

        public boolean changed;
        public boolean deleted;

        public UpdateEvent() {
            init();
        }

        public void init() {
            changed = false;
            deleted = false;
        }
    }

    public NetCircuitNode(INetElement _ne) {
        if (dbgOn()) {
            db.println("Creating " + this.getClass().getName() + " at " + _ne.getName());
        }
        ne = _ne;
        node = ne.getNodeModel();
        spliceListeners = new LinkedList();
        drops = new LinkedList();
        sources = new LinkedList();
        nodeDrop = null;
        inSpans = new LinkedList();
        outSpans = new LinkedList();
        biSpans = new LinkedList();
        connType = 22;
        // The node starts with no connection; one is attached only by setConnection.
        setConn(null);
        entitiesLockObject = new Object();
        workingEntities = null;
        protectEntities = null;
        activeEntities = null;
        isNodeRefValid = true;
        updateEvent = new UpdateEvent();
        // State 0 is the only state in which setConnection acts, so a fresh node can always take
        // its first connection.
        initState(0);
        numberOfPaths = 0;
        registeredNullCircuitConnection = false;
        connections = new LinkedList();
        connectionPathEnds = new LinkedList();
        nodeRoutingDir = new NodeRoutingDirection(this);
        nodeUtil = new NetCircuitNodeUtil(this);
        // Must run after node is set, since it reads the node's default value.
        setUpsrOver1Plus1Flag();
    }

    public NetCircuitNode(INetElement _ne, NetCcatCircuit _circuit) {
        this(_ne);
        setCircuit(_circuit);
        if (_circuit.getAdminState() != 0
                && !_ne.getNodeModel().provides(Feature.ENHANCED_STATE_MODEL)) {
            db.info("PreOdin node" + this.getName() + " does not support admin state provisioning");
        }
        // The circuit's admin state is applied even on a node without the enhanced state model;
        // that case is only logged.
        setAdminState(_circuit.getAdminState());
    }

    public NetCircuitNode(INetElement _ne, NetCcatCircuit _circuit, Object _conn)
            throws AbstractCmsObjectNotExistException {
        this(_ne, _circuit);

        // The observer is already inserted before sanityCheckConnModel in setConnection()
        setConnection(_conn);
        cktId = getConnectionCircuitId();
        // A null circuit id is registered only when a connection object was actually given.
        if (_conn != null && NetCircuit.isNullCircuitId(cktId)) {
            registerNullCircuitConnection(_ne, _conn);
        }
        // Admin and service state are read from the network element only after the connection is
        // in place, replacing the circuit's admin state set by the chained constructor.
        setAdminState(getAdminStateFromNE());
        setServiceState(getServiceStateFromNE());
        currRollStatus = inRoll();
    }

    /**
     * sets the upsr over 1\+1 flag from the node's default value
     *
     */
    protected void setUpsrOver1Plus1Flag() {
        try {
            String allowOverOnePlusOne = node.getDefaultValue("NODE.circuits.upsr.AllowUpsrOverOnePlusOne");
            // Any value other than "TRUE" in any letter case leaves the flag false.
            allowUpsrOver1Plus1 = allowOverOnePlusOne.equalsIgnoreCase("TRUE");
            if (dbgOn()) {
                debug("setUpsrOver1Plus1Flag to " + allowOverOnePlusOne + " " + allowUpsrOver1Plus1 + " at Node " + node.getName());
            }
            db.fine("Setting AllowUpsrOverOnePlusOne to " + allowOverOnePlusOne + " at Node " + node.getName());
        } catch (NoSuchDefault nsd) {
            // A node without this default keeps allowUpsrOver1Plus1 false; the failure is logged,
            // not thrown.
            if (dbgOn()) {
                debug("setUpsrOver1Plus1Flag not supported on " + node.getName());
            }
            db.severe("NODE.circuits.upsr.AllowUpsrOverOnePlusOne not supported on " + node.getName());
        }
    }

    /**
     * Checks to see if UPSR Over 1+1 enabled/True in Parser. You should call
     * the method "isUpsrOverOnePluOne" in addition to this method to verify if
     * allowed
     */
    public boolean isUpsrOver1Plus1Enabled() {
        return allowUpsrOver1Plus1;
    }

    public boolean isUpsrOverOnePluOne() {
        // Sources are checked before drops, and a side is validated only when it holds more than
        // one end.
        if (isUpsrOver1Plus1Enabled()) {
            ConnectionValidator validator = ConnectionValidator.instance();
            if (sources.size() > 1) {
                return validator.validateUpsrOverOnePlusOne(sources);
            } else if (drops.size() > 1) {
                return validator.validateUpsrOverOnePlusOne(drops);
            }
        }
        return false;
    }

    /**
     * This method checks for listener with same source and destination endpoint.
     * It is a generic check (apply to all node types) but will be returning the result
     * only for upsr over 1+1. This can be called on both source and drop.
     */
    private boolean checkListenerOnSamePort(NetCircuitEnd endPt) {
        if (dbgOn()) {
            debug("Checking for sameSpan listener for cktEnd " + getName());
        }
        // With UPSR over 1+1 disabled, listeners are never removed here.
        if (!isUpsrOver1Plus1Enabled()) {
            if (dbgOn()) {
                debug(" UPSRover1Plus1 is not Enabled on this node. ");
            }
            return false;
        }
        if (dbgOn()) {
            debug("UPSR:1+1 Node: #sources= " + sources.size() + " #drops= " + drops.size() + " #paths= " + numberOfPaths);
        }
        // Only the first listener with the same node id and entity index is deleted, and the
        // method returns at once after deleting it.
        for (Iterator it = spliceListeners.iterator(); it.hasNext();) {
            SpliceListenerEntry sp = (SpliceListenerEntry) it.next();
            NetCircuitEnd sourceEnd = getSpliceListenerEndpoint(sp);
            if (sourceEnd.getNodeId() == endPt.getNodeId() && sourceEnd.getEntityIndex() == endPt.getEntityIndex()) {
                // Same endpoint: remove the old listener and return true.
                deleteSpliceListener(sp);
                return true;
            }
        }
        return false;
    }

    protected void setConnection(Object _conn) {
        // Only a node still in state 0 takes a connection; setConnection moves it to state 2, so
        // any later call returns here without changing anything.
        if (getState() != 0) {
            return;
        }
        setConn((IConnectionModel) _conn);
        addConnectionObserver();
        try {
            sanityCheckConnModel();
        } catch (AbstractCmsObjectNotExistException e) {
            // The observer is removed before rethrowing, so a node whose connection fails the
            // sanity check is not left observing it.
            deleteConnectionObserver();
            throw e;
        }
        conformToConnection();	// will reconstruct the node blindly
        updateConnectionPathEnds();
        // sanityCheckConnModel comes before conformToConnection(), so initState() has to come after
        initState(2);
        // Runs after initState(2), so the Y state is set up from the state the node has just
        // taken.
        initYState();
    }

    protected void conformToConnection() {
        conformToConnection(NetCircuitSplicer.instance());
    }

    protected void conformToConnection(NetCircuitSplicer splicer) {
        if (dbgOn()) {
            debug("conformToConnection() at " + getName());
        }
        // Old spans and splice listeners are dropped first so the rebuild from the connection
        // model starts from nothing.
        disposeSpans();
        // clean up old splice listeners
        cleanupSpliceListeners();

        // Reset the drops, sources data. This is required since nodes that were
        // moved from drop to source may not have these cleared and causing
        // problems.
        drops = new LinkedList();
        sources = new LinkedList();

        setCircuitInfoNodeDrop();
        // The connection type is set before the paths are conformed, and the connection list is
        // set up only after the paths exist.
        setConnectionType(getConnTypeFromConnModel());
        conformToPaths(getPathsFromConnModel(), splicer);
        setupConnListOnDiscovery();
    }
}
