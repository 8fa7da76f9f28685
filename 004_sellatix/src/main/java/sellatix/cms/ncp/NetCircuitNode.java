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
import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.ConnectionInLoopback;
import sellatix.cms.model.ConnectionTypeError;
import sellatix.cms.model.HoUpsrAttributes;
import sellatix.cms.model.IConnectionType;
import sellatix.cms.model.IHoUpsrAttributes;
import sellatix.cms.model.InvalidCircuitName;
import sellatix.cms.model.InvalidState;
import sellatix.cms.model.TestAccessActive;
import sellatix.util.EnumStrings;
import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.ConnectionInRoll;
import sellatix.cms.model.ConnectionInTestAccess;
import sellatix.cms.model.ConnectionInTopologyUpgrade;
import sellatix.cms.model.HoPathDefModel;
import sellatix.cms.model.IConnectionConversionModel;
import sellatix.cms.model.IHoConnectionModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.ILoDefModel;
import sellatix.cms.model.IRollModel;
import sellatix.cms.model.ModelIndirectObservable;
import sellatix.cms.topo.INetLink;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.cms.model.Busy;
import sellatix.cms.model.ConnectionHasFarendLoopback;
import sellatix.cms.route.IDriNodeType;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.VcatMemberInvalidState;
import sellatix.cms.model.VcatMemberNotOutOfGroup;
import sellatix.cms.model.WrongInterfaceType;
import sellatix.cms.model.IEntityModel;
import sellatix.util.HoLoComparator;
import sellatix.cms.model.ILoAditModel;
import sellatix.cms.model.ILoConnectionModel;
import sellatix.cms.model.IOchTrailAditModel;
import sellatix.cms.model.IOchccConnectionModel;
import sellatix.cms.model.IOchncConnectionModel;
import sellatix.cms.model.ISvlanConnectionModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.util.IObservable;
import sellatix.cms.model.IPathDefModel;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.IAdminState;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.IServiceState;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.OchPortsHelper;
import sellatix.util.TDMTerminology;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Arrays;
import java.util.Set;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Abstract base for circuit nodes. Subclasses supply the connection object (getConn/setConn), the
 * path definitions read from it, its connection type and the operator that performs activation and
 * deletion. As an IObserver the node receives model events in update() once addConnectionObserver
 * has registered it with ModelIndirectObservable.
 */
public abstract class NetCircuitNode extends CmsObservable implements INetCircuitNode, IObserver {

    /**
     * Orders circuit nodes by node name; null nodes first, nodes without a name last.
     */
    public static class NetCircuitNodeByNodeNameComparator implements Comparator {

        /**
         * Single shared instance; the comparator keeps no state, so one object serves every
         * caller.
         */
        private static NetCircuitNodeByNodeNameComparator inst = new NetCircuitNodeByNodeNameComparator();

        /**
         * Returns the shared comparator, for example to sort a list of nodes by network element
         * name.
         */
        public static NetCircuitNodeByNodeNameComparator instance() {
            return inst;
        }

        /**
         * Tells nulls apart first, then compares getName() values. A non-null argument that is not
         * a NetCircuitNode fails at the cast below with a ClassCastException. Example:
         * compare(null, n) gives -1, compare(n, null) gives 1, and a named node against a node
         * whose name is null gives -1, so named nodes sort ahead of nameless ones.
         */
        @Override
        public int compare(Object o, Object o1) {
            int result;
            // XOR is true when exactly one of the two arguments is null; that case is settled here
            // before either argument is dereferenced.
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
                // Names come from the network element through getName(), so two nodes of different
                // circuits on the same element compare as equal.
                String name = ((NetCircuitNode) o).getName();
                String name1 = ((NetCircuitNode) o1).getName();
                if (name == null) {
                    if (name1 == null) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                } else if (name1 == null) {
                    result = -1;
                } else {
                    // Plain String.compareTo, which is case-sensitive and lexicographic: "Node10"
                    // sorts before "Node9" because '1' is less than '9'.
                    result = name.compareTo(name1);
                }
            }
            return result;
        }

        /**
         * Identity equality; since instance() hands out a single object, two comparators from it
         * are equal.
         */
        @Override
        public boolean equals(Object o) {
            return this == o;
        }
    }

    /**
     * Debug channel shared by every node instance; output is gated by dbgOn(), which also honours
     * the package-level debug switches.
     */
    private static final SDebug db = new SDebug("NetCircuitNode");

    /**
     * Network element this node sits on; getName(), the node model and the routing direction of
     * links are all taken from it.
     */
    protected INetElement ne;
    /**
     * Node model captured once in the constructor from ne; feature checks, defaults and entity
     * lookups read it.
     */
    private INodeModel node;
    /**
     * Owning circuit; set through setCircuit so the spans already attached learn the same circuit.
     */
    protected NetCcatCircuit circuit;
    /**
     * SpliceListenerEntry objects that this node registered with NetCircuitSplicer; each must be
     * cancelled with the splicer when removed, which cleanupSpliceListeners and
     * deleteSpliceListener do.
     */
    protected LinkedList spliceListeners;
    /**
     * NetCircuitEnd objects that feed this node; insertSource keeps the list free of equal
     * duplicates, and conformToConnection replaces it with a fresh list.
     */
    protected LinkedList sources;
    /**
     * NetCircuitEnd objects leaving this node, excluding a node drop, which insertDrop stores in
     * nodeDrop instead.
     */
    protected LinkedList drops;
    /**
     * The single node-drop end, or null; it is not part of drops and is counted apart by
     * numRoutedPaths and removeRoutedSpan.
     */
    protected NetCircuitEnd nodeDrop;
    /**
     * Cleared by finalDispose; runUpdate, isUpsrSpanActive and getUpsrSpanState bail out on a node
     * whose reference is no longer valid.
     */
    private boolean isNodeRefValid;
    /**
     * Spans terminating at this node; with outSpans and biSpans they form the three direction
     * lists that addSpan and removeSpan keep.
     */
    protected LinkedList inSpans;
    protected LinkedList outSpans;
    /**
     * Bidirectional spans; their routing direction at this node is resolved per span by
     * findRoutingDir through span.biSpanDir(ne).
     */
    protected LinkedList biSpans;
    /**
     * Y state of the cross-connect, set to 0 or 1 by initYState; getYState and setYState interpret
     * it.
     */
    public int yState;
    /**
     * Integer entity indexes of UPSR working paths, null until computed; read and replaced under
     * entitiesLockObject.
     */
    private List workingEntities;
    private List protectEntities;
    /**
     * Integer entity indexes of the paths the model reports as active; null forces a reload on
     * next use.
     */
    private List activeEntities;

    /**
     * UPSR operations object, null unless createUpsrOps or setUpsrOps assigned one; isUpsr() tests
     * exactly this.
     */
    protected IUpsrOps upsrOps = null;
    /**
     * Last protection operation seen by isAnyChangeInUpsrSelector; -1 until the first comparison
     * stores a value.
     */
    protected int protectionOp = -1;
    /**
     * Last reverse protection operation; only connection types 3, 11 and 13 read a real value, the
     * others compare against -1.
     */
    protected int reverseProtectionOp = -1;
    /**
     * Connection objects (selectors, bridges, oneways) built by ConnectionsFactory from the
     * current sources, drops and spans.
     */
    protected List connections = null;

    /**
     * Lock for workingEntities, protectEntities and activeEntities; those lists are replaced as a
     * whole under it.
     */
    protected Object entitiesLockObject;
    /**
     * Provisioning state: 0 is the inactive start, 2 is the value reported as DISCOVERED, and 2, 3
     * and 4 count as having a connection.
     */
    protected int state;
    /**
     * Connection type; 22 is the start value, printed as "Unknown" and rejected by activate.
     */
    protected int connType;
    protected String connName;
    /**
     * Circuit id read from the connection; updateChanged compares it with the model to detect a
     * reassignment.
     */
    protected ICircuitId cktId;
    /**
     * Path count the node expects; completeCheck compares it with the inputs, outputs and omni
     * spans it accounts for.
     */
    protected int numberOfPaths;
    /**
     * Guards registerNullCircuitConnection and deregisterNullCircuitConnection so each happens at
     * most once in turn.
     */
    private boolean registeredNullCircuitConnection;
    /**
     * Circuit ends built from the path definitions, in path order, so the position of an end is
     * the path index that nodeRoutingDir answers for.
     */
    private List connectionPathEnds;

    /**
     * Conversion status seen at the last check; conversionStatusChanged reports a change only when
     * the model differs from this.
     */
    private boolean currConversionStatus = false;
    /**
     * Set while feedsNoDrops is on this node's stack, so a walk that comes back around a ring
     * stops instead of recursing forever.
     */
    private boolean loopFlag = false;
    /**
     * DRI flag exposed by getDri and set by setDri.
     */
    private boolean dri = false;

    protected int adminState;
    protected int serviceState;
    protected short pathWidth;
    /**
     * Per-path routing and splice directions; conformToPaths resets it to forward before
     * integrating paths.
     */
    protected NodeRoutingDirection nodeRoutingDir;

    /**
     * Utility object which a concrete class of this implemenatation can get.
     */
    protected NetCircuitNodeUtil nodeUtil;
    /**
     * DRI node type reported by getDriNodeType while the node is in state 0; in other states the
     * model value is used.
     */
    protected int driNodeType = 0;

    /**
     * Roll status seen at the last check; rollStatusChanged compares it with the model.
     */
    protected boolean currRollStatus = false;
    /**
     * Cleared when the node leaves a roll; updateChanged compares it with the value read on entry
     * to spot a completed roll.
     */
    protected boolean rollHasCompleted = false;

    //validation errors
    protected static final String node_disconnected = "Node is disconnected ";
    /**
     * validateConnAdminState returns literals with the same text as these constants, so a caller
     * may compare its result against them.
     */
    protected static final String connection_missing = "Connection is missing ";
    protected static final String pre_odin = "Full state model is not supported on this node ";
    protected static final String node_rejection = "Node does not allow this state transition; check for loopbacks, test access, state range ";

    /**
     * Read from the node default "NODE.circuits.upsr.AllowUpsrOverOnePlusOne"; stays false when
     * the node has no such default.
     */
    protected boolean allowUpsrOver1Plus1 = false;
    /**
     * Pending event flags filled by update() and consumed by runUpdate().
     */
    private UpdateEvent updateEvent;

    /**
     * Holds the two pending flags; both are reset when the connection observer is added or
     * removed, which drops events from an earlier connection.
     */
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

    /**
     * Base constructor: sets every list empty, the connection type to 22 and the state to 0
     * without logging a transition. nodeRoutingDir and nodeUtil receive this, and
     * setUpsrOver1Plus1Flag runs last because it reads the node model assigned a few steps before.
     */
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
        // 22 stays in place until conformToConnection or activate derives a real type.
        connType = 22;
        // setConn is abstract, so the subclass override runs here, before the subclass constructor
        // body and its field initializers.
        setConn(null);
        entitiesLockObject = new Object();
        workingEntities = null;
        protectEntities = null;
        activeEntities = null;
        isNodeRefValid = true;
        updateEvent = new UpdateEvent();
        // initState, unlike setState, writes the value even when it equals the current one and
        // logs an init rather than a transition.
        initState(0);
        numberOfPaths = 0;
        registeredNullCircuitConnection = false;
        connections = new LinkedList();
        connectionPathEnds = new LinkedList();
        nodeRoutingDir = new NodeRoutingDirection(this);
        nodeUtil = new NetCircuitNodeUtil(this);
        setUpsrOver1Plus1Flag();
    }

    /**
     * Binds the node to a circuit and copies the circuit's admin state. A node without the
     * enhanced state model only logs a non-zero admin state; the value is stored anyway.
     */
    public NetCircuitNode(INetElement _ne, NetCcatCircuit _circuit) {
        this(_ne);
        setCircuit(_circuit);
        if (_circuit.getAdminState() != 0
                && !_ne.getNodeModel().provides(Feature.ENHANCED_STATE_MODEL)) {
            db.info("PreOdin node" + this.getName() + " does not support admin state provisioning");
        }
        setAdminState(_circuit.getAdminState());
    }

    /**
     * Binds to an existing connection. setConnection conforms to it, then the circuit id, admin
     * state, service state and roll status are read from the model so later change checks have a
     * baseline.
     */
    public NetCircuitNode(INetElement _ne, NetCcatCircuit _circuit, Object _conn)
            throws AbstractCmsObjectNotExistException {
        this(_ne, _circuit);

        // The observer is already inserted before sanityCheckConnModel in setConnection()
        setConnection(_conn);
        cktId = getConnectionCircuitId();
        // A connection that carries the null circuit id is registered with TL1ObjectManager;
        // disposeConnection and updateDeleted deregister it.
        if (_conn != null && NetCircuit.isNullCircuitId(cktId)) {
            registerNullCircuitConnection(_ne, _conn);
        }
        setAdminState(getAdminStateFromNE());
        setServiceState(getServiceStateFromNE());
        // Seeds currRollStatus so the first rollStatusChanged call reports a change only if the
        // roll status moves after construction.
        currRollStatus = inRoll();
    }

    /**
     * sets the upsr over 1\+1 flag from the node's default value
     *
     */
    protected void setUpsrOver1Plus1Flag() {
        // Only a value equal, ignoring case, to "TRUE" enables the flag; "true" or "True" also
        // work, any other text leaves it false.
        try {
            String allowOverOnePlusOne = node.getDefaultValue("NODE.circuits.upsr.AllowUpsrOverOnePlusOne");
            allowUpsrOver1Plus1 = allowOverOnePlusOne.equalsIgnoreCase("TRUE");
            if (dbgOn()) {
                debug("setUpsrOver1Plus1Flag to " + allowOverOnePlusOne + " " + allowUpsrOver1Plus1 + " at Node " + node.getName());
            }
            db.fine("Setting AllowUpsrOverOnePlusOne to " + allowOverOnePlusOne + " at Node " + node.getName());
        } catch (NoSuchDefault nsd) {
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

    /**
     * Needs the node flag and then asks ConnectionValidator about the ends. Sources are checked
     * first: with two sources and two drops only the sources are validated; with at most one
     * source and one drop the result is false.
     */
    public boolean isUpsrOverOnePluOne() {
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
        if (!isUpsrOver1Plus1Enabled()) {
            if (dbgOn()) {
                debug(" UPSRover1Plus1 is not Enabled on this node. ");
            }
            return false;
        }
        if (dbgOn()) {
            debug("UPSR:1+1 Node: #sources= " + sources.size() + " #drops= " + drops.size() + " #paths= " + numberOfPaths);
        }
        for (Iterator it = spliceListeners.iterator(); it.hasNext();) {
            SpliceListenerEntry sp = (SpliceListenerEntry) it.next();
            NetCircuitEnd sourceEnd = getSpliceListenerEndpoint(sp);
            // deleteSpliceListener removes the entry from spliceListeners while this loop holds an
            // iterator; returning at once keeps the iterator from being used again after the
            // change.
            if (sourceEnd.getNodeId() == endPt.getNodeId() && sourceEnd.getEntityIndex() == endPt.getEntityIndex()) {
                // Same endpoint: remove the old listener and return true.
                deleteSpliceListener(sp);
                return true;
            }
        }
        return false;
    }

    /**
     * Adopts a connection only in state 0; a node already past that ignores the call. The observer
     * goes on before sanityCheckConnModel and is taken off again if the check throws. After
     * conforming and computing path ends the state becomes 2 and the Y state is derived from the
     * new type.
     */
    protected void setConnection(Object _conn) {
        if (getState() != 0) {
            return;
        }
        setConn((IConnectionModel) _conn);
        addConnectionObserver();
        try {
            sanityCheckConnModel();
        } catch (AbstractCmsObjectNotExistException e) {
            // Removes the observer added just above so a rejected connection does not keep calling
            // update() on this node.
            deleteConnectionObserver();
            throw e;
        }
        conformToConnection();	// will reconstruct the node blindly
        updateConnectionPathEnds();
        // sanityCheckConnModel comes before conformToConnection(), so initState() has to come after
        initState(2);
        // initYState reads the connection type, so it runs after conformToConnection has set it.
        initYState();
    }

    protected void conformToConnection() {
        conformToConnection(NetCircuitSplicer.instance());
    }

    /**
     * Rebuilds the node from the model: spans and splice listeners are disposed first, sources and
     * drops start empty, the node drop and connection type are derived, and then the paths are
     * integrated with the given splicer. The order matters because conformToPaths branches on the
     * type set just before it.
     */
    protected void conformToConnection(NetCircuitSplicer splicer) {
        if (dbgOn()) {
            debug("conformToConnection() at " + getName());
        }
        disposeSpans();
        // clean up old splice listeners
        cleanupSpliceListeners();

        // Reset the drops, sources data. This is required since nodes that were
        // moved from drop to source may not have these cleared and causing
        // problems.
        drops = new LinkedList();
        sources = new LinkedList();

        // Decides the node drop before paths are integrated, so isCircuitInfoSourceOrDrop and
        // insertDrop see the node drop state that matches the circuit info.
        setCircuitInfoNodeDrop();
        setConnectionType(getConnTypeFromConnModel());
        conformToPaths(getPathsFromConnModel(), splicer);
        // The connection list is built from the sources, drops and spans produced above, so it
        // must follow conformToPaths.
        setupConnListOnDiscovery();
    }

   /**
    * Maps path definitions to circuit ends by connection type and path position, passing each
    * path's global direction and routing direction to integratePath. A null array returns early
    * and leaves numberOfPaths as it was. A wrong path count only logs, so the node ends up with no
    * sources or drops for that connection. Example for type 1 with two paths: the first path gets
    * TERMINATING and becomes a source, the second gets ORIGINATING and becomes a drop.
    */
   protected void conformToPaths(final Object[] paths, final NetCircuitSplicer splicer) {
      if (paths == null) return;

      // Set before the count is validated, so completeCheck compares against the model's path
      // count even when the branch below rejected it.
      numberOfPaths = paths.length;

      final Iterator it = Arrays.asList(paths).iterator();

      if (dbgOn()) {
         db.println(
               "conformToPaths: " + getName() + " connType: " + EnumStrings.getString(IConnectionType.class, connType) +
               " no. of paths:" + numberOfPaths
                   );
      }

      //
      // Default starting direction for connTypes is FORWARD.
      //
      nodeRoutingDir.setNodeRoutingDirToForward();

      // Bidirectional types are handled in this block, which returns at its end; the
      // unidirectional types follow it.
      if (isBidirectionalConnType()) {
         // Types 1 and 18 share the two-path layout; setCircuitInfoNodeDrop separately marks the
         // circuit as diagnostic when the model reports 18.
         if (connType == 1 || connType == 18) {
            // TWOWAY
            if (numberOfPaths == 2) {
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.ORIGINATING, splicer);
            } else if (dbgOn()) {
               db.println("conformToPath: invalid TWOWAY");
            }
         } else if (connType == 2) {
            // UPSR
            if (numberOfPaths == 3) {
               // First two paths originate and the third terminates, so with circuit info inactive
               // the node gets two drops and one source.
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.ORIGINATING, splicer);
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.ORIGINATING, splicer);
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
            } else if (dbgOn()) {
               db.println("conformToPath: invalid UPSR");
            }
         } else if (connType == 3) {
            // UPSR_UPSR
            if (numberOfPaths == 4) {
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.ORIGINATING, splicer);
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.ORIGINATING, splicer);
            } else if (dbgOn()) {
               db.println("conformToPath: invalid UPSR_UPSR");
            }
         } else if (connType == 12) {
            // OCHNC_TWOWAY
            if (numberOfPaths == 4) {
               // This type uses TERMINATING or ORIGINATING as the global direction as well, so its
               // splice listeners are not registered as bidirectional.
               integratePath(it.next(), eSpanDirection.TERMINATING, eSpanDirection.TERMINATING, splicer);
               integratePath(it.next(), eSpanDirection.TERMINATING, eSpanDirection.TERMINATING, splicer);
               integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
               integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            } else if (dbgOn()) {
               db.println("conformToPath: invalid OCHNC_TWOWAY");
            }
         } else if (connType == 8) {
            // Paths alternate between terminating and originating.
            eSpanDirection dir = eSpanDirection.TERMINATING;
            for (; it.hasNext();) {
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, dir, splicer);
               dir = NodeRoutingDirection.getOppositeRoutingDir(dir);
            }
         } else if (connType == 21) {
            // First path is the single input and every later path an output; with zero paths
            // nothing is integrated and nothing is logged.
            if (numberOfPaths >= 1) {
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
               for (; it.hasNext();) {
                  integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.ORIGINATING, splicer);
               }
            }
         } else if (connType == 10) {
            // UPSR_DRI
            if (numberOfPaths == 3) {
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
               // A BIDIRECTIONAL routing direction is not TERMINATING, so assumeSourceOrDrop files
               // this middle path as a drop.
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.BIDIRECTIONAL, splicer);
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.ORIGINATING, splicer);
            } else if (dbgOn()) {
               db.println("conformToPath: invalid no. of paths "+ numberOfPaths +" for UPSR_DRI");
            }
         } else if (connType == 11) {
            // UPSR_IDRI
            if (numberOfPaths == 4) {
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.BIDIRECTIONAL, splicer);
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.ORIGINATING, splicer);
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.BIDIRECTIONAL, splicer);
            } else if (dbgOn()) {
               db.println("conformToPath: invalid no. of paths "+ numberOfPaths +" for UPSR_IDRI");
            }
         } else if (connType == 13) {
            // BLSR_IDRI
            if (numberOfPaths == 4) {
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.ORIGINATING, splicer);
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.ORIGINATING, splicer);
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
            } else if (dbgOn()) {
               db.println("conformToPath: invalid no. of paths "+ numberOfPaths +" for BLSR_IDRI");
            }
         } else if (connType == 14) {
            // UPSR_BLSR_IDRI
            if (numberOfPaths == 4) {
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.BIDIRECTIONAL, splicer);
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.ORIGINATING, splicer);
               integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
            } else if (dbgOn()) {
               db.println("conformToPath: invalid no. of paths "+ numberOfPaths +" for UPSR_BLSR_IDRI");
            }
         } else if (connType == 20) {
            // OCHNC_TWOWAY_SPLITTER
            if (numberOfPaths == 6) {
               integratePath(it.next(), eSpanDirection.TERMINATING, eSpanDirection.TERMINATING, splicer);
               integratePath(it.next(), eSpanDirection.TERMINATING, eSpanDirection.TERMINATING, splicer);
               integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
               integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
               integratePath(it.next(), eSpanDirection.TERMINATING, eSpanDirection.TERMINATING, splicer);
               integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            } else if (dbgOn()) {
               db.println("conformToPath: invalid OCHNC_TWOWAY_SPLITTER");
            }
         } else if (dbgOn()) {
            db.println("conformToPath: Unsupported BIDIRECTIONAL connType");
         }
         // Keeps bidirectional types from falling into the unidirectional chain below.
         return;
      }

      // Type 0 and type 9 share the layout of one input followed by outputs.
      if (connType == 0 || connType == 9) {
         // One way or monitor connection; only connType 0 splices its first path.
         if (numberOfPaths >= 2) {
            // Type 9 passes a null splicer for its first path, so no splice listener is created
            // for that input; type 0 gets one.
            integratePath(it.next(), eSpanDirection.TERMINATING, eSpanDirection.TERMINATING, connType == 0 ? splicer : null);
            for (; it.hasNext();) {
               integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            }
         } else if (dbgOn()) {
            db.println("conformToPath: invalid 1Way/Monitor connection");
         }
      } else if (connType == 4) {
         // At least three paths: two outputs, an input, then further outputs; fewer paths
         // integrate nothing and log nothing.
         if (numberOfPaths >= 3) {
            integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            integratePath(it.next(), eSpanDirection.TERMINATING, eSpanDirection.TERMINATING, splicer);
            for (; it.hasNext();) {
               integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            }
         }
      } else if (connType == 17) {
         // UPSR_HEAD_3
         if (numberOfPaths >= 3) {
            integratePath(it.next(), eSpanDirection.TERMINATING, eSpanDirection.TERMINATING, splicer);
            integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            // An optional fourth path is routed BIDIRECTIONAL, which assumeSourceOrDrop treats as
            // a drop; paths after it are plain outputs.
            if (it.hasNext())
               integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.BIDIRECTIONAL, splicer);
            for (; it.hasNext();) {
               integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            }
         } else if (dbgOn()) {
            db.println("conformToPath: invalid UPSR_HEAD_3");
         }
      } else if (connType == 6) {
         // UPSR_DC
         if (numberOfPaths >= 2) {
            integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
            integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
            for (; it.hasNext();) {
               integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            }
         } else if (dbgOn()) {
            db.println("conformToPath: invalid UPSR_DC");
         }
      } else if (connType == 5) {
         // UPSR_DROP
         if (numberOfPaths >= 2) {
            integratePath(it.next(), eSpanDirection.TERMINATING, eSpanDirection.TERMINATING, splicer);
            integratePath(it.next(), eSpanDirection.TERMINATING, eSpanDirection.TERMINATING, splicer);
            for (; it.hasNext();) {
               integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            }
         } else if (dbgOn()) {
            db.println("conformToPath: invalid UPSR_DROP");
         }
      } else if (connType == 7) {
         // UPSR_EN
         if (numberOfPaths >= 2) {
            integratePath(it.next(), eSpanDirection.TERMINATING, eSpanDirection.TERMINATING, splicer);
            integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
            for (; it.hasNext();) {
               integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            }
         } else if (dbgOn()) {
            db.println("conformToPath: invalid UPSR_EN");
         }
      } else if (connType == 15) {
         // BLSR_DC
         if (numberOfPaths >= 4) {
            integratePath(it.next(), eSpanDirection.TERMINATING, eSpanDirection.TERMINATING, splicer);
            integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            integratePath(it.next(), eSpanDirection.TERMINATING, eSpanDirection.TERMINATING, splicer);
            for (; it.hasNext();) {
               integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            }
         } else if (dbgOn()) {
            db.println("conformToPath: Invalid BLSR_DC");
         }
      } else if (connType == 16) {
         // UPSR_BLSR_DC
         if (numberOfPaths >= 4) {
            integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.TERMINATING, splicer);
            integratePath(it.next(), eSpanDirection.BIDIRECTIONAL, eSpanDirection.BIDIRECTIONAL, splicer);
            integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            integratePath(it.next(), eSpanDirection.TERMINATING, eSpanDirection.TERMINATING, splicer);
            for (; it.hasNext();) {
               integratePath(it.next(), eSpanDirection.ORIGINATING, eSpanDirection.ORIGINATING, splicer);
            }
         } else if (dbgOn()) {
            db.println("conformToPath: Invalid UPSR_BLSR_DC");
         }
      } else if (dbgOn()) {
         db.println("conformToPath: Unsupported UNIDIRECTIONAL connType");
      }
   }

   /**
    * Turns one path definition into a circuit end and wires it up. Ends that the circuit info
    * already names are filed by isCircuitInfoSourceOrDrop and get no listener here. Otherwise a
    * splice listener is created when a splicer is given, and the end becomes a source or drop only
    * while circuit info is inactive.
    */
   protected void integratePath(
         final Object connObj,
         final eSpanDirection globalCircDirection,
         final eSpanDirection dir,
         final NetCircuitSplicer splicer) {
      final NetCircuitEnd end = NetCircuitEndFactory.createCircuitEndFromConn(getNetElement(), connObj);

      // The check itself inserts the end into sources or drops when it matches, so the early
      // return still leaves the end recorded.
      if (isCircuitInfoSourceOrDrop(end))
         return;

      if (splicer != null)
         createSpliceListener(splicer, end, globalCircDirection);

      // Until the circuit info is active, this node takes the end as its own source or drop.
      if (!circuit.circuitInfoActive())
         assumeSourceOrDrop(dir, end);
   }

   /*
    * Returns the upsr ops element for the given span; by default the node's own.
    */
   protected IUpsrOps getUpsrOps(NetCircuitSpan cSpan) {
      return getUpsrOps();
   }

   /**
    * Returns the upsr ops element for this node.
    * @return The upsr ops element for this node, may be null.
    */
   @Override
   public IUpsrOps getUpsrOps() {
      return upsrOps;
   }

   /**
    * Protected method allows this to switch to different upsrOps element if necessary.
    */
   protected void setUpsrOps(IUpsrOps upsrOps) {
      this.upsrOps = upsrOps;
   }

   /**
    * @return A list holding this node's upsrOps element if it is an upsr selector,
    * otherwise an empty list.
    */
   public List getUpsrOpsList() {
      // Local list that shadows the field; the result holds either zero or one element.
      List upsrOps = new LinkedList();
      if (isUpsrSelector()) {
         upsrOps.add(getUpsrOps());
      }
      return upsrOps;
   }

   /**
    * Prefers the attributes stored on the circuit; when absent, builds them from this node's UPSR
    * operations. Returns null when neither exists, so callers must handle a node that is not UPSR.
    */
   protected IHoUpsrAttributes getUpsrAttributes() throws ConnectionTypeError {
      IHoUpsrAttributes attr = circuit.getUpsrAttributes();

      //if attributes have not been discovered yet, find them from CMS data.
      if (attr == null) {
         IUpsrOps upsrOps = getUpsrOps();
         if (upsrOps != null) {
            attr = new HoUpsrAttributes(upsrOps.getUpsrSfBerLevel(), upsrOps.getUpsrSdBerLevel(), upsrOps.getUpsrReversion(), upsrOps.getUpsrSwitchOnPdiP());
         } else {
            return null;
         }
      }
      return attr;
   }

   /**
    * Sets the given state to the connection at this node.
    * @throws AdminStateProvisioningError
    */
   protected void setConnAdminState(int state)
         throws AdminStateProvisioningError {
      if (dbgOn()) {
         debug("setConnAdminState() called");
      }

      //If the enhanced state model is not supported throw an exception
      if (
            !ne.getNodeModel().provides(Feature.ENHANCED_STATE_MODEL) &&
            (state != 0)) {
         db.info("PreOdin node" + getName() + " called for admin state " + NetCircuitNode.translateAdminState(state));

         throw new AdminStateProvisioningError(
               "The node " + getName() + " does not support the circuit state " +
               NetCircuitNode.translateAdminState(state) + ". " +
               "Use the circuit state " + NetCircuitNode.translateAdminState(0) + " instead."
                     );
      }

      // Rejects the change unless the node is in state 2, before any model write.
      preCheckSetConnAdminState();

      if (getConn() != null) {
         try {
            getConn().setAdminState(state);
         } catch (ConnectionInLoopback e0) {
            SDebug.printStackTrace(e0);
            throw new AdminStateProvisioningError(getName() + ": " +
                                        "One of the " + NetCircuitNode.getTDMTerminology(getNodeModel()).getGeneralTerms(0) + " is in XC Loopback.\n" +
                                        "The XC Loopback must be removed before the circuit state can be changed.");
         } catch (TestAccessActive e0) {
            SDebug.printStackTrace(e0);
            throw new AdminStateProvisioningError(getName() + ": " +
                                        "One of the " + NetCircuitNode.getTDMTerminology(getNodeModel()).getGeneralTerms(0) + " is in test access.\n" +
                                        "The test access must be removed before the circuit state can be changed.");
         } catch (InvalidState e0) {
            SDebug.printStackTrace(e0);
            throw new AdminStateProvisioningError(getName() + ": " +
                                        "The state transition is invalid.");
         } catch (Exception e0) {
            SDebug.printStackTrace(e0);
            throw new AdminStateProvisioningError(getName() + ": " + e0.getMessage());
         }
      } else {
         throw new AdminStateProvisioningError("The connection object on " + getName() + " was null.");
      }

      // Reached only when setAdminState did not throw, since every catch above rethrows.
      setState(3);
   }

   /**
    * Tells whether a connection of type 10 has a term or orig span that is
    * a BLSR DRI interconnect.
    */
   protected boolean isConnPartofBlsrDri() {
      final LinkedList testSpans = new LinkedList();

      switch (findConnType()) {
      case 10:
         testSpans.addAll(getTermSpans());
         testSpans.addAll(getOrigSpans());
         for (Iterator it = testSpans.iterator(); it.hasNext();) {
            if (((NetCircuitSpan)it.next()).getBlsrDriInterConnect()) {
               return true;
            }
         }
         break;
      }
      return false;
   }

   /**
    * This method determines if a connection admin state change to a certain
    * state is allowed at the current state of a node or if the node is disconnected.
    * @param state The state to validate the admin state change against.
    * @return null if the node allows the admin state change, otherwise the reason it does not.
    *
    */
   protected String validateConnAdminState(int state) {

      try { //check if node health is DISCOVERED
         // The throw is caught right below and serves only to log a stack trace before returning
         // the disconnected text.
         if (this.state != 2) {
            throw new AdminStateProvisioningError(
                  "The circuit state on the node " + getName()+" cannot be changed" +
                  " because it is not DISCOVERED.");
         }
      } catch (Exception ade) {
         SDebug.printStackTrace(ade);
         return "Node is disconnected ";
      }

      if (!ne.getNodeModel().provides(Feature.ENHANCED_STATE_MODEL)) {

         if (getAdminState() == 0) {
            return null;
         }
         return "Full state model is not supported on this node ";
      }

      if (getConn() != null) {
         try {
            // A false answer and a thrown exception produce the same rejection text.
            if (getConn().validateNewAdminState(state)) {
               return null;

            } else {

               return "Node does not allow this state transition; check for loopbacks, test access, state range ";
            }
         } catch (Exception e) {
            SDebug.printStackTrace(e);
            return "Node does not allow this state transition; check for loopbacks, test access, state range ";
         }
      } else {
         return "Connection is missing ";
      }
   }


   /**
    * Set the new connection name on the Node
    */
   @Override
   public void setConnName(String connName) throws CircuitProvError {
      try {
         if (ne.getNodeModel().provides(Feature.TCCU) && getConn() != null) {
            db.info("TCCU : For CircuitName " + circuit.getCircuitName() + "Connection name : " + connName + "being set at node " + getName());
            getConn().setConnectionName(connName);
            this.connName = connName;
         }
      } catch (InvalidCircuitName icne) {
         throw new CircuitProvError("The connection name is invalid.");
      }
   }

   /**
    * Returns the connection name if one exits
    * @return The connection name, or "" for an ethernet node drop.
    */
   public String getConnName() {
      // An ethernet node-drop node reports an empty name rather than the cached one.
      if (isNodeDrop() && nodeDrop instanceof EtherNodeDropCircuitEnd) {
         return "";
      } else {
         return connName;
      }
   }

   public ICircuitId getCircuitId() {
      return cktId;
   }

   /**
    * Returns the connection name from NE.
    * @return The connection name, or "" if it cannot be read.
    */
   @Override
   public String getConnNameFromNE() {
      if (ne.getNodeModel().provides(Feature.TCCU) && getConn() != null) {
         try {
            String connectionName = getConn().getConnectionName();

            db.info("TCCU : For CircuitName " + circuit.getCircuitName() + "Connection name is : " +
                    connectionName + " at node " + getName());

            return connectionName;

         } catch (AbstractCmsIOException ioe) {
            if (dbgOn()) {
               SDebug.printStackTrace(ioe);
            }

            return "";
         }
      }
      return "";

   }

   /**
    * Forces the admin state in the hardware to be the same as the
    * administration state model for the outward connection at this node.
    * @throws AdminStateProvisioningError If the connection object is null or setting the state fails.
    */
   protected void revertAdminState()
         throws AdminStateProvisioningError {

      if (dbgOn()) {
         db.println("revertAdminState at " + getName());
      }

      if (getConn() != null) {
         try {
            getConn().setAdminState(getAdminState());
         } catch (Exception e) {
            SDebug.printStackTrace(e);
            throw new AdminStateProvisioningError(getName() + ": " + e.getMessage());
         }
      } else {
         throw new AdminStateProvisioningError("The connection object on " + getName() + " is null.");
      }


      setState(2);

   }

    /**
     * Also tells every span already attached about the circuit. The lists are cloned and combined
     * first, so the loop walks a snapshot rather than the live lists.
     */
    protected void setCircuit(NetCcatCircuit circuit) {
        this.circuit = circuit;
        LinkedList currentSpans = (LinkedList)inSpans.clone();
        currentSpans.addAll((LinkedList)outSpans.clone());
        currentSpans.addAll((LinkedList)biSpans.clone());
        Iterator it = currentSpans.iterator();
        while (it.hasNext()) {
            NetCircuitSpan currentSpan = (NetCircuitSpan)it.next();
            currentSpan.setCircuit(circuit);
        }
    }

    /**
     * In state 0 the cached driNodeType answers; in every other state the value comes from the
     * model layer.
     */
    public int getDriNodeType() {
        return getState() == 0 ? driNodeType : getDriNodeTypeFromModelLayer();
    }

    void resetDriNodeType() {
        driNodeType = 0;
    }

    protected int getDriNodeTypeFromModelLayer() {
        // Only nodes with BLSR_UPSR_DRI and an HO connection report a DRI node type from the
        // model; all other cases give 0.
        return ne.getNodeModel().provides(Feature.BLSR_UPSR_DRI) && getConn() instanceof IHoConnectionModel ?
            ((IHoConnectionModel)getConn()).getDriNodeType() : 0;
    }

    public String getName() {
        return ne.getName();
    }

    public String getNameAndClass() {
        return getName() + "(" + getClass().getName() + ")";
    }

    /**
     * Shared guard for admin state changes: only state 2 is accepted.
     */
    protected void preCheckSetConnAdminState() throws AdminStateProvisioningError {
        if (state != 2)
            throw new AdminStateProvisioningError(
                    "The circuit state on the node " + getName() + " "
                    + "cannot be changed because it is not DISCOVERED.");
    }

    protected abstract NetCircuitNodeOperator getOperator();

    protected abstract void sanityCheckConnModel();

    protected abstract int getConnTypeFromConnModel();

    /**
     * Default does nothing; subclasses that can change the type of a live connection override it.
     */
    protected void setConnTypeInConnModel(int connType)
            throws ConnectionTypeError, ConnectionInTopologyUpgrade,
            ConnectionInLoopback, ConnectionInTestAccess,
            ConnectionInRoll {
   }

    /**
     * Output add and remove hooks default to doing nothing for nodes whose model has no such
     * operation.
     */
    protected void addOutputToConnModel(NetCircuitEnd end)
            throws CTCUserException {
    }

    protected void addOutputToConnModel(NetCircuitSpan span)
            throws CTCUserException {
    }

    protected void removeOutputFromConnModel(NetCircuitEnd end)
            throws CTCUserException {
    }

    protected void removeOutputFromConnModel(NetCircuitSpan span)
            throws CTCUserException {
    }

    protected abstract Object[] getPathsFromConnModel();

    /**
     * Path definitions used for connection path ends; defaults to the model paths, and a subclass
     * may supply a different list.
     */
    protected Object[] getConnectionPathDefs() {
        return getPathsFromConnModel();
    }

    protected abstract Object[] getActivePathsFromConnModel();

    protected abstract int getProtectionOpFromConnModel();

    protected abstract int getReverseProtectionOpFromConnModel();

    /**
     * Reads the model path count and stores it when different, returning whether it changed; 3 to
     * 4 returns true and leaves numberOfPaths at 4.
     */
    protected boolean updateNumberOfPaths() {
        int newNumberOfPaths = getPathsFromConnModel().length;
        if (newNumberOfPaths != numberOfPaths) {
            if (dbgOn()) db.println(" updateNumberOfPaths: " + numberOfPaths + " -> " + newNumberOfPaths);
            numberOfPaths = newNumberOfPaths;
            return true;
        } else {
            return false;
        }
    }


    /**
     * Roll hooks default to no roll and no from or to path.
     */
    protected IRollModel getRoll() {
        return null;
    }

    protected Object getRollFromPath(IRollModel roll) {
        return null;
    }

    protected Object getRollToPath(IRollModel roll) {
        return null;
    }

    public int getConnectionType() {
        return connType;
    }

    protected void setConnectionType(int connType) {
            this.connType = connType;
        if (dbgOn()) db.println("setConnectionType(" + getName() + "): connType = "
            + EnumStrings.getString(IConnectionType.class, this.connType));
    }

    protected int getConnDir() {
        return getConnDir(getConnectionType());
    }

    /**
     * Maps a connection type to a direction code: 22 gives -1, a unidirectional type 0, a
     * bidirectional type 1 and any other type -1.
     */
    public static int getConnDir(int connType) {
        return connType == 22 ?
                -1 :
                    (NetCircuitNodeUtil.isUnidirectionalConnType(connType) ?
                            0 :
                                NetCircuitNodeUtil.isBidirectionalConnType(connType) ?
                                        1 :
                                            -1);
    }

    protected boolean isBidirectionalConnType() {
        return NetCircuitNodeUtil.isBidirectionalConnType(getConnectionType());
    }

    protected boolean isUnidirectionalConnType() {
        return NetCircuitNodeUtil.isUnidirectionalConnType(getConnectionType());
    }

    protected boolean is1wayUpsrConnType() {
        return nodeUtil.is1wayUpsrConnType(getConnectionType());
    }

    public boolean isOchTrailTunnelNode() {
        return false;
    }

    public boolean isOchccCircuitNode() {
        return false;
    }

    public boolean isOchncCircuitNode() {
        return false;
    }


    /**
     * Only bidirectional spans are checked for the omni flag of their link span.
     */
    protected LinkedList getOmniSpans() {
        LinkedList omniSpans = new LinkedList();
        Iterator it = biSpans.iterator();
        while (it.hasNext()) {
            NetCircuitSpan span = (NetCircuitSpan)it.next();
            if (span.getNetLinkSpan().getOmni()) {
                omniSpans.add(span);
            }
        }
        return omniSpans;
    }

    // returns 0 if the path def is neither an HO nor an LO path def
    protected int getEntityIndexFromPathDef(Object pd) {
        // HO path definitions give the entity index of their pool; LO ones go through
        // getEntityIndexFromLoDef.
        if (pd instanceof IHoPathDefModel) {
            return ((IHoPathDefModel)pd).getPool().getEntityIndex();
        } else if (pd instanceof ILoDefModel) {
            ILoDefModel ldm = (ILoDefModel)pd;
            return getEntityIndexFromLoDef(node, ldm);
        }
        return 0;
    }

    /**
     * VCAT nodes use the LO definition's port index; otherwise the pool of the HO behind the LO
     * adit, or 0 when there is no adit.
     */
    protected static int getEntityIndexFromLoDef(INodeModel node, ILoDefModel ldm) {
        if (node.provides(Feature.VCAT))
            return ldm.getPortIndex();
        if (ldm.getLoAdit() != null)
            return ldm.getLoAdit().getHo().getPool().getEntityIndex();
        return 0;
    }

    // returns null if the path def is neither an HO nor an LO path def
    protected IHoNum getHoNumFromPathDef(Object pd) {
        if (pd instanceof IHoPathDefModel) {
            return HoPathDefModel.physicalHo((IHoPathDefModel)pd);
        } else if (pd instanceof ILoDefModel) {
            return HoPathDefModel.physicalHo(
                        ((ILoDefModel)pd).getLoAdit().getHo());
        }
        return null;
    }

    private ILoNum getLoNumFromPathDef(Object pd) {
        if (pd instanceof ILoDefModel) {
            return ((ILoDefModel)pd).getLoNum();
        }
        return null;
    }

    /**
     * Returns a copy taken under the list's monitor, so callers can iterate without holding it.
     */
    public List getConnectionPathEnds() {
        synchronized(connectionPathEnds) {
            return new LinkedList(connectionPathEnds);
        }
    }

    /**
     * Index is a path index; an index past the end throws IndexOutOfBoundsException.
     */
    public NetCircuitEnd getConnectionPathEnd(int i) {
        synchronized(connectionPathEnds) {
            return (NetCircuitEnd)connectionPathEnds.get(i);
        }
    }

    /**
     * One circuit end per path definition, in the same order, so list positions match path
     * indexes.
     */
    protected List getPathEndsFromPathDefs(Object[] pathDefs) {
        List paths = new LinkedList();
        for (int i = 0, n = pathDefs.length; i < n; i++) {
            paths.add(NetCircuitEndFactory.createCircuitEndFromConn(
                getNetElement(), pathDefs[i]));
        }
        return paths;
    }

    protected void clearConnectionPathEnds() {
        connectionPathEnds.clear();
        if (dbgOn())
            debug("clearConnectionPathEnds: at node " + getName());
    }

    /**
     * Replaces the list only when its contents differ by element equality and returns whether it
     * did; the list passed in becomes the field itself rather than a copy.
     */
    protected boolean updateConnectionPathEnds(List pathEnds) {
        if (!this.connectionPathEnds.equals(pathEnds)) {
            this.connectionPathEnds = pathEnds;
            if (dbgOn()) {
                debug("updateConnectionPathEnds: path ends changed for "
                    + getName() + ", count = "
                        + connectionPathEnds.size());
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Recomputes the ends from the current path definitions and reports whether they changed;
     * updateChanged uses that result to decide on re-conforming.
     */
    protected boolean updateConnectionPathEnds() {
        if (dbgOn()) debug("updateConnectionPathEnds: updating "
            + "connection paths from CM for " + getName());
        return updateConnectionPathEnds(getPathEndsFromPathDefs(getConnectionPathDefs()));
    }

    /**
     * Appends the end at the next path index; TL1 circuits also get a splice listener for it, and
     * a circuit in the wrong state for that is left without one.
     */
    protected void addConnectionPathEnd(NetCircuitEnd connectionPathEnd) {
        if (dbgOn()) debug("Adding connection path end: "
            + connectionPathEnd.prettyString());
        connectionPathEnds.add(connectionPathEnd);
        try {
            if (circuit.isTl1Ckt())
                createSpliceListener(connectionPathEnd);
        } catch (IncorrectCircuitState e) {
            // ignored
        }
    }

    protected void addConnectionPathEnd(NetCircuitSpan span) {
        addConnectionPathEnd(getSpanEndpoint(span));
    }

    protected int getConnectionPathIndex(NetCircuitSpan span)
            throws ConnectionPathNotFound {
        return getConnectionPathIndex(getSpanEndpoint(span));
    }

    /**
     * The end is first converted to this node's form by NetCircuitEndFactory so it can equal a
     * stored path end. Example: with path ends [A, B, C], an end equal to B after conversion
     * returns 1; no match throws ConnectionPathNotFound.
     */
    protected int getConnectionPathIndex(NetCircuitEnd end)
            throws ConnectionPathNotFound {
        final NetCircuitEnd convertedEnd =
            NetCircuitEndFactory.convertCircuitEnd(this, end);
        int i = 0;
        for (Iterator it = getConnectionPathEnds().iterator();
                it.hasNext(); i++) {
            NetCircuitEnd threadedEnd = (NetCircuitEnd)it.next();
            if (convertedEnd.equals(threadedEnd)) {
                return i;
            }
        }

        if (dbgOn()) {
            debug("getConnectionPathIndex: ERROR! Could not find path:");
            debug("  " + end.prettyString());
            debug(" which was converted to: " + convertedEnd.prettyString());

            debug(" " + convertedEnd.prettyString());
            debug(" Connection Paths: ");

            for (Iterator it = getConnectionPathEnds().iterator();
                    it.hasNext(); ) {
                NetCircuitEnd threadedEnd = (NetCircuitEnd)it.next();
                debug("  " + threadedEnd.prettyString());
            }
        }
        throw new ConnectionPathNotFound(
            "The connection path endpoint was not found on the "
            + "node " + getName() + ".");
    }

    protected boolean hasConnectionPath(NetCircuitSpan span) {
        return hasConnectionPath(getSpanEndpoint(span));
    }

    /**
     * Same matching as getConnectionPathIndex but returns false instead of throwing.
     */
    protected boolean hasConnectionPath(NetCircuitEnd end) {
        final NetCircuitEnd convertedEnd =
            NetCircuitEndFactory.convertCircuitEnd(this, end);
        for (Iterator it = getConnectionPathEnds().iterator();
                it.hasNext(); ) {
            NetCircuitEnd threadedEnd = (NetCircuitEnd)it.next();
            if (convertedEnd.equals(threadedEnd)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The conversion model exists only during a connection conversion; outside one, or when the
     * read fails, the result is null.
     */
    protected IConnectionConversionModel getConnectionConversionModel() {
        IConnectionConversionModel conn = null;
        if (inConnectionConversion()) {
            try {
                conn = getConn().getConnectionConversionModel();
            } catch (AbstractCmsIOException e) {
                conn = null;
            }
        }
        return conn;
    }

    /**
     * -1 means no conversion or a failed read; otherwise the upgrade operation of the conversion
     * model.
     */
    protected int getConversionOp() {
        // the conversion model only exists while a conversion is in progress
        if (!inConnectionConversion()) {
            return -1;
        } else {
            try {
                return getConnectionConversionModel().getUpgradeOperation();
            } catch (AbstractCmsIOException e) {
                return -1;
            }
        }
   }

    /**
     * Picks the node that should re-conform: when several nodes share this network element, the
     * dual-connection node that contains this node, else this node; with one node, that node.
     * After conforming, the state becomes 2, the UPSR entities are rebuilt under the lock, and an
     * incomplete circuit is asked to update itself.
     */
    protected void updateConnection() throws AbstractCmsObjectNotExistException {
        if (dbgOn()) debug("updateConnection() at " + getName());
        NetCircuitNode conformingNode = null;
        List nodesOnNE = circuit.getCircuitNodeFromNE(ne);
        if (nodesOnNE != null) {
            if (nodesOnNE.size() > 1) {
                // prefer the dual connection node that contains this node
                Iterator it = nodesOnNE.iterator();
                NetCircuitNode candidate = null;
                boolean found = false;
                while (it.hasNext()) {
                    candidate = (NetCircuitNode)it.next();
                    if (!candidate.hasDualConnections()) {
                        continue;
                    }
                    DualConnectionCircuitNode dualNode = (DualConnectionCircuitNode)candidate;
                    if (dualNode.getFstCircuitNode().equals(this)
                            || dualNode.getSecCircuitNode().equals(this)) {
                        found = true;
                        break;
                    }
                }
                // If no dual-connection node wraps this node, this node conforms itself.
                conformingNode = found ? candidate : this;
            } else {
                conformingNode = (NetCircuitNode)nodesOnNE.get(0);
            }
        }
        conformingNode.conformToConnection();
        setState(2);
        synchronized(entitiesLockObject) {
            updateUpsrEntities(true);
        }
        // Without circuit info the TL1 completeness check applies; with it, the circuit's own
        // completeCheck decides.
        if (!circuit.circuitInfoActive()) {
            if (!circuit.tl1CircuitCompleteCheck()) {
                circuit.checkAndUpdateCircuit();
            }
        } else if (!circuit.completeCheck()) {
            circuit.checkAndUpdateCircuit();
        }
    }

    public boolean isNodeDrop() {
        return nodeDrop != null;
    }

    public boolean eligibleForEtherHoDropAdd() {
        return false;
    }

    // returns true if the end was one of the predefined circuit end
    // points (source or drop) and false otherwise
    protected boolean isCircuitInfoSourceOrDrop(NetCircuitEnd cep) {
        if (!circuit.circuitInfoActive()) return false;
        boolean hitEnd = false; // that is, hit the predefined end

        if (circuit.isSource(cep)) {
            if (!sources.contains(cep)) {
                if (dbgOn()) db.println("adding circuit end as source");
                insertSource(cep);
            }
            hitEnd = true;
        }

        if (circuit.isDrop(cep)) {
            if (!drops.contains(cep)) {
                if (dbgOn()) db.println("adding circuit end as drop");
                insertDrop(cep);

                // a circuit drop equal to this end but held as another
                // instance is replaced by a drop for this end

                List circuitDrops = circuit.getDrops();
                // A circuit drop that equals cep but is another object is replaced by one built on
                // cep, keeping its path protection, so the circuit and this node hold the same
                // instance.
                for (Iterator it = circuitDrops.iterator(); it.hasNext(); ) {
                    NetCircuitDropInfo dropInfo = (NetCircuitDropInfo)it.next();
                    NetCircuitEnd dropInfoEnd = dropInfo.getNetCktEnd();
                    if (dropInfoEnd.equals(cep) && dropInfoEnd != cep) {
                        circuit.removeDrop(dropInfo);
                        circuit.insertDrop(new NetCircuitDropInfo(cep, dropInfo.getPathProt()));
                    }
                }
            }
            hitEnd = true;
        }

        return hitEnd;
    }

    /**
     * Only TERMINATING makes a source; ORIGINATING and BIDIRECTIONAL both make a drop.
     */
    protected void assumeSourceOrDrop(eSpanDirection routingDir, NetCircuitEnd cep) {
        if (routingDir == eSpanDirection.TERMINATING) {
            if (dbgOn()) db.println("adding active source");
            insertSource(cep);
        } else {
            if (dbgOn()) db.println("adding active drop");
            insertDrop(cep);
        }
    }

    public INetElement getNetElement() {
        return ne;
    }

    public INodeModel getNodeModel() {
        return node;
    }

    /**
     * Returns a copy taken under the list's monitor; changes to it do not reach the node.
     */
    public List getSources() {
        synchronized(sources) {
            return new LinkedList(sources);
        }
    }

    public List getDrops() {
        synchronized(drops) {
            return new LinkedList(drops);
        }
    }

    /**
     * Keeps drops at stage 2, the stage that the routed counters count; a copy is filtered, so the
     * node's list is untouched.
     */
    protected List getRoutedDrops() {
        List routedDrops = getDrops();
        for (Iterator it = routedDrops.iterator(); it.hasNext(); ) {
            NetCircuitEnd end = (NetCircuitEnd)it.next();
            if (end.getStage() != 2) {
                it.remove();
            }
        }
        return routedDrops;
    }

    public int totalSpans() {
        return inSpans.size()
                + outSpans.size()
                    + biSpans.size();
    }

    protected LinkedList getInSpans() {
        return new LinkedList(inSpans);
    }

    protected LinkedList getOutSpans() {
        return new LinkedList(outSpans);
    }

    protected LinkedList getBiSpans() {
        return new LinkedList(biSpans);
    }

    /**
     * In-spans plus those bidirectional spans whose routing direction at this node is TERMINATING.
     */
    protected LinkedList getTermSpans() {
        LinkedList termSpans = new LinkedList();

        Iterator it = inSpans.iterator();
        while (it.hasNext()) {
            NetCircuitSpan span = (NetCircuitSpan)it.next();
            termSpans.add(span);
        }
        it = biSpans.iterator();
        while (it.hasNext()) {
            NetCircuitSpan span = (NetCircuitSpan)it.next();
            if (findRoutingDir(span) == eSpanDirection.TERMINATING) {
                termSpans.add(span);
            }
        }

        return termSpans;
    }
    /**
     * Out-spans plus bidirectional spans whose routing direction at this node is ORIGINATING.
     */
    protected LinkedList getOrigSpans() {
        LinkedList origSpans = new LinkedList();

        Iterator it = outSpans.iterator();
        while (it.hasNext()) {
            NetCircuitSpan span = (NetCircuitSpan)it.next();
            origSpans.add(span);
        }
        it = biSpans.iterator();
        while (it.hasNext()) {
            NetCircuitSpan span = (NetCircuitSpan)it.next();
            if (findRoutingDir(span) == eSpanDirection.ORIGINATING) {
                origSpans.add(span);
            }
        }

        return origSpans;

    }

    /**
     * Keeps originating spans whose source-side state is 2.
     */
    protected LinkedList getRoutedOrigSpans() {
        final LinkedList origSpans = getOrigSpans();
        for (Iterator it = origSpans.iterator(); it.hasNext(); ) {
            NetCircuitSpan span = (NetCircuitSpan)it.next();
            if (span.getSrcState() != 2) {
                it.remove();
            }
        }
        return origSpans;
    }

    /***************************
     * Misc. Utility Functions *
     ***************************/

    protected int countNumTermSpans() {
        return getTermSpans().size();
    }

    protected int countNumOrigSpans() {
        return getOrigSpans().size();
    }

    /**
     * Sources plus terminating spans; the node drop is not counted here or in countNumOutputs.
     */
    protected int countNumInputs() {
        return sources.size() + countNumTermSpans();
    }

    /**
     * Drops plus originating spans.
     */
    protected int countNumOutputs() {
        return drops.size() + countNumOrigSpans();
    }

    /**
     * Originating spans are judged by their source-side state, terminating spans below by their
     * destination-side state.
     */
    public int countRoutedOrigSpans() {
        int count = 0;

        Iterator it = getOrigSpans().iterator();
        while (it.hasNext()) {
            NetCircuitSpan span = (NetCircuitSpan)it.next();
            if (span.getSrcState() == 2) {
                count++;
            }
        }

        return count;
    }

    public int countRoutedTermSpans() {
        int count = 0;

        Iterator it = getTermSpans().iterator();
        while (it.hasNext()) {
            NetCircuitSpan span = (NetCircuitSpan)it.next();
            if (span.getDstState() == 2) {
                count++;
            }
        }

        return count;
    }

    /**
     * Counts omni bidirectional spans; such a span may also be counted as terminating or
     * originating when its routing direction is one of those.
     */
    protected int countNumOmniSpans() {
        final int count = 0;
        return count + getOmniSpans().size();
    }

    /**
     * Sources at stage 2; countRoutedDrops applies the same test to drops.
     */
    protected int countRoutedSources() {
        int count = 0;

        Iterator it = sources.iterator();
        while (it.hasNext()) {
            NetCircuitEnd source = (NetCircuitEnd)it.next();
            if (source.getStage() == 2) {
                count++;
            }
        }

        return count;
    }

    protected int countRoutedDrops() {
        int count = 0;

        Iterator it = drops.iterator();
        while (it.hasNext()) {
            NetCircuitEnd drop = (NetCircuitEnd)it.next();
            if (drop.getStage() == 2) {
                count++;
            }
        }

        return count;
    }

    protected int countRoutedOutputs() {
        return countRoutedDrops() + countRoutedOrigSpans();
    }

    protected int countRoutedInputs() {
        return countRoutedSources() + countRoutedTermSpans();
    }

	/**
	 * Stage 4 sources plus terminating spans whose destination state is 4; countActiveOutputs
	 * mirrors this for drops and originating spans.
	 */
	protected int countActiveInputs() {
		int	count = 0;
		Iterator	it = sources.iterator();
		while( it.hasNext() ) {
            NetCircuitEnd source = (NetCircuitEnd)it.next();
			if( source.getStage() == 4)
				count++;
		}
		it = getTermSpans().iterator();
		while( it.hasNext() ) {
			NetCircuitSpan	span = (NetCircuitSpan)it.next();
			if( span.getDstState() == 4)
				count++;
		}
		return count;
	}
	
	protected int countActiveOutputs() {
		int	count = 0;
		Iterator	it = drops.iterator();
		while( it.hasNext() ) {
            NetCircuitEnd drop = (NetCircuitEnd)it.next();
			if( drop.getStage() == 4)
				count++;
		}
		it = getOrigSpans().iterator();
		while( it.hasNext() ) {
			NetCircuitSpan	span = (NetCircuitSpan)it.next();
			if( span.getSrcState() == 4)
				count++;
		}

		return count;
	}

    protected List getConnections() {
        return connections;
    }

    protected void setConnections(List connections) {
        this.connections = connections;
    }

    /**
     * Connection type logic lives in NetCircuitNodeUtil; these methods only delegate to it.
     */
    protected int calculateConnectionType() {
        return nodeUtil.calculateConnectionType();
    }

    protected int findUpgradedConnType() {
        return nodeUtil.findUpgradedConnType();
    }

    protected int findDowngradedConnType() {
        return nodeUtil.findDowngradedConnType();
    }

    protected int findConnType() {
        return nodeUtil.findConnType();
    }

    /**
     * Same sum that completeCheck compares with numberOfPaths.
     */
    protected int getTotalInOuts() {
        return countNumInputs() + countNumOutputs() + countNumOmniSpans();
    }

    /**
     * Searches in, out, then bidirectional lists; a span in none of them yields null, which
     * disposeActiveSpan treats as not found.
     */
    protected eSpanDirection findDir(NetCircuitSpan span) {
        if (inSpans.contains(span)) {
            return eSpanDirection.TERMINATING;
        } else if (outSpans.contains(span)) {
            return eSpanDirection.ORIGINATING;
        } else if (biSpans.contains(span)) {
            return eSpanDirection.BIDIRECTIONAL;
        } else {
            if (dbgOn()) db.println("findDir: Span not found at " + getName());
            return null;
        }
    }

    /**
     * Resolves a bidirectional span to its direction at this node; in- and out-spans keep their
     * fixed direction.
     */
    protected eSpanDirection findRoutingDir(NetCircuitSpan span) {
        if (findDir(span) == eSpanDirection.BIDIRECTIONAL) {
            return span.biSpanDir(ne);
        } else {
            return findDir(span);
        }
    }

    /**
     * ORIGINATING when this element is the link source, TERMINATING when it is the destination; a
     * link touching neither still returns TERMINATING after a debug message.
     */
    protected eSpanDirection findRoutingDir(INetLink link) {
        eSpanDirection dir = eSpanDirection.TERMINATING;
        if (ne == link.getSrc()) {
            dir = eSpanDirection.ORIGINATING;
        } else if (ne == link.getDst()) {
            dir = eSpanDirection.TERMINATING;
        } else {
            if (dbgOn()) debug("findRoutingDir: ERROR! Link does not touch node " + getName());
        }
        return dir;
    }


    /**
     * Unregisters from ModelIndirectObservable and ignores an object already gone; the pending
     * event flags are reset so a queued event from this connection is not acted on.
     */
    protected void deleteConnectionObserver() {
        if (getConn() != null) {
            if (dbgOn()) db.println("deleteConnectionObserver at " + getNameAndClass());
            try {
                ModelIndirectObservable.instance().deleteObserver(getConn(), this);
            } catch (AbstractCmsObjectNotExistException e) {
            }
            updateEvent.init();
        }
    }

    /**
     * Flags are reset before registering, so the first event seen belongs to the current
     * connection.
     */
    protected void addConnectionObserver() {
        if (getConn() != null) {
            if (dbgOn()) db.println("addConnectionObserver at " + getNameAndClass());
            updateEvent.init();
            ModelIndirectObservable.instance().addObserver(
                    getConn(), this);
        }
    }


    /**
     * Deletion itself is left to the subclass operator; deactivate turns its exceptions into
     * DeletionError.
     */
    protected void destroyConnection() throws Busy, ConnectionInTestAccess, ConnectionInRoll, ConnectionInTopologyUpgrade,
        VcatMemberNotOutOfGroup, VcatMemberInvalidState, DeletionError, InvalidPath, WrongInterfaceType,
        ConnectionHasFarendLoopback {
        NetCircuitNodeOperator op = getOperator();
        op.destroyConnection();
    }

    protected int getTunnelEntityIndex() throws SanityCheckFailed {
        return -1;
    }

    protected boolean hasAggregation() {
        return false;
    }

    @Override
    public IHoNum getLotHo() throws SanityCheckFailed {
        return null;
    }

    protected IConnectionConversionModel getConnConvModel() {
        return getConnectionConversionModel();
    }

    /**
     * Returns at once when the given channel is off. When on, getWorkingSpans and getProtectSpans
     * may recompute the cached UPSR entities.
     */
    protected void prettyPrint(SDebug debug) {
        if (!debug.on()) {
            return;
        }
        debug.println(" NODE " + getName() + " (" + getClass().getName() + ")");
        debug.print("   State=" + EnumStrings.getString(INetCircuitProvState.class, state));
        debug.print("   XC Y-State=" + yState + " Net Y-State" + getYState());
        debug.print(" | CktId=" + NetCircuit.prettyString(cktId));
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
     * Reads paths and type fresh from the model rather than the cached numberOfPaths and connType.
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

    /**
     * The new drop is marked stage 2; a node already past state 0 moves to state 3.
     */
    protected void addDropInfo(NetCircuitDropInfo newDropInfo) {
        NetCircuitEnd newDrop = newDropInfo.getNetCktEnd();
        insertDrop(newDrop);
        newDrop.setStage(2);
        if ((getState() != 0)) {
            setState(3);
        }
    }

    /**
     * Refused on a node in states 2, 3 or 4; states 0 and 1 accept the source, marked stage 2.
     */
    protected void addSource(NetCircuitEnd newSource) {
        if (hasConnection()) {
            if (dbgOn())
                db.println("Warning! attempt to add source to active node");
            return;
        }
        newSource.setStage(2);
        insertSource(newSource);
    }

    /**
     * Duplicates are detected with NetCircuitEnd.equals, so an equal end held as another object is
     * not added again.
     */
    protected void insertSource(NetCircuitEnd newSource) {
        if (dbgOn())
            debug("sources.add(" + newSource.prettyString() + ") at " + getName());
        //make sure we do not already have this source
        if (!sources.contains(newSource)) {
            sources.add(newSource);
        }
    }

    /**
     * A node-drop end replaces nodeDrop instead of entering drops; other ends are added once.
     */
    protected void insertDrop(NetCircuitEnd newDrop) {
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
     * A node-drop end moved this way goes to nodeDrop through insertDrop rather than into drops.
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
     * A null operator skips the check.
     */
    protected void destroySanityCheck() throws SanityCheckFailed {
        NetCircuitNodeOperator nco = getOperator();
        if (nco != null) {
            nco.destroySanityCheck();
        }
    }

    /**
     * Observable cleanup runs first, then the spans are disposed and the node is disposed with
     * splice listeners cancelled.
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
        // Detaches this node from the circuit after deletion or for an inactive node.
        circuit.disposeConnection(this, true);
    }

    /**
     * Each entry is cancelled with the splicer and removed through the iterator, which avoids a
     * ConcurrentModificationException while the list shrinks.
     */
    protected void cleanupSpliceListeners() {
        NetCircuitSplicer nsp = NetCircuitSplicer.instance();
        if (dbgOn())
            db.println("cleanupSpliceListeners at " + getName());
        Iterator iter = spliceListeners.iterator();
        while (iter.hasNext()) {
            SpliceListenerEntry entry = (SpliceListenerEntry) iter.next();
            if (dbgOn())
                debug("removeSpliceListener(" + entry.prettyString() + ") at " + getName());
            nsp.cancelCallback(entry);
            iter.remove();
        }
    }


    /** Return TRUE if a LoAdit listener or a HO listener for this entry already exists.
     */
    protected boolean aditListenerPresent(SpliceListenerEntry newEntry) {
        NetCircuitSplicer nsp = NetCircuitSplicer.instance();
        SpliceListener entry =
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
        if (newEntry.spliceListener.loNum != null && !(this instanceof LoYCircuitNode)) {
            SpliceListenerEntry hoEntry = new SpliceListenerEntry(
                    new SpliceLinkIndex(newEntry.spliceLinkIndex.ne, newEntry.spliceLinkIndex.entityIndex,
                            eSpanDirection.BIDIRECTIONAL), new SpliceListener(newEntry.spliceListener.hoNum, null, 0, this, true));
            addAditListener(hoEntry);
        }
    }

    /**  Add to master list of listeners for this node, as well as NCSplicer
     */
    protected void addAditListener(SpliceListenerEntry newEntry) {
        // Registers with the splicer and records locally only when aditListenerPresent finds no
        // listener for the same point, so several LO entries on one HO share one HO listener.
        NetCircuitSplicer nsp = NetCircuitSplicer.instance();
        if (!aditListenerPresent(newEntry)) {
            nsp.registerCallback(newEntry.spliceLinkIndex.ne, newEntry.spliceLinkIndex.entityIndex,
                    newEntry.spliceLinkIndex.direction, newEntry.spliceListener.hoNum,
                    newEntry.spliceListener.loNum, newEntry.spliceListener.optChannel, newEntry.spliceListener.node, newEntry.spliceListener.loAdit);
            spliceListeners.add(newEntry);
            if (dbgOn())
                debug("Added loAditSpliceListener(" + newEntry.prettyString() + ") at " + getName());
        }
    }

    /**
     * Removes the entry from the local list without cancelling it; deleteSpliceListener cancels
     * before calling this. For an LO entry the companion HO adit entry, rebuilt with equal fields,
     * is removed and cancelled if found.
     */
    protected void removeSpliceListener(SpliceListenerEntry newEntry) {
        NetCircuitSplicer nsp = NetCircuitSplicer.instance();
        if (dbgOn())
            debug("removeSpliceListener(" + newEntry.prettyString() + ") at " + getName());
        if (!spliceListeners.remove(newEntry))
            if (dbgOn())
                debug("WARNING! spliceListener not found in list");
        if (newEntry.spliceListener.loNum != null) {
            SpliceListenerEntry hoEntry = new SpliceListenerEntry(newEntry.spliceLinkIndex,
                    new SpliceListener(newEntry.spliceListener.hoNum, null, 0, this, true) );
            if (spliceListeners.remove(hoEntry)) {
                nsp.cancelCallback(hoEntry);
                if (dbgOn())
                    debug("Removed loAditSpliceListener(" + hoEntry.prettyString() + ") at " + getName());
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

    /**
     * Circuit info end points get no listener while circuit info is active or the circuit is
     * SVLAN, except for circuit type 15. With UPSR over 1+1 enabled, a listener already on the
     * same port is deleted and no new one is made. Otherwise the splicer registers the callback
     * and the entry is recorded.
     */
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
        if (isUpsrOver1Plus1Enabled() && checkListenerOnSamePort(cktEnd)) {
            if (dbgOn()) {
                debug("Removed matching spliceListener for cktEnd " + cktEnd.prettyString());
            }
            return;
        }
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

    /**
     * Only ends that are connection paths get a listener; the splice direction comes from
     * nodeRoutingDir for that path's index, so callers need not know the direction.
     */
    protected void createSpliceListener(NetCircuitEnd cktEnd) {
        NetCircuitSplicer nsp = NetCircuitSplicer.instance();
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

        // Direction depends on the path index, which is why the end must first be found among the
        // connection path ends.
        eSpanDirection direction = nodeRoutingDir.getPathSpliceDir(pathIndex);

        if (dbgOn())
            debug("createSpliceListener: creating splice listener for " + Integer.toHexString(cktEnd.getEntityIndex()) + " spliceDir: " + direction);
        createSpliceListener(nsp, cktEnd, direction);
    }

    /**
     * Cancels with the splicer before removing locally; removeSpliceListener alone leaves the
     * callback registered.
     */
    protected void deleteSpliceListener(SpliceListenerEntry entry) {
        NetCircuitSplicer nsp = NetCircuitSplicer.instance();
        nsp.cancelCallback(entry);
        removeSpliceListener(entry);
    }


    /** Recreate splice listeners for the sources and drops; a failure does not stop the dispose.
     */
    protected void disposeCircuitInfo() {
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

        // Two passes share one loop: the first walks sources, then the iterator is swapped for
        // drops and the second pass walks them.
        Iterator it = sources.iterator();
        for (int i = 0; i < 2; i++) {
            while (it.hasNext()) {
                NetCircuitEnd cktEnd = (NetCircuitEnd) it.next();
                createSpliceListener(cktEnd);
            }
            it = drops.iterator();
        }
    }

    /**
     * Order: connection cleanup, observer removal, then clearing of spans, listeners and the
     * connection reference.
     */
    public void dispose(boolean cleanupSplicers) {
        disposeConnection(cleanupSplicers);
        deleteConnectionObserver(); //remove ourselves
        finalDispose();
    }

    /**
     * Releases the null circuit id registration if the connection has one; splice listeners are
     * cancelled only when requested.
     */
    protected void disposeConnection(boolean cleanupSplicers) {
        if (dbgOn())
            db.println("disposeConnection called at " + getName());

        if (getConn() != null)
            deregisterNullCircuitConnection(getNetElement(), getConn());

        if (cleanupSplicers) {
            cleanupSpliceListeners();
        }
    }

	//--------------------------------------------------
	protected void finalDispose() {
		if(dbgOn()) db.println("finalDispose at "+getName());
		isNodeRefValid = false;
		if(inSpans.size() !=0 || outSpans.size() !=0 || biSpans.size() !=0) {
			if(dbgOn()) db.println("Warning! finalDispose: all spans not disposed: "+inSpans.size()+","+outSpans.size()+","+biSpans.size());
		}
		inSpans.clear();
		outSpans.clear();
		biSpans.clear();
		if(spliceListeners.size() !=0) {
			if(dbgOn()) db.println("Warning! finalDispose: all spliceListeners not disposed: "+spliceListeners.size());
		}
		spliceListeners.clear();
		setConn(null);
	}
	
	/**
	 * Dispose all spans on this circuit node.  Since spans are shared between
	 * circuit nodes, make a copy of each list to avoid a concurrent
	 * change exception.
	 */
	protected void disposeSpans() {
		if(dbgOn()) db.println("disposeSpans at node " + getName());
		
		// make shallow copy to prevent concurrent change exception
		LinkedList spans = (LinkedList)inSpans.clone();
		spans.addAll((LinkedList)outSpans.clone());
		spans.addAll((LinkedList)biSpans.clone());

		for(Iterator spanIter = spans.iterator(); spanIter.hasNext(); ) {
			NetCircuitSpan span = (NetCircuitSpan)spanIter.next();
			span.dispose(false);
		}
	}
	
	//--------------------------------------------------
	//-- Status methods --
	//--------------------------------------------------

	@Override
	public int getState() {
		return state;
	}
	

	@Override
	public boolean getDri() {
		return dri;
	}

	protected void setDri(boolean dri) { 
		if(dbgOn() && dri) db.println("setDri: "+ dri + " on node "+ getName());
		this.dri = dri;
	}
	
	protected void initState(int newState) {
		if(dbgOn()) db.println("Node "+getName()+" init state: "+EnumStrings.getString(INetCircuitProvState.class, newState));
		this.state = newState;
	}
	
	/**
	 * A call with the current state returns at once, so only real transitions are logged.
	 */
	protected void setState(int newState) {
		if(newState == state) return;
		if(dbgOn()) {
			db.println("Node "+getName()+
			" state change: "+ EnumStrings.getString(INetCircuitProvState.class,state)+
			"->"+ EnumStrings.getString(INetCircuitProvState.class,newState));
		}
		state = newState;
	}

	// does this node have a constructed connection
	protected boolean hasConnection() { 
		return (state == 2 ||
				state == 3 ||
				state == 4);
	}
	
	// add a connection to ne
	protected void activate() throws CircuitProvError {
		if (state == 0){
			setConnectionType(findConnType());
			if (getConnectionType() == 22){
				if(dbgOn()) db.println("Warning! createConnection at "+getName()+" connection type is unknown");
				throw new CircuitProvError("An invalid connection type exists on the node "+ getName()+".");
			}
			cktId = circuit.getCircuitId();
			connName = circuit.getCircuitName();
		}
		
		getOperator().activate();

		// The state is read again after the operator ran.
		if (state == 0){ //inactive initial state
			
			addConnectionObserver();
			updateConnectionPathEnds(getPathEndsFromPathDefs(getConnectionPathDefs()));
			setServiceState(getServiceStateFromNE());
			
			//NOTE: always create spliceListeners on our end if circuit is TL1-compatible!
			if (circuit.tl1Compatible() && !circuit.isMemberOfVcat()){
				createSpliceListenersForSourcesAndDrops();
			}

			setState(1);
			setCreateStage(3);
			initYState();
		}else if (state == 3){
			setState(2);
		}
		// Excludes the node drop, unlike removeRoutedSpan's count.
		numberOfPaths = countNumInputs() + countNumOutputs() + countNumOmniSpans();
	}
	
	/**
	 * Setting the lists to null makes the next reader reload them from the model.
	 */
	protected void cleanupUpsrEntities() {
		synchronized(entitiesLockObject) {
			workingEntities = null; protectEntities = null; activeEntities = null;
		}
	}

	/**
	 * 0 for nodes without the enhanced state model, -1 when there is no connection, otherwise the
	 * connection's admin state.
	 */
	protected int getAdminStateFromNE() {
		if ( ! ne.getNodeModel().provides(Feature.ENHANCED_STATE_MODEL))
			return 0;
		return getConn() != null ? getConn().getAdminState() : -1;
	}
	
	/** @return - the expected ConnectionModel InitialInfoValue or local value AdminState */
	@Override
	public int getAdminState() {
		return adminState;
	}

	protected void setAdminState(int adminState) {
		if (dbgOn())
			debug("setAdminState("+getName()+"): "+translateAdminState(this.adminState)+" --> "+translateAdminState(adminState));
		this.adminState = adminState;
	}

	/**
	 * -2 when the node lacks EXTENDED_ESM or has no connection.
	 */
	protected int getServiceStateFromNE() {
		if (Feature.provides(getNodeModel(), Feature.EXTENDED_ESM))
			return getConn() != null ? getConn().getServiceState() : -2;
		return -2;
	}

	/** @return - the expected ConnectionModel FlagValue or local value ServiceState */
	@Override
	public int getServiceState() {
		return serviceState;
	}

	protected void setServiceState(int serviceState) {
		if (dbgOn())
			debug("setServiceState("+getName()+"): "+translateServiceState(this.serviceState)+" --> "+translateServiceState(serviceState));
		this.serviceState = serviceState;
	}

	/**
	 * Counts ends at stage 2, including the node drop, plus spans whose state on this node's side
	 * is 2. A bidirectional span is judged by its source state when this element is the link
	 * source, else by its destination state.
	 */
	protected int numRoutedPaths() {
		int pathCount = 0;
		for(Iterator itr = sources.iterator(); itr.hasNext();) {
			if (((NetCircuitEnd)itr.next()).getStage() == 2) pathCount++;
		}
		for(Iterator itr = drops.iterator(); itr.hasNext();) {
			if (((NetCircuitEnd)itr.next()).getStage() == 2) pathCount++;
		}
		if (nodeDrop != null && 
		    nodeDrop.getStage() == 2) pathCount++;
		for(Iterator itr = inSpans.iterator(); itr.hasNext();)
			if (((NetCircuitSpan)itr.next()).getDstState() == 2) pathCount++;
		for(Iterator itr = outSpans.iterator(); itr.hasNext();)
			if (((NetCircuitSpan)itr.next()).getSrcState() == 2) pathCount++;
		for(Iterator itr = biSpans.iterator(); itr.hasNext();) {
			NetCircuitSpan span=(NetCircuitSpan)itr.next();
			if (span.getLink().getSrc() == ne) {
				if (span.getSrcState() == 2) pathCount++;
			} else {
				if (span.getDstState() == 2) pathCount++;
			}
		}
		return pathCount;
	}
	
	/**
	 * Sets every end and span side at this node to the given stage. Internal spans of SVLAN
	 * circuits are set through span.setState(this, stage); other bidirectional spans set the side
	 * where this element sits.
	 */
	protected void setCreateStage (int stage) {
		for(Iterator itr = sources.iterator(); itr.hasNext();)
			((NetCircuitEnd)itr.next()).setStage(stage);
		for(Iterator itr = drops.iterator(); itr.hasNext();)
			((NetCircuitEnd)itr.next()).setStage(stage);
		if (nodeDrop != null)
			nodeDrop.setStage(stage);
		for(Iterator itr = inSpans.iterator(); itr.hasNext();)
			((NetCircuitSpan)itr.next()).setDstState(stage);
		for(Iterator itr = outSpans.iterator(); itr.hasNext();)
			((NetCircuitSpan)itr.next()).setSrcState(stage);
		for(Iterator itr = biSpans.iterator(); itr.hasNext();) {
			NetCircuitSpan span=(NetCircuitSpan)itr.next();
			if ((span.isInternalSpan()) && (getCircuit().getCircuitTypeObj().isSVLANType())){
				span.setState(this, stage);
			} else {
				if (span.getLink().getSrc() == ne) {
					span.setSrcState(stage);
				} else {
					span.setDstState(stage);
				}
			}
		}
	}

	/**
	 * A node in state 0 is left untouched; otherwise ends and spans go to stage 4 and the node to
	 * state 2.
	 */
	protected void tentative2Active() {
		if(dbgOn()) db.println("tentative2Active at node " + getName());
		if(state != 0){
			setCreateStage(4);
			setState(2);
		} else {
			if(dbgOn()) db.println("node is inactive");
		}
	}

	//returns whether this node (which may be a bidirectional)
	//feeds no drops.
	protected boolean feedsNoDrops(Object excluded){
		if (loopFlag){
			if(dbgOn()) db.println("feedsNoDrops: loop detected at "+getName());
			loopFlag = false;
			return true;
		}
		loopFlag = true;
		// True when there are drops and they are not exactly the one excluded end.
		if (drops.size() >0 &&
		    (drops.size()!= 1|| excluded == null|| !drops.contains(excluded))){
			if(dbgOn()) db.println("feedsNoDrops: drop found on " + getName());
			loopFlag = false;
			return false;
		}
		LinkedList oset = getOrigSpans();
		for (Iterator spanIt = oset.iterator();spanIt.hasNext();){
			NetCircuitSpan ncspan = (NetCircuitSpan)spanIt.next();
			NetCircuitNode nextNode = spanGetPeer(ncspan); 
			if (!nextNode.feedsNoDrops(excluded)){
				loopFlag = false;
				return false;
			}
		}
		loopFlag = false;
		return true;
	}
	
	/**
	 * The peer is the span end on the other side: when this element is the link destination, the
	 * source node, otherwise the destination node.
	 */
	protected NetCircuitNode spanGetPeer(NetCircuitSpan span) {
		if (span == null){
			if (dbgOn())  debug("spanGetPeer: null span");
			return null;
		}
		if (ne == span.getLink().getDst()) {
			return (NetCircuitNode)span.getSrcNCN();
		} else {
			return (NetCircuitNode)span.getDstNCN();
		}
	}
	
	/**
	 * First bidirectional span other than the given one whose link span is not omni; the list
	 * order decides when several qualify.
	 */
	protected NetCircuitSpan findAlternateBiSpan (NetCircuitSpan span) {
		for(Iterator itr = biSpans.iterator(); itr.hasNext();) {
			NetCircuitSpan s = (NetCircuitSpan)itr.next();
			if (s != span && !s.getNetLinkSpan().getOmni()) // must be routable
				return s;
		}
		return null;
	}
	
	protected NetCircuitSpan findAlternateBiOrOmniSpan (NetCircuitSpan span) {
		for(Iterator itr = biSpans.iterator(); itr.hasNext();) {
			NetCircuitSpan s = (NetCircuitSpan)itr.next();
			if (s != span)
				return s;
		}
		return null;
	}

	/**
	 * Locates the entity index of first among entities and maps its position to the next position
	 * by connection type. Positions 4 and higher give null. Example for type 2: positions 0 and 1
	 * map to 2, position 2 maps to 0, and the bidirectional span with that entity's index is
	 * returned.
	 */
	protected NetCircuitSpan findNextBiSpanOnRoute(IEntityModel entities[], NetCircuitSpan first) {
		int existingIndex = first.getEntityIndex(ne);

		if (entities != null ) {
			boolean found = false;
			int index = 0;
			for(Iterator itr = Arrays.asList(entities).iterator(); itr.hasNext(); ) {
				IEntityModel m = (IEntityModel)itr.next();
				if (m.getEntityIndex() == existingIndex) {
					found = true;
					break;
				}
				index++;
			}
			if (!found || index >= 4) return null;
			//entity index is found. Find the next one.
			int newIndex = -1;
			// Types 1 and 8 swap positions 0 and 1; other types not listed leave newIndex at -1
			// and return null.
			if (connType == 1 ||
				connType == 8) {
				if (index == 0) {
					newIndex = 1;
				} else if (index == 1) {
					newIndex = 0;
				}
			}
			if (connType == 2) {
				if (index == 0 || index ==1) {
					newIndex = 2;
				} else if (index == 2) {
					newIndex = 0;
				}
			}
			if (connType == 3) {
				if (index == 0 || index ==1) {
					newIndex = 2;
				} else if (index == 2 ||index == 3) {
					newIndex = 0;
				}
			}
			if (newIndex!= -1&& entities.length > newIndex) {
				int nextEindex = entities[newIndex].getEntityIndex();
				for(Iterator itr = biSpans.iterator(); itr.hasNext();){
					NetCircuitSpan s = (NetCircuitSpan)itr.next();
					int eindex = s.getEntityIndex(ne);
					if (eindex == nextEindex) {
						return s;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Removes the drop; when no routed paths remain a node in state 3 returns to state 2, and the
	 * connection list is rebuilt.
	 */
	public void removeRoutedDrop(NetCircuitEnd drop) throws SanityCheckFailed{
		if(dbgOn()) db.println("Removing ROUTED drop at " + getName());
		removeDrop(drop);
		if (state == 3 &&
			numRoutedPaths()==0) {
			setState(2);
		}
		setupConnListOnCreation();
	}
	
	/**
	 * After the operator deletes the drop, a node left with no routed paths returns to state 2 and
	 * reloads its UPSR entities under the lock.
	 */
	protected void deleteDrop(INetCircuitEnd drop) throws DeletionError, SanityCheckFailed{
		getOperator().deleteDrop(drop);
		if (state == 3 &&
			numRoutedPaths()==0) {
			setState(2);
			synchronized(entitiesLockObject) {
					updateUpsrEntities(true);
			}
		}
	}

	/**
	 * Any node past state 0 moves to state 3 when a routed span is added.
	 */
	protected void addRoutedSpan(NetCircuitSpan span, eSpanDirection direction) {
		addSpan(span, direction);
		if (state != 0)
			setState(3);
	}

	/**
	 * Returns the count of inputs, outputs, omni spans and the node drop still attached, so a
	 * caller can see when the node is empty.
	 */
	protected int removeRoutedSpan(NetCircuitSpan span, eSpanDirection direction) {
		removeSpan(span, direction);
		if (state == 3 && numRoutedPaths()==0) {
			setState(2);
		}
		setupConnListOnCreation();
		return (countNumInputs()+countNumOutputs()+countNumOmniSpans()+
				(nodeDrop!=null? 1:0));
	}

	/**
	 * When this node belongs to a dual-connection node on the same element, the span is handed to
	 * that node. Otherwise the span is added, registered with the circuit, the source or drop it
	 * stands for is removed, and the connection list is rebuilt.
	 */
	protected void addActiveSpan(NetCircuitSpan span, eSpanDirection direction) {
		NetCircuitNode routingNode = null;

		List nodeList = circuit.getCircuitNodeFromNE(getNetElement());
		if (nodeList!= null){
			if (nodeList.size() > 1){
				NetCircuitNode node = null;
				boolean nodeFound = false;
				for (Iterator nit = nodeList.iterator(); nit.hasNext(); ) {
					node = (NetCircuitNode)nit.next();
					if (!node.hasDualConnections())
						continue;
					DualConnectionCircuitNode dualConnNode = (DualConnectionCircuitNode) node;
					if (((Object) dualConnNode.getFstCircuitNode()).equals(this)
							|| ((Object) dualConnNode.getSecCircuitNode()).equals(this)) {
						nodeFound = true;
						break;
					}
				}
				if (nodeFound){
					routingNode = node;
				}
				else{
					routingNode = this;
				}
			}
			else
				routingNode = (NetCircuitNode)nodeList.get(0);
		}
		if (routingNode!= null && routingNode.hasDualConnections()){
			routingNode.addActiveSpan(span, direction);
		}
		else{
			if(dbgOn()) db.println("Adding active span for circuit "+
					circuit.getCircuitName() +" "+ NetCircuit.prettyString(circuit.getCircuitId())
					+" at node "+ getNameAndClass());
			addSpan(span, direction);
			circuit.addActiveSpan(span);
			removeActiveEndpoint(span);
			setupConnListOnDiscovery();
		}
	}

	/**
	 * Removes the first source, else the first drop, whose entity index matches the span at this
	 * node and whose HO and LO numbers match when the span has them. Internal spans use their
	 * internal entity index. TL1 LAP circuit ends are skipped and kept.
	 */
	protected void removeActiveEndpoint(NetCircuitSpan span) {
		int ei = span.getEntityIndex(ne);

		if(span.isInternalSpan()){
			ei = span.getInternalEntityIndex(this);
		}
		IHoNum spHo = span.getHoNum(ne);
		ILoNum spLo = span.getLoNum();
		HoLoComparator comp = HoLoComparator.instance();
		int i=0;
		// first pass over sources, second pass over drops
		for(Iterator it = sources.iterator();i<2;i++,it=drops.iterator()) {
			for(;it.hasNext();) {
				NetCircuitEnd end = (NetCircuitEnd)it.next();
				if (end.getEntityIndex() == ei&&
					(spHo == null || comp.isEqual(spHo, end.getHoNum()))&&
					(spLo == null || comp.isEqual(spLo, end.getLoNum()))
				   ) {
					if (end.isTl1LapCktEnd()) {
						if(dbgOn()) db.println("Skipping LAP ckt end "+end.prettyString());
						continue;
					}
					if(dbgOn()) db.println("Removing active ckt end "+end.prettyString());
					it.remove();
					return;
				}
			}
		}
	}

	/*
	 * For DELSPAN command
	 */
	protected void disposeActiveSpan(NetCircuitSpan span)  {
		disposeActiveSpan(span, false);
		circuit.disposeActiveSpan(span);
	}

	/**
	 * Removes the span from whichever list holds it. Unless the circuit is in state 2 or the
	 * caller asks to skip, a splice listener is created on the freed endpoint; an I/O failure
	 * there does not stop the disposal.
	 */
	protected void disposeActiveSpan(NetCircuitSpan span, boolean skipSpliceListener) {
		if(dbgOn()) db.println("disposeActiveSpan at "+getName());
		eSpanDirection dir = findDir(span);
		if (dir == null){
			if(dbgOn()) db.println("disposeActiveSpan: span not found at "+getName());
			return;
		}
		removeSpan(span, dir);
		if (circuit.getState() != 2
				&& !skipSpliceListener)
		{
			NetCircuitEnd spanEnd = getSpanEndpoint(span);
			if(dbgOn()) db.println("disposeActiveSpan: spanEnd entityIdx = "+Integer.toHexString(spanEnd.getEntityIndex()));
			try {
				createSpliceListener(spanEnd, dir);
			} catch (AbstractCmsIOException ex) {
				if(dbgOn()) debug("disposeActiveSpan() createSpliceListener failed but dispose continues: "+ex.getMessage());
			}
		}
	}
	
	/**
	 * The direction argument is not used; the one-argument version derives the direction from the
	 * path index.
	 */
	protected void createSpliceListener(NetCircuitEnd end, eSpanDirection direction) {
		createSpliceListener(end);
	}

	/**
	 * Builds the end from the span's entity index and HO at this element, or the internal ones for
	 * an internal span, converts it, and returns the stored connection path end when one matches,
	 * which carries that path's identifier.
	 */
	public NetCircuitEnd getSpanEndpoint(NetCircuitSpan span) {
		Object findFlag = null;
		// the End before convert
		NetCircuitEnd end1 = null; 
		NetCircuitEnd res = null;
	

		if(span.isInternalSpan()){
			end1 = new NetCircuitEnd(ne.getNodeId(), span.getInternalEntityIndex(this), span.getInternalHoNum(this),span.getLoNum(),false);
		}
		else{
			end1 = new NetCircuitEnd(ne.getNodeId(), span.getEntityIndex(ne), span.getHoNum(ne),span.getLoNum(),false);
		}

		res = NetCircuitEndFactory.convertCircuitEnd(this, end1);
		
		// prefer the matching connection path end
		NetCircuitEnd cpe = getConnectionPathEnd(res);
		if (cpe != null){ res = cpe; }
		
		return res;
	}
	
	/**
	 * Same steps for a splice listener entry: build, convert, then prefer the matching connection
	 * path end.
	 */
	protected NetCircuitEnd getSpliceListenerEndpoint(SpliceListenerEntry sle){
		
		NetCircuitEnd sleAid = NetCircuitEndFactory.convertCircuitEnd(this, 
				new NetCircuitEnd(sle.spliceLinkIndex.ne.getNodeId(), sle.spliceLinkIndex.entityIndex, 
								  sle.spliceListener.hoNum, sle.spliceListener.loNum, false));

		// prefer the matching connection path end
		NetCircuitEnd cpe = getConnectionPathEnd(sleAid);
		if (cpe != null){ sleAid = cpe; }
		else if (dbgOn())
			debug("WARNING: Could not find connection path end for spliceListener");
		
		return sleAid;
	}

	/**
	 * Matches while ignoring the path identifier: each candidate's identifier is copied into nce
	 * before equals, and the original is restored after the loop. Example: nce with identifier 0
	 * and a candidate with identifier 3 are compared with nce set to 3. nce is changed during the
	 * call, so another thread reading it then sees the candidate's identifier.
	 */
	protected NetCircuitEnd getConnectionPathEnd(NetCircuitEnd nce){
		NetCircuitEnd result = null;
	
		int temp = nce.getPathIdentifier();		// save path id!
		boolean foundPathEndPoint = false;
		for(Iterator pe = getConnectionPathEnds().iterator(); !foundPathEndPoint && pe.hasNext();){
			result = (NetCircuitEnd)pe.next();
			nce.setPathIdentifier(result.getPathIdentifier());
			
			if(result.equals(nce)){
				foundPathEndPoint = true;
			}
		}
		nce.setPathIdentifier(temp);  // and restore it!
		
		return ((foundPathEndPoint)?result:null);
	}
	    
	/**
	 * A span already in the list for that direction is not added again; a null or unknown
	 * direction only logs.
	 */
	protected void addSpan(NetCircuitSpan span, eSpanDirection direction) {
		if(dbgOn()) db.print("addSpan: adding "+span.prettyString()+" to "+ getName());
		if (direction == eSpanDirection.TERMINATING) {
			if (!inSpans.contains(span)) inSpans.add(span);
			if(dbgOn()) db.println(", inSpanSize = "+inSpans.size());
		} else if (direction == eSpanDirection.ORIGINATING) {
			if (!outSpans.contains(span)) outSpans.add(span);
			if(dbgOn()) db.println(", outSpanSize = "+outSpans.size());
		} else if (direction == eSpanDirection.BIDIRECTIONAL) {
			if (!biSpans.contains(span)) biSpans.add(span);
			if(dbgOn()) db.println(", biSpanSize = "+biSpans.size());
		} else {
			if(dbgOn()) db.println(", FAILURE!!: unknown span direction");
		}
	}

	protected void removeSpan(NetCircuitSpan span, eSpanDirection direction) {
		if(dbgOn()) db.print("removeSpan: removing "+span.prettyString()+" from "+ getName());
		if (direction == eSpanDirection.TERMINATING) {
			inSpans.remove(span);
			if(dbgOn()) db.println(", inSpanSize = "+inSpans.size());
		} else if (direction == eSpanDirection.ORIGINATING) {
			outSpans.remove(span);
			if(dbgOn()) db.println(", outSpanSize = "+outSpans.size());
		} else if (direction == eSpanDirection.BIDIRECTIONAL) {
			biSpans.remove(span);
			if(dbgOn()) db.println(", biSpanSize = "+biSpans.size());
		} else {
			if(dbgOn()) db.println(", FAILURE!!: unknown span direction");
		}
	}
		
	/**
	 * Rebuilds sources and drops from the circuit info alone: every path end is checked with
	 * isCircuitInfoSourceOrDrop, so ends the circuit info does not name are left out. Returns
	 * without change when there is no connection or the model object no longer exists.
	 */
	protected void conformToCircuitInfo() {

		if(dbgOn()) db.println("conformToCircuitInfo @ Node " + getName());
		if (getConn() == null) return;

		Object[] paths;
		try {
			paths = getPathsFromConnModel(); 
		} catch (AbstractCmsObjectNotExistException x) {
			return;
		}

		sources.clear();
		drops.clear();
		
		for (int i = 0; i < paths.length; i++) {
			NetCircuitEnd nce = NetCircuitEndFactory.createCircuitEndFromConn(getNetElement(), paths[i]);
			isCircuitInfoSourceOrDrop(nce);
		}	
		setCircuitInfoNodeDrop();
		setupConnListOnDiscovery();
	}
	
	public abstract void setConnectionCircuitId(ICircuitId cktId);
	public abstract ICircuitId getConnectionCircuitId();
	
	/**
	 * Passes when every path is accounted for. Example: one source, one terminating span and one
	 * drop give 3, which passes only when numberOfPaths is 3.
	 */
	protected boolean completeCheck(){
		int accountedPaths;
	
		accountedPaths =  countNumInputs() + countNumOutputs() + countNumOmniSpans();

		if(dbgOn()) db.println("completeCheck for ckt "+NetCircuit.prettyString(circuit.getCircuitId())+
				  " at node "+getName()+
				  " in = "+countNumInputs()+
				  " out = "+countNumOutputs() +
				  " omni = "+countNumOmniSpans() +
				  ": In+Out+Omni="+accountedPaths +", numberOfPaths="+numberOfPaths);

		if (accountedPaths == numberOfPaths){
			if(dbgOn()) db.println("completeCheck passed");
			return true;
		}
		return false;
	}
	
	protected int sanityCheck()
		throws SanityCheckFailed {
		return getOperator().sanityCheck();
	}
			
	// open-ended UPSR selector check
	protected boolean isOpenEndedSelector(){
		return ((isUpsrSelectorConn()) &&
					((circuit.isBidirectional() &&
					  drops.size() == 2) ||
					 sources.size() == 2));
	}

    /**
     * Empty unless the node has a connection and is a UPSR selector. Working entities are reloaded
     * when missing or when the circuit state is 11; spans whose entity index at this element is in
     * the list are returned.
     */
    public List getWorkingSpans() {
        List connections = null, spans = new LinkedList();
        if (!hasConnection()) return spans;
        if (!isUpsrSelector()) return spans;

        List wEntitys = null;
        synchronized (entitiesLockObject) {
            if (workingEntities == null || circuit.getState() == 11) updateUpsrEntities(false);
            wEntitys = workingEntities;
        }
        Set spanList = getAllSpans().keySet();
        for (Iterator iter = spanList.iterator(); iter.hasNext();) {
            NetCircuitSpan span = (NetCircuitSpan)iter.next();
            int index = span.getEntityIndex(ne);
            if (wEntitys.contains(new Integer(index))) spans.add(span);
        }
        return spans;
    }

    /**
     * Same as getWorkingSpans for the protect list.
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
     * A span is active when its entity index is in the active list. Otherwise bridge types answer
     * false, type 6 requires a working or protect span, and the question is passed to the peer
     * across the alternate bidirectional span; with no peer the span counts as active.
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
        // The bridge test counts outputs, so it depends on the current drops and originating
        // spans.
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
        return peerNode.isUpsrSpanActive(altSpan);
    }

    /**
     * Reads active paths and protection operations from the model; the reverse operation is read
     * only for types 3, 11 and 13 and is -1 otherwise.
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
        if (connType == 3 || connType == 11 || connType == 13) newReverseProtectionOp = getReverseProtectionOpFromConnModel();
        return isAnyChangeInUpsrSelector(activePaths, newProtectionOp, newReverseProtectionOp);
    }

    /**
     * Stores changed protection operations and reports whether the active entities changed,
     * marking the circuit changed for any difference. Comparison is by position: [a, b] against
     * [b, a] is a change. On the first call the list is taken over, so the circuit is marked
     * changed but false is returned.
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
            // A copy of the current list is compared so the later replacement does not alter what
            // is being compared.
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
                    // A copy is stored so the caller's list and the cache do not share an object.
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
     * Reloads active entities only for a connected UPSR selector with a connection object.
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

    /**
     * Replaces the list without taking the lock; callers in this class hold entitiesLockObject
     * when they reach it.
     */
    private void updateUpsrActiveEntities(Object[] activePaths) {
        activeEntities = new LinkedList();
        for (Iterator iter = Arrays.asList(activePaths).iterator(); iter.hasNext();) {
            int newEntityIndex = getEntityIndexFromPathDef(iter.next());
            activeEntities.add(new Integer(newEntityIndex));
            if (dbgOn()) db.println("  active path: " + Integer.toHexString(newEntityIndex));
        }
    }

    /**
     * Does nothing unless the node is a connected UPSR selector; otherwise the model paths are
     * read and split into working and protect lists.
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
     * Splits paths by position and connection type. Example for type 3 with paths p0 to p3:
     * working gets p0 and p2, protect gets p1 and p3. Types 13 and 15 fill only protect, and
     * unlisted types leave both lists empty. An empty path array returns before the active list is
     * touched.
     */
    private void updateUpsrEntities(Object[] paths, boolean updateActiveEntity) {
        workingEntities = new LinkedList();
        protectEntities = new LinkedList();
        if (paths.length == 0) {
            if (dbgOn()) db.println("paths array is null");
            return;
        }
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
     * Only a node with exactly one connection object can qualify; that connection decides.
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
     * False unless the single connection is an open-ended oneway BLSR DRI secondary drop that
     * reports itself invalid.
     */
    protected boolean hasInvalidOpenEndedOnewayBlsrDri() {
        if (!isOpenEndedOnewayBlsrDriSecondaryDrop()) return false;
        if (connections.size() != 1) return false;
        if (!((Connection)connections.get(0)).isValidOpenEndedOnewayBlsrDriSecondaryDrop()) return true;
        return false;
    }

    /**
     * Each selector looks for its own UPSR head; getYState later checks whether any selector still
     * lacks one.
     */
    protected void findUpsrHeads() {
        for (Iterator iter = getSelectors().iterator(); iter.hasNext();) {
            SelectorConnection selector = (SelectorConnection)iter.next();
            selector.findUpsrHead();
        }
    }

    /**
     * True when both spans have an available span, both links are in BLSR and the ring names seen
     * from this element are equal.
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
     * Returns the first connection whose outputs contain OppId by equals; findConnectionWithInput
     * does the same over inputs.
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
     * A selector counts when OppId is one of its inputs or external inputs.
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

    /**
     * True as soon as one selector is not protected.
     */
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
     * A single-node circuit has no unprotected drop. A drop without a connection counts as
     * unprotected; drops fed by a selector, or on circuits with an open-ended selector, are
     * skipped. Otherwise the first input span of the connection, or null, is checked for line
     * protection.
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
            if (conn instanceof SelectorConnection) continue;
            if (circuit.hasOpenEndedSelector()) continue;
            List inSpans = conn.getInSpans();
            NetCircuitSpan inSpan = null;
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
        return new ConnectionsFactory(this);
    }

    /**
     * A node in state 2 keeps its stored type; in other states the type is derived from the
     * current ends and stored before building.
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

    /**
     * Uses the stored type, which conformToConnection set from the model.
     */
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
     * Among oneway connections, a span found as an input returns the sole output of that
     * connection and a span found as an output returns its sole input; more than one on the other
     * side gives null.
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
     * First selector connection with the span among its input spans, or null.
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

    /**
     * First bridge connection with the span among its input spans, or null.
     */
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

    /**
     * Null for objects that are not connection models.
     */
    protected static ICircuitId getConnCircuitId(Object connObj) {
        if (connObj instanceof IConnectionModel)
            return ((IConnectionModel)connObj).getCircuitId();
        return null;
    }

    /**
     * Requires a connection; with none, getConn() returns null and the call throws
     * NullPointerException.
     */
    public int getConnObjIndex() {
        return getConn().getIndex();
    }

    public abstract IConnectionModel getConn();
    protected abstract void setConn(IConnectionModel connObj);

    public boolean isUpsr() {
        if (getUpsrOps() != null) return true;
        return false;
    }

    /**
     * Uses the stored connType and requires a connection.
     */
    public boolean isUpsrSelector() {
        if (hasConnection() && NetCircuitNodeUtil.isUpsrSelectorConnType(connType)) return true;
        return false;
    }

    /**
     * The bridge test also depends on the current output count.
     */
    public boolean isUpsrBridge() {
        if (hasConnection() && NetCircuitNodeUtil.isUpsrBridgeConnType(connType, countNumOutputs())) return true;
        return false;
    }

    /**
     * Unlike isUpsrSelector, these variants derive the type from the current ends and do not
     * require a connection.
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
     * Identity or equals; two nulls also count as a match.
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

    /**
     * Handles only connection-type models; the info argument must be an Integer update type.
     * DELETED or CHANGED is recorded in updateEvent, the node is queued with the watchdog, and
     * observers of this node are notified; the real handling waits for runUpdate. modelName is
     * filled only for logging.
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

    /**
     * A node already disposed ignores pending events. DELETED is handled before CHANGED, and a
     * CHANGED flag set at the same time stays set for a later call.
     */
    protected void runUpdate() {
        if (!isNodeRefValid) {
            return;
        }
        if (updateEvent.deleted) {
            if (NetCircuitWatchDog.instance().dumpDb.isEventLogEnabled()) {
                UpdateEventCollector.instance().LogEvent(" NCN: " + getName() + " runUpdate  deleted");
            }
            if (dbgOn()) {
                db.println("node.runUpdate: type = DELETED at " +
                        getNameAndClass() + " for " + circuit.getCircuitName());
            }
            // The flag is cleared after updateDeleted, then the Y circuit is refreshed.
            updateDeleted();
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

        NetCcatCircuit nullCircuitId = this.circuit;
        if (nullCircuitId.isNullCircuitId(getCircuitId()) &&
            this.circuit.isCircuitRefValid()) {
            this.circuit.preserveDeletedConnectionPathEnds(getNetElement(),
                                                        getConnectionPathEnds());
        }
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
        if( circuit.getState() == 2
                || circuit.getState() == 0 ){
            // too early to do something
            return;
        }
        if( dbgOn()) db.println("Calling NetCircuitNode::updateChanged() to update the Cross Connection");

        boolean updateNumberOfPaths = false;
        boolean updateConnectionPathEnds = false;
        boolean isNcnInRoll = rollHasCompleted;

        try {
            // Both calls store the new count or ends, so later checks in this method see the
            // updated values; the booleans keep whether they changed.
            updateNumberOfPaths = updateNumberOfPaths();
            updateConnectionPathEnds = updateConnectionPathEnds();
        }
        catch (AbstractCmsObjectNotExistException e) {
            // do nothing...
            return;
        }

        ICircuitId myCktId = getConnectionCircuitId();


        // A different node id or unique id means the connection now belongs to another circuit:
        // this node leaves its circuit and the element's connections are reloaded.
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

        // Called for its side effects: changed protection operations or active paths update the
        // cache and mark the circuit changed.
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

        // An empty name from the model against a null cached name counts as a change.
        String newName = getConnNameFromNE();
        boolean nameChanged = false;
        if(connName == null && newName !=null){
            nameChanged = true;
        }
        else if(connName != null && !connName.equals(newName)){
            nameChanged = true;
        }

        if (nameChanged) {
            String oldName = this.circuit.getCircuitNameFromSrcNode();
            connName = newName;
            if (dbgOn()) {
                debug("handleChanges(" + getName() + "):" + " connName changed");
            }
            // The circuit name is derived from the source node and updated only when that derived
            // name differs from before.
            newName = circuit.getCircuitNameFromSrcNode();
            if (!newName.equals(oldName)) {
                circuit.updateCircuitName(newName);
            }
            this.circuit.setChanged();
        }

        // Entering or leaving a roll re-conforms the node through updateConnection.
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
            if(conversionStatusChanged()){
                setInConnectionConversion(inConnectionConversion());
            }
        }
        else if(conversionStatusChanged()){
            updateConnection();
            return;
        }

        // A type change re-conforms, since the path layout depends on the type.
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
     * Entering a conversion sets state 4, leaving it state 2; the circuit is told in both cases.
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
        if (!hasConnection()) return 1;
        if (!isNodeRefValid) return 1;
        synchronized (entitiesLockObject) { // use lock for activeEntities use only
            if (activeEntities == null)
                updateUpsrActiveEntities();
            // The list is read under the lock and used outside it; the cache is replaced as a
            // whole, never altered in place, so the saved list stays consistent.
            actEntitiesSaves = activeEntities;
        }
        wspans = getWorkingSpans();
        pspans = getProtectSpans();

        // Java binds the else to the nearest if, so it applies only when the active list exists
        // and does not contain the span.
        if (actEntitiesSaves != null )
            if (actEntitiesSaves.contains(new Integer(span.getEntityIndex(ne))))
                activeRval = 0;
            else if (wspans.contains(span) || pspans.contains(span))
                activeRval = 1;
        // Check to see if the state passed in matches the state found here
        if (enforce != -1 && activeRval != -1 && activeRval != enforce)
            return 2;
        // Type 6 spans that are neither working nor protect take the enforced state, else their
        // own, else 3.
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
        // A bridge input continues along the first non-internal output span of that bridge; an
        // input without a bridge uses the oneway alternate.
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
        // With no peer the result falls back to enforce, then activeRval, then 3 for bridges and
        // selectors, then 0 for bidirectional circuits or nodes without sources, else 3.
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
        // The state found here takes over from the one passed in for the rest of the walk.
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

    /**
     * Maps a span's path position to its alternate path's span for types 10, 11 and 6. Example for
     * type 11: position 2 gives the span of path 3, and positions 1 and 3 have no alternate. A
     * span not found among the paths gives position -1 and only a debug message.
     */
    protected NetCircuitSpan findAltSpanForUpsrDri(NetCircuitSpan span) {
        NetCircuitSpan altSpan = null;
        Object[] pathDefs = getPathsFromConnModel();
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
     * Matches entity index, HO and LO together; with a non-LO path the LO number from the
     * definition is null and is compared as such.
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

    protected void setNumberOfPaths(int n){
        numberOfPaths = n;
    }

    /**
     * Whether spanning tree is enabled for this circuit node; always true here.
     */
    @Override
    public boolean getCktNodeStpEnabled() {
        // Fixed at true here.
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

    /**
     * Compares against ends built from the model's current paths rather than the cached connection
     * path ends.
     */
    public boolean containsCktEnd(NetCircuitEnd testCktEnd) {
        Iterator pathIterator = getPathList().iterator();
        Object path;
        NetCircuitEnd pathCktEnd = null;
        while (pathIterator.hasNext()) {
            path = pathIterator.next();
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

    /**
     * Builds the full egress list on every call; isIngressPoint does the same with the ingress
     * list.
     */
    protected boolean isEgressPoint(NetCircuitEnd cktEnd) {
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
            if (link.getDst() == this.getNetElement()) {
                try {
                    INodeModel model = link.getDst().getNodeModel();
                    dst = new NetCircuitEnd(model, model.getEntityTable().getEntityModelByIndex(link
                        .getDstEntityIndex()), span.getDstHoNum(), span.getLoNum(), false);
                    if (!ingressPoints.contains(dst)) {
                        ingressPoints.add(dst);
                    }
                } catch (Exception e) {
                    db.printStackTrace(e);
                }
            } else {
                if (link.getSrc() == this.getNetElement() && NetCircuitRollOperator.isDriSpan(this, span)) {
                    try {
                        INodeModel srcModel = link.getSrc().getNodeModel();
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
                    INodeModel model = link.getSrc().getNodeModel();
                    src = new NetCircuitEnd(model, model.getEntityTable()
                        .getEntityModelByIndex(link.getSrcEntityIndex()), span.getSrcHoNum(), span.getLoNum(), false);
                    if (!egressPoints.contains(src)) {
                        egressPoints.add(src);
                    }
                } catch (Exception e) {
                    db.printStackTrace(e);
                }
            } else {
                if (link.getDst() == this.getNetElement() && NetCircuitRollOperator.isDriSpan(this, span)) {
                    try {
                        INodeModel srcModel = link.getDst().getNodeModel();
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

    /**
     * Maps each span to the list holding it; a span held in more than one list keeps the direction
     * of the list added last, bidirectional.
     */
    protected HashMap getAllSpans() {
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

    /**
     * Like getAllSpans, but bidirectional spans map to their routing direction at this node, which
     * can be null for a span not found.
     */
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
        upsrSpan = getSpanFromCktEnd((NetCircuitEnd) cktEnd);
        if (upsrSpan != null && upsrSpan.isUpsr()) {
            return true;
        }
        return false;
    }

    protected short getPathWidth() {
        return pathWidth;
    }

    /**
     * Asked only on nodes with HASLPBK_IFACE and a connection; otherwise false.
     */
    public boolean hasLoopback() {
        boolean result = false;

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

    /**
     * Registers at most once until deregistered, so repeated calls do not register the connection
     * again.
     */
    protected void registerNullCircuitConnection(INetElement ne, Object identifier) {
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

    /**
     * Equal when circuit and network element are equal; node class and connection are not
     * compared.
     */
    public boolean areNodesEqual(INetCircuitNode nodeToTest) {
        if (!getCircuit().equals(nodeToTest.getCircuit())) {
            return false;
        }
        if (!getNetElement().equals(nodeToTest.getNetElement())) {
            return false;
        }
        return true;
    }

    /**
     * Returns the end of the first splice listener at either end of the link; HO numbers are
     * compared only for LO tunnel and LAP links. A listener with an LO number yields an LO end,
     * otherwise an HO end. Listeners whose entity cannot be found are skipped.
     */
    protected NetCircuitEnd getLinkEndpoint(INetLink link) {
        NetCircuitEnd result = null;
        SpliceListener listener;
        for (Iterator iter = spliceListeners.iterator(); iter.hasNext();) {
            SpliceListenerEntry entry = (SpliceListenerEntry) iter.next();
            SpliceLinkIndex linkIndex = entry.spliceLinkIndex;
            listener = entry.spliceListener;
            if ((linkIndex.ne.getNodeId() == link.getSrc().getNodeId()
                    && linkIndex.entityIndex == link.getSrcEntityIndex() && // link match on src side
            ((link.isLOTunnel() || link.isLAP()) ? HoLoComparator.instance().isEqual(listener.hoNum, link.getSrcHo())
                    : true)) ||
                    
                    (linkIndex.ne.getNodeId() == link.getDst().getNodeId()
                            && linkIndex.entityIndex == link.getDstEntityIndex() && // link match on dst side
                    ((link.isLOTunnel() || link.isLAP()) ? HoLoComparator.instance().isEqual(listener.hoNum,
                            link.getDstHo()) : true))) {
                INodeModel nodeModel = getNodeModel();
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

    /**
     * A listener matches when its endpoint equals the test end, its adit flag equals loAdit and
     * the test end is one of the connection path ends.
     */
    protected SpliceListenerEntry getSpliceListener(INetCircuitEnd testCktEnd, boolean loAdit) {
        SpliceListenerEntry result = null;
        NetCircuitEnd listenerEnd = null;
        for (SpliceListenerEntry entry : (LinkedList<SpliceListenerEntry>) spliceListeners) {
            listenerEnd = getSpliceListenerEndpoint(entry);
            if (listenerEnd.equals(testCktEnd)) {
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

    /**
     * True only on nodes with DS3XM12 whose entity sits on a portless port; an unknown index
     * counts as false.
     */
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
        if ((index % 2) == 0)
            return index + 1;
        else
            return index - 1;
    }

    /**
     * Index 0 and a missing entity table are treated as not found; failed lookups end in
     * ObjNotFound naming the index in hex.
     */
    protected IEntityModel getEntityModel(int entityIndex) throws ObjNotFound {
        IEntityModel retEntityModel = null;
        IEntityTableModel entityTable = null;
        if (getNodeModel() != null) {
            entityTable = node.getEntityTable();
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
                if (!circuit.circuitInfoActive()) {
                    try {
                        int index = getConnectionPathIndex(end);
                        assumeSourceOrDrop(nodeRoutingDir.getPathRoutingDir(index), end);
                    } catch (ConnectionPathNotFound e) {
                        break;
                    }
                }
            }
        }

    }

    /**
     * Acts only without active circuit info; OCH trail internal splice ends become sources or
     * drops by their path routing direction. A missing path index stops the loop.
     */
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
            if (entry.spliceListener.loAdit)
                continue;
            srLinkDir = entry.spliceLinkIndex.direction;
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
            if (this.getInternalSpanFromCktEnd(cktEnd) != null) {
                if (dbgOn())
                    debug("convertSpliceListenerToSourceOrDrop:span found for " + cktEnd.prettyString()
                            + " avoiding the same");
                continue;
            }
            cktEnd.setStage(4);
            this.assumeSourceOrDrop(dir, cktEnd);
            setupConnListOnDiscovery();
            return cktEnd;
        }
        return null;
    }

    /**
     * The enum lookup is offset by one: admin state -1 maps to entry 0 and state 0 to entry 1.
     */
    protected static String translateAdminState(int adminState) {
        return EnumStrings.getString(IAdminState.class, adminState + 1);
    }

    /**
     * Offset by two: service state -2 maps to entry 0.
     */
    protected static String translateServiceState(int serviceState) {
        return EnumStrings.getString(IServiceState.class, serviceState + 2);
    }

    /**
     * Without a node model the host's node model supplies the terminology.
     */
    protected static TDMTerminology getTDMTerminology(INodeModel nodeModel) {
        TDMTerminology tt = null;
        if (nodeModel != null)
            tt = nodeModel.getTDMTerminology();
        else
            tt = NetworkModel.instance().getCmsHostModel().getNodeModel().getTDMTerminology();
        return tt;
    }

    public boolean connectionless() {
        return getConn() == null;
    }

    public boolean isDriCktEnd(INetCircuitEnd cktEnd) {
        return NetCircuitRollOperator.isDriCktEnd(this, cktEnd);
    }

    protected boolean isCompletedRollToPath(Object source, IRollModel rollModel) {
        return false;
    }

    /**
     * On when this class's channel or the package switch is on, unless the package suppresses
     * debug output.
     */
    protected boolean dbgOn() {
        return (db.on() || NetCircuitManager.pkgDbgOn()) && !NetCircuitManager.pkgDbgSuppressed();
    }

    protected void debug(String msg) {
        db.println(msg);
    }

    /**
     * Only LO nodes push a Y circuit update; HO nodes and others do nothing here.
     */
    public void updateYDeleted() {
        if (this instanceof HoCircuitNode) {
        } else if (this instanceof LoCircuitNode) {
            ((LoCcatCircuit) this.getCircuit()).updateYCircuit(true);
        }
    }

    /**
     * Only HO and LO nodes with a bidirectional type can get Y state 1, and only when the type
     * derived from current ends is a UPSR selector that is not DRI.
     */
    private void initYState() {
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

    /**
     * A non-zero Y state is reported while some selector still has no selector head; once every
     * selector has one, or there are none, 0 is reported.
     */
    public int getYState() {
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

    /**
     * Once yState is 0 it cannot be changed through this method.
     */
    public void setYState(int state) {
        if (yState == 0)
            return;
        else
            yState = state;
    }

    /**
     * Counts come from copies of the lists, and the name may be empty for an ethernet node-drop
     * node.
     */
    public String toString() {
        return "Node: " + getName() + " Conn: " + getConnectionType() + "/" + getConnName() + " sources : "
                + getSources().size() + " drops : " + getDrops().size() + " InSpans :" + getInSpans().size()
                + " OutSpans :" + getOutSpans().size();
    }
}
