/*
 * Runs one circuit merge at a time through a process-wide singleton. init expands VCAT selections
 * into their member circuits, gives each member a NetCircuitMergeOperator, and indexes these
 * operators both by circuit and by node. mergeCircuits then validates, prepares, splices,
 * finalizes and cleans up, adjusts the VCAT circuits, tallies a MergeResult, and clears its state
 * in a finally block. The state field enforces the call order: init refuses while a merge is
 * active, and mergeCircuits refuses unless init has run. While a merge runs, other code reaches
 * the singleton through isCktInMerge, findOperatorBeforeMerge and addNewCreatedCircuit.
 */
package sellatix.cms.model;

import sellatix.cms.ncp.CircuitMergeError;
import sellatix.cms.ncp.CircuitMergeSplicer;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.NetCcatCircuit;
import sellatix.cms.ncp.NetCircuitMergeOperator;
import sellatix.cms.ncp.NetCircuitNode;
import sellatix.cms.ncp.NetVcatCircuit;
import sellatix.cms.ncp.NotFullyMerged;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is used to manage the merge-up process of circuits.
 *
 * To perform a merge-up operation, first call init(), then mergeCircuits();
 */
public class CircuitMergeManager {
    private static final SDebug db = new SDebug("CircuitMergeManager");

    public static final int STRICT_MERGE = 0; // new Circuit = Selected ckt + Current ckt
    public static final int LOOSE_MERGE = 1; // Selected ckt + current ckt = new Circuit but current ckt will still be preserved.
    /**
     * No master circuit is chosen, so finalizeMerge skips all master checks and only finalizes
     * each operator.
     */
    public static final int GENERAL_MERGE = 2;

    /**
     * Created lazily by instance(), which is synchronized so concurrent first calls share one
     * object.
     */
    private static CircuitMergeManager singleton;

    /**
     * Set to MERGING by init and reset to UNINITIATED by dispose; inMerging reads it.
     */
    private static final int UNINITIATED = 0;
    private static final int MERGING = 1;

    /**
     * A new splicer is created per init and disposed and nulled by dispose, so getSplicer returns
     * null outside a merge.
     */
    private CircuitMergeSplicer splicer;
    /**
     * The selected VCAT circuits themselves; their member circuits go into circuitsInMergeMap.
     */
    private List<NetVcatCircuit> vcatCktList = new ArrayList<>();
    /**
     * Maps each non-VCAT member circuit to its operator; its key count is what addedCircuitNum is
     * measured against.
     */
    private Map circuitsInMergeMap = new HashMap();

    /**
     * Maps every node of each member circuit, as it stood at init, to that circuit's operator.
     */
    private Map nodeOperatorMap = new HashMap();
    private Set involvedCircuits = new HashSet(); // new circuits should also be included !!!

    private INetCircuit masterCircuit; // only set in STRICT_MERGE and LOOSE_MERGE
    private int operation;

    /**
     * Starts as UNINITIATED.
     */
    private int state = UNINITIATED;

    // used for merging two open ended vcat circuits
    private Map openCktsMergeMap = new HashMap();
    /**
     * Set only when exactly two open-ended VCAT circuits are ready to adjust. Neither this flag
     * nor openCktsMergeMap is reset by dispose, so mergeCircuits' finally can still use them
     * afterwards.
     */
    private boolean adjustVcgs = false;

    private CircuitMergeManager() {
    }

    public synchronized static CircuitMergeManager instance() {
        if (singleton == null) {
            singleton = new CircuitMergeManager();
        }
        return singleton;
    }

    public CircuitMergeSplicer getSplicer() {
        return splicer;
    }

    private void validateCircuitsForMerge() throws CircuitMergeError {
        // Each operator validates its own circuit; the first CircuitMergeError aborts the loop and
        // propagates.
        if (!inMerging())
            throw new IllegalStateException("init() has not been called");

        Iterator it = circuitsInMergeMap.values().iterator();
        while (it.hasNext()) {
            NetCircuitMergeOperator operator = (NetCircuitMergeOperator) it.next();
            operator.validateForMerge();
        }
    }

    /**
     * Initialize merge module
     */
    public void init(List<INetCircuit> netCircuitsToMerge, int operation) {
        // Both checks run before any state changes, so a rejected call leaves a running merge
        // untouched.
        if (netCircuitsToMerge == null || netCircuitsToMerge.size() == 0) {
            throw new IllegalArgumentException("No circuit has been selected for merging.");
        }

        // Only one merge operation may be processing at a time.
        if (inMerging()) {
            throw new IllegalStateException("Another merge operation is still processing.");
        }

        if (db.on()) {
            db.fine("Start to merge " + netCircuitsToMerge.size() + " circuits. " + "operation = " + operation);
        }

        // Check readiness of open circuits
        if (netCircuitsToMerge.size() == 2) {
            // This open-ended check also runs before state changes. When the two circuits are
            // ready, one operator pairing them is stored under the first VCAT. Otherwise any
            // leftover pairing is cleared, while a two-circuit list that is not both open-ended
            // leaves the map as it was.
            INetCircuit cktFrom = netCircuitsToMerge.get(0);
            INetCircuit cktTo = netCircuitsToMerge.get(1);
            if (cktFrom.isOpenEndedVcatCircuit() && cktTo.isOpenEndedVcatCircuit()) {
                if (NetCircuitMergeOperator.readytoAdjust(cktFrom, cktTo)) {
                    this.adjustVcgs = true;
                    if (db.on()) {
                        db.println("Ready to Adjust VCGs now.");
                    }
                    NetVcatCircuit vcat_from = NetCircuitMergeOperator.getNetVcatCircuit(cktFrom);
                    NetVcatCircuit vcat_to = NetCircuitMergeOperator.getNetVcatCircuit(cktTo);
                    NetCircuitMergeOperator _op = new NetCircuitMergeOperator(vcat_from, vcat_to);
                    this.openCktsMergeMap.put(vcat_from, _op);
                } else {
                    this.openCktsMergeMap.clear();
                    this.adjustVcgs = false;
                }
            }
        }

        // Any RuntimeException below resets the open-circuit pairing, runs dispose and is
        // rethrown, leaving the manager UNINITIATED.
        try {
            splicer = new CircuitMergeSplicer();

            this.operation = operation;
            // State becomes MERGING before the collections are filled, which is why the failure
            // path must call dispose.
            state = MERGING;

            if (operation == STRICT_MERGE || operation == LOOSE_MERGE) {
                // The master is the first selected circuit in STRICT and LOOSE modes;
                // GENERAL_MERGE leaves it null.
                masterCircuit = netCircuitsToMerge.get(0);
            }

            // Clears whatever a previous merge left behind.
            vcatCktList.clear();
            circuitsInMergeMap.clear();
            nodeOperatorMap.clear();
            involvedCircuits.clear();

            // separate Vcat Circuits and non-Vcats.
            List members = new ArrayList();
            // A VCAT contributes all of its member circuits. Any other circuit is cast to
            // NetCcatCircuit, and a failed cast lands in the catch below.
            for (INetCircuit cir : netCircuitsToMerge) {
                if (cir.getCircuitTypeObj().isVcatCircuitType()) {
                    NetVcatCircuit vcatCir = (NetVcatCircuit) cir;
                    vcatCktList.add(vcatCir);
                    members.addAll(vcatCir.getAllMemberCircuits());
                } else {
                    members.add((NetCcatCircuit) cir);
                }
            }

            // Aggregate all members together.
            for (Iterator memIter = members.iterator(); memIter.hasNext();) {
                NetCcatCircuit cir = (NetCcatCircuit) memIter.next();
                involvedCircuits.add(cir);

                // If a circuit appears twice, the later operator replaces the earlier one in both
                // maps.
                NetCircuitMergeOperator circuitMOper = new NetCircuitMergeOperator(cir, operation);
                circuitsInMergeMap.put(cir, circuitMOper);

                Iterator nodesIter = cir.getCircuitNodes().iterator();
                while (nodesIter.hasNext()) {
                    // A node shared by two circuits ends up mapped to the operator of the circuit
                    // processed last.
                    nodeOperatorMap.put(nodesIter.next(), circuitMOper);
                }
            }
        } catch (RuntimeException ex) {
            SDebug.printStackTrace(ex);
            this.openCktsMergeMap.clear();
            this.adjustVcgs = false;
            dispose();
            throw ex;
        }
    }

    /**
     * Dispose allocated resources;
     */
    private synchronized void dispose() {
        // Clears the in-merge flag on each member circuit and empties every per-merge collection.
        state = UNINITIATED;

        // splicer must be non-null here.
        splicer.dispose();
        splicer = null;
        masterCircuit = null;

        for (Iterator miter = circuitsInMergeMap.keySet().iterator(); miter.hasNext();) {
            NetCcatCircuit cir = (NetCcatCircuit) miter.next();
            if (cir != null)
                cir.setInCircuitMerge(false);
        }

        vcatCktList.clear();

        circuitsInMergeMap.clear();
        nodeOperatorMap.clear();
        involvedCircuits.clear();
    }

    public boolean inMerging() {
        return state != UNINITIATED;
    }

    /**
     * The steps must run in this order: validate, then let each operator prepare, then splice,
     * then finalize (which may roll back and throw), then clean up. VCAT adjustment comes only
     * after that.
     */
    public MergeResult mergeCircuits() throws CircuitMergeError {
        if (!inMerging())
            throw new IllegalStateException("init() has not been called");

        try {
            this.validateCircuitsForMerge();
            this.prepareMerge();
            this.startMerge();
            this.finalizeMerge();
            this.cleanup();

            List changedVcats = this.adjustVcatCircuits();
            // addedCircuitNum counts circuits registered through addNewCreatedCircuit; for
            // example, 3 member circuits plus 2 new ones give 5 - 3 = 2.
            MergeResult mr = new MergeResult();

            // get the total number of new circuits.
            mr.addedCircuitNum = involvedCircuits.size() - circuitsInMergeMap.size();

            // Only non-VCAT members are counted here. One whose circuit reference is no longer
            // valid counts as deleted, and otherwise it counts as changed if its operator reports
            // a change.
            for (Iterator iter = circuitsInMergeMap.entrySet().iterator(); iter.hasNext();) {
                Map.Entry entry = (Map.Entry) iter.next();

                NetCcatCircuit cir = (NetCcatCircuit) entry.getKey();

                if (!cir.isMemberOfVcat()) {
                    NetCircuitMergeOperator operator = (NetCircuitMergeOperator) entry.getValue();
                    if (cir == null || !cir.isCircuitRefValid())
                        mr.deletedCircuitNum++;
                    else if (operator.changed())
                        mr.changedCircuitNum++;
                }
            }

            // Each VCAT counts at most once as changed: either because adjustVcatCircuits altered
            // it, or because at least one member's operator changed, and the break stops at the
            // first such member.
            for (Iterator iter = vcatCktList.iterator(); iter.hasNext();) {
                NetVcatCircuit vcatCir = (NetVcatCircuit) iter.next();
                if (changedVcats.contains(vcatCir)) {
                    mr.changedCircuitNum++;
                } else {
                    Iterator memIter = vcatCir.getAllMemberCircuits().iterator();
                    while (memIter.hasNext()) {
                        NetCircuitMergeOperator oper = (NetCircuitMergeOperator) circuitsInMergeMap.get(memIter.next());
                        if (oper != null && oper.changed()) {
                            mr.changedCircuitNum++;
                            break;
                        }
                    }
                }
            }

            if (db.on()) {
                db.println("involvedCircuits size=" + involvedCircuits.size());
            }

            // The surviving circuits are those in involvedCircuits, new circuits included, whose
            // references are still valid.
            Iterator it = involvedCircuits.iterator();
            while (it.hasNext()) {
                INetCircuit cir = (INetCircuit) it.next();
                if (cir != null && cir.isCircuitRefValid()) {
                    if (db.on()) {
                        db.fine("add circuit: " + cir.getCircuitName());
                    }
                    mr.validCircuitsAfterMerge.add(cir);
                }
            }
            if (db.on()) {
                db.println("result=" + mr);
            }
            return mr;
        } finally {
            // Runs on success and on every error. dispose resets the state first, and only then
            // are the paired open-ended VCATs merged through the single stored operator.
            this.dispose();

            // merge the two open ended vcat circuits
            if (this.adjustVcgs) {
                Iterator iter = this.openCktsMergeMap.entrySet().iterator();
                NetCircuitMergeOperator openOperator = (NetCircuitMergeOperator) ((Map.Entry) iter.next()).getValue();
                openOperator.mergeOpenVcats();

                this.openCktsMergeMap.clear();
                this.adjustVcgs = false;
            }
        }
    }

    private void prepareMerge() {
        if (db.on()) {
            db.fine("prepareMerge started");
        }

        // Each operator gets to prepare before the splicer starts.
        Iterator it = circuitsInMergeMap.values().iterator();
        while (it.hasNext()) {
            NetCircuitMergeOperator operator = (NetCircuitMergeOperator) it.next();
            operator.prepareMerge();
        }
    }

    private void startMerge() {
        if (db.on()) {
            db.fine("startMerge started");
        }

        // Uses the splicer created by the most recent init.
        splicer.startSplice();
    }

    private void finalizeMerge() throws CircuitMergeError {
        if (db.on()) {
            db.fine("finalizeMerge started");
        }

        // masterOper stays null under GENERAL_MERGE, and also when the master circuit is not
        // itself a key in circuitsInMergeMap.
        NetCircuitMergeOperator masterOper = null;
        if (operation == STRICT_MERGE || operation == LOOSE_MERGE) {
            masterOper = getMergeOperator(masterCircuit);
            if (masterOper == null) {
                this.rollbackAllOperations();
                throw new CircuitMergeError("The current circuit (\"<" + getMasterCircuit().getCircuitName()
                        + ">\") cannot be used as the master of this merge.");
            }
            // if selected circuit(s) can't be merged into the master circuit
            if (circuitsInMergeMap.size() > 1
                    && (masterOper.getNodeNumInAllDisjointParts() <= masterOper.getCircuitNodeNumBeforeMerge())) {
                this.rollbackAllOperations();
                throw new CircuitMergeError("No cross-connects from the selected circuit"
                        + (circuitsInMergeMap.size() > 2 ? "(s)" : "") + " can be merged into the current circuit.");
            }
            // The master must end up as a single part that can be completed; every failure below
            // reloads all circuits before throwing.
            boolean canCompleted = (masterOper.getDisjointPartsNum() == 1 && masterOper.canBeCompleted());
            if (operation == STRICT_MERGE) {
                if (db.on()) {
                    db.println("# disjoint parts = " + getTotalDisjointPartsNum());
                }
                // if selected circuit(s) can't be merged into the master circuit
                String prompt = "The selected circuit" + (circuitsInMergeMap.size() > 2 ? "(s)" : "")
                        + " cannot be merged into the current circuit (\"<" + getMasterCircuit().getCircuitName()
                        + ">\").";

                if (!canCompleted) {
                    this.rollbackAllOperations();
                    throw new CircuitMergeError(prompt);
                } else {
                    // STRICT additionally requires exactly one part across all operators. A master
                    // with one part plus another operator still holding one part gives a total of
                    // 2 and raises NotFullyMerged.
                    if (getTotalDisjointPartsNum() != 1) {
                        this.rollbackAllOperations();
                        throw new NotFullyMerged(prompt);
                    }
                }
            } else {
                // if selected circuit(s) can't make the master circuit be DISCOVERED.
                if (!canCompleted) {
                    this.rollbackAllOperations();
                    throw new CircuitMergeError(
                            "Merging in the selected circuit connections cannot make the current circuit (\"<"
                                    + getMasterCircuit().getCircuitName() + ">\") DISCOVERED.");
                }
            }
        }

        boolean isCktFullMerged = true;

        // The master is finalized before all other operators.
        if (masterOper != null) {
            isCktFullMerged &= masterOper.finalizeMerge();
        }

        for (Iterator iter = circuitsInMergeMap.values().iterator(); iter.hasNext();) {
            NetCircuitMergeOperator operator = (NetCircuitMergeOperator) iter.next();
            if (operator != masterOper) {
                isCktFullMerged &= operator.finalizeMerge();
            }
        }
    }

    private void cleanup() {
        if (db.on()) {
            db.fine("cleanup started");
        }

        // Each operator cleans up after finalization, before the VCATs are adjusted.
        for (Iterator iter = circuitsInMergeMap.values().iterator(); iter.hasNext();) {
            NetCircuitMergeOperator operator = (NetCircuitMergeOperator) iter.next();
            operator.cleanup();
        }
    }

    private List adjustVcatCircuits() {
        db.fine("adjustVcatCircuits started");
        List adjustedVcats = new ArrayList();
        // Returns only the VCATs for which adjustVcatCircuit reported an adjustment; mergeCircuits
        // uses this list when counting changes.
        for (Iterator vciter = vcatCktList.iterator(); vciter.hasNext();) {
            NetVcatCircuit vcat = (NetVcatCircuit) vciter.next();
            if (NetCircuitMergeOperator.adjustVcatCircuit(vcat))
                adjustedVcats.add(vcat);
        }
        return adjustedVcats;
    }

    private void rollbackAllOperations() {
        // Every operator reloads its whole circuit, undoing any partial merge state before an
        // error is thrown.
        for (Iterator iter = circuitsInMergeMap.values().iterator(); iter.hasNext();) {
            NetCircuitMergeOperator operator = (NetCircuitMergeOperator) iter.next();
            operator.reloadWholeCircuit();
        }
    }

    /**
     * In STRICT_MERGE mode, to make all selected circuits be merged into one circuit,
     * the number of all disjoint parts of these circuit should be one, too.
     */
    private int getTotalDisjointPartsNum() {
        int count = 0;
        // For example, operators with 1, 0 and 2 disjoint parts give a total of 3.
        for (Iterator iter = circuitsInMergeMap.values().iterator(); iter.hasNext();) {
            NetCircuitMergeOperator operator = (NetCircuitMergeOperator) iter.next();
            count += operator.getDisjointPartsNum();
        }
        return count;
    }

    private boolean canAllCircuitsBeCompleted() {
        for (Iterator iter = circuitsInMergeMap.values().iterator(); iter.hasNext();) {
            NetCircuitMergeOperator operator = (NetCircuitMergeOperator) iter.next();
            if (!operator.canBeCompleted())
                return false;
        }
        return true;
    }

    public INetCircuit getMasterCircuit() {
        return masterCircuit;
    }

    public NetCircuitMergeOperator getMergeOperator(INetCircuit netCircuit) {
        // Returns null for circuits outside the merge, and for any circuit once dispose has
        // emptied the map.
        return (NetCircuitMergeOperator) circuitsInMergeMap.get(netCircuit);
    }

    /**
     * Check if this circuit is one of the circuits to be merged.
     */
    public static boolean isCktInMerge(INetCircuit netCircuit) {
        if (db.on()) {
            db.println("isCktInMerge called for circuit <" + netCircuit.getCircuitName() + ">");
        }
        // Both calls go through instance(), so this also works before the singleton exists and
        // returns false while no merge is active.
        return instance().inMerging() && instance().getMergeOperator(netCircuit) != null;
    }

    private static boolean isValidForMerge(INetCircuit netCircuit) {
        // Only CircuitMergeError is turned into false, with a stack trace when debug is on; any
        // other exception propagates.
        try {
            NetCircuitMergeOperator.validateForMerge(netCircuit);
            return true;
        } catch (CircuitMergeError e) {
            if (db.on())
                SDebug.printStackTrace(e);
            return false;
        }
    }

    public void addNewCreatedCircuit(INetCircuit circuit) {
        // There is no state check here; entries added outside a merge are discarded by the next
        // init or dispose.
        involvedCircuits.add(circuit);
    }

    public NetCircuitMergeOperator findOperatorBeforeMerge(NetCircuitNode node) {
        // Looks up ownership as recorded at init, so the answer reflects which circuit held the
        // node before splicing.
        return (NetCircuitMergeOperator) nodeOperatorMap.get(node);
    }

    public static boolean qualifyForMergeMaster(INetCircuit netCircuit) {
        // Same test as isValidForMerge, with no merge required to be active.
        return isValidForMerge(netCircuit);
    }

    /**
     * Inner class, so instances belong to the manager. toString prints changed, deleted, added and
     * the surviving count; for example, [1,0,2,3].
     */
    public class MergeResult {
        public int changedCircuitNum = 0;
        public int deletedCircuitNum = 0;
        public int addedCircuitNum = 0;
        public List validCircuitsAfterMerge = new ArrayList();

        public String toString() {
            return "[" + changedCircuitNum + "," + deletedCircuitNum + "," + addedCircuitNum + ","
                    + validCircuitsAfterMerge.size() + "]";
        }
    }

}
