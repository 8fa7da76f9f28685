/*
 * Models one BLSR ring as a set of nodes joined by working spans, and moves it through a small
 * state machine. A ring started as CREATING or UPSR2BLSR_CONVERSION first runs a chain of node and
 * span filters over the network to find candidate spans, recording why each rejected node was
 * dropped. The wizard then adds or removes spans, fitting each one onto the east or west side of
 * its end nodes and numbering the nodes. A ring started as INCOMPLETE is filled by discovery
 * instead; observers on its nodes and on span death notifiers then remove members, restitch nodes
 * through BlsrRingManager and switch between INCOMPLETE, COMPLETE, DELETING and DEAD, and each
 * change goes out through the notifier fields. sanityCheck validates a proposed ring, and
 * provision, unprovision and the four-fiber upgrade run one job agent per node and block until the
 * job group finishes.
 */
package sellatix.cms.model.blsr;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.BlsrSpanSwitched;
import sellatix.cms.model.Busy;
import sellatix.cms.model.DuplicateNodeId;
import sellatix.cms.model.DuplicateRingId;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IBlsrModel;
import sellatix.cms.model.ICircuitSize;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.ILinkPhysicalType;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IReversionMode;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.ITdmPortModel;
import sellatix.cms.model.Model;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.ReversionMode;
import sellatix.cms.model.circuits.SpanRow;
import sellatix.cms.model.vf.AbstractVersionedFeature;
import sellatix.cms.model.vf.Version;
import sellatix.cms.ncp.IInServiceUpgradeMgr;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.INetCircuitSpan;
import sellatix.cms.ncp.InServiceUpgradeError;
import sellatix.cms.ncp.InServiceUpgradeMgr;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.ncp.SanityCheckFailed;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetLink;
import sellatix.cms.topo.Network;
import sellatix.util.HoLoComparator;
import sellatix.util.HoLoFactory;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.SDebug;
import sellatix.util.UObservable;
import sellatix.util.job.IJobControl;
import sellatix.util.job.IJobGroupListener;
import sellatix.util.job.JobController;
import sellatix.util.job.JobControllerFactory;
import sellatix.util.job.JobGroup;
import sellatix.util.job.JobStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Holds the live member sets blsrNodes and blsrSpans, which discovery threads and wizard callers
 * share. Code that iterates either set locks the set itself. Code that changes several related
 * fields at once (node pointers, spans and state) locks the model instance.
 */
public class BlsrRingModel extends Model {

    /**
     * Ring parameters read throughout the class: name, id, speed, fiber count, ring type,
     * reversion and terminology. BRMDebug reads this field directly.
     */
    BlsrRingInfo ringInfo;

    // BLSR ring states
    public static final short RING_ID_CHANGED = 1;
    /**
     * State values stored in the int field state. RING_ID_CHANGED has no case in getStateString,
     * so it would display as UNKNOWN.
     */
    public static final short INCOMPLETE = 2;
    public static final short COMPLETE = 3;
    public static final short EDITING = 4;
    public static final int CREATING = 5;
    public static final int DELETING = 6;
    public static final int UPSR2BLSR_CONVERSION = 7;
    public static final int DEAD = 666;
    /**
     * ospfArea is set to this exact instance when spans disagree. BRMDebug.ospfCheck compares
     * against it by reference, so assigning an equal but new Long(-1) would not be seen as
     * inconsistent there.
     */
    public static final Long OSPF_AREA_INCONSISTENT = new Long(-1);

    // state change reasons
    private static final int INITIAL_STATE = 0;
    private static final int ADD = 1;
    private static final int ADD_DUPLICATE_NODE_ID = 2;
    private static final int ADD_DISCOVERED = 3;
    private static final int REMOVE = 4;
    private static final int REMOVE_DISCOVERED = 5;
    private static final int REMOVE_DISCOVERED_UNREACHABLE = 6;
    private static final int DELETE = 7;
    private static final int DESTROY = 8;
    private static final int UNPROVISION = 9;
    private static final int UPDATE = 10;
    /**
     * Labels returned by getStateString. Any state value without a matching case maps to
     * UNKNOWN_DISPLAY.
     */
    private static final String INCOMPLETE_DISPLAY = "INCOMPLETE";
    private static final String COMPLETE_DISPLAY = "COMPLETE";
    private static final String EDITING_DISPLAY = "EDITING";
    private static final String CREATING_DISPLAY = "CREATING";
    private static final String UNKNOWN_DISPLAY = "UNKNOWN";
    private static final String DELETING_DISPLAY = "DELETING";
    private static final String DEAD_DISPLAY = "DEAD";
    private static final String UPSR2BLSR_CONVERSION_DISPLAY = "UPSR2BLSR_CONVERSION";

    /**
     * Current state and the reason code of the last setState call. The constructor sets the
     * starting state directly, with reason 0.
     */
    private int state, stateReason; // ring state
    /**
     * Three-slot ring buffer of earlier states and reasons. A -1 marks a slot that has never been
     * written, and history is the next slot to overwrite.
     */
    private int oldState[], oldStateReason[]; // ring state history
    private int history; // history array index
    /**
     * The notifiers and observers below are created only for rings started INCOMPLETE. For
     * CREATING and conversion rings they stay null, and so do the notifier getters.
     */
    private BlsrRingReversionChangeNotifier reversionChangeNotifier;
    private BlsrRingStateChangeNotifier stateChangeNotifier;
    private BlsrRingNodeAddedNotifier nodeAddedNotifier;
    private BlsrRingNodeRemovedNotifier nodeRemovedNotifier;
    private BlsrRingSpanAddedNotifier spanAddedNotifier;
    private BlsrRingSpanRemovedNotifier spanRemovedNotifier;
    private ProtectionSwitchClearNotifier switchClearNotifier;
    private BlsrNodeChangeObserver nodeObserver;
    private BlsrSpanDeathObserver spanObserver;
    private ProtectionSwitchClearObserver switchClearObserver;
    /**
     * Synchronized set of BlsrNode members. destroy swaps it for a plain HashSet.
     */
    private Set blsrNodes; // a collection of the nodes
    /**
     * Cache of wizard BlsrNodes keyed by UnprovisionedBlsrNodeKey, so repeated lookups for the
     * same node model and ring info return one shared BlsrNode.
     */
    private Map unprovisionedBlsrNodes = new HashMap();
    /**
     * Nodes rejected during candidate discovery, each mapped to its BedEliminationReason. Every
     * put is guarded by containsKey, so the first reason recorded for a node is kept. Keys are
     * ordered and matched by node name alone.
     */
    private SortedMap unBlsrableNodes = new TreeMap(new Comparator() {

        public int compare(Object o1, Object o2) {
            return ((INodeModel) o1).getName().compareTo(((INodeModel) o2).getName());
        }
    });

    /**
     * Synchronized set of working spans. Protect spans are reached through each working span's
     * parallel protect span, not stored here.
     */
    private Set blsrSpans; // a collection of the ring's spans
    private static final String className = "BlsrRingModel";
    /**
     * Class-wide debug channel shared by all ring models. brmdb is the per-instance channel, named
     * after the ring.
     */
    private static SDebug db = new SDebug(className);
    private BRMDebug brmdb;
    private static final String INSTANCE_DEBUG_PREF = "BlsrRingModelHelper_";
    /**
     * Static, so it serializes node removal in the node observer across every ring model, not just
     * this one.
     */
    private static final Object removeLock = new Object();
    /**
     * Result of discovery, set in the constructor and returned as-is by getPotentialWorkingSpans.
     */
    private BlsrSpan[] spanCandidates; // only valid while CREATING.
    /**
     * Counter behind generatedNodeId. It wraps back to 0 once it reaches 32.
     */
    private short nodeId = 0;
    /**
     * Speed object of the ring. getUpperHalfFirstHoNum reads its STS capacity to place the
     * boundary between the lower and upper halves.
     */
    private ILinkPhysicalType ringSpeed = null;
    /**
     * Cached OSPF area of the ring's spans. It is refreshed by areAllSpansInSameOSPFArea, seeded
     * by the first span the wizard adds, and null when the ring has no spans.
     */
    private Long ospfArea = null;
    /**
     * Ring term taken from the TDM terminology at index 1. It is passed into most exceptions this
     * class throws.
     */
    private String blsrTerm;
    /**
     * Created only for UPSR2BLSR_CONVERSION rings. If creation fails it stays null, and the three
     * conversion methods call it without a check.
     */
    private IInServiceUpgradeMgr upsr2BlsrUpgradeMgr;

    // First HO number in the upper half of the ring capacity.
    private IHoNum getUpperHalfFirstHoNum(int framingType) {
        // Halves the STS capacity with integer division and adds one. For example, a capacity of
        // 48 gives index 25 and 192 gives 97, converted to an HO number for the given framing
        // type.
        return HoLoFactory.idlSts2HoNum(framingType, (ringSpeed.getStsCapacity() / 2) + 1);
    }

    /** Creates a new instance of BlsrRingModel */
    BlsrRingModel(BlsrRingInfo info, final List topos, final int startingState) throws IllegalArgumentException {
        super(db);
        // Only these three states can start a model. EDITING, COMPLETE and the others are reached
        // later through setState.
        if (startingState != CREATING && startingState != INCOMPLETE && startingState != UPSR2BLSR_CONVERSION) {
            throw new IllegalArgumentException("The state must be CREATING, INCOMPLETE, or UPSR2BLSR_CONVERSION.");
        }
        this.ringInfo = info;
        // Set first so that any exception built later, including during discovery, can name the
        // ring.
        blsrTerm = ringInfo.getTDMTerminology().getRingTerms(1);
        state = startingState;
        // Starting state gets reason 0, and every history slot is marked unused with -1.
        stateReason = 0;
        oldState = new int[3];
        Arrays.fill(oldState, -1);
        oldStateReason = new int[3];
        Arrays.fill(oldStateReason, -1);
        history = 0;

        // Synchronized because discovery may update the ring from another thread.
        blsrNodes = Collections.synchronizedSet(new HashSet());
        blsrSpans = Collections.synchronizedSet(new HashSet());

        // Conversion rings need the upgrade manager for switchTrafficToShortestPath,
        // upgradeUpsr2Blsr and clearUpsr2BlsrUpgrade. A creation failure is only logged.
        if (startingState == UPSR2BLSR_CONVERSION) {
            try {
                upsr2BlsrUpgradeMgr = InServiceUpgradeMgr.createInServiceUpgradeMgr(1);
            } catch (InServiceUpgradeError e) {
                db.println("BlsrRingModel: Cannot create UPSR to BLSR Upgrade Manager");
            }
        }

        // Must be set before discovery, because the two-fiber high/low HO filter calls
        // getUpperHalfFirstHoNum, which dereferences ringSpeed.
        ringSpeed = getRingSpeed();

        // Only provisioned rings can notify observers of changed events.
        if (startingState == INCOMPLETE) {
            // addBlsrNode and discovered-span handling attach nodeObserver, spanObserver and
            // switchClearObserver and fire the added and removed notifiers. All of them are built
            // only here.
            stateChangeNotifier = new BlsrRingStateChangeNotifier();
            reversionChangeNotifier = new BlsrRingReversionChangeNotifier();
            nodeAddedNotifier = new BlsrRingNodeAddedNotifier();
            nodeRemovedNotifier = new BlsrRingNodeRemovedNotifier();
            spanAddedNotifier = new BlsrRingSpanAddedNotifier();
            spanRemovedNotifier = new BlsrRingSpanRemovedNotifier();
            nodeObserver = new BlsrNodeChangeObserver();
            spanObserver = new BlsrSpanDeathObserver();
            switchClearNotifier = new ProtectionSwitchClearNotifier();
            switchClearObserver = new ProtectionSwitchClearObserver();
        }

        // Discovery runs inside the constructor with state already set. unBlsrableNodes is
        // therefore full before any caller can read getBedEliminatedNodes, and the path-selector
        // step can see a conversion state.
        if (startingState == CREATING || startingState == UPSR2BLSR_CONVERSION) {
            spanCandidates = discoverBlsrSpanCandidatesForNewBlsrRing(topos);
        }
        // Created last because its name includes the ring name. destroy releases it.
        brmdb = new BRMDebug(INSTANCE_DEBUG_PREF + getRingName(), this);
    }

    /**
     * @return toString
     */
    @Override
    public String toString() {
        // Builds "(Ring name State LABEL state:reason History s:r, ...", then a node list and, if
        // any, a span list, each entry on its own tab-indented line.
        StringBuffer sb = new StringBuffer("(Ring " + ringInfo.getRingName());
        sb.append(" State " + getStateString() + " " + state + ":" + stateReason);

        // Walks the history buffer from newest to oldest and stops at the first slot that was
        // never written.
        for (int i = 0; i < oldState.length; i++) {
            // Steps backwards from the last written slot. For example, with length 3 and history
            // 1, i = 0, 1, 2 give index 0, 2, 1.
            int index = (oldState.length + history - i - 1) % oldState.length;
            if (oldState[index] == -1) {
                break;
            }
            sb.append((i == 0 ? " History " : ", ") + oldState[index] + ":" + oldStateReason[index]);
        }

        // dump all the nodes of the ring
        BlsrNode[] blsrNodes = getBlsrNodes();

        sb.append("\n\t[" + blsrNodes.length + " Nodes=\n");

        for (int i = 0; i < blsrNodes.length; i++) {
            sb.append("\t" + blsrNodes[i]);
            if (i + 1 < blsrNodes.length) {
                sb.append("\n");
            }
        }
        sb.append("]");

        // dump all the spans of the ring, but only if a ring has spans
        BlsrSpan[] blsrSpans = getWorkingBlsrSpans();

        // The span section is left out for a ring with no working spans, so a freshly created ring
        // prints nodes only.
        if (blsrSpans.length > 0) {
            sb.append("\n\t[" + blsrSpans.length + " Spans=\n");

            for (int i = 0; i < blsrSpans.length; i++) {
                sb.append("\t" + blsrSpans[i]);
                if (i + 1 < blsrSpans.length) {
                    sb.append("\n");
                }
            }
            sb.append("]");
        }

        sb.append(")");

        return sb.toString();
    }

    /**
     * Finds the candidate spans for a new ring. The search is limited to the
     * given topologies, or covers the whole network when none are given.
     */
    private BlsrSpan[] discoverBlsrSpanCandidatesForNewBlsrRing(final List topos) {
        // A null topology list widens the search to every network element. Otherwise only the
        // elements of the named topologies are used.
        INodeModel[] allNodes;
        if (topos == null) {
            allNodes = getAllNodes();
        } else {
            allNodes = getTopologyNodes(topos);
        }

        // Node filters run in a fixed order: connected, then BLSR-capable with NET_BLSR_WIZ, then
        // under the node's BLSR limits. A node dropped by an earlier filter keeps that filter's
        // reason.
        INodeModel[] nodesWhichProvide = getNodesWithoutTooManyBlsrs(getNetBlsrWizNodes(getInitedNodes(allNodes)));
        // Four-fiber rings also drop nodes whose BLSR_4F versioned feature is NIL.
        if (ringInfo.isFourFiber()) {
            nodesWhichProvide = get4FiberCapableNodes(nodesWhichProvide);
        }

        // Right-speed spans come from the whole network, not just the chosen topologies.
        // getNodesInLoops and getAllSpansWithValidEndpoints later cut them down to spans between
        // surviving nodes.
        BlsrSpan[] spans = getAllSpansOfRightSpeed();

        // Determine the nodes which are attached to enough links to participate
        // in the loop.
        INodeModel[] nodesInLoop = getNodesInLoops(nodesWhichProvide, spans, BedEliminationReason.NOT_ENOUGH_SPANS_OF_RIGHT_SPEED, null);
        // Collects nodes that a span filter blamed for removing a span. Each following
        // getNodesInLoops call records that filter's reason for them, and the set is replaced
        // before the next filter so blame does not leak between filters.
        Set inLoopSpanKillerNodes = new HashSet();

        // The next two bed methods are only run for 4 fibers.
        if (ringInfo.isFourFiber()) {
            // Four-fiber only: nodes without two usable protect ports are dropped, then spans and
            // loops are recomputed over the rest. This step can query many ports.
            nodesInLoop = getNodesWithEnoughProtectPorts(nodesInLoop); // this can be expensive
            spans = getAllSpansWithValidEndpoints(spans, nodesInLoop);
            nodesInLoop = getNodesInLoops(nodesInLoop, spans, BedEliminationReason.NOT_IN_LOOP, null);

            spans = getAllSpansWithValidEndpoints(spans, nodesInLoop);
        }

        // Drops spans that are alone in their OSPF area at one endpoint, then removes nodes left
        // outside any loop, blaming the recorded endpoints with INVALID_OSPF_AREA.
        spans = getAllSpansWithOspfAreasForBlsr(spans, inLoopSpanKillerNodes);
        nodesInLoop = getNodesInLoops(nodesInLoop, spans, BedEliminationReason.INVALID_OSPF_AREA, inLoopSpanKillerNodes);

        // Cleared so that blame from the OSPF step is not recorded again under the next reason.
        inLoopSpanKillerNodes = new HashSet();
        // Only two-fiber rings are checked for circuits straddling the high
        // and low halves of the ring capacity.
        if (!getBlsrRingInfo().isFourFiber()) {
            // Two-fiber only: spans carrying circuits that cross the middle of the ring capacity
            // are dropped and both endpoints are blamed with HIGH_LOW_HO_CIRCUIT.
            spans = getAllSpansWithoutCircuitsThatSpanHighHOandLowHO(spans, inLoopSpanKillerNodes);
            nodesInLoop = getNodesInLoops(nodesInLoop, spans, BedEliminationReason.HIGH_LOW_HO_CIRCUIT, inLoopSpanKillerNodes);
            inLoopSpanKillerNodes = new HashSet();
        }

        // Keeps only SDCC spans between connected nodes whose ports belong to no existing BLSR.
        // Endpoints whose port is already in a BLSR get NEEDED_SPAN_IN_BLSR.
        spans = getAllSpansNotParticipatingInABlsr(spans, inLoopSpanKillerNodes);
        nodesInLoop = getNodesInLoops(nodesInLoop, spans, BedEliminationReason.NEEDED_SPAN_IN_BLSR, inLoopSpanKillerNodes);
        inLoopSpanKillerNodes = new HashSet();
        // Spans whose endpoint port has optical protection are dropped, and that endpoint is
        // blamed with OPTICAL_PROTECTION_GROUP.
        spans = getAllSpansWithoutProtection(spans, inLoopSpanKillerNodes);
        nodesInLoop = getNodesInLoops(nodesInLoop, spans, BedEliminationReason.OPTICAL_PROTECTION_GROUP, inLoopSpanKillerNodes);
        inLoopSpanKillerNodes = new HashSet();
        // Spans whose two end ports differ in medium type are dropped, and both endpoints get
        // INCONSISTENT_MEDIUM_TYPE.
        spans = getAllSpansOfConsistentMediumType(spans, inLoopSpanKillerNodes);
        nodesInLoop = getNodesInLoops(nodesInLoop, spans, BedEliminationReason.INCONSISTENT_MEDIUM_TYPE, inLoopSpanKillerNodes);
        inLoopSpanKillerNodes = new HashSet();
        // Conversion rings skip the path-selector filter. sanityCheck skips its path-selector
        // check under the same condition.
        if (state != UPSR2BLSR_CONVERSION) {
            spans = getAllSpansWithOutPathSelectors(spans, inLoopSpanKillerNodes);
            nodesInLoop = getNodesInLoops(nodesInLoop, spans, BedEliminationReason.PATH_SELECTOR, inLoopSpanKillerNodes);
            inLoopSpanKillerNodes = new HashSet();
        }
        // No span filter runs before this pass and specNodes is empty, so any node removed here is
        // recorded as NOT_IN_LOOP unless it already had a reason.
        nodesInLoop = getNodesInLoops(nodesInLoop, spans, BedEliminationReason.WIGGLING_CIRCUITS, inLoopSpanKillerNodes);
        inLoopSpanKillerNodes = new HashSet();

        // Final trim: spans are cut to survivors, nodes get one more loop pass, and spans are cut
        // again to that result.
        spans = getAllSpansWithValidEndpoints(spans, nodesInLoop);

        spans = getAllSpansWithValidEndpoints(spans, getNodesInLoops(nodesInLoop, spans, BedEliminationReason.NOT_IN_LOOP, inLoopSpanKillerNodes));

        // Prints the name-ordered map of every rejected node with its reason.
        if (db.on()) {
            db.println("The nodes eliminated by BED are: ");
            db.println(unBlsrableNodes.toString());
        }

        return spans;
    }

    /**
     * Typed-array helpers. The runtime array type matters because callers cast the result.
     */
    private static INetElement[] toElementArray(Collection c) {
        return (INetElement[]) c.toArray(new INetElement[c.size()]);
    }

    private static INodeModel[] toNodeArray(Collection c) {
        return (INodeModel[]) c.toArray(new INodeModel[c.size()]);
    }

    private static ITdmPortModel[] toPortArray(Collection c) {
        return (ITdmPortModel[]) c.toArray(new ITdmPortModel[c.size()]);
    }

    private static IBlsrModel[] toBlsrArray(Collection c) {
        return (IBlsrModel[]) c.toArray(new IBlsrModel[c.size()]);
    }

    private static BlsrSpan[] toBlsrSpanArray(Collection c) {
        // Size and copy both happen under the collection's own lock. A synchronized set shared
        // with discovery therefore cannot change size between the two calls.
        synchronized (c) {
            return (BlsrSpan[]) c.toArray(new BlsrSpan[c.size()]);
        }
    }

    /**
     * Locks for the same reason as toBlsrSpanArray, since blsrNodes is a synchronized set.
     */
    private static BlsrNode[] toBlsrNodeArray(Collection c) {
        synchronized (c) {
            return (BlsrNode[]) c.toArray(new BlsrNode[c.size()]);
        }
    }

    private static INetLink[] toLinkArray(Collection c) {
        return (INetLink[]) c.toArray(new INetLink[c.size()]);
    }

    private static BlsrCompatBundle[] toBundleArray(Collection c) {
        return (BlsrCompatBundle[]) c.toArray(new BlsrCompatBundle[c.size()]);
    }

    /**
     * A null input array yields an empty result. Nodes without any four-fiber BLSR version are
     * kept out and recorded as FOUR_FIBER_INCAPABLE_NODE.
     */
    private INodeModel[] get4FiberCapableNodes(INodeModel[] nodes) {
        List outNodes = new ArrayList();

        for (int i = 0; nodes != null && i < nodes.length; i++) {
            if (nodes[i].getVersionedFeature(Feature.BLSR_4F_VERSIONING).getVersion() == Version.NIL) {
                if (!unBlsrableNodes.containsKey(nodes[i])) {
                    unBlsrableNodes.put(nodes[i], BedEliminationReason.FOUR_FIBER_INCAPABLE_NODE);
                }

                if (db.on()) {
                    db.println("[get4FiberCapableNodes] " + nodes[i] + " does not support 4F BLSR.");
                }
            } else {
                outNodes.add(nodes[i]);
            }
        }

        return toNodeArray(outNodes);
    }

    /**
     * Checks if a node has at least 2 protect ports available. This method
     * has the potential to be expensive.
     */
    private INodeModel[] getNodesWithEnoughProtectPorts(INodeModel[] nodes) {
        // getAvailableProtectPorts may record ORDER_WIRE_ON_PROTECT_PORT for a node first. That
        // reason then wins over NOT_ENOUGH_PROTECT_PORTS because puts are guarded.
        Set nodesWithEnoughAvailablePorts = new HashSet();

        if (db.on) {
            db.fine("getNodesWithEnoughProtectPorts called");
        }

        for (int i = 0; i < nodes.length; i++) {
            if (getAvailableProtectPorts(nodes[i]).size() >= 2) {
                nodesWithEnoughAvailablePorts.add(nodes[i]);
            } else if (!unBlsrableNodes.containsKey(nodes[i])) {
                unBlsrableNodes.put(nodes[i], BedEliminationReason.NOT_ENOUGH_PROTECT_PORTS);
            }
        }

        if (db.on()) {
            db.println("found nodes with enough usable protect ports.  " + "They are: ");
            db.println(nodesWithEnoughAvailablePorts.toString());
        }

        return toNodeArray(nodesWithEnoughAvailablePorts);
    }

    /**
     * Returns true iff the span is one of the working spans of this
     * BlsrRingModel.
     */
    public boolean isProposedSpan(BlsrSpan span) {
        // Answers only for working spans. Unlike containsBlsrSpan, a protect span is not mapped to
        // its working span first.
        boolean isProposedSpan = false;

        if (blsrSpans.contains(span)) {
            isProposedSpan = true;
        }

        return isProposedSpan;
    }

    /** Returns <code>true</code> if the port is in service, <code>false</code>
     * otherwise.
     */
    public static boolean isPortIS(ITdmPortModel port) throws NoSuchInterface {
        // A null port counts as out of service. On nodes with ENHANCED_STATE_MODEL any admin state
        // other than 1 counts as in service; other nodes use the port's own flag.
        boolean isInService = false;

        if (port != null) {
            INodeModel nodeModel = port.getNodeModel();
            if (Feature.provides(nodeModel, Feature.ENHANCED_STATE_MODEL)) {
                isInService = port.getAdminState() != 1;
            } else {
                isInService = port.isPortIS();
            }
        }

        return isInService;
    }

    /**
     * Returns a set of ports of type ITdmPortModel available for BLSR
     * protection on this node. A port is kept only if it is not an SDCC
     * termination, is in service, has no orderwire, has the equipment type
     * matching the ring speed and is not a timing reference.
     */
    public Set getAvailableProtectPorts(INodeModel node) {
        // Ring speeds below 2 yield an empty set without recording any elimination reason.
        if (ringInfo.getRingSpeed() < 2) {
            return new HashSet();
        }

        if (db.on) {
            db.fine("getAvailableProtectPorts called");
        }

        // The required equipment type is 30 for ring speed 2 and 61 for any higher speed. Ports of
        // any other type are discarded.
        int minEqType = ringInfo.getRingSpeed() == 2 ? 30 : 61;

        // The set returned for argument 3 is filtered in place through its iterator, and that same
        // set object is returned.
        Set entities = node.getIElementModels().getBlsrAvailableEntities(3);
        Iterator iter = entities.iterator();
        ITdmPortModel currPort = null;

        // Counts discarded ports that carried orderwire. It decides whether orderwire is blamed
        // when too few ports remain.
        int orderWireOn = 0;

        while (iter.hasNext()) {
            try {
                currPort = (ITdmPortModel) iter.next();
            } catch (ClassCastException ce) {
                if (db.on()) {
                    db.println("Uh oh I should have never gotten here.  In ElementModelsDelegate the method getBlsrAvailableEntities returned something that is not an ITdmPortModel.  That should not be possible right?");
                }
            }

            try {
                // if the port is any of these things it is not usable for protection
                boolean isOrderWire = currPort.isOrderwireOn();
                if (currPort.isSonetDccTermination()
                        || !BlsrRingModel.isPortIS(currPort)
                        || isOrderWire
                        || currPort.getEqType() != minEqType
                        || BlsrNode.isEntityTimingReference(currPort)) {
                    iter.remove();
                    if (isOrderWire) {
                        orderWireOn++;
                    }
                }
            } catch (NoSuchInterface nsi) {
                // A port whose state cannot be read is treated as unusable.
                iter.remove();
                if (db.on()) {
                    db.println(this + "  in method getAvailableProtectPorts, " + "and eliminated a port as a " + "NoSuchInterface was caught.");
                }
            }
        }

        // Blames orderwire only when it made the difference. One usable port plus one orderwire
        // port gives 1 < 2 and 2 >= 2, so the node is recorded; zero usable plus one orderwire
        // gives 1, so it is not.
        if (entities.size() < 2 && (entities.size() + orderWireOn) >= 2) {
            if (!unBlsrableNodes.containsKey(node)) {
                unBlsrableNodes.put(node, BedEliminationReason.ORDER_WIRE_ON_PROTECT_PORT);
            }
        }

        return entities;
    }

    /**
     * Returns the available protect ports of the node as an array.
     */
    public ITdmPortModel[] getPotentialProtectPorts(INodeModel node) {
        // Array form used by sanityCheck to confirm the configured protect ports on four-fiber
        // rings.
        return toPortArray(getAvailableProtectPorts(node));
    }

    /**
     * Helper method to dissaggregate an array of spans into their constituent
     * links.
     */
    private static Set spansToNetLinks(BlsrSpan[] spanArray) {
        // A span contributes both link directions or nothing. A span without a reverse link is
        // therefore invisible to getNodesInLoops and getLinksOnNode.
        Set links = new HashSet();
        for (int i = 0; i < spanArray.length; i++) {
            INetLink origLink = spanArray[i].getOriginalLink();
            INetLink revLink = spanArray[i].getReverseLink();
            if (origLink != null && revLink != null) {
                links.add(origLink);
                links.add(revLink);
            }
        }
        return links;
    }

    /**
     * These two reasons make getNodesInLoops consult the starting per-node slot count, to separate
     * nodes that lost their links from nodes that never had enough.
     */
    private boolean isSpecialReason(BedEliminationReason reason) {
        return reason == BedEliminationReason.NOT_ENOUGH_SPANS_OF_RIGHT_SPEED
                || reason == BedEliminationReason.NOT_ENOUGH_SPANS_WITHOUT_LDCC;
    }

    /**
     * A method that returns a set of nodes that are inside one or more cells
     * as defined by the spans coming in.
     */
    private INodeModel[] getNodesInLoops(INodeModel[] nodes,
            BlsrSpan[] spans,
            BedEliminationReason reason,
            Set specNodes) {
        // Repeatedly drops nodes whose outgoing links leave from fewer than two distinct card
        // slots. After each drop it recomputes spans and links over the remaining nodes, and it
        // stops after a full pass removes nothing.
        if (db.on) {
            db.fine("getNodesInLoops called");
        }

        Network network = Network.instance();
        // Works on a copy, so the caller's array is never changed.
        Set nodeSet = new HashSet(Arrays.asList(nodes));
        Set linkSet = spansToNetLinks(spans);
        int cardCount = 0;
        // Set to each link's slot as it is read and reset to null when that slot is counted as
        // new. It stays non-null only when the last slot read was a repeat.
        Integer cardSlot = null;

        Map nodeLinkCount = null;

        // Slot counts are taken once from the links passed in and are not updated as links are
        // later pruned.
        if (isSpecialReason(reason)) {
            nodeLinkCount = getLinksOnNode(nodeSet, linkSet);
        }

        boolean continueLoop;
        do {
            continueLoop = false;

            Iterator nodeIter = nodeSet.iterator();

            while (nodeIter.hasNext()) {

                // Looks up the node's network element by id, because links compare their source
                // against network elements, not node models.
                INetElement currNode = network.getNetElem(((INodeModel) nodeIter.next()).getNodeId());
                cardCount = 0;
                Iterator linkIter = linkSet.iterator();
                Set slotSet = new HashSet();

                while (linkIter.hasNext()) {
                    INetLink link = (INetLink) linkIter.next();
                    // Only links whose source is this node are counted. The reverse link of each
                    // span supplies the other direction for the node at the far end.
                    if (link.getSrc().equals(currNode)) {
                        // A link whose source port cannot be resolved is logged and skipped, so it
                        // adds no slot.
                        try {
                            cardSlot = new Integer(link.getSrc().getNodeModel().getEntityTable().getEntityModelByIndex(link.getSrcEntityIndex()).getSlot());
                        } catch (AbstractCmsNoSuchEntityException ace) {
                            db.severe("In BlsrRingModel.geNodesInLoops().  " + "Unable to determine the src port of the net link.");
                            db.printStackTrace(ace);
                            continue;
                        }
                        // Several links on the same card count once. For example, links from slots
                        // 5, 5 and 12 give cardCount 2.
                        if (!slotSet.contains(cardSlot)) {
                            cardCount++;
                            slotSet.add(cardSlot);
                            cardSlot = null;
                        }
                    }
                }

                // Fewer than two distinct slots means the node cannot carry both an east and a
                // west span on separate cards.
                if (cardCount < 2) {
                    INodeModel nodeModel = currNode.getNodeModel();
                    // If the current node is not attached to links on two or
                    // more cards it can not be in a ring.
                    if (isSpecialReason(reason)) {
                        // With a special reason, a node that started with two or more slots but
                        // lost them to pruning is recorded as NOT_IN_LOOP rather than blamed on
                        // speed.
                        if (((Integer) nodeLinkCount.get(currNode)).intValue() >= 2) {
                            if (!unBlsrableNodes.containsKey(nodeModel)) {
                                unBlsrableNodes.put(nodeModel, BedEliminationReason.NOT_IN_LOOP);
                            }
                        } else if (!unBlsrableNodes.containsKey(nodeModel)) {
                            // One counted card with cardSlot still set means the last slot read
                            // was a repeat, and the node is recorded as ALL_LINKS_ON_SAME_CARD.
                            // Otherwise the special reason itself is recorded.
                            if (cardSlot != null && cardCount == 1) {
                                unBlsrableNodes.put(nodeModel, BedEliminationReason.ALL_LINKS_ON_SAME_CARD);
                            } else {
                                unBlsrableNodes.put(nodeModel, reason);
                            }
                        }
                    }
                    // Nodes that the preceding span filter blamed get that filter's reason. Any
                    // other dropped node falls back to NOT_IN_LOOP if it has no reason yet.
                    if (specNodes != null && specNodes.contains(nodeModel)) {
                        if (!unBlsrableNodes.containsKey(nodeModel)) {
                            unBlsrableNodes.put(nodeModel, reason);
                        }
                    } else if (!unBlsrableNodes.containsKey(nodeModel)) {
                        unBlsrableNodes.put(nodeModel, BedEliminationReason.NOT_IN_LOOP);
                    }

                    // Removal goes through the iterator so the pass can continue. Spans and links
                    // are recomputed right away, so nodes later in the same pass are judged on the
                    // pruned links.
                    nodeIter.remove();
                    continueLoop = true;
                    spans = getAllSpansWithValidEndpoints(spans, toNodeArray(nodeSet));
                    linkSet = spansToNetLinks(spans);
                }
            }
        } while (continueLoop);

        return toNodeArray(nodeSet);
    }

    /**
     * Counts distinct source card slots per node with the same rule getNodesInLoops uses. Each
     * node in nodeSet gets an entry keyed by its network element, including a count of 0.
     */
    private Map getLinksOnNode(Set nodeSet, Set linkSet) {
        Map linksOnNode = new HashMap();
        Iterator nodeIter = nodeSet.iterator();
        while (nodeIter.hasNext()) {
            INetElement currNode = Network.instance().getNetElem(((INodeModel) nodeIter.next()).getNodeId());
            int linkCount = 0;
            Iterator linkIter = linkSet.iterator();
            Set slotSet = new HashSet();
            while (linkIter.hasNext()) {
                INetLink link = (INetLink) linkIter.next();
                if (link.getSrc().equals(currNode)) {
                    Integer cardSlot;
                    try {
                        cardSlot = new Integer(link.getSrc().getNodeModel().getEntityTable().getEntityModelByIndex(link.getSrcEntityIndex()).getSlot());
                    } catch (AbstractCmsNoSuchEntityException ace) {
                        db.severe("In BlsrRingModel.geNodesInLoops().  " + "Unable to determine the src port of the net link.");
                        db.printStackTrace(ace);
                        continue;
                    }
                    if (!slotSet.contains(cardSlot)) {
                        linkCount++;
                        slotSet.add(cardSlot);
                    }

                }
            }
            if (!linksOnNode.containsKey(currNode)) {
                linksOnNode.put(currNode, new Integer(linkCount));
            }
        }
        return linksOnNode;
    }

    /**
     * During a UPSR to BLSR conversion, returns the span endpoint nodes that do
     * not support in-service topology upgrade. Otherwise returns an empty set.
     */
    private HashSet getAllSpansWithoutTopoUpgradeSupport(BlsrSpan[] spanList) {
        Set spans = new HashSet(Arrays.asList(spanList));
        HashSet nodesWithoutVerioning = new HashSet();

        for (int i = 0; i < spanList.length; i++) {
            INetLink origLink = spanList[i].getOriginalLink();
            INodeModel src = origLink.getSrc().getNodeModel();
            INodeModel dst = origLink.getDst().getNodeModel();

            if (state == UPSR2BLSR_CONVERSION) {
                if (!src.provides(Feature.ISTU) || !dst.provides(Feature.ISTU)) {
                    spans.remove(spanList[i]);
                    if (!src.provides(Feature.ISTU)) {
                        nodesWithoutVerioning.add(src);
                    }
                    if (!dst.provides(Feature.ISTU)) {
                        nodesWithoutVerioning.add(dst);
                    }
                }
            }
        }
        return nodesWithoutVerioning;
    }

    /**
     * Removes the spans whose endpoints lack compatible BLSR feature versions
     * for this ring type, and collects the offending versions with their nodes
     * into bundles.
     */
    private BlsrSpan[] getAllSpansWithCompatibleFeatureVersions(BlsrSpan[] spanList, Set bundles) {
        // Working copy of the spans. Incompatible spans are removed from it and the survivors are
        // returned.
        Set spans = new HashSet(Arrays.asList(spanList));
        // Maps each versioned-feature object, possibly null, to the nodes that showed it on an
        // incompatible span. Each entry becomes one BlsrCompatBundle.
        Map versionMap = new HashMap();
        AbstractVersionedFeature src = null;
        AbstractVersionedFeature dst = null;

        if (db.on) {
            db.fine("getAllSpansWithCompatibleFeatureVersions called");
        }

        for (int i = 0; i < spanList.length; i++) {
            boolean isCompat = false;
            INetLink origLink = spanList[i].getOriginalLink();
            INodeModel origLinkSrc = origLink.getSrc().getNodeModel();
            INodeModel origLinkDst = origLink.getDst().getNodeModel();

            if (origLinkSrc.provides(Feature.FEATURE_VERSIONING)
                    && origLinkDst.provides(Feature.FEATURE_VERSIONING)) {
                // Ring type 2 is checked with BLSR_2F versioning and type 3 with BLSR_4F. Any
                // other type compares null against null.
                switch (ringInfo.getRingType()) {
                    case 2:
                        src = origLinkSrc.getVersionedFeature(Feature.BLSR_2F_VERSIONING);
                        dst = origLinkDst.getVersionedFeature(Feature.BLSR_2F_VERSIONING);
                        break;
                    case 3:
                        src = origLinkSrc.getVersionedFeature(Feature.BLSR_4F_VERSIONING);
                        dst = origLinkDst.getVersionedFeature(Feature.BLSR_4F_VERSIONING);
                        break;
                    default:
                        src = null;
                        dst = null;
                        break;
                }

                isCompat = AbstractVersionedFeature.isCompatibilityPresent(src, dst);

                // An incompatible pair removes the span and files both endpoints under their own
                // version, so each bundle lists the nodes running that version.
                if (!isCompat) {
                    spans.remove(spanList[i]);

                    if (!versionMap.containsKey(src)) {
                        versionMap.put(src, new HashSet());
                    }
                    ((Set) versionMap.get(src)).add(origLinkSrc);

                    if (!versionMap.containsKey(dst)) {
                        versionMap.put(dst, new HashSet());
                    }
                    ((Set) versionMap.get(dst)).add(origLinkDst);
                }
                if (db.on()) {
                    db.println("Src/Dst version: " + src + "/" + dst + " -> " + (isCompat ? "COMPATIBLE" : "INCOMPATIBLE"));
                }
            } else { // not both of the src, dst support versioned_features
                if (db.on()) {
                    db.print("Endpoints that don't support feature versioning: ");
                    if (!origLinkSrc.provides(Feature.FEATURE_VERSIONING)) {
                        db.print(origLinkSrc.toString() + " ");
                    }
                    if (!origLinkDst.provides(Feature.FEATURE_VERSIONING)) {
                        db.print(origLinkDst.toString());
                    }
                    db.println("");
                }

                // A span with an endpoint that lacks FEATURE_VERSIONING is rejected in the same
                // way, grouped under the src and dst values current at that point.
                spans.remove(spanList[i]);

                if (!versionMap.containsKey(src)) {
                    versionMap.put(src, new HashSet());
                }
                ((Set) versionMap.get(src)).add(origLinkSrc);

                if (!versionMap.containsKey(dst)) {
                    versionMap.put(dst, new HashSet());
                }
                ((Set) versionMap.get(dst)).add(origLinkDst);
            }
        }

        // One bundle per distinct version key. sanityCheck only uses the bundles, not the returned
        // spans.
        for (Iterator i = versionMap.keySet().iterator(); i.hasNext();) {
            AbstractVersionedFeature badVer = (AbstractVersionedFeature) i.next();
            bundles.add(new BlsrCompatBundle(badVer, (Set) versionMap.get(badVer)));
        }

        return toBlsrSpanArray(spans);
    }

    /**
     * A method that returns all spans which have have endpoints which are in
     * the nodes arguement.
     */
    private static BlsrSpan[] getAllSpansWithValidEndpoints(BlsrSpan[] spans, INodeModel[] nodes) {
        // Keeps a span only when two distinct endpoints are both in nodes. For example, endpoints
        // {A,B} against nodes {A,C} leave {A}, which has size 1, so the span is dropped.
        List nodeList = Arrays.asList(nodes);
        Set goodSpans = new HashSet();

        for (int i = 0; i < spans.length; i++) {
            // This should only ever have two elements in it.
            Set endpoints = new HashSet(Arrays.asList(spans[i].getNodeEndPoints()));
            endpoints.retainAll(nodeList);
            if (endpoints.size() > 1) {
                goodSpans.add(spans[i]);
            }
        }
        return toBlsrSpanArray(goodSpans);
    }

    /**
     * Finds all BLSR capable spans in the network whose speed matches the
     * ring speed.
     */
    private BlsrSpan[] getAllSpansOfRightSpeed() {
        // Builds BlsrSpan wrappers for every BLSR-capable network link whose physical type equals
        // the ring speed code. The result set relies on BlsrSpan equality to merge duplicates.
        INetLink[] netLinks = toLinkArray(Network.instance().getNetLinks());
        Set right_speed_links = new HashSet();

        // This int speed code shadows the ILinkPhysicalType field of the same name.
        int ringSpeed = ringInfo.getRingSpeed();

        if (db.on) {
            db.fine("getAllSpansOfRightSpeed called");
        }

        for (int i = 0; i < netLinks.length; i++) {
            if (netLinks[i].getPhysicalType() == ringSpeed && netLinks[i].isBlsrCapable()) {
                try {
                    // Links whose wrapper cannot be built are skipped. The debug text ties this to
                    // NET_BLSR_WIZ support at the two ends.
                    BlsrSpan blsrSpan = new BlsrSpan(netLinks[i], false);// BlsrSpan constructor throws instantiationException
                    right_speed_links.add(blsrSpan);
                } catch (InstantiationException ie) {
                    if (db.on()) {
                        db.println(netLinks[i].prettyString() + " Does not provide NET_BLSR_WIZ on both sides.");
                    }
                }
            }
        }

        return toBlsrSpanArray(right_speed_links);
    }

    /**
     * When the spans lie in more than one OSPF area, removes every span that is
     * the only span of its area at one of its endpoints and records that
     * endpoint in specNodes.
     */
    private BlsrSpan[] getAllSpansWithOspfAreasForBlsr(BlsrSpan[] span, Set specNodes) {

        // Working copy. Spans are removed from it only when the spans cover more than one area.
        Set spans = new HashSet(Arrays.asList(span));
        Iterator iter = spans.iterator();

        Map ospfMap = new HashMap();
        /*
         * Note that the mappings for a single OSPF domain looks like:
         * nodeModel -> set(blsrSpans)
         * ...
         * nodeModelN -> set(blsrSpans)
         * The keys to the map should be the OSPFDomainIDs which map to each of
         * the individual maps.
         */

        if (db.on) {
            db.fine("getAllSpansWithOspfAreasForBlsr called");
        }

        while (iter.hasNext()) {
            BlsrSpan currSpan = (BlsrSpan) iter.next();
            INodeModel[] endPts = currSpan.getNodeEndPoints();
            // Groups spans by OSPF area id, and within an area by endpoint node, so the second
            // phase can find nodes that reach an area through a single span.
            Long ospfArea = new Long(currSpan.getOspfAreaId());
            Map areaMap = (Map) ospfMap.get(ospfArea);

            if (areaMap == null) {
                areaMap = new HashMap();

                // Each endpoint of the first span of a new area gets its own set, so later spans
                // only show up under the endpoints they touch.
                Set value = new HashSet();
                value.add(currSpan);
                areaMap.put(endPts[0], value);
                areaMap.put(endPts[1], new HashSet(value));
                ospfMap.put(ospfArea, areaMap);
            } else {
                // first of the 2 endpoints
                boolean newPoint = false;
                // Adds the span to the set of the first endpoint, creating and storing that set
                // when the node is new to this area.
                Set value = (Set) areaMap.get(endPts[0]);
                if (value == null) {
                    value = new HashSet();
                    newPoint = true;
                }
                value.add(currSpan);
                if (newPoint) {
                    areaMap.put(endPts[0], value);
                    newPoint = false;
                }
                // second of the 2 endpoints
                value = (Set) areaMap.get(endPts[1]);
                if (value == null) {
                    value = new HashSet();
                    newPoint = true;
                }
                value.add(currSpan);
                if (newPoint) {
                    areaMap.put(endPts[1], value);
                    newPoint = false;
                }
            }
        }

        Set ospfNumbs = ospfMap.keySet();

        // A single area keeps every span and returns the input array itself. An empty input has no
        // areas and falls through, returning an empty array.
        if (ospfNumbs.size() == 1) {
            return span;
        } else {

            Map areaMap;
            BlsrSpan currBlsrSpan;
            Iterator ospfIter = ospfNumbs.iterator();
            Iterator nodeIter;
            INodeModel currNode;
            Set killerSpans;

            // With several areas, any node that touches an area through exactly one span loses
            // that span and is blamed. Example: area 1 is a triangle A-B, B-C, C-A with two spans
            // per node and is kept; area 2 is one span C-D, which is removed with C and D blamed.
            while (ospfIter.hasNext()) {
                areaMap = (Map) ospfMap.get(ospfIter.next());

                nodeIter = areaMap.keySet().iterator();
                while (nodeIter.hasNext()) {
                    currNode = (INodeModel) nodeIter.next();
                    killerSpans = (Set) areaMap.get(currNode);
                    if (killerSpans.size() == 1) {
                        currBlsrSpan = (BlsrSpan) (killerSpans.iterator().next());
                        // remove returns false when the span was already dropped for its other
                        // endpoint, so the log line prints once per span.
                        if (spans.remove(currBlsrSpan) && db.on()) {
                            db.println("span removed because of bad OSPF id: " + currBlsrSpan);
                        }
                        specNodes.add(currNode);
                    }
                }
            }
            return toBlsrSpanArray(spans);
        }
    }

    /**
     * Removes the spans whose endpoint ports carry UPSR path selectors and
     * records the affected nodes in specNodes, if given.
     */
    private static BlsrSpan[] getAllSpansWithOutPathSelectors(BlsrSpan[] spans, Set specNodes) {
        // Removes through the result iterator. Spans whose ports cannot be resolved are skipped by
        // continue and therefore kept.
        Set result = new HashSet(Arrays.asList(spans));
        Iterator i = result.iterator();

        BlsrSpan currSpan;
        INodeModel src, dst;
        IEntityTableModel srcTable, dstTable;
        ITdmPortModel srcPort = null;
        ITdmPortModel dstPort = null;
        boolean srcSelect, dstSelect;

        if (db.on) {
            db.fine("getAllSpansWithOutPathSelectors called");
        }

        while (i.hasNext()) {

            currSpan = (BlsrSpan) i.next();

            src = currSpan.getOriginalLink().getSrc().getNodeModel();
            dst = currSpan.getOriginalLink().getDst().getNodeModel();

            srcTable = src.getEntityTable();
            dstTable = dst.getEntityTable();
            try {
                srcPort = (ITdmPortModel) srcTable.getEntityModelByIndex(currSpan.getOriginalLink().getSrcEntityIndex());
            } catch (AbstractCmsNoSuchEntityException e) {
                db.severe("In BlsrRingModel.getAllSpansWithoutPathSelectors " + "an INetLink with the src port absent from the entity table " + "model was found.");
                db.printStackTrace(e);
                continue;
            }
            try {
                dstPort = (ITdmPortModel) dstTable.getEntityModelByIndex(currSpan.getOriginalLink().getDstEntityIndex());
            } catch (AbstractCmsNoSuchEntityException e) {
                db.severe("In BlsrRingModel.getAllSpansWithoutPathSelectors " + "an INetLink with the dst port absent from the entity table " + "model was found.");
                db.printStackTrace(e);
                continue;
            }

            // When both nodes provide BLSR_UPSR_DRI, the selector check is asked through the
            // overload taking true. Otherwise the plain check is used.
            if (src.provides(Feature.BLSR_UPSR_DRI)
                    && dst.provides(Feature.BLSR_UPSR_DRI)) {
                srcSelect = srcPort.isUpsrSelectorPresent(true);
                dstSelect = dstPort.isUpsrSelectorPresent(true);
            } else {
                srcSelect = srcPort.isUpsrSelectorPresent();
                dstSelect = dstPort.isUpsrSelectorPresent();
            }

            // A selector on either end removes the span.
            if (srcSelect || dstSelect) {
                if (db.on()) {
                    db.println("getAllSpansWithoutPathSelectors removing " + currSpan);
                }
                i.remove();
            }

            // Only the side or sides that actually carry a selector are blamed, and only when a
            // blame set was given.
            if (specNodes != null) {
                if (srcSelect) {
                    specNodes.add(currSpan.getOriginalLink().getSrc().getNodeModel());
                }
                if (dstSelect) {
                    specNodes.add(currSpan.getOriginalLink().getDst().getNodeModel());
                }
            }
        }

        return toBlsrSpanArray(result);
    }

    /**
     * Overloading method for convenience. Unspecified specNodes assumed to be
     * null.
     */
    private static BlsrSpan[] getAllSpansWithOutPathSelectors(BlsrSpan[] spans) {
        // Used by sanityCheck, which needs the surviving spans but no blame set.
        return getAllSpansWithOutPathSelectors(spans, null);
    }

    /**
     * Returns the ring speed of the info wrapped by this object.
     */
    private ILinkPhysicalType getRingSpeed() {
        // Read once into the ringSpeed field by the constructor.
        return getBlsrRingInfo().getRingSpeedObj();
    }

    /**
     * For a two-fiber ring, removes the spans carrying circuits that straddle
     * the upper and lower halves of the ring capacity and adds the source and
     * destination nodes of those spans to specNodes.
     */
    private BlsrSpan[] getAllSpansWithoutCircuitsThatSpanHighHOandLowHO(BlsrSpan[] spans, Set specNodes) {

        // Working copy from which the offending spans are removed.
        Set result = new HashSet(Arrays.asList(spans));
        Map highSpans;

        Set spanKeys;
        Iterator i;
        BlsrSpan currSpan;

        if (db.on) {
            db.fine("getAllSpansWithoutCircuitsThatSpanHighSTSandLowSTS called");
        }

        // Keys are the spans carrying at least one circuit that getHighLowSpans flags against the
        // upper-half boundary.
        highSpans = getHighLowSpans(result);
        spanKeys = highSpans.keySet();
        i = spanKeys.iterator();

        // With nothing flagged, the input array is returned unchanged and nobody is blamed.
        if (spanKeys.isEmpty()) {
            return spans;
        } else {
            // Offending spans are removed, and both endpoints of each are blamed, whichever side
            // the circuit enters.
            result.removeAll(spanKeys);

            while (i.hasNext()) {
                currSpan = (BlsrSpan) i.next();
                specNodes.add(currSpan.getOriginalLink().getSrc().getNodeModel());
                specNodes.add(currSpan.getOriginalLink().getDst().getNodeModel());
            }

            return toBlsrSpanArray(result);
        }
    }

    private Map getHighLowSpans(Set spans) {

        // First narrows to spans with any circuit ending in the upper half, then keeps only the
        // SpanRows that doesStraddle flags against the first upper-half HO.
        Map highSpans = getAllSpansWithCircuitsInHighHO(spans);
        Iterator i = highSpans.keySet().iterator();
        BlsrSpan currSpan;
        Set result;
        SpanRow currSpanRow;
        Map goodSpans = new HashMap();
        Iterator j;

        if (db.on) {
            db.fine("getHighLowSpans called");
        }
        // has to go thru all circuits on a span
        while (i.hasNext()) {
            result = new HashSet();
            currSpan = (BlsrSpan) i.next();
            j = ((Set) highSpans.get(currSpan)).iterator();
            while (j.hasNext()) {
                currSpanRow = (SpanRow) j.next();
                // The boundary is recomputed per row from that row's framing type, since capacity
                // halves are expressed in framing-specific HO numbers.
                if (currSpanRow.doesStraddle(getUpperHalfFirstHoNum(currSpanRow.getFirstHo().getFramingType()))) {
                    result.add(currSpanRow);
                }
            }
            // Spans whose high circuits all pass the straddle test are left out of the result.
            if (!result.isEmpty()) {
                goodSpans.put(currSpan, result);
            }
        }
        return goodSpans;
    }

    /**
     * Returns, for an unprovisioned two-fiber ring, the spans carrying
     * circuits in the upper half of the ring capacity.
     * 
     * @return map with BlsrSpan as key and the SpanRows of its circuits as value
     * @throws IllegalStateException
     */
    public Map getSpansWithPotentialPCATraffic() throws IllegalStateException {

        // Valid only for an unprovisioned two-fiber ring. Provisioned rings and four-fiber rings
        // are refused before any circuit is read.
        if (this.isProvisioned()) {
            throw new IllegalStateException("This method should only be called on unprovisioned rings!");
        } else if (this.getBlsrRingInfo().isFourFiber()) {
            throw new IllegalStateException("This method should only be called on two fiber rings!");
        }
        // Passes the live span set. getAllSpansWithCircuitsInHighHO locks it while iterating.
        return getAllSpansWithCircuitsInHighHO(this.blsrSpans);
    }

    /**
     * @return a set of circuits that will wiggle.  This is really a
     *         wrapper for getWigglers().
     */
    public Map getWigglingCircuits() throws SanityCheckFailed {
        Set spans;

        // Copied under the set's lock so getWigglers can iterate without holding it while
        // discovery changes the ring.
        synchronized (blsrSpans) {
            spans = new HashSet(blsrSpans);
        }

        return getWigglers(spans);
    }

    /**
     * @return a set of circuits that will wiggle given the current ring spans
     *         plus the ring span passed in.  This is really a
     *         wrapper for getWigglers().
     */
    public Map getWigglingCircuits(BlsrSpan bs) throws SanityCheckFailed {
        Set spans;

        synchronized (blsrSpans) {
            spans = new HashSet(blsrSpans);
        }

        // The candidate span goes into the copy only, so the ring itself is not changed by this
        // what-if check.
        spans.add(bs);

        return getWigglers(spans);
    }

    /**
     * @return a Map object with a key of INetCircuit and a value of a
     * Collection of SpanRows (essentiall SpanRow[]).
     */
    private Map getWigglers(Set spans) throws SanityCheckFailed {

        // Maps each circuit whose BLSR time slots fail validation to a collection of its SpanRows.
        Map wigglers = new HashMap();
        Collection circuits;
        Iterator tempSpanIterator;
        Iterator tempCktIterator;
        BlsrSpan blsrSpan;

        if (db.on()) {
            StringBuffer temp = new StringBuffer("getWigglers([");
            tempSpanIterator = spans.iterator();
            while (tempSpanIterator.hasNext()) {
                temp.append((BlsrSpan) tempSpanIterator.next());
                if (tempSpanIterator.hasNext()) {
                    temp.append(", ");
                }
            }
            temp.append("])");
            db.fine(temp.toString());
        }

        getNetLinksFromBlsrSpans(spans);

        // Each circuit keeps only the last SpanRow put for it, so every collection in the result
        // holds exactly one SpanRow.
        Map cktToSpanRow = new HashMap();
        Map spanWeights = new HashMap();

        tempSpanIterator = spans.iterator();
        while (tempSpanIterator.hasNext()) {
            // Gathers circuits from both link directions, including circuits inside tunnels, with
            // no outer HO override.
            circuits = new HashSet();//stores SpanRow

            blsrSpan = (BlsrSpan) tempSpanIterator.next();
            getLinkCircuits(circuits, blsrSpan.getOriginalLink(), null);
            getLinkCircuits(circuits, blsrSpan.getReverseLink(), null);

            Iterator tempCircIterator = circuits.iterator();
            while (tempCircIterator.hasNext()) {
                SpanRow cir = (SpanRow) tempCircIterator.next();
                cktToSpanRow.put(cir.getCircuit(), cir);
            }
            // Weight per link: 0 on two-fiber rings, and on four-fiber rings 6 for a protect span
            // and 4 for a working span. Both directions of a span get the same weight.
            int w = 0;
            if (ringInfo.isFourFiber()) {
                if (blsrSpan.isProtectSpan()) {
                    w = 6;
                } else {
                    w = 4;
                }
            }
            spanWeights.put(blsrSpan.getOriginalLink(), w);
            spanWeights.put(blsrSpan.getReverseLink(), w);
        }

        Map.Entry tmpCirToSpRowEnt;
        INetCircuit tmpCir;
        SpanRow tmpSpRow;
        Iterator it = cktToSpanRow.entrySet().iterator();
        while (it.hasNext()) {
            tmpCirToSpRowEnt = (Map.Entry) it.next();
            tmpCir = (INetCircuit) tmpCirToSpRowEnt.getKey();
            tmpSpRow = (SpanRow) tmpCirToSpRowEnt.getValue();
            // Each circuit checks its own time slots against the weighted links. Any circuit
            // reporting false is listed as a wiggler.
            boolean valid = tmpCir.validateBLSRTimeSlots(spanWeights);
            if (!valid) {
                if (!wigglers.containsKey(tmpCir)) {
                    wigglers.put(tmpCir, new HashSet());
                }
                ((Collection) wigglers.get(tmpCir)).add(tmpSpRow);
            }
        }

        if (db.on()) {
            StringBuffer temp = new StringBuffer("getWigglers() -> [");
            tempCktIterator = wigglers.entrySet().iterator();
            while (tempCktIterator.hasNext()) {
                tmpCirToSpRowEnt = (Map.Entry) tempCktIterator.next();

                circuits = (Collection) tmpCirToSpRowEnt.getValue();
                temp.append("(" + tmpCirToSpRowEnt.getKey() + ", " + circuits.size() + " SpanRows)");
                if (tempCktIterator.hasNext()) {
                    temp.append(", ");
                }
            }
            temp.append("]");
            db.fine(temp.toString());
        }

        return wigglers;
    }

    /**
     * Maps each span carrying circuits in the upper half of the ring capacity
     * to the SpanRows of those circuits.
     */
    private Map getAllSpansWithCircuitsInHighHO(Set nodesToExamine) {

        // Takes a set of BlsrSpans and returns a map from each span with high-half circuits to the
        // SpanRows of those circuits.
        Map highSpans = null;
        BlsrSpan blsrSpan;
        Collection circuits;
        boolean isHighHo;
        SpanRow cir;
        Set highHoCktTslots;
        Iterator ckts;

        if (db.on) {
            db.fine("getAllSpansWithCircuitsInHighSTS called");
        }

        // Locks the given set while iterating. When the caller passes blsrSpans this blocks
        // discovery updates for the duration.
        synchronized (nodesToExamine) {
            highSpans = new HashMap();
            for (Iterator i = nodesToExamine.iterator(); i.hasNext();) {
                //stores SpanRow
                circuits = new HashSet();
                blsrSpan = (BlsrSpan) i.next();
                getLinkCircuits(circuits, blsrSpan.getOriginalLink(), null);
                getLinkCircuits(circuits, blsrSpan.getReverseLink(), null);
                if (db.on()) {
                    db.println("BlsrRingModel.getAllSpansWithCircuitsInHighHO is examining span " + blsrSpan + " with circuits " + circuits);
                }
                // A span with no circuits cannot have high-half traffic and gets no entry.
                if (circuits.isEmpty()) {
                    continue;
                }
                isHighHo = false;
                for (ckts = circuits.iterator(), highHoCktTslots = new HashSet(); ckts.hasNext();) {
                    cir = (SpanRow) ckts.next();
                    int framingType = cir.getFirstHo().getFramingType();
                    // A row counts as high when its last HO is at or beyond the first upper-half
                    // HO. With capacity 48 the boundary is HO 25, so a row on 20..22 is not high
                    // and one on 24..26 is.
                    if (HoLoComparator.instance().compare(getUpperHalfFirstHoNum(framingType), cir.getLastHo()) <= 0) {
                        highHoCktTslots.add(cir);
                        isHighHo = true;
                    }
                }

                if (isHighHo) {
                    if (db.on()) {
                        db.println("BlsrRingModel.getAllSpansWithCircuitsInHighHO has added " + blsrSpan + ". It has the " + "following circuits: " + highHoCktTslots);
                    }
                    highSpans.put(blsrSpan, highHoCktTslots);
                }
            }
        }
        return highSpans;
    }

    /**
     * Collects SpanRows for all circuits using the link, following tunnel
     * circuits into their lower order links.
     */
    private static void getLinkCircuits(Collection circuits, INetLink link, IHoNum hoLow) {
        // Appends SpanRows for circuits crossing the link and for circuits ending on it. For
        // tunnel circuits it recurses into the tunnel's lower-order links.
        if (link == null) {
            return; // on some rings the reverse link is null
        }

        NetCircuitManager ncm = NetCircuitManager.instance();
        List circuitSpans = ncm.getCircuitSpans(link);
        List circuitEnds = ncm.getEndpointsUseLink(link);
        INetCircuit ckt;
        SpanRow sr;

        for (Iterator i = circuitSpans.iterator(); i.hasNext();) {
            INetCircuitSpan cktSpan = (INetCircuitSpan) i.next();
            ckt = cktSpan.getCircuit();
            if (ckt == null) {
                db.println("WARNING: ckt for span " + cktSpan + " is null.");
                continue;
            }

            // hoLow here is the outer tunnel's HO and goes in as createSpanRow's ho argument,
            // which overrides the span's own HO for LO circuits.
            sr = createSpanRow(ckt, cktSpan, hoLow, cktSpan.getSrcHoNum(), cktSpan.getLoNum());
            // Duplicates are merged by SpanRow equality and only logged, since the same circuit
            // can be reached both directly and through a tunnel.
            if (!circuits.add(sr)) {
                if (db.on) {
                    db.println("last add was a duplicate");//might be OK for circuit tunnels
                }
            }

            // Tunnel contents are reported at the tunnel's first HO, so LO circuits inside land in
            // the tunnel's HO slot on this ring.
            if (ckt.getCircuitTypeObj().isTunnelCircuitType()) {
                IHoNum ho = sr.getFirst().getHoNum();
                getLinkCircuits(circuits, ckt.getLotLink(), ho);
                getLinkCircuits(circuits, ckt.getReverseLotLink(), ho);
            }
        }
        for (Iterator i = circuitEnds.iterator(); i.hasNext();) {
            INetCircuitEnd cktEnd = (INetCircuitEnd) i.next();
            ckt = NetCircuitManager.instance().getCircuitFromCircuitEnd(cktEnd);
            if (ckt == null) {
                db.println("WARNING: ckt for cktEnd " + cktEnd + " is null.");
                continue;
            }
            // Circuit ends have no circuit span, so the row is built with a null span.
            sr = createSpanRow(ckt, null, hoLow, cktEnd.getHoNum(), cktEnd.getLoNum());
            if (!circuits.add(sr)) {
                if (db.on) {
                    db.println("last add was a duplicate");//might be OK for circuit tunnels
                }
            }
        }
    }

    /**
     * Builds a SpanRow for a circuit. A lo circuit covers a single HO and LO
     * slot; other circuits cover their HO path width.
     */
    protected static SpanRow createSpanRow(INetCircuit ckt, INetCircuitSpan span, IHoNum ho, IHoNum hoLow, ILoNum ll) {

        // Returns the HO range and, for LO circuits, the single LO slot that the circuit occupies
        // on the link.
        IHoNum hoFirst, hoLast;
        ILoNum llFirst, llLast;

        if (ckt.getCircuitTypeObj().isLoCircuitType()) {
            // LO circuits take the outer tunnel HO when one is given, otherwise their own HO, and
            // occupy exactly one HO and one LO slot.
            hoFirst = hoLast = (ho != null ? ho : hoLow);
            llFirst = llLast = ll;
            if (db.on()) {
                db.println(ckt.getCircuitName() + " is a lo circuit type");
            }
        } else {
            hoFirst = hoLow;
            int framingType = hoFirst.getFramingType();
            ICircuitSize size = ckt.getCircuitSizeObj();
            if (db.on()) {
                db.fine("The offset for " + ckt.getCircuitName() + " is " + size.getFramingTypeHoPathWidth(framingType) + " The hoLow is " + hoFirst.prettyString());
            }
            // The last HO is the first plus the path width minus one.
            hoLast = HoLoFactory.addOffset(hoFirst, size.getFramingTypeHoPathWidth(framingType) - 1);
            llFirst = llLast = null;
        }

        if (db.on()) {
            db.fine("adding new SpanRow(" + hoFirst + ", " + hoLast + ", " + llFirst + ", " + llLast + ", " + ckt.getCircuitName() + ")");
        }

        return new SpanRow(hoFirst, llFirst, hoLast, llLast, ckt, span);
    }

    /**
     * Removes the spans whose endpoint ports have optical protection and
     * records those endpoint nodes in specNodes.
     */
    private static BlsrSpan[] getAllSpansWithoutProtection(BlsrSpan[] spans, Set specNodes) {

        // Spans are removed from this copy. A span whose port lookup fails stays in it.
        Set goodSpans = new HashSet(Arrays.asList(spans));

        if (db.on) {
            db.fine("getAllSpansWithoutProtection called");
        }

        for (int j = 0; j < spans.length; j++) {
            INetLink link = spans[j].getOriginalLink();
            INodeModel src = link.getSrc().getNodeModel();
            try {
                // Either protected end removes the span, and only the protected side is blamed. If
                // the src check succeeds but the dst lookup fails, the src blame stands.
                if (((ITdmPortModel) src.getEntityTable().getEntityModelByIndex(link.getSrcEntityIndex())).hasOpticalProtection()) {
                    specNodes.add(link.getSrc().getNodeModel());
                    goodSpans.remove(spans[j]);
                }
                INodeModel dst = link.getDst().getNodeModel();
                if (((ITdmPortModel) dst.getEntityTable().getEntityModelByIndex(link.getDstEntityIndex())).hasOpticalProtection()) {
                    specNodes.add(link.getDst().getNodeModel());
                    goodSpans.remove(spans[j]);
                }
            } catch (AbstractCmsNoSuchEntityException ace) {
                db.printStackTrace(ace);
            }
        }

        return toBlsrSpanArray(goodSpans);
    }

    /**
     * Helper method that removes all the span that have endpoints on ports
     * which do not share the same medium type.
     */
    private static BlsrSpan[] getAllSpansOfConsistentMediumType(BlsrSpan[] spanarray, Set specNodes) {

        // specNodes may be null, as in sanityCheck, which wants the spans without blame.
        Set goodSpans = new HashSet(Arrays.asList(spanarray));

        if (db.on) {
            db.fine("getAllSpansOfConsistentMediumType called");
        }

        for (int i = 0; i < spanarray.length; i++) {
            INetLink link = spanarray[i].getOriginalLink();
            try {
                INodeModel src = link.getSrc().getNodeModel();
                ITdmPortModel srcEntity = (ITdmPortModel) src.getEntityTable().getEntityModelByIndex(link.getSrcEntityIndex());
                INodeModel dst = link.getDst().getNodeModel();
                ITdmPortModel dstEntity = (ITdmPortModel) dst.getEntityTable().getEntityModelByIndex(link.getDstEntityIndex());
                // Mismatched medium types remove the span and blame both endpoints. A failed port
                // lookup leaves the span in place.
                if (srcEntity.getMediumType() != dstEntity.getMediumType()) {
                    goodSpans.remove(spanarray[i]);
                    if (specNodes != null) {
                        specNodes.add(src);
                        specNodes.add(dst);
                    }
                }
            } catch (AbstractCmsNoSuchEntityException ace) {
                db.printStackTrace(ace);
            }
        }
        return toBlsrSpanArray(goodSpans);
    }

    /*
     * Keeps only the SDCC spans between inited nodes whose endpoint ports are
     * not already used by an existing BLSR. Endpoints found in a BLSR are
     * recorded in specNodes, if given.
     */
    private static BlsrSpan[] getAllSpansNotParticipatingInABlsr(BlsrSpan[] spans, Set specNodes) {
        // Unlike the other span filters, the result starts empty and a span is added only after it
        // passes every test.
        int tslotSrc = 0;
        int tslotDst = 0;
        INetLink origLink = null;
        INetLink revLink = null;

        Set result = new HashSet();
        Iterator i;

        boolean srcFound = false;
        boolean dstFound = false;

        if (db.on) {
            db.fine("getAllSpansNotParticipatingInABlsr called");
        }

        for (int j = 0; j < spans.length; j++) {
            dstFound = false;
            srcFound = false;
            // These hold entity indexes of the end ports, compared with the east and west entities
            // of each existing BLSR.
            tslotDst = spans[j].getOriginalLink().getDstEntityIndex();
            tslotSrc = spans[j].getOriginalLink().getSrcEntityIndex();

            // A span with an unconnected endpoint node is dropped without blaming anyone.
            if (spans[j].getOriginalLink().getDst().getNodeModel().isInited() && spans[j].getOriginalLink().getSrc().getNodeModel().isInited()) {
                origLink = spans[j].getOriginalLink();
                revLink = spans[j].getReverseLink();
                // The original link must be SDCC. If a reverse link exists it must be SDCC too;
                // otherwise the span is dropped without blame.
                if (!origLink.isSdccLink()
                        || (revLink != null && !revLink.isSdccLink())) {
                    if (db.on()) {
                        db.println("BlsrRingModel.getAllSpansNotParticipatingInABlsr is " + "eliminating " + spans[j] + "as it is a non dcc span (PCA, or vtt)");
                    }
                    continue;
                }
                Set dstBlsrModels = spans[j].getOriginalLink().getDst().getNodeModel().getIElementModels().getBlsrElements();
                Set srcBlsrModels = spans[j].getOriginalLink().getSrc().getNodeModel().getIElementModels().getBlsrElements();
                i = dstBlsrModels.iterator();
                // Stops at the first BLSR on the dst node whose east or west port is the span's
                // dst port.
                while (!dstFound && i.hasNext()) {
                    IBlsrModel blsr = (IBlsrModel) i.next();
                    try {
                        if (blsr.getEastEntityModel().getEntityIndex() == tslotDst || blsr.getWestEntityModel().getEntityIndex() == tslotDst) {
                            dstFound = true;
                        }
                    } catch (AbstractCmsNoSuchEntityException ace) {
                        db.printStackTrace(ace);
                    }

                }
                i = srcBlsrModels.iterator();
                while (!srcFound && i.hasNext()) {
                    IBlsrModel blsr = (IBlsrModel) i.next();
                    try {
                        if (blsr.getEastEntityModel().getEntityIndex() == tslotSrc || blsr.getWestEntityModel().getEntityIndex() == tslotSrc) {
                            srcFound = true;
                        }
                    } catch (AbstractCmsNoSuchEntityException ace) {
                        db.printStackTrace(ace);
                    }

                }
                // A port already in a BLSR keeps the span out, and only the side or sides found
                // are blamed.
                if (srcFound || dstFound) {
                    if (specNodes != null) {
                        if (srcFound) {
                            specNodes.add(spans[j].getOriginalLink().getSrc().getNodeModel());
                        }
                        if (dstFound) {
                            specNodes.add(spans[j].getOriginalLink().getDst().getNodeModel());
                        }
                    }
                } else {
                    result.add(spans[j]);
                }
            } else {
                if (db.on()) {
                    db.println("BlsrRingModel.getAllSpansNotParticipatingInABlsr is " + "eliminating " + spans[j] + "as it has at least one side with an uninited NMD");
                }
            }
        }
        return toBlsrSpanArray(result);
    }

    /**
     * overloading function for the case where no handler is neccessary for the
     * eliminated nodes.
     */
    private static BlsrSpan[] getAllSpansNotParticipatingInABlsr(BlsrSpan[] spans) {
        return getAllSpansNotParticipatingInABlsr(spans, null);
    }

    /**
     * Returns the node models of all network elements.
     */
    private INodeModel[] getAllNodes() {
        // One node model per network element, in the element collection's order.
        INetElement[] allElements = toElementArray(Network.instance().getElements());

        List allNodeModels = new ArrayList();
        for (int i = 0; i < allElements.length; i++) {
            allNodeModels.add(allElements[i].getNodeModel());
        }
        return toNodeArray(allNodeModels);
    }

    /**
     * Returns the nodes of the topologies containing the given node ids.
     */
    private INodeModel[] getTopologyNodes(List topos) {
        // Each list entry is an Integer node id. Every topology is expanded at most once, and ids
        // that match no element are skipped.
        Iterator topoIter = topos.iterator();
        List nodeList = new ArrayList();
        Integer topoId;
        INetElement currNode;
        Network network = Network.instance();
        Set parsedTopologies = new HashSet();

        while (topoIter.hasNext()) {
            topoId = (Integer) topoIter.next();
            currNode = network.findNetElem(topoId.intValue());
            // the below code prevents double additions if there are two net elements in a topology
            if (currNode != null && !parsedTopologies.contains(currNode.getTopology())) {
                Collection cTopoElems = currNode.getTopology().getTopoElems();
                Iterator itTopoElemInTopo = cTopoElems.iterator();

                //for every node element in a valid toplogy
                while (itTopoElemInTopo.hasNext()) {
                    INetElement elemInTopo = (INetElement) itTopoElemInTopo.next();
                    nodeList.add(elemInTopo.getNodeModel());
                }
                parsedTopologies.add(currNode.getTopology());
            }
        }
        return toNodeArray(nodeList);
    }

    /**
     * Returns the nodes whose network elements are present and connected.
     */
    private INodeModel[] getInitedNodes(INodeModel[] nodes) {
        // A null array gives an empty result. Nodes whose element is missing or disconnected are
        // recorded as NODE_NOT_INITED.
        List outNodes = new ArrayList();

        if (db.on) {
            db.fine("getInitedNodes called");
        }

        for (int i = 0; nodes != null && i < nodes.length; i++) {
            INetElement currElem = Network.instance().findNetElem(nodes[i].getNodeId());
            if (currElem != null && currElem.getConnectionState()) {
                outNodes.add(nodes[i]);
            } else if (!unBlsrableNodes.containsKey(nodes[i])) {
                unBlsrableNodes.put(nodes[i], BedEliminationReason.NODE_NOT_INITED);
            }
        }
        return toNodeArray(outNodes);
    }

    /**
     * Returns the BlsrNodes whose network elements are connected.
     */
    private Collection getInitedNodes(Set nodes) {
        // Set version for ring members: returns the BlsrNodes whose network element reports
        // connected, reading the set under its lock.
        List inSet = new ArrayList();
        BlsrNode currNode;
        Network network;

        synchronized (nodes) {
            for (Iterator i = nodes.iterator(); i.hasNext();) {
                currNode = (BlsrNode) i.next();
                network = Network.instance();
                if (network.findNetElem(currNode.getNodeModel().getNodeId()).getConnectionState()) {
                    inSet.add(currNode);
                }
            }
        }
        return inSet;
    }

    /**
     * Returns the subset of the NetBlsrCapable nodes
     */
    private INodeModel[] getNetBlsrWizNodes(INodeModel[] nodes) {
        // A node with neither BLSR version is recorded as NO_BLSR_SUPPORT. One with a version but
        // without NET_BLSR_WIZ is recorded as DOES_NOT_PROVIDE.
        Set outNodes = new HashSet();

        if (db.on) {
            db.fine("getNetBlsrWizNodes called");
        }

        for (int i = 0; nodes != null && i < nodes.length; i++) {
            Version bsVer = nodes[i].getVersionedFeature(Feature.BLSR_2F_VERSIONING).getVersion();
            Version fsVer = nodes[i].getVersionedFeature(Feature.BLSR_4F_VERSIONING).getVersion();
            if (bsVer == Version.NIL && fsVer == Version.NIL) {
                if (!unBlsrableNodes.containsKey(nodes[i])) {
                    unBlsrableNodes.put(nodes[i], BedEliminationReason.NO_BLSR_SUPPORT);
                }
            } else if (nodes[i].provides(Feature.NET_BLSR_WIZ)) {
                outNodes.add(nodes[i]);
            } else if (!unBlsrableNodes.containsKey(nodes[i])) {
                unBlsrableNodes.put(nodes[i], BedEliminationReason.DOES_NOT_PROVIDE);
            }
        }

        if (db.on()) {
            db.println("The initial size of Nodes wich provide NET_BLSR_WIZ is " + outNodes.size());
            db.println("The nodes that provide are " + outNodes.toString());
        }

        return toNodeArray(outNodes);
    }

    /**
     * Gets the IBlsrModels of a given Node IBlsrModels are the IElementModels
     * that actually retain the provisioning for the BLSR Rings.
     */
    private static IBlsrModel[] getBlsrModels(INodeModel node) {
        // One entry per BLSR currently provisioned on the node.
        return toBlsrArray(node.getIElementModels().getBlsrElements());
    }

    /**
     * Returns the nodes which can take another BLSR. Comparison is made
     * against the number of BLSRs present and the BLSR limits present on the
     * IElementModel of the node; nodes already in a BLSR of the same ring
     * name are excluded.
     */
    private INodeModel[] getNodesWithoutTooManyBlsrs(INodeModel[] nodes) {
        // A node must be below its BLSR limit and must not already hold a BLSR with this ring's
        // name. For a four-fiber ring it must also be below its four-fiber limit.
        INodeModel currNode;
        Set nodesWithoutTooManyBlsrs = new HashSet();
        IBlsrModel[] blsrModels;
        short numOf4F = 0;
        if (db.on) {
            db.fine("getNodesWithoutTooManyBlsrs called");
        }

        for (int i = 0; i < nodes.length; i++) {

            currNode = nodes[i];
            numOf4F =  0;
            blsrModels = getBlsrModels(currNode);

            // For example, a node with 4 BLSRs and a limit of 4 fails here and is recorded as
            // BLSR_LIMIT_REACHED.
            if (blsrModels.length < currNode.getIElementModels().getBlsrLimits().getMaxBlsr()) {

                // Counts four-fiber BLSRs already on the node. A limit of 0 is recorded as
                // FOUR_FIBER_INCAPABLE_NODE, and reaching a nonzero limit as
                // FOUR_FIBER_LIMIT_REACHED.
                if (ringInfo.isFourFiber()) {
                    for (int j = 0; j < blsrModels.length; j++) {
                        if (new BlsrRingInfo(blsrModels[j]).isFourFiber()) {
                            numOf4F++;
                        }
                    }
                    if (db.on()) {
                        db.println(currNode.getName() + " has " + numOf4F + " four fibers already present.");
                    }
                    if (numOf4F >= currNode.getIElementModels().getBlsrLimits().getMax4FBlsr()) {
                        if (!unBlsrableNodes.containsKey(currNode) && currNode.getIElementModels().getBlsrLimits().getMax4FBlsr() == 0) {
                            unBlsrableNodes.put(currNode, BedEliminationReason.FOUR_FIBER_INCAPABLE_NODE);
                        }
                        if (!unBlsrableNodes.containsKey(currNode)) {
                            unBlsrableNodes.put(currNode, BedEliminationReason.FOUR_FIBER_LIMIT_REACHED);
                        }
                        continue;
                    }
                }
                boolean inBlsr = false;

                for (int j = 0; j < blsrModels.length; j++) {
                    // Names are compared ignoring case, so "ring1" and "RING1" clash and the node
                    // is recorded as BLSR_WITH_SAME_RING_ID.
                    if (getRingName().equalsIgnoreCase(BlsrRingManager.getRingName(blsrModels[j]))) {
                        if (!unBlsrableNodes.containsKey(currNode)) {
                            unBlsrableNodes.put(currNode, BedEliminationReason.BLSR_WITH_SAME_RING_ID);
                        }
                        inBlsr = true;
                        break;
                    }
                }

                if (!inBlsr) {
                    nodesWithoutTooManyBlsrs.add(currNode);
                }

            } else if (!unBlsrableNodes.containsKey(currNode)) {
                unBlsrableNodes.put(currNode, BedEliminationReason.BLSR_LIMIT_REACHED);
            }
        }
        return toNodeArray(nodesWithoutTooManyBlsrs);
    }

    /**
     * Returns the BlsrNodes which have too many Blsrs spanning them.
     */
    private Set getNodesWithTooManyBlsrs(Set nodes) {
        // Flags nodes at or above their BLSR limit and, for four-fiber rings, at or above their
        // four-fiber limit. sanityCheck turns a non-empty result into TooManyBlsrException.
        Set nodesWithTooMuchBlsr = new HashSet();
        BlsrNode currNode;
        IBlsrModel[] blsrModels;
        int numOf4F  = 0;

        if (db.on) {
            db.fine("getNodesWithTooManyBlsrs called");
        }

        synchronized (nodes) {

            for (Iterator i = nodes.iterator(); i.hasNext();) {
                currNode = (BlsrNode) i.next();
                numOf4F  = 0;
                blsrModels = getBlsrModels(currNode.getNodeModel());

                // For example, a limit of 5 with 5 BLSRs already present flags the node, since the
                // new ring would be one more.
                if (blsrModels.length >= currNode.getNodeModel().getIElementModels().getBlsrLimits().getMaxBlsr()) {
                    nodesWithTooMuchBlsr.add(currNode);
                }
                // Now we check if we're in 4f's
                if (ringInfo.isFourFiber()) {
                    for (int j = 0; j < blsrModels.length; j++) {
                        if (new BlsrRingInfo(blsrModels[j]).isFourFiber()) {
                            numOf4F ++;
                        }
                    }
                    if (numOf4F >= currNode.getNodeModel().getIElementModels().getBlsrLimits().getMax4FBlsr()) {
                        nodesWithTooMuchBlsr.add(currNode);
                    }
                }
            }
        }

        return nodesWithTooMuchBlsr;
    }

    /**
     * Return the BlsrNodes that have working ports in a protection group.
     */
    private Set getNodesWithWorkingPortsInProtectionGroup(Set nodes) {
        // Collects ring nodes that report working ports in a protection group. The set is iterated
        // under its own lock.
        Set nodesWithIncompatibleProtectionGroups = new HashSet();
        BlsrNode currNode;

        if (db.on) {
            db.fine("getNodesWithWorkingPortsInProtectionGroup called");
        }

        synchronized (nodes) {

            for (Iterator i = nodes.iterator(); i.hasNext();) {
                currNode = (BlsrNode) i.next();
                if (currNode.isWorkingPortsInProtectionGroup()) {
                    nodesWithIncompatibleProtectionGroups.add(currNode);
                }
            }
        }
        return nodesWithIncompatibleProtectionGroups;
    }

    /**
     * Returns the blsrNodes that have blsr's of the same name on them.
     */
    private Set getNodesWithBlsrOfSameRingName(Set nodes) {
        // Returns new BlsrNode instances built from each matching IBlsrModel, not this ring's own
        // members. The names are matched ignoring case.
        Set nodesWithBlsrOfSameRingName = new HashSet();
        BlsrNode currBlsrNode;
        NodeModel currNode;
        IBlsrModel[] blsrModels;
        String currRingName = ringInfo.getRingName();

        if (db.on) {
            db.fine("getNodesWithBlsrOfSameRingName called");
        }

        synchronized (nodes) {

            for (Iterator i = nodes.iterator(); i.hasNext();) {
                currBlsrNode = (BlsrNode) i.next();
                currNode = currBlsrNode.getNodeModel();
                blsrModels = getBlsrModels(currNode);

                for (int j = 0; j < blsrModels.length; j++) {
                    if (currRingName.equalsIgnoreCase(BlsrRingManager.getRingName(blsrModels[j]))) {
                        BlsrNode newNode = BlsrNode.provisionedInstance(blsrModels[j], currNode);
                        nodesWithBlsrOfSameRingName.add(newNode);
                    }
                }
            }
        }
        return nodesWithBlsrOfSameRingName;
    }

    /**
     * Get the set of all node models for this ring.
     */
    Set getNodeModels() {
        // Ring members without a node model are skipped.
        Set nodeModels = new HashSet();

        synchronized (blsrNodes) {

            for (Iterator iter = blsrNodes.iterator(); iter.hasNext();) {

                INodeModel temp = ((BlsrNode) iter.next()).getNodeModel();
                if (temp != null) {
                    nodeModels.add(temp);
                }
            }
        }
        return nodeModels;
    }

    /**
     * Determines if a supplied node model is included in this ring
     */
    public boolean containsNodeModel(INodeModel model) {
        // Compares by equals against a fresh snapshot of the members' node models.
        boolean retVal = false;
        for (Iterator i = getNodeModels().iterator(); !retVal && i.hasNext();) {
            if (((INodeModel) i.next()).equals(model)) {
                retVal = true;
            }
        }
        return retVal;
    }

    /**
     * Determines if the supplied BlsrSpan is part of this ring.
     */
    public boolean containsBlsrSpan(BlsrSpan blsrSpan) {
        // A null span is never part of the ring.
        if (blsrSpan == null) {
            return false;
        }

        // A protect span is mapped to the working span of its west node, so the check always runs
        // against the working set.
        if (blsrSpan.isProtectSpan()) {
            blsrSpan = blsrSpan.getWestSide().getWestMain();
        }

        return blsrSpans.contains(blsrSpan);
    }

    /**
     * If this ring contains the requested node model, the appropriate BlsrNode
     * object is returned.
     */
    public BlsrNode getBlsrNode(INodeModel node) {
        // Iterates a copy while holding the lock. retVal is cleared after each mismatch, so null
        // comes back when no member matches.
        BlsrNode retVal = null;
        synchronized (blsrNodes) {
            for (Iterator i = new HashSet(blsrNodes).iterator(); i.hasNext();) {
                retVal = (BlsrNode) i.next();
                if (retVal.getNodeModel().equals(node)) {
                    break;
                }
                retVal = null;
            }
        }
        return retVal;
    }

    /**
     * Returns the candidate working spans found when the ring model was
     * created. Only valid while the ring is CREATING or in
     * UPSR2BLSR_CONVERSION.
     */
    public BlsrSpan[] getPotentialWorkingSpans() throws IllegalStateException {
        // Returns the discovery array itself, so callers share it with the model.
        BlsrSpan[] ret = null;

        if (state == CREATING || state == UPSR2BLSR_CONVERSION) {
            ret = spanCandidates;
        } else {
            if (db.on()) {
                db.println("Someone attempted to call getPotentialSpans " + "on a provisioned BlsrRingModel.  Throwing an " + "IllegalStateException");
            }

            throw new IllegalStateException("This method is only supported while the ring " + "model is in the CREATING state.");
        }

        return ret;
    }

    public String getRingName() {
        return ringInfo.getRingName();
    }

    public int getRingId() {
        return ringInfo.getRingId();
    }

    /**
     * Returns an array of nodes in this ring.
     */
    public BlsrNode[] getBlsrNodes() {
        return toBlsrNodeArray(blsrNodes);
    }

    /**
     * Returns the working spans of this ring.
     */
    public BlsrSpan[] getWorkingBlsrSpans() {
        return toBlsrSpanArray(blsrSpans);
    }

    /**
     * Returns the protection spans of this ring.
     */
    public BlsrSpan[] getProtectBlsrSpans() throws IllegalStateException {
        // Refused until every member is provisioned, because protect spans exist only then.
        if (!isProvisioned()) {
            throw new IllegalStateException("This ring model has not yet been provisioned.");
        }

        BlsrSpan[] ret;

        // Builds the array under the lock so its length matches the number of entries filled in.
        synchronized (blsrSpans) {
            ret = new BlsrSpan[blsrSpans.size()];
            Iterator spanIter = blsrSpans.iterator();
            for (int i = 0; spanIter.hasNext(); i++) {
                ret[i] = ((BlsrSpan) spanIter.next()).getParallelProtectSpan();
            }
        }

        return ret;
    }

    /**
     * Returns the working BlsrSpan objects with one or more mismatched
     * extension bytes. Returns an empty array when there is no match.
     */
    public BlsrSpan[] getWorkingExtensionByteMismatchSpans() {
        // Working spans whose extension bytes are out of sync. getWorkingBlsrSpans takes a locked
        // snapshot, so this loop holds no lock.
        BlsrSpan span = null;
        List spans = new ArrayList();
        BlsrSpan[] blsrSpans = getWorkingBlsrSpans();

        for (int i = 0; i < blsrSpans.length; i++) {
            span = blsrSpans[i];
            if (db.on()) {
                db.println("getWorkingExtensionByteMismatchSpans is examining " + span);
            }
            if (!span.isExtensionByteInSync()) {
                spans.add(span);
            }
        }
        if (db.on()) {
            db.println("The working spans with extension byte trouble are " + spans);
        }

        return toBlsrSpanArray(spans);
    }

    /**
     * Returns the protect BlsrSpan objects with one or more mismatched
     * extension bytes. Returns an empty array when there is no match.
     */
    public BlsrSpan[] getProtectExtensionByteMismatchSpans() {
        // Checks the current parallel protect span of each working span.
        List spans = new ArrayList();
        BlsrSpan[] blsrSpans = getWorkingBlsrSpans();

        for (int i = 0; i < blsrSpans.length; i++) {
            if (db.on()) {
                db.println("getProtectExtensionByteMismatchSpans is examining " + blsrSpans[i].getParallelProtectSpan());
            }
            if (!blsrSpans[i].getParallelProtectSpan().isExtensionByteInSync()) {
                spans.add(blsrSpans[i].getParallelProtectSpan());
            }
        }
        if (db.on()) {
            db.println("The protect spans with extension byte trouble are " + spans);
        }

        return toBlsrSpanArray(spans);
    }

    /**
     * Returns the potential protect BlsrSpan objects with one or more
     * mismatched extension bytes. Returns an empty array when there is no
     * match.
     */
    public BlsrSpan[] getPotentialProtectExtensionByteMismatchSpans() {
        // Checks the protect span each working span would get, so this can be asked before the
        // protect spans are provisioned.
        List spans = new ArrayList();
        BlsrSpan[] blsrSpans = getWorkingBlsrSpans();

        for (int i = 0; i < blsrSpans.length; i++) {
            if (db.on()) {
                db.println("getPotentialProtectExtensionByteMismatchSpans is examining " + blsrSpans[i].getParallelProtectSpanToBe());
            }
            if (!blsrSpans[i].getParallelProtectSpanToBe().isExtensionByteInSync()) {
                spans.add(blsrSpans[i].getParallelProtectSpanToBe());
            }
        }
        if (db.on()) {
            db.println("The potential protect spans with extension byte trouble are " + spans);
        }

        return toBlsrSpanArray(spans);
    }

    /**
     * Used to add discovered BLSR Nodes and resulting Spans to the ring model's
     * state.
     */
    void addBlsrNode(BlsrNode blsrNode) {
        // Dead rings, null nodes and unprovisioned nodes are ignored. Only provisioned discovered
        // nodes join this way.
        if (state == DEAD || blsrNode == null || !blsrNode.isProvisioned()) {
            return;
        }

        boolean nodeAdded = false;
        boolean eastAdded = false;
        boolean westAdded = false;
        BlsrSpan eastSpan = null;
        BlsrSpan westSpan = null;

        // We need to synch because otherwise a deletion of a node can happen half way through,
        // and the state computation is never done correctly. 
        synchronized (this) {

            /*
             * If adding the node was successful we want to add an observer to
             * the new node.
             */
            if (blsrNodes.add(blsrNode)) {
                UObservable.addObserver(blsrNode, nodeObserver, className);
                nodeAdded = true;

                if (db.on) {
                    db.println("[addBlsrNode] ^^^^^^^^^^^ Added observer..." + blsrNode);
                }
            }

            // If one of the spans in not already part of the blsr model
            // then it will be added as an observable on the node.
            eastSpan = blsrNode.getEastMain();
            westSpan = blsrNode.getWestMain();

            // A span already present is neither re-observed nor re-announced. A new span gets its
            // death notifier observed so removeDiscoveredBlsrSpan runs when it dies.
            if (eastSpan != null && !blsrSpans.contains(eastSpan)) {
                if (db.on) {
                    db.println("[addBlsrNode] ++++ Added DeathNotifier observer for east span..." + blsrNode);
                }
                UObservable.addObserver(eastSpan.getDeathNotifier(), spanObserver, className);
                blsrSpans.add(eastSpan);
                eastAdded = true;
            }

            if (westSpan != null && !blsrSpans.contains(westSpan)) {
                if (db.on) {
                    db.println("[addBlsrNode] ++++ Added DeathNotifier observer for west span..." + blsrNode);
                }
                UObservable.addObserver(westSpan.getDeathNotifier(), spanObserver, className);
                blsrSpans.add(westSpan);
                westAdded = true;

            }

            if (db.on) {
                db.println("[addBlsrNode] ********** Added node: " + blsrNode);
                db.println("[addBlsrNode] ********** Number of nodes in ring: " + blsrNodes.size());
                db.println("[addBlsrNode] ********** Number of working spans in ring: " + blsrSpans.size());
            }
        }

        // State is recomputed after every add: duplicate node ids keep the ring INCOMPLETE with
        // their own reason, otherwise a closed loop makes it COMPLETE.
        if (hasDuplicateNodeId()) {
            setState(INCOMPLETE, ADD_DUPLICATE_NODE_ID);
        } else if (!isLoopComplete()) {
            setState(INCOMPLETE, ADD);
        } else {
            setState(COMPLETE, ADD);
        }

        // Ring and span reversion are recomputed from all members, which may fire the reversion
        // notifier.
        syncRingReversion();

        syncSpanReversion();

        // An OSPF mismatch is only logged here. sanityCheck is where it becomes an error.
        if (!areAllSpansInSameOSPFArea()) {
            if (db.on()) {
                db.println("Span added that has wrong OSPF Area id!  Span is one of:");
                db.println("  eastSpan is:" + eastSpan);
                db.println("  westSpan is:" + westSpan);
            }
        }

        // Observers fire outside the synchronized(this) block, after the state change, so
        // listeners see the updated ring.
        if (nodeAdded) {
            synchronized (this) {
                UObservable.addObserver(blsrNode, switchClearObserver, className);
            }
            // fire off a blsrNodeAdded message
            nodeAddedNotifier.notifyObservers(blsrNode);
        }

        if (eastAdded) {
            spanAddedNotifier.notifyObservers(eastSpan);
        }

        if (westAdded) {
            spanAddedNotifier.notifyObservers(westSpan);
        }
    }

    /**
     * Used to remove a BLSR Node and its spans from the ring.
     */
    private void removeBlsrNode(BlsrNode blsrNode) {
        // A null or foreign node only produces a debug message, but the completeness check at the
        // end still runs.
        if (blsrNode == null || !blsrNodes.contains(blsrNode)) {
            if (null == blsrNode) {
                if (db.on) {
                    db.println("blsrNode is NULL!");
                }
            } else {
                if (db.on) {
                    db.println("blsrNode must not be in the list! blsrNodes.contains(blsrNode) = " + blsrNodes.contains(blsrNode));
                }
            }
        } else {
            // Removed from the set before the locked block, so ring walks started after this no
            // longer count the node.
            blsrNodes.remove(blsrNode);
            BlsrSpan eastSpan = null;
            BlsrSpan westSpan = null;
            BlsrNode eastNeighbor = null;
            BlsrNode westNeighbor = null;
            boolean eastRemoved = false;
            boolean westRemoved = false;
            // In case this node is in the middle of removal elsewhere,
            // we need to synch it, otherwise the span will get prematurely deleted
            synchronized (this) {
                UObservable.deleteObserver(blsrNode, nodeObserver, className);
                eastSpan = blsrNode.getEastMain();
                westSpan = blsrNode.getWestMain();

                // The node is detached from both of its spans before the spans are checked and
                // removed.
                blsrNode.setEastMain(null);
                blsrNode.setWestMain(null);

                if (blsrSpans.contains(eastSpan)) {
                    UObservable.deleteObserver(eastSpan.getDeathNotifier(), spanObserver, className);
                    blsrSpans.remove(eastSpan);
                    eastRemoved = true;

                    // The neighbour across the east span loses its pointer to it, so no remaining
                    // member still refers to a removed span.
                    if ((eastNeighbor = eastSpan.getWestSide()) != null) {
                        eastNeighbor.setWestMain(null);
                    }

                }

                if (blsrSpans.contains(westSpan)) {
                    UObservable.deleteObserver(westSpan.getDeathNotifier(), spanObserver, className);
                    blsrSpans.remove(westSpan);
                    westRemoved = true;

                    if ((westNeighbor = westSpan.getEastSide()) != null) {
                        westNeighbor.setEastMain(null);
                    }
                }

                UObservable.deleteObserver(blsrNode, switchClearObserver, className);
            }
            // The last node leaving destroys the ring. A ring being deleted stays DELETING, and
            // any other ring drops to INCOMPLETE.
            if (blsrNodes.isEmpty()) {
                this.destroy();
            } else if (state == DELETING) {
                setState(DELETING, REMOVE);
            } else {
                setState(INCOMPLETE, REMOVE);
            }

            // fire off a blsrNodeRemoved message
            nodeRemovedNotifier.notifyObservers(blsrNode);

            //fire off a blsrSpanRemoved message
            if (eastRemoved) {
                if (db.on) {
                    db.println("[removeBlsrNode] -- Notify East Span removed from: " + blsrNode);
                }

                spanRemovedNotifier.notifyObservers(eastSpan);
                eastSpan.destroy();
            }
            if (westRemoved) {
                if (db.on) {
                    db.println("[removeBlsrNode] -- Notify West Span removed from: " + blsrNode);
                }

                spanRemovedNotifier.notifyObservers(westSpan);
                westSpan.destroy();
            }

            if (db.on) {
                db.println("[removeBlsrNode] ********** Removed node: " + blsrNode);
                db.println("[removeBlsrNode] ********** Number of nodes in ring: " + blsrNodes.size());
                db.println("[removeBlsrNode] ********** Number of working spans in ring: " + blsrSpans.size());
            }
        }

        // Can lift the ring back to COMPLETE when the remaining members still close a loop. After
        // destroy the member set is empty, so this stays false.
        if (isLoopComplete()) {
            setState(COMPLETE, UPDATE);
        }
    }

    /** Returns the OSPF area that this ring is in.
     *  If there is no consistent answer then -1 is returned.
     */
    public Long getOspfArea() {
        // Call this for the side effect.
        areAllSpansInSameOSPFArea();

        // Null when the ring has no spans, OSPF_AREA_INCONSISTENT when the spans disagree,
        // otherwise their shared area id.
        return ospfArea;
    }

    /** Checks to see if the spans of the ring all have the same OSPF Area.
     * Any differences would be a problem for both 2F and 4F BLSRs.
     * @return true if all of the BlsrSpans are in the same OSPFArea, false otherwise.
     */
    private boolean areAllSpansInSameOSPFArea() {

        // Collects distinct area ids and stops at the second one, since one difference is enough
        // to decide.
        Set spanAreas = new HashSet();
        Long spanArea = null;
        synchronized (blsrSpans) {
            for (Iterator i = blsrSpans.iterator(); i.hasNext();) {
                BlsrSpan span = (BlsrSpan) i.next();
                spanArea = new Long(span.getOspfAreaId());
                spanAreas.add(spanArea);
                if (spanAreas.size() > 1) {
                    // one difference is enough
                    break;
                }
            }
        }

        // Disagreement stores the shared inconsistent marker. The full per-span listing is printed
        // only when debugging.
        if (spanAreas.size() > 1) {
            ospfArea = OSPF_AREA_INCONSISTENT;
            if (db.on()) {
                db.println("BLSR spans are NOT in same OSPF Area:");
                synchronized (blsrSpans) {
                    for (Iterator i = blsrSpans.iterator(); i.hasNext();) {
                        BlsrSpan span = (BlsrSpan) i.next();
                        db.println(span + " has OSPF Area ID of " + span.getOspfAreaId());
                    }
                }
            }
            return false;
        } else {
            // With no spans spanArea is still null, so ospfArea becomes null.
            ospfArea = spanArea;
        }
        return true;
    }

    /**
     * Checks for inconsistencies and correctness of the parameters set in the
     * model. If the model is fine, then a silent return will result otherwise
     * a verbose exception should result.
     */
    public void sanityCheck() throws NodeUnreachableException, TooManyBlsrException, BlsrRingIdInUseException, SpanNoLongerPresentException, PathSelectorOnSpanException, InvalidProtectPortsSpecifiedException, CircuitOnHighAndLowHOException, SpanAlreadyInBlsrException, PortsNotSpecifiedException, PortsSdccTerminatedException, PortsNotEnabledException, TimingReferenceException, PortsWithOrderwireException, PortsInProtectionGroupException, InconsistentMediumTypeException, OspfAreaException, WigglingCircuitException, IncompatibleBlsrNodesException, TopoUpgradeNotSupportedException, SanityCheckFailed {
        // Checks run in a fixed order and the first failing check decides which exception the
        // caller sees, so reordering them changes what users are told.
        db.fine("Blsr wizard sanity check called.");

        if (!areAllSpansInSameOSPFArea()) {
            throw new OspfAreaException(blsrTerm);
        }

        //Only nodes that are not reachable should fail.
        Collection nonReachable = getInitedNodes(blsrNodes);

        Collection unreachable = new HashSet(blsrNodes);
        unreachable.removeAll(nonReachable);
        if (unreachable.size() > 0) {
            if (db.on()) {
                db.println("Sanity check failed.  Throwing " + "NodeUnreachableException.");
            }

            throw new NodeUnreachableException(toBlsrNodeArray(unreachable), blsrTerm);
        }

        //Ensure our spans currently exist
        BlsrSpan[] rightSpeedSpans = getAllSpansOfRightSpeed();
        Set rightSpeedSpanSet = new HashSet(Arrays.asList(rightSpeedSpans));
        Set stillExist;
        Set missingSpans;
        Set nodesWhichDoNotSupportTopoUpgrades;
        Set incompatibleNodes;
        // The span set is locked while the existence, topology-upgrade and version checks read it.
        synchronized (blsrSpans) {
            stillExist = new HashSet(blsrSpans);
            if (!rightSpeedSpanSet.containsAll(stillExist)) {
                // The missing set is stillExist itself. It is narrowed in place only on this
                // throwing path, so later checks never see it changed.
                missingSpans = stillExist;
                missingSpans.removeAll(rightSpeedSpanSet);
                if (db.on()) {
                    db.println("Sanity check failed.  Throwing " + "SpanNoLongerPresentException.");
                }
                throw new SpanNoLongerPresentException(toBlsrSpanArray(missingSpans), blsrTerm);
            }
            // Reports endpoints lacking ISTU. This can fire only during UPSR2BLSR_CONVERSION.
            nodesWhichDoNotSupportTopoUpgrades = getAllSpansWithoutTopoUpgradeSupport(toBlsrSpanArray(blsrSpans));

            if (nodesWhichDoNotSupportTopoUpgrades.size() > 0) {
                if (db.on()) {
                    db.println("Sanity check failed. Throwing " + "TopoUpgradeNotSupportedException.");
                }
                INodeModel[] nonSupportingUpgrades = new INodeModel[nodesWhichDoNotSupportTopoUpgrades.size()];
                nodesWhichDoNotSupportTopoUpgrades.toArray(nonSupportingUpgrades);

                throw new TopoUpgradeNotSupportedException(nonSupportingUpgrades);
            }

            incompatibleNodes = new HashSet();
            // Fills incompatibleNodes with version bundles. The returned span array is not needed
            // here.
            getAllSpansWithCompatibleFeatureVersions(toBlsrSpanArray(blsrSpans), incompatibleNodes);
        }

        if (incompatibleNodes != null && incompatibleNodes.size() > 0) {
            if (db.on()) {
                db.println("Sanity check failed. Throwing " + "IncompatibleBlsrNodesException.");
            }
            throw new IncompatibleBlsrNodesException(blsrTerm, toBundleArray(incompatibleNodes));
        }

        // Conversion rings skip this check. A SanityCheckFailed from circuit validation is
        // reported as a wiggling-circuit problem too.
        try {
            if (state != UPSR2BLSR_CONVERSION && !getWigglingCircuits().isEmpty()) {
                db.warning("Sanity check failed.  Throwing WigglingCircuitException.");
                throw new WigglingCircuitException(blsrTerm);
            }
        } catch (SanityCheckFailed sce) {
            db.warning("Sanity check failed.  Throwing WigglingCircuitException.");
            throw new WigglingCircuitException(blsrTerm);
        }

        Set pathSelectorSpans = null;
        if (state != UPSR2BLSR_CONVERSION) {
            // Filters every right-speed span, then requires all ring spans to be among the
            // survivors. The ones left out carry a path selector.
            pathSelectorSpans = new HashSet(Arrays.asList(getAllSpansWithOutPathSelectors(toBlsrSpanArray(rightSpeedSpanSet))));
            if (!pathSelectorSpans.containsAll(stillExist)) {
                missingSpans = new HashSet(stillExist);
                missingSpans.removeAll(pathSelectorSpans);
                if (db.on()) {
                    db.println("Sanity check failed. Throwing " + "PathSelectorOnSpanException.");
                }
                throw new PathSelectorOnSpanException(toBlsrSpanArray(missingSpans), blsrTerm);
            }
        }

        // Ring term at index 0, used as the source name in the conversion message.
        String upsr = ringInfo.getTDMTerminology().getRingTerms(0);

        // During conversion, a span whose original link reports isLinkOnADMoaB aborts the check
        // with a plain SanityCheckFailed.
        if (state == UPSR2BLSR_CONVERSION) {
            for (Iterator i = stillExist.iterator(); i.hasNext();) {
                BlsrSpan span = (BlsrSpan) i.next();
                if (((NetLink) span.getOriginalLink()).isLinkOnADMoaB()) {
                    if (db.on()) {
                        db.println("Sanity check failed. Throwing Topology .");
                    }
                    throw new SanityCheckFailed(upsr + " to " + blsrTerm + " conversion is not supported on ADM10G.");
                }
            }
        }
        // Two-fiber rings only: any ring span with a circuit flagged as straddling the capacity
        // halves fails the check.
        if (!getBlsrRingInfo().isFourFiber()) {

            Map badSpans = getHighLowSpans(stillExist);

            if (!badSpans.isEmpty()) {
                if (db.on()) {
                    db.println("Sanity check failed. Throwing " + "CircuitUsingHighHOOnSpanException.");
                }
                throw new CircuitOnHighAndLowHOException(toBlsrSpanArray(badSpans.keySet()), blsrTerm);
            }
        }

        //Ensure that our name does not already exist on our Nodes
        Set duplicateRingIds = getNodesWithBlsrOfSameRingName(blsrNodes);

        if (duplicateRingIds.size() > 0) {
            if (db.on()) {
                db.println("Sanity check failed.  Throwing " + "BlsrRingIdInUseException");
            }
            throw new BlsrRingIdInUseException(toBlsrNodeArray(duplicateRingIds), ringInfo.getRingName(), blsrTerm);
        }

        //Ensure that we aren't using spans which aren't free
        Set spansWithWrongRingParticipation = new HashSet(Arrays.asList(getAllSpansNotParticipatingInABlsr(toBlsrSpanArray(rightSpeedSpanSet))));
        if (!spansWithWrongRingParticipation.containsAll(stillExist)) {
            Set erroneousSpans = new HashSet(stillExist);
            erroneousSpans.removeAll(spansWithWrongRingParticipation);
            if (db.on()) {
                db.println("Sanity check failed.  Throwing " + "SpanAlreadyInBlsrException.");
            }
            throw new SpanAlreadyInBlsrException(toBlsrSpanArray(erroneousSpans), blsrTerm);
        }

        // The filter runs without a blame set, and stillExist is narrowed in place to the
        // mismatched spans before throwing.
        Set spansOfConsistentMediumType = new HashSet(Arrays.asList(getAllSpansOfConsistentMediumType(toBlsrSpanArray(rightSpeedSpanSet), null)));
        if (!spansOfConsistentMediumType.containsAll(stillExist)) {
            stillExist.removeAll(spansOfConsistentMediumType);
            if (db.on()) {
                db.println("Sanity check failed.  Throwing " + "InconsistentMediumTypeException.");
            }

            throw new InconsistentMediumTypeException(new HashSet(stillExist));
        }

        // Too many BLSRs check
        Set nodesWithTooMuch = getNodesWithTooManyBlsrs(blsrNodes);
        if (nodesWithTooMuch.size() > 0) {
            if (db.on()) {
                db.println("Sanity check failed.  Throwing " + "TooManyBlsrException");
            }
            throw new TooManyBlsrException(toBlsrNodeArray(nodesWithTooMuch), blsrTerm);
        }

        // PORTS IN PROTECTION GROUPS
        Set nodesOfIncompatableProtGroups = getNodesWithWorkingPortsInProtectionGroup(blsrNodes);
        if (!nodesOfIncompatableProtGroups.isEmpty()) {
            if (db.on()) {
                db.println("Sanity check failed.  Nodes have ports in protection " + "groups.");
            }

            throw new PortsInProtectionGroupException(nodesOfIncompatableProtGroups);
        }

        // Four-fiber rings must have both configured protect ports of every node among the
        // currently usable ones.
        if (ringInfo.isFourFiber()) {

            Set invalidPortNodes = new HashSet();
            int foundNode;
            synchronized (blsrNodes) {
                Iterator blsrNodeItr = blsrNodes.iterator();

                BlsrNode currNode;
                ITdmPortModel[] goodPorts;

                while (blsrNodeItr.hasNext()) {
                    foundNode = 0;
                    currNode = (BlsrNode) blsrNodeItr.next();
                    goodPorts = getPotentialProtectPorts(currNode.getNodeModel());
                    // Counts matches of the east and west protect ports among the usable ports.
                    // For example, an east match with no west match gives 1, and the node is
                    // listed.
                    for (int i = 0; i < goodPorts.length; i++) {
                        if (goodPorts[i].equals(currNode.getEastProtectPort())) {
                            foundNode++;
                        }

                        if (goodPorts[i].equals(currNode.getWestProtectPort())) {
                            foundNode++;
                        }
                    }

                    // a protect port is not among the usable ones
                    if (foundNode < 2) {
                        invalidPortNodes.add(currNode);
                    }
                }
            }
            if (invalidPortNodes.size() > 0) {
                if (db.on()) {
                    db.println("Sanity check has failed.  Throwing " + "InvalidProtectPortsSpecifiedException");
                }
                throw new InvalidProtectPortsSpecifiedException(toBlsrNodeArray(invalidPortNodes), blsrTerm);
            }

            // If we want an upgradeable 4F then we need to check ports for no
            // PCA traffic, no timing sources, etc.
            sanityCheckUpgrade();
        }

        if (db.on()) {
            db.println("Sanity check passes!!!  Hoorah!");
        }
    }

    /*
     * Checks that every node has its protect ports specified and enabled, and
     * that they are not SDCC terminated, not timing references and carry no
     * orderwire.
     */
    public void sanityCheckUpgrade() throws TimingReferenceException, PortsNotSpecifiedException, PortsNotEnabledException, PortsSdccTerminatedException, PortsWithOrderwireException {
        // Runs five checks in a fixed order, each over all members under the set's lock. The first
        // category with any offending node throws, listing every offender in that category.
        Set nodesWithoutProtPorts = new HashSet();

        synchronized (blsrNodes) {
            Iterator nodeItr = blsrNodes.iterator();

            // PROTECT PORTS SPECIFIED
            while (nodeItr.hasNext()) {
                BlsrNode currNode = (BlsrNode) nodeItr.next();
                if (!currNode.isProtectPortsSpecified()) {
                    nodesWithoutProtPorts.add(currNode);
                }
            }

            if (!nodesWithoutProtPorts.isEmpty()) {
                throw new PortsNotSpecifiedException(nodesWithoutProtPorts);
            }

            // PROTECT PORTS ENABLED
            nodeItr = blsrNodes.iterator();
            nodesWithoutProtPorts = new HashSet();
            while (nodeItr.hasNext()) {
                BlsrNode currNode = (BlsrNode) nodeItr.next();
                if (!currNode.isProtectPortsEnabled()) {
                    nodesWithoutProtPorts.add(currNode);
                }
            }

            if (!nodesWithoutProtPorts.isEmpty()) {
                throw new PortsNotEnabledException(nodesWithoutProtPorts);
            }

            // PROTECT PORTS MUST NOT BE SONET DCC TERMINATIONS

            nodeItr = blsrNodes.iterator();
            nodesWithoutProtPorts = new HashSet();
            while (nodeItr.hasNext()) {
                BlsrNode currNode = (BlsrNode) nodeItr.next();
                if (currNode.isProtectPortsSdccEnabled()) {
                    nodesWithoutProtPorts.add(currNode);
                }
            }

            if (!nodesWithoutProtPorts.isEmpty()) {
                throw new PortsSdccTerminatedException(nodesWithoutProtPorts);
            }

            // PROTECT PORTS MUST NOT BE TIMING REFERENCES

            nodeItr = blsrNodes.iterator();
            nodesWithoutProtPorts = new HashSet();
            while (nodeItr.hasNext()) {
                BlsrNode currNode = (BlsrNode) nodeItr.next();
                if (currNode.isProtectPortsTimingReference()) {
                    nodesWithoutProtPorts.add(currNode);
                }
            }

            if (!nodesWithoutProtPorts.isEmpty()) {
                throw new TimingReferenceException(nodesWithoutProtPorts);
            }

            // PROTECT PORTS MUST NOT HAVE ORDERWIRE

            nodeItr = blsrNodes.iterator();
            nodesWithoutProtPorts = new HashSet();
            while (nodeItr.hasNext()) {
                BlsrNode currNode = (BlsrNode) nodeItr.next();
                if (currNode.isOrderwireOnProtectPorts()) {
                    nodesWithoutProtPorts.add(currNode);
                }
            }
            if (!nodesWithoutProtPorts.isEmpty()) {
                throw new PortsWithOrderwireException(nodesWithoutProtPorts);
            }
        }
    }

    private void resetNodeId() {
        // Called by generatedNodeId on wrap-around and by decrementNodeId before renumbering.
        nodeId = 0;
    }

    /*
     * The nodeId has a max of 5 bits, so if it goes above 31 reset.
     */
    private short generatedNodeId() {
        // Ids run 0 to 31 and then repeat. For example, after returning 31 the counter is 32, so
        // the next call resets it and returns 0.
        if (nodeId >= 32) {
            resetNodeId();
        }
        return nodeId++;
    }

    /*
     * Renumbers the node ids of the remaining nodes in the ring, starting
     * from 0.
     */
    private void decrementNodeId() {
        // Renumbers all remaining members 0..n-1 in the set's iteration order, so relative order
        // of the old ids is not kept. Exceptions from setNodeId are only logged.
        synchronized (blsrNodes) {
            Iterator iter = blsrNodes.iterator();
            BlsrNode currNode = null;

            resetNodeId();
            while (iter.hasNext()) {
                currNode = (BlsrNode) iter.next();
                try {
                    currNode.setNodeId(generatedNodeId());
                } catch (DuplicateNodeId dnie) {
                    if (db.on) {
                        db.println("DuplicateNodeId caught in decrementNodeId()");
                    }
                    db.printStackTrace(dnie);
                } catch (BlsrSpanSwitched bssw) {
                    db.fine("BlsrSpanSwitched caught in decrementNodeId()");
                    db.printStackTrace(bssw);
                }
            }
        }

    }

    /**
     * To be called only when the ring is being created or volatile changes are
     * occuring, the requested span will be added to this ring.
     */
    public void addBlsrSpan(BlsrSpan blsrSpan) throws ParallelSpanAlreadyPresentException, MultipleSpansInCardException, OspfAreaException, WigglingCircuitException, RingTooLargeException, IllegalStateException, InvalidRingNameException, SanityCheckFailed {
        // Only editable states accept spans. Others are refused before any check runs.
        if (state == CREATING || state == EDITING || state == UPSR2BLSR_CONVERSION) {
            wizardAddBlsrSpan(blsrSpan);
        } else {
            throw new IllegalStateException("A span can only be added if the ring is in the " + "CREATING, EDITING, or UPSR2BLSR_CONVERSION state.");
        }
    }

    /**
     * @return true if the ring name is valid for the two endpoints of this span
     *         false if <b>one or more</b> endpoints does not support
     *         alphanumeric ring IDs.
     */
    private boolean isRingNameValid(BlsrSpan span) {
        // Both endpoints must pass. With BLSR_PATRIOT_EXTENSIONS on both, the name length must fit
        // the smaller limit; otherwise the name must be a number from 0 to 9999.
        boolean retValue = false;

        BlsrNode srcNode = unprovisionedBlsrNodeLookUp(span.getOriginalLink().getSrc().getNodeModel());
        BlsrNode dstNode = unprovisionedBlsrNodeLookUp(span.getOriginalLink().getDst().getNodeModel());
        short maxSrc = srcNode.getNodeModel().getIElementModels().getBlsrLimits().getRingNameLength();
        short maxDst = dstNode.getNodeModel().getIElementModels().getBlsrLimits().getRingNameLength();

        if (srcNode.getNodeModel().provides(Feature.BLSR_PATRIOT_EXTENSIONS) && dstNode.getNodeModel().provides(Feature.BLSR_PATRIOT_EXTENSIONS)) {
            retValue = ringInfo.getRingName().length() <= Math.min(maxSrc, maxDst);
        } else {
            try {
                // "42" passes and "10000" parses but exceeds 9999. "40000" and "R1" fail to parse
                // as a short, which yields false.
                short numericRingName = Short.parseShort(ringInfo.getRingName());
                retValue = numericRingName >= 0 && numericRingName <= 9999;
            } catch (NumberFormatException nfe) {
                if (db.on()) {
                    db.println(srcNode + " and " + dstNode + " do not support alphanumeric ring IDs.");
                }
            }
        }

        return retValue;
    }

    /**
     * returns the maximum ring name length that is supported by the ring.
     */
    public int getMaxRingNameLength() {
        // Returns the smallest limit among members, or Integer.MAX_VALUE for a ring with no nodes.
        int maxLength = Integer.MAX_VALUE;

        synchronized (blsrNodes) {
            for (Iterator i = blsrNodes.iterator(); i.hasNext();) {
                BlsrNode node = (BlsrNode) i.next();
                maxLength = Math.min(maxLength, node.getNodeModel().getIElementModels().getBlsrLimits().getRingNameLength());
            }
        }

        return maxLength;
    }

    /**
     * @return true if the ring is going to have too many nodes when the span
     *         under test is added.
     */
    private boolean isRingTooBig(BlsrSpan span) {
        // Counts members after adding both endpoints, with the set merging nodes already present.
        // The limit is the smallest among all those nodes.
        BlsrNode srcNode = unprovisionedBlsrNodeLookUp(span.getOriginalLink().getSrc().getNodeModel());
        BlsrNode dstNode = unprovisionedBlsrNodeLookUp(span.getOriginalLink().getDst().getNodeModel());
        int maxNodesIn2Fiber = Math.min(srcNode.getNodeModel().getIElementModels().getBlsrLimits().getMaxNodesIn2FiberRing(), dstNode.getNodeModel().getIElementModels().getBlsrLimits().getMaxNodesIn2FiberRing());
        int maxNodesIn4Fiber = Math.min(srcNode.getNodeModel().getIElementModels().getBlsrLimits().getMaxNodesIn4FiberRing(), dstNode.getNodeModel().getIElementModels().getBlsrLimits().getMaxNodesIn4FiberRing());
        int size;

        synchronized (blsrNodes) {
            Set units = new HashSet(blsrNodes);

            units.add(srcNode);
            units.add(dstNode);

            size = units.size();

            for (Iterator i = units.iterator(); i.hasNext();) {
                BlsrNode node = (BlsrNode) i.next();
                maxNodesIn2Fiber = Math.min(maxNodesIn2Fiber, node.getNodeModel().getIElementModels().getBlsrLimits().getMaxNodesIn2FiberRing());
                maxNodesIn4Fiber = Math.min(maxNodesIn4Fiber, node.getNodeModel().getIElementModels().getBlsrLimits().getMaxNodesIn4FiberRing());
            }
        }

        if (db.on()) {
            db.println("The maximum number of nodes in a ring is " + maxNodesIn2Fiber);
            db.println("The maximum number of nodes in a 4F ring is " + maxNodesIn4Fiber);
        }

        // For example, 15 members plus one new endpoint gives 16, which is not too big at a limit
        // of 16 but is at a limit of 15.
        return ringInfo.isFourFiber() ? size > maxNodesIn4Fiber : size > maxNodesIn2Fiber;
    }

    /**
     * Runs size, name, OSPF and wiggling checks before changing anything. Only the card-slot and
     * side checks can throw after nodes start being rewired.
     */
    private void wizardAddBlsrSpan(BlsrSpan span) throws ParallelSpanAlreadyPresentException, MultipleSpansInCardException, OspfAreaException, WigglingCircuitException, RingTooLargeException, InvalidRingNameException, SanityCheckFailed {
        INetLink link = span.getOriginalLink();
        int srcTSlot = -1;
        int dstTSlot = -1;

        ITdmPortModel source = null;
        ITdmPortModel destination = null;

        INodeModel item1 = link.getSrc().getNodeModel();
        INodeModel item2 = link.getDst().getNodeModel();

        // Lookup returns the same cached BlsrNode for a node model each time, so set membership
        // below reflects earlier wizard steps.
        BlsrNode srcNode = unprovisionedBlsrNodeLookUp(item1);
        BlsrNode dstNode = unprovisionedBlsrNodeLookUp(item2);

        db.fine("srcNode: " + srcNode + " dstNode: " + dstNode);

        // Ensure that the ring does not get too many nodes.
        db.fine("----- Checking ring size ...");
        if (isRingTooBig(span)) {
            db.warning("Ring is too big!");
            throw new RingTooLargeException(blsrTerm);
        }

        // Ensure that our ring name is valid for all endpoints.
        db.fine("----- Checking ring name ...");
        if (!isRingNameValid(span)) {
            db.warning("Ring name '" + ringInfo.getRingName() + "' is invalid!");
            throw new InvalidRingNameException(ringInfo.getRingName());
        }

        db.fine("----- Checking OSPF Area ...");
        long spanOspfArea = span.getOspfAreaId();
        // The first span fixes the ring's area, and every later span must match it.
        if (blsrSpans.isEmpty()) {
            ospfArea = new Long(spanOspfArea);
        } else if (ospfArea.longValue() != spanOspfArea) {
            db.warning("Span " + span + " is in different OSPF Area!");
            throw new OspfAreaException(span);
        }

        db.fine("----- Checking for wiggling circuits ...");
        //Ensure that we aren't wiggling..
        Set proposedSpans;
        synchronized (blsrSpans) {
            proposedSpans = new HashSet(blsrSpans);
        }
        proposedSpans.add(span);
        // Checks the ring as it would be with this span added. Conversion rings skip the check.
        if (state != UPSR2BLSR_CONVERSION && !getWigglers(proposedSpans).isEmpty()) {
            db.warning("Can't add " + span + " to the ring.  It will introduce wigglers.");

            if (db.on()) {
                Collection circuits = new HashSet();
                getLinkCircuits(circuits, span.getOriginalLink(), null);
                getLinkCircuits(circuits, span.getReverseLink(), null);
                SpanRow sr;
                String ringname;
                for (Iterator i = circuits.iterator(); i.hasNext();) {
                    sr = (SpanRow) i.next();
                    INetCircuit currCkt = sr.getCircuit();
                    ringname = sr.getSpan().getLink().getLinkModel().blsrRingName();
                    db.fine("\t" + currCkt + " on span " + sr + (ringname != "" ? " (part of BLSR " + ringname + ")" : ""));
                }
            }

            throw new WigglingCircuitException(blsrTerm);
        }

        // The entity indexes are replaced by the card slots of the two end ports. A lookup failure
        // leaves both at -1.
        try {
            srcTSlot = link.getSrcEntityIndex();
            source = (ITdmPortModel) item1.getEntityTable().getEntityModelByIndex(srcTSlot);
            srcTSlot = source.getSlot();
            dstTSlot = link.getDstEntityIndex();
            destination = (ITdmPortModel) item2.getEntityTable().getEntityModelByIndex(dstTSlot);
            dstTSlot = destination.getSlot();
        } catch (AbstractCmsNoSuchEntityException ace) {
            srcTSlot = -1;
            dstTSlot = -1;

            if (db.on()) {
                db.println("[wizardAddBlsrSpan] " + ace);
            }
        }

        // NONE of the nodes in the span exist in the ring.
        if (!blsrNodes.contains(srcNode) && !blsrNodes.contains(dstNode)) {
            if (db.on()) {
                db.println("Ring does not contain any of the nodes.");
            }

            // A brand-new pair is oriented by slot. For example, src slot 3 and dst slot 7 put the
            // span on src's west side; equal slots put it on src's east side.
            if (srcTSlot < dstTSlot) {
                setSourceWestDestEast(span, srcNode, dstNode, source, destination);
            } else {
                setSourceEastDestWest(span, srcNode, dstNode, source, destination);
            }

            // Both new nodes get ids from the wrapping counter. setNodeId exceptions are only
            // logged.
            try {
                srcNode.setNodeId(generatedNodeId());
                dstNode.setNodeId(generatedNodeId());
            } catch (DuplicateNodeId dnie) {
                if (db.on()) {
                    db.println("DuplicateNodeId exception : " + dnie);
                }
            } catch (BlsrSpanSwitched ssw) {
                db.fine("BlsrSpanSwitched exception : " + ssw);
            }

            blsrNodes.add(srcNode);
            blsrNodes.add(dstNode);

            // Only the src exists in the ring, so the dst is added.
        } else if (blsrNodes.contains(srcNode) && !blsrNodes.contains(dstNode)) {
            if (db.on()) {
                db.println("Ring contains " + srcNode + " but not " + dstNode);
            }

            // src already uses its west side, so the span goes east. It may not leave from the
            // same card as the existing west port.
            if (srcNode.getEastMain() == null) { // meaning that the west is...
                if (srcNode.getWestPort().getSlot() == srcTSlot) {
                    throw new MultipleSpansInCardException(span);
                }
                setSourceEastDestWest(span, srcNode, dstNode, source, destination);
            } else if (srcNode.getWestMain() == null) { // meaning that the east is...
                if (srcTSlot == srcNode.getEastPort().getSlot()) {
                    throw new MultipleSpansInCardException(span);
                }
                setSourceWestDestEast(span, srcNode, dstNode, source, destination);
            } else {
                // A src with both sides used cannot take a third span.
                throw new ParallelSpanAlreadyPresentException(span);
            }

            try {
                dstNode.setNodeId(generatedNodeId());
            } catch (DuplicateNodeId dnie) {
                if (db.on()) {
                    db.println("DuplcateNodeId caught: " + dnie);
                }
            } catch (BlsrSpanSwitched ssw) {
                db.fine("BlsrSpanSwitched caught : " + ssw);
            }

            blsrNodes.add(dstNode);

            // Only the dst exists in the ring, so the src is added.
        } else if (!blsrNodes.contains(srcNode) && blsrNodes.contains(dstNode)) {
            if (db.on()) {
                db.println("Ring does not contain " + srcNode + " but contains " + dstNode);
            }

            // A dst with a free east side takes the span there, with src on its west side. The
            // same card rule applies to dst.
            if (dstNode.getEastMain() == null) { // ...East
                if (dstNode.getWestPort().getSlot() == dstTSlot) {
                    throw new MultipleSpansInCardException(span);
                }
                setSourceWestDestEast(span, srcNode, dstNode, source, destination);
            } else if (dstNode.getWestMain() == null) { // ...West
                if (dstTSlot == dstNode.getEastPort().getSlot()) {
                    throw new MultipleSpansInCardException(span);
                }
                setSourceEastDestWest(span, srcNode, dstNode, source, destination);
            } else {
                throw new ParallelSpanAlreadyPresentException(span);
            }

            try {
                srcNode.setNodeId(generatedNodeId());
            } catch (DuplicateNodeId dnie) {
                if (db.on()) {
                    db.println("DuplcateNodeId caught: " + dnie);
                }
            } catch (BlsrSpanSwitched ssw) {
                db.fine("BlsrSpanSwitched caught : " + ssw);
            }

            blsrNodes.add(srcNode);

            // Both nodes already exist in the ring.
        } else {
            if (db.on()) {
                db.println("Ring contains both nodes, " + srcNode + " and " + dstNode);
            }

            // we found that the span already exists here. That is a problem.
            if (blsrSpans.contains(span)) {
                if (db.on()) {
                    db.println("In addSpan and attempting to add " + span + ".  Throwing parallelSpanException as " + "this span was already added.");
                }

                throw new ParallelSpanAlreadyPresentException(span);
            }

            // The span may not share a card with the span already attached
            // on the other side of either node.
            if (srcNode.getEastMain() == null && dstNode.getWestMain() == null) {
                if (srcTSlot == srcNode.getWestPort().getSlot() || dstTSlot == dstNode.getEastPort().getSlot()) {
                    throw new MultipleSpansInCardException(span);
                }
                setSourceEastDestWest(span, srcNode, dstNode, source, destination);
            } else if (srcNode.getWestMain() == null && dstNode.getEastMain() == null) {
                if (srcTSlot == srcNode.getEastPort().getSlot() || dstTSlot == dstNode.getWestPort().getSlot()) {
                    throw new MultipleSpansInCardException(span);
                }
                setSourceWestDestEast(span, srcNode, dstNode, source, destination);
            } else if (srcNode.getWestMain() == null && dstNode.getWestMain() == null) {
                if (srcTSlot == srcNode.getEastPort().getSlot() || dstTSlot == dstNode.getEastPort().getSlot()) {
                    throw new MultipleSpansInCardException(span);
                }
                if (db.on()) {
                    db.println("Reversed span " + srcNode.getEastMain());
                }
                reverseSpanDirection(srcNode.getEastMain());
                setSourceEastDestWest(span, srcNode, dstNode, source, destination);
            } else if (srcNode.getEastMain() == null && dstNode.getEastMain() == null) {
                if (srcTSlot == srcNode.getWestPort().getSlot() || dstTSlot == dstNode.getWestPort().getSlot()) {
                    throw new MultipleSpansInCardException(span);
                }
                if (db.on()) {
                    db.println("Reversed span " + srcNode.getWestMain());
                }
                reverseSpanDirection(srcNode.getWestMain());
                setSourceWestDestEast(span, srcNode, dstNode, source, destination);
            } else {
                if (db.on()) {
                    db.println("Trying to add " + span + " in addSpan.  The addition of " + "this span would over define some nodes and " + " so a parallelSpanException is being thrown.");
                }
                throw new ParallelSpanAlreadyPresentException(span);
            }

        }

        // The span joins the ring and its original link is registered with the ring manager.
        blsrSpans.add(span);

        BlsrRingManager.instance().registerBlsrNetLink(span.getOriginalLink());

        if (db.on()) {
            db.println(srcNode + " is connected to " + dstNode);
            db.println("The ring has " + blsrNodes.size() + " nodes.");
            db.println("The ring has " + blsrSpans.size() + " spans.");
        }
    }

    /** Attaches the span to the west side of the source node and to the east
     *  side of the destination node.
     */
    private void setSourceWestDestEast(BlsrSpan span, BlsrNode srcNode, BlsrNode dstNode, ITdmPortModel source, ITdmPortModel destination) {
        // Sets both node-side pointers and both span-side pointers so walks in either direction
        // agree. The span's west side is the source node.
        srcNode.setWestMain(span);
        srcNode.setWestPort(source);
        span.setWestSide(srcNode);
        dstNode.setEastMain(span);
        dstNode.setEastPort(destination);
        span.setEastSide(dstNode);
    }

    /** Attaches the span to the east side of the source node and to the west
     *  side of the destination node.
     */
    private void setSourceEastDestWest(BlsrSpan span, BlsrNode srcNode, BlsrNode dstNode, ITdmPortModel source, ITdmPortModel destination) {
        // Mirror of setSourceWestDestEast: the source node becomes the span's east side.
        srcNode.setEastMain(span);
        srcNode.setEastPort(source);
        span.setEastSide(srcNode);
        dstNode.setWestMain(span);
        dstNode.setWestPort(destination);
        span.setWestSide(dstNode);
    }

    /**
     * Actual method used when span discovery is in place/
     */
    private void addDiscoveredBlsrSpan(BlsrSpan newSpan) {
        // Dead rings, null spans and spans already present are ignored. A duplicate is also logged
        // when debugging.
        if (state == DEAD || newSpan == null || blsrSpans.contains(newSpan)) {
            if (db.on && blsrSpans.contains(newSpan)) {
                db.println("[addDiscoveredBlsrSpan] " + newSpan + " is already present in the ring.  Ignored.");
            }

            return;
        }
        if (db.on()) {
            db.println("[addDiscoveredBlsrSpan] Added DeathNotifier for span: " + newSpan);
        }

        UObservable.addObserver(newSpan.getDeathNotifier(), spanObserver, className);

        blsrSpans.add(newSpan);

        // Announces the working span and its parallel protect span as separate additions.
        spanAddedNotifier.notifyObservers(newSpan);
        spanAddedNotifier.notifyObservers(newSpan.getParallelProtectSpan());

        if (db.on()) {
            db.println("[addDiscoveredBlsrSpan] Added span: " + newSpan);
            db.println("[addDiscoveredBlsrSpan] Added protect span: " + newSpan.getParallelProtectSpan());
        }

        // Can only raise the ring to COMPLETE. A span that leaves the loop open keeps the current
        // state.
        if (isLoopComplete()) {
            setState(COMPLETE, ADD_DISCOVERED);
        }

        syncRingReversion();

        syncSpanReversion();

        if (!areAllSpansInSameOSPFArea() && db.on()) {
            db.println("Span added that has wrong OSPF Area id!  Span:" + newSpan);
        }
    }

    /**
     * Routine to handle adding a set of new discovered spans. Call this version
     * instead of addDiscoveredBlsrSpan if you will be adding multiple spans at
     * once to the model.
     */
    synchronized void addDiscoveredBlsrSpans(BlsrSpan[] newSpans) {
        // Holds the model lock for the whole batch, the same monitor that addBlsrNode and
        // removeDiscoveredBlsrSpan use, so a batch is not interleaved with node changes.
        if (db.isInfoEnabled()) {
            db.info("[addDiscoveredBlsrSpans]:" + Thread.currentThread().getName());
        }

        if (newSpans != null) {
            for (int i = 0; i < newSpans.length; i++) {
                addDiscoveredBlsrSpan(newSpans[i]);
            }
        }
    }

    /**
     * Used when the model is being through the wizard as an addition to the
     * ring under consideration.
     */
    public void removeBlsrSpan(BlsrSpan span) throws IllegalStateException {
        // Only editable states allow removal. Other states throw before anything changes.
        if (state == CREATING || state == EDITING || state == UPSR2BLSR_CONVERSION) {
            wizardRemoveBlsrSpan(span);
        } else {
            throw new IllegalStateException("A span can only be removed if the ring is in the " + "CREATING, EDITING, or UPSR2BLSR_CONVERSION state.");
        }
    }

    private void wizardRemoveBlsrSpan(BlsrSpan span) {
        if (db.on()) {
            db.println("[wizardRemoveBlsrSpan] called with: " + span);
        }

        // The span's east side is called src here and its west side dst. Both lose their pointers
        // and ports on the span's side.
        BlsrNode src = span.getEastSide();
        BlsrNode dst = span.getWestSide();

        src.setEastMain(null);
        dst.setWestMain(null);
        src.setEastPort(null);
        dst.setWestPort(null);

        // A node left with no span on its other side drops out of the ring, gets id -1, and the
        // remaining members are renumbered from 0.
        if (src.getWestMain() == null) {

            if (blsrNodes.remove(src)) { // remove will return a success flag
                db.println("[wizardRemoveBlsrSpan] removed node: " + src);
            }

            // The src node gets removed from the ring for real.
            try {
                src.setNodeId((short) -1);
            } catch (DuplicateNodeId dnie) {
                if (db.on()) {
                    db.println("DuplicateNodeId caught: " + dnie);
                }
            } catch (BlsrSpanSwitched ssw) {
                db.fine("BlsrSpanSwitched caught : " + ssw);
            }

            decrementNodeId();
        }

        if (dst.getEastMain() == null) {

            if (blsrNodes.remove(dst)) {
                db.println("[wizardRemoveBlsrSpan] removed node: " + dst);
            }

            try {
                dst.setNodeId((short) -1);
            } catch (DuplicateNodeId dnie) {
                if (db.on()) {
                    db.println("DuplicateNodeId caught: " + dnie);
                }
            } catch (BlsrSpanSwitched ssw) {
                db.fine("BlsrSpanSwitched caught : " + ssw);
            }

            decrementNodeId();
        }

        if (blsrSpans.remove(span) && db.on()) {
            db.println("Span was removed: " + span);
        }

        // Refreshes the cached OSPF area for the spans that remain.
        areAllSpansInSameOSPFArea();
    }

    /**
     * Method used to removed spans from a blsr model if it dies.  This is not
     * the method to be called in a situation where a node in a ring is being
     * removed.
     */
    private void removeDiscoveredBlsrSpan(BlsrSpan oldSpan) {
        // Runs under the model lock. Any restitching is left until after the lock is released.
        BlsrNode[] disunitedNodes = null;
        BlsrNode src;
        BlsrNode dst;

        if (db.isInfoEnabled()) {
            db.info("[removeDiscoveredBlsrSpan]:" + Thread.currentThread().getName());
        }

        synchronized (this) {
            // Acts only for a span that was still in the ring, so duplicate death notices are
            // ignored.
            if (blsrSpans.remove(oldSpan)) {
                areAllSpansInSameOSPFArea();

                spanRemovedNotifier.notifyObservers(oldSpan);

                UObservable.deleteObserver(oldSpan.getDeathNotifier(), spanObserver, className);

                src = oldSpan.getEastSide();
                dst = oldSpan.getWestSide();

                // The protect span removal is announced only when both sides have protect ports
                // set.
                if (src.getEastProtectPort() != null && dst.getWestProtectPort() != null) {
                    spanRemovedNotifier.notifyObservers(oldSpan.getParallelProtectSpan());
                }

                if (src != null) {
                    src.setEastMain(null);
                }
                if (dst != null) {
                    dst.setWestMain(null);
                }

                try {
                    // A COMPLETE ring becomes INCOMPLETE. Otherwise the walk decides: dst not
                    // reaching src means INCOMPLETE, and a walk that still reaches src makes the
                    // ring fall apart into nodes for restitching.
                    if (state == COMPLETE) {
                        db.finest("ring is now incomplete due to " + oldSpan + " removal.");
                        setState(INCOMPLETE, REMOVE_DISCOVERED);
                    } else if (!isNodeReachable(dst, src)) {
                        db.finest("ring is now incomplete due to " + oldSpan + " down.");
                        setState(INCOMPLETE, REMOVE_DISCOVERED_UNREACHABLE);
                    } else {
                        db.finest("ring is now partitioned due to " + oldSpan + " removal.");
                        disunitedNodes = disuniteRing();
                    }
                } catch (SpanNoLongerPresentException snp) {
                    if (db.on) {
                        db.println("The span is NOT UP.");
                    }
                    setState(INCOMPLETE, REMOVE_DISCOVERED_UNREACHABLE);
                }
            } else {
                db.fine("[removeDiscoveredBlsrSpan] blsrSpan: " + oldSpan + " ignored.");
            }
        }

        // Runs outside the lock, after disuniteRing has destroyed this model.
        stitchNodes(disunitedNodes);
    }

    /**
     * Reverses the direction of all nodes and spans connected to the given
     * span. No checks are made before reversing, so successive calls reverse
     * the ring back and forth.
     */
    public void reverseSpanDirection(BlsrSpan reversable) {
        // Collects every span and node connected to the given span, walking west from its east
        // side and east from its west side until a gap or the starting span is met, then reverses
        // all of them.
        Set spans = new HashSet();
        Set nodes = new HashSet();

        if (db.on()) {
            db.println("\nThis ring has " + blsrSpans.size() + " spans");
        }

        BlsrNode currentNode = reversable.getEastSide();
        BlsrNode terminator = reversable.getWestSide();
        BlsrSpan currentSpan = reversable;
        spans.add(currentSpan);
        nodes.add(currentNode);
        nodes.add(terminator);

        currentSpan = currentNode.getWestMain();

        // The visited-span check stops the walk when the chain closes into a loop.
        while (currentSpan != null && !spans.contains(currentSpan)) {
            spans.add(currentSpan);
            currentNode = currentSpan.getEastSide();
            if (currentNode != null) {
                currentSpan = currentNode.getWestMain();
                nodes.add(currentNode);
            } else {
                currentSpan = null;
            }
        }

        currentSpan = terminator.getEastMain();

        while (currentSpan != null && !spans.contains(currentSpan)) {
            spans.add(currentSpan);
            currentNode = currentSpan.getWestSide();
            if (currentNode != null) {
                currentSpan = currentNode.getEastMain();
                nodes.add(currentNode);
            } else {
                currentSpan = null;
            }
        }

        Iterator i = nodes.iterator();

        if (db.on()) {
            db.println("Before reversal:");
            db.println(spans.toString());
            db.println(nodes.toString());
        }

        // Nodes are reversed before spans. Both passes finish before the ring is used again.
        while (i.hasNext()) {
            ((BlsrNode) i.next()).reverseDirection();
        }

        if (db.on()) {
            db.println("nodes only reversed:");
            db.println(spans.toString());
            db.println(nodes.toString());
        }

        BlsrSpan temp;
        for (i = spans.iterator(); i.hasNext();) {
            temp = (BlsrSpan) i.next();
            temp.reverseDirection();
        }

        if (db.on()) {
            db.println("After reversal:");
            db.println(spans.toString());
            db.println(nodes.toString());
        }
    }

    /**
     * Destroys this ring and returns its nodes, detached from their spans.
     */
    private BlsrNode[] disuniteRing() {
        // Snapshots the members before destroy replaces the set. The nodes are then detached from
        // their spans and handed back for restitching.
        BlsrRingManager.instance();

        Set retVal;
        synchronized (blsrNodes) {
            retVal = new HashSet(blsrNodes);
        }
        this.destroy();

        for (Iterator nodeIter = retVal.iterator(); nodeIter.hasNext();) {
            BlsrNode node = (BlsrNode) nodeIter.next();

            // Detach the node from its spans.
            node.setEastMain(null);
            node.setWestMain(null);
        }

        return toBlsrNodeArray(retVal);
    }

    /**
     * A helper method that will call the BlsrRingManager to stitch the nodes
     * which exist in the disunitedNodes array.
     */
    private void stitchNodes(BlsrNode[] disunitedNodes) {
        // Each node with both an IBlsrModel and a node model is handed to the ring manager to be
        // placed into a ring again.
        db.fine("stitchNodes(" + disunitedNodes + ")");
        if (disunitedNodes != null) {

            int i = 0;
            int arrayLength = disunitedNodes.length;
            BlsrRingManager brm = BlsrRingManager.instance();
            BlsrNode currentNode;

            for (i = 0; i < arrayLength; i++) {
                currentNode = disunitedNodes[i];
                db.fine("[BlsrRingModel] Stitching IBlsrModel " + i);

                if (currentNode.getBlsrModel() != null && currentNode.getNodeModel() != null) {
                    brm.stitchBlsrModel(currentNode.getBlsrModel(), currentNode.getNodeModel());
                }
            }
        }
    }

    /**
     * Compares every member's node id against every other member's on a snapshot. Identity, not
     * equality, tells a node apart from itself.
     */
    private boolean hasDuplicateNodeId() {
        boolean duplicated = false;
        Set nodeSet;
        Iterator nodeIter1;
        Iterator nodeIter2;
        BlsrNode node1, node2;
        short id1;

        synchronized (blsrNodes) {
            nodeSet = new HashSet(blsrNodes);
        }

        nodeIter1 = nodeSet.iterator();

        while (!duplicated && nodeIter1.hasNext()) {
            node1 = (BlsrNode) nodeIter1.next();
            id1 = node1.getNodeId();

            // compare with rest of members
            nodeIter2 = nodeSet.iterator();
            while (!duplicated && nodeIter2.hasNext()) {
                node2 = (BlsrNode) nodeIter2.next();
                if (node2 != node1 && id1 == node2.getNodeId()) {
                    duplicated = true;
                    db.fine("Duplicate NodeID found: " + node1 + " (" + id1 + ") and " + node2 + " (" + node2.getNodeId() + ")");
                }
            }
        }
        return duplicated;
    }

    /**
     * Walks the ring from strtNode until notUsed is reached; true if it is
     * reached and every node of the ring was visited.
     */
    private boolean isNodeReachable(BlsrNode strtNode, BlsrNode notUsed) throws SpanNoLongerPresentException {
        // Walks one direction only, west if the start node has no east span and east otherwise.
        // Example for A-B-C with start and target A: A to B, B to C, C to A, the target is reached
        // and every other node was visited, so the result is true.
        int blsrNodeCount = 0;

        boolean westDirection = false;
        BlsrNode currentNode = strtNode;
        String dbString = "";

        Set nodes;
        synchronized (blsrNodes) {
            nodes = new HashSet(blsrNodes);
        }
        Set nodesVisited = new HashSet();

        if (db.on) {
            db.println("[isNodeReachable] Nodes to visit: " + nodes);
        }
        // The start node is not counted, so reaching the target alone is not enough: every other
        // member must be passed on the way.
        nodes.remove(strtNode);

        blsrNodeCount = nodes.size();

        if (strtNode.getEastMain() == null) {
            westDirection = true;
        }

        // Follow the spans to their logical end; if the walk ends where it
        // started and all nodes were visited, the loop is closed.

        if (db.on()) {
            db.println("[isNodeReachable] Direction is west? " + westDirection);
            dbString += (strtNode.getNodeModel().getName() + " -> ");
        }

        do {
            BlsrSpan currentSpan = (westDirection ? currentNode.getWestMain() : currentNode.getEastMain());
            // A missing span ends the walk. A span whose original link reports state 2 throws
            // instead of ending quietly.
            if (currentSpan == null || currentSpan.getOriginalLink().state() == 2) {
                currentNode = null;
                dbString += "<null>";

                if (currentSpan != null) {
                    Set s = new HashSet();
                    s.add(currentSpan);
                    throw new SpanNoLongerPresentException(toBlsrSpanArray(s), blsrTerm);
                } else {
                    db.println("[isNodeReachable] The span was null.");
                }

            } else {
                BlsrNode eastNode = currentSpan.getEastSide();
                BlsrNode westNode = currentSpan.getWestSide();
                // Steps to the span's other end, whichever side the current node sits on.
                currentNode = (eastNode == currentNode ? westNode : eastNode);
                nodes.remove(currentNode);

                // Meeting a node twice ends the walk, which bounds it even when the pointers do
                // not form a clean loop.
                if (!nodesVisited.add(currentNode)) {
                    if (db.on()) {
                        db.println("[isNodeReachable] Quitting; already visited " + currentNode);
                    }
                    break;
                }

                if (db.on()) {
                    String second = dbString + currentNode.getNodeModel().getName();
                    if (notUsed.equals(currentNode)) {
                        dbString = second + " [done]";
                    } else {
                        dbString = second + " -> ";
                    }
                }
            }
        } while (--blsrNodeCount >= 0 && currentNode != null && !notUsed.equals(currentNode));

        boolean answer = notUsed.equals(currentNode) && nodes.isEmpty();

        if (db.on()) {
            db.println("[isNodeReachable] " + strtNode.getNodeModel().getName() + " to " + notUsed.getNodeModel().getName() + ": " + answer);
            db.println("[isNodeReachable] " + dbString);
        }

        return answer;
    }

    /**
     * Checks whether any node of the ring has a channel on standby.
     */
    private boolean isProtectionSwitched() {
        // True as soon as one member reports any channel on standby.
        boolean flag = false;

        synchronized (blsrNodes) {
            for (Iterator i = blsrNodes.iterator(); i.hasNext();) {
                BlsrNode temp = (BlsrNode) i.next();
                if (temp.anyChannelStateOnStandby()) {
                    flag = true;
                    break;
                }
            }
        }

        return flag;
    }

    /**
     * @return true if there is protection operation on the ring
     *         false if no protection operation on the ring
     */
    public boolean hasProtectionOp() {
        // True when either protection operation of any member is not clear.
        BlsrNode[] nodeArray = getBlsrNodes();
        for (int i = 0; i < nodeArray.length; i++) {
            if (!nodeArray[i].isEastProtOpClear() || !nodeArray[i].isWestProtOpClear()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true if the version-up state is enabled on any node of the ring
     */
    public boolean isVersionUpStateEnabled() throws Exception {
        // True when any member's node has the version-up state enabled. The result is printed
        // whether or not debugging is on.
        boolean rc = false;
        synchronized (blsrNodes) {
            for (Iterator i = blsrNodes.iterator(); i.hasNext();) {
                BlsrNode bn = (BlsrNode) i.next();
                rc = bn.getNodeModel().isVersionUpStateEnabled();
                if (rc) {
                    break;
                }
            }
        }
        db.println(" isVersionUpStateEnabled() = " + rc);
        return rc;
    }

    /**
     * Deletes the ring by unprovisioning its nodes.
     * 
     * @throws ExistingProtectionSwitchException
     * @throws LockOutSpanException
     * @throws BlsrUnprovisionException
     */
    public void delete() throws ExistingProtectionSwitchException, LockOutSpanException, BlsrUnprovisionException {
        // A switched ring or a ring with a protection operation is refused. Otherwise the state
        // becomes DELETING before unprovisioning, so removals during the teardown keep it
        // DELETING.
        if (isProtectionSwitched()) {
            throw new ExistingProtectionSwitchException();
        } else if (hasProtectionOp()) {
            throw new LockOutSpanException();
        } else {
            setState(DELETING, DELETE);
            unprovision();
        }
    }

    /**
     * Method to gracelessly get rid of a ring without regards to whether it is
     * connected to it's opposing model on the network or not. Should be
     * considered the polar opposite of delete()
     */
    public void destroy() {
        // Creating and conversion rings have no observers or notifiers to clear, so only the
        // member sets and debug channel are reset for them.
        db.fine("destroy");

        if (state != CREATING && state != UPSR2BLSR_CONVERSION) {
            // The DEAD notice goes out before the state and reversion observers are dropped, so
            // they still hear it.
            setState(DEAD, DESTROY);
            this.reversionChangeNotifier.deleteObservers();
            this.stateChangeNotifier.deleteObservers();
            synchronized (blsrNodes) {
                for (Iterator nodeIter = blsrNodes.iterator(); nodeIter.hasNext();) {
                    BlsrNode node = (BlsrNode) nodeIter.next();
                    UObservable.deleteObserver(node, nodeObserver, className);
                    UObservable.deleteObserver(node, switchClearObserver, className);
                }
            }
            synchronized (blsrSpans) {
                for (Iterator spanIter = blsrSpans.iterator(); spanIter.hasNext();) {
                    BlsrSpan span = (BlsrSpan) spanIter.next();
                    UObservable.deleteObserver(span.getDeathNotifier(), spanObserver, className);
                }
            }
        }

        // Replaced with plain HashSets, after which the destroyed model no longer shares members
        // with anyone.
        synchronized (blsrNodes) {
            blsrNodes = new HashSet();
        }

        synchronized (blsrSpans) {
            blsrSpans = new HashSet();
        }

        // Releases the debug channel once and clears it, so a second destroy skips this.
        if (brmdb != null) {
            brmdb.destroy();
            brmdb = null;
        }

        if (db.on()) {
            db.println(this + " destroyed...");
        }

    }

    public BlsrRingInfo getBlsrRingInfo() {
        return ringInfo;
    }

    public int getState() {
        return state;
    }

    /**
     * Any state value without a matching case maps to the UNKNOWN label, RING_ID_CHANGED among
     * them.
     */
    public String getStateString() {
        String ret;

        switch (state) {
            case INCOMPLETE:
                ret = INCOMPLETE_DISPLAY;
                break;
            case COMPLETE:
                ret = COMPLETE_DISPLAY;
                break;
            case EDITING:
                ret = EDITING_DISPLAY;
                break;
            case CREATING:
                ret = CREATING_DISPLAY;
                break;
            case DELETING:
                ret = DELETING_DISPLAY;
                break;
            case DEAD:
                ret = DEAD_DISPLAY;
                break;
            case UPSR2BLSR_CONVERSION:
                ret = UPSR2BLSR_CONVERSION_DISPLAY;
                break;
            default:
                ret = UNKNOWN_DISPLAY;
                break;
        }

        return ret;
    }

    /** This should only be called internal to this class. */
    private void setState(int state, int stateReason) {
        // Pushes the old state and reason into the ring buffer, then notifies even if the state is
        // unchanged. For example, with history 2 slot 2 is written and history wraps to 0.
        db.finest("setState(" + state + ")");
        this.oldState[this.history] = this.state;
        this.oldStateReason[this.history] = this.stateReason;
        this.history++;
        this.history %= this.oldState.length;

        this.state = state;
        this.stateReason = stateReason;

        stateChangeNotifier.notifyObservers(this);
    }

    /**
     * @return whether the nodes of the ring form a complete loop; false if a
     *         span of the loop is down.
     */
    public boolean isLoopComplete() {
        // Starts from whichever member the set yields first. An empty ring gives false, and a down
        // span is swallowed as false.
        Iterator nodeIter;
        BlsrNode node;
        boolean answer = false;

        synchronized (blsrNodes) {
            nodeIter = blsrNodes.iterator();
            if (nodeIter.hasNext()) {
                node = (BlsrNode) nodeIter.next();

                try {
                    answer = isNodeReachable(node, node);
                } catch (SpanNoLongerPresentException snp) {
                    if (db.on) {
                        db.println("The span is NOT UP.");
                    }
                }
            }
        }
        return answer;
    }

    /**
     * @return whether the nodes of the ring form a complete loop.
     * @throws SpanNoLongerPresentException if a span of the loop is down.
     */
    public boolean checkIfLoopIsComplete() throws SpanNoLongerPresentException {
        // Same walk as isLoopComplete, but a down span reaches the caller as an exception.
        Iterator nodeIter;
        BlsrNode node;
        boolean answer = false;

        synchronized (blsrNodes) {
            nodeIter = blsrNodes.iterator();
            if (nodeIter.hasNext()) {
                node = (BlsrNode) nodeIter.next();
                answer = isNodeReachable(node, node);
            }
        }
        return answer;
    }

    /**
     * Checks to see if the BLSR is actually provisioned in the state it's
     * supposed to.
     */
    public boolean isProvisioned() {
        // An empty ring is not provisioned. Otherwise every member must report provisioned, and
        // the loop stops at the first that does not.
        boolean ret = !blsrNodes.isEmpty();
        Iterator i;
        synchronized (blsrNodes) {
            for (i = blsrNodes.iterator(); ret && i.hasNext();) {
                ret = ((BlsrNode) i.next()).isProvisioned();
            }
        }
        return ret;
    }

    /**
     * Will explicitly connect all of the members of this BLSR.
     */
    public void provision() throws BlsrProvisionException {
        // Passes the live member set, so nodes dropped on failure leave the ring itself.
        provision(blsrNodes);
    }

    /** Provisions the set of BlsrNodes input.
     * @throws BlsrProvisionException
     */
    private void provision(Set nodes) throws BlsrProvisionException {
        IJobControl[] commandsArr;

        // One agent per node is built under the set's lock. The job runs and is waited on after
        // the lock is released.
        synchronized (nodes) {
            IJobControl[] provisionAgents = new IJobControl[nodes.size()];

            Iterator i = nodes.iterator();

            int j = 0;
            while (i.hasNext()) {
                provisionAgents[j] = new BlsrProvisionAgent((BlsrNode) i.next());
                j++;
            }

            commandsArr = provisionAgents;
        }

        if (commandsArr.length > 0) {
            // Submits the group and blocks on the listener until jobGroupFinished fires.
            JobController jobController = JobControllerFactory.createJC(4);
            BlsrJobGroupListener bjgl = new BlsrJobGroupListener();
            JobGroup jobGroup = new JobGroup(commandsArr, bjgl, jobController);
            jobController.submitJob(jobGroup);
            bjgl.waitForCompletion();
            JobStatus[] jobStatus = jobGroup.getJobStatusList();
            boolean isFailure = false;
            Set removeProv = new HashSet();
            // Any status value of 2 marks the run as failed. Nodes returned with status value 4
            // are collected separately.
            for (int j = 0; j < jobStatus.length; j++) {
                if (!isFailure) {
                    isFailure = jobStatus[j].value() == 2;
                }
                if (jobStatus[j].value() == 4) {
                    removeProv.add((BlsrNode) jobStatus[j].getResult());
                }
            }
            // On failure the status-4 nodes are queued for removal with the manager and dropped
            // from the set. Every node still left is reported in the exception.
            if (isFailure) {
                BlsrRingManager brm = BlsrRingManager.instance();
                for (Iterator i = removeProv.iterator(); i.hasNext();) {
                    brm.queueForRemoval((BlsrNode) i.next());
                }
                nodes.removeAll(removeProv);
                BlsrNode failedNodes[] = null;
                failedNodes = toBlsrNodeArray(nodes);
                if (db.on()) {
                    db.println("Provision failed on nodes: " + nodes);
                }
                throw new BlsrProvisionException(failedNodes);
            }
        }
    }

    /**
     * Upgrades the ring to four-fiber protection. Each flag, when false, lets
     * the matching condition abort the upgrade: ports that cannot be locked
     * out, an active protection switch, and PCA connections respectively.
     */
    public void upgradeTo4Fiber(IRevertiveBehavior rb,
                                boolean throwsException,
                                boolean throwsException1,
                                boolean throwsException2)
            throws BlsrUpgradeException,
            LockOutSpanException,
            ExistingProtectionSwitchException,
            ExistingPCAException,
            IllegalStateException {
        // A ring that is already four-fiber is refused.
        if (ringInfo.isFourFiber()) {
            throw new IllegalStateException("The ring is already provisioned for four-fiber protection.  " + "The upgrade cannot continue.");
        } else {
            BlsrNode[] copy;

            synchronized (blsrNodes) {
                Set nodeSet = new HashSet(blsrNodes);
                copy = new BlsrNode[nodeSet.size()];
            }
            IJobControl[] commandsArr = new IJobControl[copy.length];

            boolean lockoutFlag = false;
            boolean pcaFlag = false;
            boolean protectionSwitchFlag = false;

            synchronized (blsrNodes) {
                // The pre-scan runs only when at least one flag is false, since otherwise no
                // condition can abort.
                if (!throwsException || !throwsException1 || !throwsException2) {
                    int i = 0;
                    for (Iterator j = blsrNodes.iterator(); j.hasNext(); i++) {
                        BlsrNode node = (BlsrNode) j.next();
                        if (!node.canPortsBeLockedout()) {
                            lockoutFlag = true;
                            // With throwsException true, a node whose ports cannot be locked out
                            // has its working ports cleared instead of aborting.
                            if (throwsException) {
                                node.clearWorkingPorts();
                            }
                        }
                        if (node.hasPCAConnections()) {
                            pcaFlag = true;
                        }
                        if (node.anyChannelStateOnStandby()) {
                            protectionSwitchFlag = true;
                        }
                    }
                }
                // Each condition aborts only when its flag is false, in the order lockout,
                // protection switch, then PCA.
                if (!throwsException && lockoutFlag) {
                    throw new LockOutSpanException();
                }
                if (!throwsException1 && protectionSwitchFlag) {
                    throw new ExistingProtectionSwitchException();
                }
                if (!throwsException2 && pcaFlag) {
                    throw new ExistingPCAException();
                }

                // Ports on every member are locked out before its upgrade agent is built.
                int i = 0;
                for (Iterator j = blsrNodes.iterator(); j.hasNext(); i++) {
                    BlsrNode node = (BlsrNode) j.next();
                    node.lockoutPorts();
                    commandsArr[i] = new BlsrUpgradeAgent(node, rb);
                }
            }

            if (commandsArr.length > 0) {
                JobController jobController = JobControllerFactory.createJC(1);
                BlsrJobGroupListener bjgl = new BlsrJobGroupListener();
                JobGroup jobGroup = new JobGroup(commandsArr, bjgl, jobController);
                jobController.submitJob(jobGroup);
                bjgl.waitForCompletion();
                JobStatus[] jobStatusArr = jobGroup.getJobStatusList();
                Set upgradeFailedNodes = new HashSet();
                // Status value 2 results name the nodes whose upgrade failed. The exception lists
                // them along with every other member as succeeded.
                for (int i = 0; i < jobStatusArr.length; i++) {
                    if (jobStatusArr[i].value() == 2) {
                        upgradeFailedNodes.add(jobStatusArr[i].getResult());
                    }
                }
                if (!upgradeFailedNodes.isEmpty()) {
                    Set successNodes = new HashSet();
                    synchronized (blsrNodes) {
                        for (Iterator i = blsrNodes.iterator(); i.hasNext();) {
                            BlsrNode node = (BlsrNode) i.next();
                            if (!upgradeFailedNodes.contains(node)) {
                                successNodes.add(node);
                            }
                        }
                    }
                    throw new BlsrUpgradeException(toBlsrNodeArray(upgradeFailedNodes), toBlsrNodeArray(successNodes), blsrTerm);
                }
            }
        }
    }

    public void switchTrafficToShortestPath() throws SanityCheckFailed, InServiceUpgradeError {

        // Hands the original links of the working spans to the conversion manager, runs its check,
        // then moves traffic to shortest paths. Any failure propagates.
        List links = new ArrayList();

        BlsrSpan[] ringSpans = getWorkingBlsrSpans();
        for (int i = 0; i < ringSpans.length; i++) {
            links.add(ringSpans[i].getOriginalLink());
        }

        upsr2BlsrUpgradeMgr.setUpsrRingLinks(links);
        upsr2BlsrUpgradeMgr.upsr2BlsrConversionCheck();
        upsr2BlsrUpgradeMgr.switchTraffic2ShortestPaths();
    }

    public void upgradeUpsr2Blsr() throws SanityCheckFailed, InServiceUpgradeError {
        upsr2BlsrUpgradeMgr.convert();
    }

    public void clearUpsr2BlsrUpgrade() throws InServiceUpgradeError {
        upsr2BlsrUpgradeMgr.cancel();
    }

    /** Determines if a node is capable of being upgraded to a 4 Fiber ring.
     * @return true if the node is a provisioned two-fiber node with at least
     *         two available protect ports and its four-fiber limit allows it.
     */
    boolean isNodeUpgradableTo4Fiber(BlsrNode nodeToBeTested) {
        // Upgradable means the ring is not deleting, the node is not destroyed, is provisioned
        // two-fiber, has two usable protect ports, and its four-fiber count is within its limit.
        boolean retValue = false;

        if (state != DELETING && !nodeToBeTested.isDestroyed()) {
            INodeModel currNode = nodeToBeTested.getNodeModel();

            if (currNode != null) {
                retValue = nodeToBeTested.isProvisioned() && !nodeToBeTested.isFourFiber()
                        && getAvailableProtectPorts(currNode).size() >= 2;
                IBlsrModel[] blsrs = getBlsrModels(currNode);

                int num4F = 0;
                for (int i = 0; retValue && i < blsrs.length; i++) {
                    if (new BlsrRingInfo(blsrs[i]).isFourFiber()) {
                        num4F++;
                    }
                }
                // Uses <=, so a node at its limit still passes. For example, a limit of 1 with one
                // four-fiber BLSR gives 1 <= 1.
                retValue &= num4F <= currNode.getIElementModels().getBlsrLimits().getMax4FBlsr();
            }
        }

        if (db.on()) {
            db.println("[isNodeUpgradableTo4Fiber] " + nodeToBeTested + " is upgradable? " + retValue);
        }

        return retValue;
    }

    /**
     * @return if the nodes on the ring have PCA connections.
     * @throws IllegalStateException if the ring is not provisioned.
     */
    public boolean hasPCAConnections() throws IllegalStateException {
        // True as soon as any member reports PCA connections.
        boolean result = false;

        synchronized (blsrNodes) {
            for (Iterator iter = blsrNodes.iterator(); iter.hasNext();) {
                BlsrNode node = (BlsrNode) iter.next();

                if (node.hasPCAConnections()) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * @return TRUE if the nodes on the ring have DRI connections.
     * @throws IllegalStateException
     *             if the ring is not provisioned.
     */
    public boolean hasDriConnections() throws IllegalStateException {
        // True as soon as any member reports DRI connections.
        boolean result = false;

        synchronized (blsrNodes) {
            for (Iterator iter = blsrNodes.iterator(); iter.hasNext();) {
                BlsrNode node = (BlsrNode) iter.next();

                if (node.hasDriConnections()) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Method to determine if the ring model is in a disposition where a
     * discrete node can be upgraded.
     * 
     * @throws IllegalStateException
     *             if the ring is creating or in UPSR to BLSR conversion.
     * @return true if the ring is not in the process of deleting, false
     *         otherwise.
     */
    public boolean isRingInUpgradeableState() throws IllegalStateException {
        // Unprovisioned rings are refused. Otherwise only a deleting ring is reported as not
        // upgradeable.
        if (state == CREATING || state == UPSR2BLSR_CONVERSION) {
            throw new IllegalStateException("Only provisioned rings can be upgraded.");
        }
        return state != DELETING;
    }

    /** Determines if the ring is adequate for upgrading to a four fiber ring.
     * @return true if the ring speed is adequate, false otherwise.
     */
    public boolean isRingSpeedAdequateForUpgrade() {
        // Same speed threshold below which getAvailableProtectPorts finds no protect ports.
        return ringInfo.getRingSpeed() >= 2;
    }

    /**
     * Collects members failing isNodeUpgradableTo4Fiber, read under the set's lock.
     */
    public BlsrNode[] getNonUpgradableNodes() {
        ArrayList nonUpgradableNodes = new ArrayList();

        synchronized (blsrNodes) {
            for (Iterator iter = blsrNodes.iterator(); iter.hasNext();) {
                BlsrNode node = (BlsrNode) iter.next();

                if (!isNodeUpgradableTo4Fiber(node)) {
                    nonUpgradableNodes.add(node);
                }
            }
        }

        return toBlsrNodeArray(nonUpgradableNodes);
    }

    /**
     * Determines if the whole ring can be upgraded to four-fiber.
     */
    public boolean isUpgradableTo4Fiber() throws IllegalStateException {
        // Needs an upgradeable state, adequate speed and no failing members. A four-fiber ring is
        // reported false, and creating or conversion rings throw.
        if ((isRingInUpgradeableState())) { // if state is (CREATING or UP2BLSR) - it throw exception
            if (isRingSpeedAdequateForUpgrade()) {
                if (getNonUpgradableNodes().length <= 0) {
                    if (ringInfo.isFourFiber()) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Frees up the span participation on the discovered nodes.
     * 
     * @throws BlsrUnprovisionException
     *             if any nodes are not unprovisioned.
     */
    public void unprovision() throws BlsrUnprovisionException {
        // Passes the live member set to the per-node unprovision jobs.
        unprovision(blsrNodes);
    }

    /** Frees up the span participation on the discovered nodes.
     * @throws BlsrUnprovisionException
     */
    private void unprovision(Set nodes) throws BlsrUnprovisionException {
        IJobControl[] commandsArr;

        synchronized (nodes) {
            IJobControl[] unprovisionAgents = new IJobControl[nodes.size()];

            Iterator i = nodes.iterator();

            int j = 0;
            while (i.hasNext()) {
                unprovisionAgents[j] = new BlsrUnprovisionAgent((BlsrNode) i.next());
                j++;
            }

            commandsArr = unprovisionAgents;
        }

        // Runs one agent per node and waits. Nodes whose status value is 2 are collected as
        // failures.
        if (commandsArr.length > 0) {
            JobController jobController = JobControllerFactory.createJC(4);
            BlsrJobGroupListener bjgl = new BlsrJobGroupListener();
            JobGroup jobGroup = new JobGroup(commandsArr, bjgl, jobController);
            jobController.submitJob(jobGroup);
            bjgl.waitForCompletion();
            JobStatus[] jobStatus = jobGroup.getJobStatusList();
            boolean isFailure = false;
            Set unprovFailed = new HashSet();
            for (int j = 0; j < jobStatus.length; j++) {
                if (!isFailure) {
                    isFailure = jobStatus[j].value() == 2;
                }
                if (jobStatus[j].value() == 2) {
                    unprovFailed.add((BlsrNode) jobStatus[j].getResult());
                }
            }
            if (isFailure) {
                // On failure the state is recomputed from the loop before throwing. This local
                // shadows the state field.
                int state = isLoopComplete() ? BlsrRingModel.COMPLETE : BlsrRingModel.INCOMPLETE;
                setState(state, BlsrRingModel.UNPROVISION);

                BlsrNode failedNodes[] = null;
                failedNodes = toBlsrNodeArray(unprovFailed);
                throw new BlsrUnprovisionException(failedNodes);
            }
        }

    }

    /**
     * Returns false if the ring is provisioned and any node has an east or
     * west protect channel in state 0; true otherwise.
     */
    public synchronized boolean isRingProtectionClear() {
        // Unprovisioned rings count as clear. Any member with a protect channel state of 0 on
        // either side makes the ring not clear.
        BlsrNode[] nodes = getBlsrNodes();
        boolean retVal = true;

        if (isProvisioned()) {
            for (int i = 0; retVal && i < nodes.length; i++) {
                retVal = nodes[i].getEastProtectChannelState() != 0 && nodes[i].getWestProtectChannelState() != 0;
            }
        }

        return retVal;
    }

    /**
     * These getters return null for rings not started INCOMPLETE.
     */
    public Observable getStateChangeNotifier() {
        return stateChangeNotifier;
    }

    public Observable getReversionChangeNotifier() {
        return reversionChangeNotifier;
    }

    public Observable getNodeAddedNotifier() {
        return nodeAddedNotifier;
    }

    public Observable getNodeRemovedNotifier() {
        return nodeRemovedNotifier;
    }

    public Observable getSpanAddedNotifier() {
        return spanAddedNotifier;
    }

    public Observable getSpanRemovedNotifier() {
        return spanRemovedNotifier;
    }

    public Observable getProtectionSwitchClearNotifier() {
        return switchClearNotifier;
    }

    /**
     * Left empty; this model reacts through its inner observer classes.
     */
    public void update(Observable watchee, Object changeCode) {
    }

    @Override
    public INodeModel getNodeModel() {
        INodeModel ret = null;
        Iterator i = blsrNodes.iterator();

        if (i.hasNext()) {
            ret = ((BlsrNode) i.next()).getBlsrModel().getNodeModel();
        }

        return ret;
    }

    /**
     * Returns a List of the original and reverse NetLinks of a Set of
     * BlsrSpans. Null links are skipped.
     */
    private List getNetLinksFromBlsrSpans(Set blsrSpans) {
        // Original and reverse links of each span, in set order, with null links left out.
        List copyList = new ArrayList();
        Iterator i;

        for (i = blsrSpans.iterator(); i.hasNext();) {
            BlsrSpan bspan = (BlsrSpan) i.next();
            INetLink link = bspan.getOriginalLink();
            if (link != null) {
                copyList.add(link);
            }
            link = bspan.getReverseLink();
            if (link != null) {
                copyList.add(link);
            }
        }

        return copyList;
    }

    /** Observes the nodes of the ring and updates the ring on their changes.
     */
    class BlsrNodeChangeObserver implements Observer, IObserver {

        /**
         * Both observer interfaces funnel into one synchronized handler, so events from either
         * source are handled one at a time.
         */
        public void update(Observable serf, Object arg) {
            _update(serf, arg);
        }

        public void update(IObservable watchee, Object changeCode) {
            _update(watchee, changeCode);
        }

        /**
         * The argument must be a Short event code and the watchee a BlsrNode. Anything else fails
         * the casts.
         */
        private synchronized void _update(Object watchee, Object arg) {
            db.fine("[BlsrNodeChangeObsever] _update(" + watchee + ", " + arg + ")");
            short event = ((Short) arg).shortValue();
            BlsrRingManager brm = BlsrRingManager.instance();

            BlsrNode node = (BlsrNode) watchee;

            switch (event) {
                case 3: {
                    db.fine("RING_ID_CHANGED");
                    IBlsrModel currBlsrModel;
                    NodeModel currNodeModel;
                    // Removal runs under the static removeLock. Restitching happens afterwards, so
                    // the manager's own lock is never taken while removeLock is held.
                    synchronized (removeLock) {
                        currBlsrModel = node.getBlsrModel();
                        currNodeModel = node.getNodeModel();
                        removeBlsrNode(node);
                    }
                    // Stitched outside the lock; the manager synchronizes on itself.
                    brm.stitchBlsrModel(currBlsrModel, currNodeModel);

                    break;
                }

                case 7:
                    db.fine("WEST_PROTECTION_OP_CHANGED");
                    break;
                case 8:
                    db.fine("EAST_PROTECTION_OP_CHANGED");
                    break;
                // While INCOMPLETE, a protect channel change can close the ring, which becomes
                // COMPLETE when ids are unique and the loop closes.
                case 10:
                case 12:

                    // The ring protection needs to be calculated to act on the
                    // following message:  READY_FOR_UPGRADE.
                    if (state == INCOMPLETE) {
                        db.fine("Protect channel State Changed, ckeck the ring for completeness.");
                        if (!hasDuplicateNodeId() && isLoopComplete()) {
                            setState(COMPLETE, UPDATE);
                        }
                    }

                    break;
                case 6: {

                    // a 4F node can't be in this ring, so force the ring to
                    // incomplete to pick up the potential opClear state change(s).
                    db.fine("UPGRADE_2_TO_4");
                    IBlsrModel currBlsrModel;
                    NodeModel currNodeModel;
                    // The node is removed and the ring forced INCOMPLETE inside the lock, then the
                    // node is restitched like a ring id change.
                    synchronized (removeLock) {
                        currBlsrModel = node.getBlsrModel();
                        currNodeModel = node.getNodeModel();
                        removeBlsrNode(node);
                        setState(INCOMPLETE, UPDATE);
                    }
                    // Stitched outside the lock; the manager synchronizes on itself.
                    brm.stitchBlsrModel(currBlsrModel, currNodeModel);
                    break;
                }
                // An id change can complete an INCOMPLETE ring or break a COMPLETE one when ids
                // now clash.
                case 2:
                    db.fine("NODE_ID_CHANGED");
                    if (state == INCOMPLETE) {
                        if (!hasDuplicateNodeId() && isLoopComplete()) {
                            setState(COMPLETE, UPDATE);
                        }
                    } else if (state == COMPLETE) {
                        if (hasDuplicateNodeId()) {
                            setState(INCOMPLETE, UPDATE);
                        }
                    }
                    break;
                case 13: {
                    db.fine("BLSR_SPEED_CHANGED");
                    IBlsrModel currBlsrModel;
                    NodeModel currNodeModel;
                    // A speed change removes the node and restitches it, letting the manager place
                    // it according to its new speed.
                    synchronized (removeLock) {
                        currBlsrModel = node.getBlsrModel();
                        currNodeModel = node.getNodeModel();
                        removeBlsrNode(node);
                    }
                    brm.stitchBlsrModel(currBlsrModel, currNodeModel);
                    break;
                }
                case 4:
                    db.fine("RING_REVERSION_CHANGED");
                    syncRingReversion();
                    break;
                case 5:
                    db.fine("SPAN_REVERSION_CHANGED");
                    syncSpanReversion();
                    break;
                // Same value as the DEAD state constant. The node is only removed, not restitched.
                case 666:
                    db.fine("DEAD");
                    synchronized (removeLock) {
                        removeBlsrNode(node);
                    }
                    break;
                default:
                    db.fine("No action for message " + event + " from " + node + "- probably " + "a channel state (9-12) or extended ring (0) change.");
            }
        }
    }

    /**
     * Adopts the reversion only when all members agree. No members or any disagreement installs a
     * placeholder reporting -1 and ignoring setters, and the notifier fires when the result is not
     * equal to the value before.
     */
    private synchronized void syncRingReversion() {
        Set nodeRev = new HashSet();
        BlsrNode node = null;
        IRevertiveBehavior reversionBehaviour;

        reversionBehaviour = ringInfo.getRingReversion();

        synchronized (blsrNodes) {
            for (Iterator i = blsrNodes.iterator(); i.hasNext();) {
                node = (BlsrNode) i.next();
                nodeRev.add(node.getBlsrModel().getRingReversion());
            }
        }

        if (nodeRev.size() != 1) { // nodes disagree: use an undefined reversion
            ringInfo.setUnprovisionedRingReversion(new IRevertiveBehavior() {

                public int getReversionMode() {
                    return -1;
                }

                public IReversionMode getReversionModeEnum() {
                    return null;
                }

                public void setReversionMode(int newReversionMode) {
                    return;
                }

                public void setReversionModeEnum(ReversionMode newReversionMode) {
                    return;
                }

                public int getReversionTime() {
                    return -1;
                }

                public void setReversionTime(int newReversionTime) {
                    return;
                }

                public IRevertiveBehavior duplicate() {
                    return this;
                }
            });
        } else {
            ringInfo.setUnprovisionedRingReversion(node.getBlsrModel().getRingReversion());
        }

        if (!ringInfo.getRingReversion().equals(reversionBehaviour)) {
            reversionChangeNotifier.notifyObservers(this);
        }
    }

    /**
     * Four-fiber rings only. Span reversion is reconciled the same way as ring reversion.
     */
    private synchronized void syncSpanReversion() {
        if (ringInfo.isFourFiber()) {
            Set spanRev = new HashSet();
            BlsrNode node = null;
            IRevertiveBehavior reversionBehaviour;

            reversionBehaviour = ringInfo.getSpanReversion();

            synchronized (blsrNodes) {
                for (Iterator i = blsrNodes.iterator(); i.hasNext();) {
                    node = (BlsrNode) i.next();
                    spanRev.add(node.getBlsrModel().getSpanReversion());
                }
            }

            if (spanRev.size() != 1) {
                ringInfo.setUnprovisionedSpanReversion(new IRevertiveBehavior() {

                    public int getReversionMode() {
                        return -1;
                    }

                    public IReversionMode getReversionModeEnum() {
                        return null;
                    }

                    public void setReversionMode(int newReversionMode) {
                        return;
                    }

                    public void setReversionModeEnum(ReversionMode newReversionMode) {
                        return;
                    }

                    public int getReversionTime() {
                        return -1;
                    }

                    public void setReversionTime(int newReversionTime) {
                        return;
                    }

                    public IRevertiveBehavior duplicate() {
                        return this;
                    }
                });
            } else {
                ringInfo.setUnprovisionedSpanReversion(node.getBlsrModel().getSpanReversion());
            }

            if (!ringInfo.getSpanReversion().equals(reversionBehaviour)) {
                reversionChangeNotifier.notifyObservers(this);
            }
        }
    }

    /**
     * Returns a copy that keeps the name ordering, so callers cannot change the model's map.
     */
    public SortedMap getBedEliminatedNodes() {
        return new TreeMap(unBlsrableNodes);
    }

    public IRevertiveBehavior getRingReversion() {
        return ringInfo.getRingReversion();
    }

    public IRevertiveBehavior getSpanReversion() {
        return ringInfo.getSpanReversion();
    }

    /**
     * Renames the ring on all of its nodes. If not all nodes could be renamed,
     * the nodes already renamed get the old name back.
     */
    public void setRingName(String newName) throws DuplicateRingId, BlsrSpanSwitched {
        // Renames member by member. If any rename throws, the finally block restores the old name
        // on the members already renamed.
        ArrayList renamedNodes = null;
        String oldName = ringInfo.getRingName();

        if (db.on()) {
            db.println("setRingName(), changing name from: " + oldName + " to: " + newName + ".");
        }

        try {
            synchronized (blsrNodes) {
                Iterator i = new ArrayList(blsrNodes).iterator();
                renamedNodes = new ArrayList(blsrNodes.size());
                while (i.hasNext()) {
                    BlsrNode node = (BlsrNode) i.next();
                    node.getBlsrRingInfo().setRingName(newName);
                    renamedNodes.add(node);
                }
            }

            if (db.on()) {
                db.println("The Ring Name was successfully changed to: " + newName + ".");
            }
        } catch (DuplicateRingId dri) {
            if (db.on()) {
                db.println("DuplicateRingId Exception.");
            }
            throw dri;
        } catch (BlsrSpanSwitched bss) {
            if (db.on()) {
                db.println("BlsrSpanSwitched Exception.");
            }
            throw bss;
        } finally {
            // For example, with 4 members and the third failing, 2 were renamed and both get the
            // old name back. Rollback errors are logged only when debugging.
            if (renamedNodes.size() < blsrNodes.size()) {
                if (db.on()) {
                    db.println("Failed to changes all nodes in the ring from: " + oldName + " to: " + newName + ".");
                    db.println("Undoing any changes that where made.");
                }
                try {
                    synchronized (renamedNodes) {
                        for (Iterator i = renamedNodes.iterator(); i.hasNext();) {
                            ((BlsrNode) i.next()).getBlsrRingInfo().setRingName(oldName);
                        }
                    }
                    if (db.on()) {
                        db.println("Ring Name successfully changed back to: " + oldName + ".");
                    }
                } catch (Exception e) {
                    if (db.on()) {
                        db.printStackTrace(e);
                    }
                }
            }
        }
    }

    /**
     * Sets the ring reversion on all nodes. Nodes already changed are set back
     * if a node turns out to be busy.
     */
    public void setRingReversion(IRevertiveBehavior reversion) throws Busy {
        // A null reversion is ignored. Every member is checked for busy before any change is made.
        if (reversion != null) {
            IRevertiveBehavior oldReversion = getRingReversion();
            synchronized (blsrNodes) {
                Set changedNodes = new HashSet();
                for (Iterator i = blsrNodes.iterator(); i.hasNext();) {
                    BlsrNode node = (BlsrNode) i.next();
                    if (node.getBlsrRingInfo().isBusy()) {
                        throw new Busy("A ring or span switch is active on " + node.getRingName() + ".");
                    }
                }
                // A Busy raised while applying undoes the members already changed and is rethrown.
                try {
                    for (Iterator i = blsrNodes.iterator(); i.hasNext();) {
                        BlsrNode node = (BlsrNode) i.next();
                        node.getBlsrRingInfo().setRingReversion(reversion);
                        changedNodes.add(node);
                    }
                } catch (Busy busy) {
                    for (Iterator i = changedNodes.iterator(); i.hasNext();) {
                        ((BlsrNode) i.next()).getBlsrRingInfo().setRingReversion(oldReversion);
                    }
                    throw busy;
                }
            }
        }
    }

    /**
     * Sets the span reversion on all nodes of a four-fiber ring. Nodes already
     * changed are set back if a node turns out to be busy.
     */
    public void setSpanReversion(IRevertiveBehavior reversion) throws Busy {
        // Ignored for null input and for two-fiber rings. Otherwise it works like
        // setRingReversion.
        if (reversion != null && ringInfo.isFourFiber()) {
            IRevertiveBehavior oldReversion = getSpanReversion();
            synchronized (blsrNodes) {
                Set changedNodes = new HashSet();
                for (Iterator i = blsrNodes.iterator(); i.hasNext();) {
                    BlsrNode node = (BlsrNode) i.next();
                    if (node.getBlsrRingInfo().isBusy()) {
                        throw new Busy("A ring or span switch is active on " + node.getRingName() + ".");
                    }
                }
                try {
                    for (Iterator i = blsrNodes.iterator(); i.hasNext();) {
                        BlsrNode node = (BlsrNode) i.next();
                        node.getBlsrRingInfo().setSpanReversion(reversion);
                        changedNodes.add(node);
                    }
                } catch (Busy busy) {
                    for (Iterator i = changedNodes.iterator(); i.hasNext();) {
                        ((BlsrNode) i.next()).getBlsrRingInfo().setSpanReversion(oldReversion);
                    }
                    throw busy;
                }
            }
        }
    }

    /**
     * Observes the nodes of the ring and notifies when a protect channel state
     * change leaves the ring protection clear.
     */
    class ProtectionSwitchClearObserver implements Observer, IObserver {

        /**
         * Both interfaces funnel into the same handler.
         */
        public void update(Observable serf, Object arg) {
            _update(serf, arg);
        }

        public void update(IObservable watchee, Object changeCode) {
            _update(watchee, changeCode);
        }

        /**
         * Only events 10 and 12 are considered. Observers are notified outside the observer lock,
         * with the ring model as argument.
         */
        private void _update(Object watchee, Object arg) {
            boolean notify = false;
            synchronized (this) {
                short event = ((Short) arg).shortValue();

                if ((event == 10 || event == 12) && isRingProtectionClear()) {
                    notify = true;
                }
            }
            if (notify) {
                switchClearNotifier.notifyObservers(BlsrRingModel.this);
            }
        }
    }

    /**
     * Implements the update method for Observing death of the sort of object
     * that will signal that the span is down.
     */
    class BlsrSpanDeathObserver implements Observer, IObserver {

        /**
         * Both interfaces funnel into the same synchronized handler.
         */
        public void update(Observable serf, Object arg) {
            _update(serf, arg);
        }

        public void update(IObservable watchee, Object changeCode) {
            _update(watchee, changeCode);
        }

        private synchronized void _update(Object watchee, Object arg) {
            // Only BlsrSpan arguments are acted on, and any other argument is ignored.
            if (!(arg instanceof BlsrSpan)) {
                return;
            }

            BlsrSpan oldSpan = (BlsrSpan) arg;

            removeDiscoveredBlsrSpan(oldSpan);
            if (db.on()) {
                db.println("[deathObserver.update] Removed span: " + oldSpan);
            }
        }
    }

    /**
     * Broadcasts each setState call with the ring model as argument.
     */
    public class BlsrRingStateChangeNotifier extends UObservable {

        /** notifyObservers */
        public void notifyObservers(Object arg) {
            // The changed flag must be set before notifying, or no observer would be called. The
            // no-argument overload is left empty, so only calls with an argument reach observers.
            setChanged();
            super.notifyObservers(arg);
        }

        /** notifyObservers */
        public void notifyObservers() {
        }
    }

    /**
     * Fires when syncRingReversion or syncSpanReversion sees the reconciled reversion change,
     * passing the ring model.
     */
    class BlsrRingReversionChangeNotifier extends UObservable {

        /** notifyObservers */
        public void notifyObservers(Object arg) {
            setChanged();
            super.notifyObservers(arg);
        }

        /** notifyObservers */
        public void notifyObservers() {
        }
    }

    /**
     * Fires once per new node from addBlsrNode, passing the node.
     */
    class BlsrRingNodeAddedNotifier extends UObservable {

        /** notifyObservers */
        public void notifyObservers(Object arg) {
            setChanged();
            super.notifyObservers(arg);
        }

        /** notifyObservers */
        public void notifyObservers() {
        }
    }

    /**
     * Fires from removeBlsrNode before any span removal notices, passing the node.
     */
    class BlsrRingNodeRemovedNotifier extends UObservable {

        /** notifyObservers */
        public void notifyObservers(Object arg) {
            setChanged();
            super.notifyObservers(arg);
        }

        /** notifyObservers */
        public void notifyObservers() {
        }
    }

    /**
     * Receives working spans, and for discovered spans also their parallel protect span.
     */
    class BlsrRingSpanAddedNotifier extends UObservable {

        /** notifyObservers */
        public void notifyObservers(Object arg) {
            setChanged();
            super.notifyObservers(arg);
        }

        /** notifyObservers */
        public void notifyObservers() {
        }
    }

    /**
     * Fires for removed working spans and, when both protect ports are set, their protect span.
     */
    class BlsrRingSpanRemovedNotifier extends UObservable {

        /** notifyObservers */
        public void notifyObservers(Object arg) {
            setChanged();
            super.notifyObservers(arg);
        }

        /** notifyObservers */
        public void notifyObservers() {
        }
    }

    /** A notifier responsible for notifying observers when the protection
     *  of the ring has been cleared.
     */
    class ProtectionSwitchClearNotifier extends UObservable {

        /** notifyObservers */
        public void notifyObservers(Object arg) {
            // Sets the changed flag first so ProtectionSwitchClearObserver's notice reaches the
            // observers.
            setChanged();
            super.notifyObservers(arg);
        }

        /** notifyObservers */
        public void notifyObservers() {
        }
    }

    /**
     * Lets the caller wait until a job group has finished.
     */
    class BlsrJobGroupListener implements IJobGroupListener {

        /**
         * jobDone is read and written only under lock, and waitForCompletion waits on the same
         * monitor.
         */
        public boolean jobDone = false;
        public Object lock = new Object();

        /**
         * Wakes every waiter, then disposes the group's job controller, taken from the group's
         * user object, if it is idle.
         */
        public void jobGroupFinished(JobGroup jobGroup) {
            synchronized (lock) {
                jobDone = true;
                lock.notifyAll();

                JobController jc = (JobController) jobGroup.getUserObject();
                if (jc.isIdle()) {
                    JobControllerFactory.disposeJC(jc);
                }
            }
        }

        /**
         * Loops until jobDone is set. An interrupt is swallowed and the wait resumes, so the
         * caller blocks until the group finishes.
         */
        public void waitForCompletion() {
            synchronized (lock) {
                while (!jobDone) {
                    try {
                        lock.wait();
                    } catch (InterruptedException ie) {
                    }
                }
            }
        }
    }

    /**
     * Retrieves an instance of BlsrNode associated with an INodeModel from a
     * map of instances of such.  This map is created to prevent duplicate
     * BlsrNodes from being created per BlsrRingModel during execution
     * This method is only intended to be called on an unprovisioned BlsrRingModel
     */
    public BlsrNode unprovisionedBlsrNodeLookUp(INodeModel nodeModel) {
        // Refused on a fully provisioned ring. An empty ring counts as unprovisioned, so the
        // wizard can use it from the start.
        if (isProvisioned()) {
            throw new IllegalStateException("This method is only callable on unprovisioned BlsrRingModels.");
        }

        BlsrRingInfo info = getBlsrRingInfo();
        UnprovisionedBlsrNodeKey key = new UnprovisionedBlsrNodeKey((NodeModel) nodeModel, info);
        BlsrNode result;

        if (unprovisionedBlsrNodes.containsKey(key)) {
            if (db.on()) {
                db.println("Found an unprovisioned BlsrNode tied to the key: " + key);
            }
            result = (BlsrNode) unprovisionedBlsrNodes.get(key);
        } else {
            if (db.on()) {
                db.println("Could not find a Blsr Node for the key: " + key);
            }
            result = new BlsrNode((NodeModel) nodeModel, info);
            unprovisionedBlsrNodes.put(key, result);
            if (db.on()) {
                db.println("Added a new BlsrNode to the map.");
            }
        }

        return result;
    }

    /**
     * Map key pairing a node model with ring info, used to reuse wizard BlsrNodes.
     */
    private static class UnprovisionedBlsrNodeKey {

        public BlsrRingInfo ringInfo;
        public INodeModel nodeModel;

        UnprovisionedBlsrNodeKey(INodeModel node, BlsrRingInfo info) {
            nodeModel = node;
            ringInfo = info;
        }

        /**
         * A constant hash puts every key in one bucket, so map lookups rely entirely on equals.
         */
        public int hashCode() {
            return 0;
        }

        /**
         * Two keys match when BlsrNode.compareNodeModels accepts their node models and their ring
         * infos are equal.
         */
        public boolean equals(Object obj) {
            if (!(obj instanceof UnprovisionedBlsrNodeKey)) {
                return false;
            }

            UnprovisionedBlsrNodeKey key = (UnprovisionedBlsrNodeKey) obj;

            return BlsrNode.compareNodeModels(nodeModel, key.nodeModel) && ringInfo.equals(key.ringInfo);
        }

        public String toString() {
            return "The NodeModel is " + nodeModel + ", and the Ring Info is " + ringInfo;
        }
    }

    /**
     * Fixed set of elimination reasons, compared by identity as in isSpecialReason. The private
     * constructor means no other instances exist.
     */
    public static final class BedEliminationReason {

        String reason;

        private BedEliminationReason(String arg) {
            reason = arg;
        }

        public static final BedEliminationReason DOES_NOT_PROVIDE = new BedEliminationReason("DOES_NOT_PROVIDE\n");
        public static final BedEliminationReason PATH_SELECTOR = new BedEliminationReason("PATH_SELECTOR\n");
        public static final BedEliminationReason BLSR_LIMIT_REACHED = new BedEliminationReason("BLSR_LIMIT_REACHED\n");
        public static final BedEliminationReason BLSR_WITH_SAME_RING_ID = new BedEliminationReason("BLSR_WITH_SAME_RING_ID\n");
        public static final BedEliminationReason FOUR_FIBER_LIMIT_REACHED = new BedEliminationReason("FOUR_FIBER_LIMIT_REACHED\n");
        public static final BedEliminationReason NEEDED_SPAN_IN_BLSR = new BedEliminationReason("NEEDED_SPAN_IN_BLSR\n");
        public static final BedEliminationReason NOT_IN_LOOP = new BedEliminationReason("NOT_IN_LOOP\n");
        public static final BedEliminationReason NOT_ENOUGH_PROTECT_PORTS = new BedEliminationReason("NOT_ENOUGH_PROTECT_PORTS\n");
        public static final BedEliminationReason HIGH_LOW_HO_CIRCUIT = new BedEliminationReason("HIGH_LOW_HO_CIRCUIT\n");
        public static final BedEliminationReason ORDER_WIRE_ON_PROTECT_PORT = new BedEliminationReason("ORDER_WIRE_ON_PROTECT_PORT\n");
        public static final BedEliminationReason OPTICAL_PROTECTION_GROUP = new BedEliminationReason("OPTICAL_PROTECTION_GROUP\n");
        public static final BedEliminationReason NOT_ENOUGH_SPANS_OF_RIGHT_SPEED = new BedEliminationReason("NOT_ENOUGH_SPANS_OF_RIGHT_SPEED\n");
        public static final BedEliminationReason FOUR_FIBER_INCAPABLE_NODE = new BedEliminationReason("FOUR_FIBER_INCAPABLE_NODE\n");
        public static final BedEliminationReason INSUFFICIENT_SECURITY_PERMISSION = new BedEliminationReason("INSUFFICIENT_SECURITY_PERMISSION\n");
        public static final BedEliminationReason NODE_NOT_INITED = new BedEliminationReason("NODE_NOT_INITED\n");
        public static final BedEliminationReason ALL_LINKS_ON_SAME_CARD = new BedEliminationReason("ALL_LINKS_ON_SAME_CARD\n");
        public static final BedEliminationReason INCONSISTENT_MEDIUM_TYPE = new BedEliminationReason("INCONISTENT_MEDIUM_TYPE\n");
        public static final BedEliminationReason INCOMPATIBLE_FEATURE_VERSION = new BedEliminationReason("INCOMPATIBLE_FEATURE_VERSION\n");
        public static final BedEliminationReason INVALID_OSPF_AREA = new BedEliminationReason("INVALID_OSPF_AREA\n");
        public static final BedEliminationReason WIGGLING_CIRCUITS = new BedEliminationReason("WIGGLING_CIRCUITS\n");
        public static final BedEliminationReason NO_BLSR_SUPPORT = new BedEliminationReason("NO_BLSR_SUPPORT\n");
        public static final BedEliminationReason NOT_ENOUGH_SPANS_WITHOUT_LDCC = new BedEliminationReason("NOT_ENOUGH_SPANS_WITHOUT_LDCC\n");

        /**
         * Each label ends with a newline, so printing the elimination map puts every reason on its
         * own line.
         */
        public String toString() {
            return this.reason;
        }
    }

    /**
     * An SDebug implementation to help debug a specific BlsrRingModel at
     * runtime. A BRMDebug is connected to one and only one BlsrRingModel
     * throughout its entire life cycle.
     */
    public static class BRMDebug extends SDebug {

        private BlsrRingModel brm;
        /**
         * Help text describing ospfCheck.
         */
        public static final String HospfCheck = "Determines if all of the OSPF Area IDs are " + "identical in the BLSR ring.";

        /** Creates a new BRMDebug object for the given BlsrRingModel.
         *
         *  @param aName a String indicating the name of this object.
         *  @param tRing an instance of the BlsrRingModel object for which this
         *         BRMDebug is being created.
         */
        public BRMDebug(String aName, BlsrRingModel tRing) {
            super(aName);
            brm = tRing;
        }

        /** Determines if all of the OSPF Area IDs are identical in the BLSR ring.
         */
        public final void ospfCheck() {
            // A model already destroyed is reported as such instead of being checked.
            if (brm != null) {
                // Turns the shared class-wide debug channel on just long enough for the check to
                // print each span's area, then off again.
                db.set(true);
                brm.areAllSpansInSameOSPFArea();
                db.set(false);

                // Compares by reference against the shared marker, which areAllSpansInSameOSPFArea
                // assigns directly.
                if (brm.ospfArea != OSPF_AREA_INCONSISTENT) {
                    println("All BLSR spans in " + brm.ringInfo.getRingName() + " are in the same OSPF Area.");
                }
            } else {
                println("BlsrRingModel is destroyed.");
            }
        }

        /**
         * Called from the model's destroy: drops the model reference and detaches this channel
         * from the root.
         */
        void destroy() {
            brm = null;
            root.removeChild(this);
        }
    }
}
