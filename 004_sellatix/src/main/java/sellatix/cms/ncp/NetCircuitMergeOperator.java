package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.CircuitEnd;
import sellatix.cms.model.CircuitMergeManager;
import sellatix.cms.model.CircuitType;
import sellatix.cms.model.CktInfo;
import sellatix.cms.model.ErrorWritingToDb;
import sellatix.cms.model.ICircuitDropInfo;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.ICircuitInfo;
import sellatix.cms.model.ICircuitModel;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ITdmProtocolType;
import sellatix.cms.model.IVlanInfo;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.OnlyOneDropPerBidirCktAllowed;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A NetCircuitMergeOperator object takes care of operations needed at finalize
 * merge time (at commit or rollback) for a particular circuit. Any circuit
 * which is missing nodes at commit or rollback should have one of these
 * operator objects created at prepareMerge time. Circuits are finalized, or the
 * merge is undone if they are incomplete (see canBeCompleted method for more
 * details).
 * 
 */
public class NetCircuitMergeOperator {
    private static final SDebug db;
    private static CircuitMergeManager mergeManager;

    static {
        db = new SDebug("NetCircuitMergeOperator");
        mergeManager = CircuitMergeManager.instance();
    }

    /**
     * The circuit which is the subject of the merge operation this operator is
     * managing.
     */
    private NetCcatCircuit myCircuit;

    /**
     * Operation that is being done on the circuit.
     */
    private int operation;

    /**
     * The model of this circuit prior to the merge operation. This is to
     * facilitate restoring the connection model if a roll back is needed.
     */
    private ICircuitModel circuitModelBeforeMerge;

    /**
     * Source of the circuit before the circuit merge operation.
     */
    private NetCircuitNode sourceNodeBeforeMerge;

    /**
     * The circuit's name at the beginning of merge.
     */
    private String circuitNameBeforeMerge;

    private int circuitNodeNumBeforeMerge;

    private boolean pureTl1CktBeforeMerge;

    /**
     * A List of DisjointPart objects. These are maintained and updated to adjust
     * to the possible split caused by NE deletions.
     */
    private List disjointParts;

    private Map nodeDisjointPartMap;

    private boolean changed = false;

    /** In master VCAT Operator, there are rollback cross-connects which has not
     * been recreated yet. Cleanup on this operator can only be done after all
     * the rollback cross-connects are recreated.*/
    private boolean existsRollbackXconnects = false;
    
    /* Start: Vcat Circuit merge change */
    private NetVcatCircuit baseVcat;

    private NetVcatCircuit otherVcat;

    /* End: Vcat Circuit merge change */

    public NetCircuitMergeOperator(NetCcatCircuit myCircuit, int operation) {
        disjointParts = new ArrayList();
        nodeDisjointPartMap = new HashMap();
        /* Start: Vcat Circuit merge change */
        baseVcat = null;
        otherVcat = null;
        /* End: Vcat Circuit merge change */
        this.myCircuit = myCircuit;
        this.operation = operation;
    }

    /* Start: Vcat Circuit merge change */
    public NetCircuitMergeOperator(NetVcatCircuit baseVcat, NetVcatCircuit otherVcat) {
        disjointParts = new ArrayList();
        nodeDisjointPartMap = new HashMap();
        this.baseVcat = baseVcat;
        this.otherVcat = otherVcat;
    }

    /* End: Vcat Circuit merge change */

    public void validateForMerge() throws CircuitMergeError {
        validateForMerge(myCircuit);
    }

    /**
     * Checks to see if the given circuit can be merged with other circuits.
     * 
     * @param circuit
     *                Circuit to be checked for validity.
     * @throws CircuitMergeError
     */
    public static void validateForMerge(INetCircuit circuit) throws CircuitMergeError {
        String circuitName = circuit.getCircuitName();

        // SVLAN and VCAT circuits are rejected before the cast below, which assumes a CCAT
        // circuit.
        if (circuit.getCircuitTypeObj().isSVLANType())
            throw new CircuitMergeError("The circuit \"" + circuitName + "\" is a SVLAN circuit.");

        if (circuit.getCircuitTypeObj().isVcatCircuitType())
            throw new CircuitMergeError("The circuit \"" + circuitName + "\" is a VCAT circuit.");

        NetCcatCircuit c = (NetCcatCircuit) circuit;

        if (c.getCktNodeListSize() == 0)
            throw new CircuitMergeError("The circuit \"" + circuitName + "\" has no connection.");

        // States 0, 2, 3 and 8 are refused; all other states pass.
        switch (c.getState()) {
        case 0:
            throw new CircuitMergeError("The circuit \"" + circuitName + "\" is being created.");
        case 2:
            throw new CircuitMergeError("The circuit \"" + circuitName + "\" is being deleted.");
        case 3:
            throw new CircuitMergeError("The circuit \"" + circuitName + "\" has a drop pending.");
        case 8:
            throw new CircuitMergeError("The circuit \"" + circuitName + "\" has a roll pending.");
        }

        // A circuit with an Ethernet point-to-point end must still have at least one VLAN.
        if (containsVlanCircuitEnds(c) && c.getVlans().length == 0)
            throw new CircuitMergeError("The VLAN set of the circuit \"" + circuitName + "\" is empty.");
    }

    private static boolean containsVlanCircuitEnds(NetCcatCircuit c) {
        for (NetCircuitDropInfo drop : (List<NetCircuitDropInfo>) c.getDrops())
            if (drop.getNetCktEnd().isEtherP2PCircuitEnd())
                return true;
        return false;
    }

    // this gets called when the merge starts
    public void prepareMerge() {
        // The pre-merge model, source, name, node count and TL1 flag are captured here, before the
        // nodes are conformed to the splicer, so that a rollback or a rename can restore them.
        myCircuit.setInCircuitMerge(true);
        circuitModelBeforeMerge = myCircuit.circuitModel();
        sourceNodeBeforeMerge = myCircuit.srcCircuitNode;
        circuitNameBeforeMerge = myCircuit.getCircuitName();
        circuitNodeNumBeforeMerge = myCircuit.getCircuitNodes().size();
        pureTl1CktBeforeMerge = myCircuit.hasNullCircuitId();

        // Each node with a connection starts in its own single-node part. Nodes without a
        // connection are placed later, through lapNodeDiscovered, onto the part of a peer node.
        for (NetCircuitNode cn : (List<NetCircuitNode>) myCircuit.getCircuitNodes()) {
            if (cn.getConn() == null)
                // add cn into some disjoint part later
                continue;
            disjointParts.add(new DisjointPart(cn));
            // Conforming is done after the node has been registered in its part.
            cn.conformToConnection(mergeManager.getSplicer());
        }
    }

    private void handleHoGroomingNode(NetCircuitNode cn) {
        if (dbgOn())
            db.println("handleHoGroomingNode");

        List allSpansList = cn.getAllSpansList();
        for (NetCircuitSpan cs : (List<NetCircuitSpan>) allSpansList) {
            // The peer is at the other end of the span from this node's NE.
            NetCircuitNode peerNode = (NetCircuitNode) ((cn.getNetElement() == cs.getLink().getSrc()) ? cs.getDstNCN()
                    : cs.getSrcNCN());

            if (peerNode == null)
                continue;
            // The span must also be on the peer's list; a one-sided span is not a real adjacency.
            if (!peerNode.getAllSpansList().contains(cs))
                continue;

            // found the peer node of the HO, which is also an LO-Tunnel node
            if (dbgOn())
                db.println("Found peer node.");
            // The HO grooming node joins the part of its first valid peer; no further spans are
            // examined.
            DisjointPart myDisjointPart = getDisjointPartOnNode(peerNode);
            myDisjointPart.add(cn);
            break;
        }
    }

    protected void lapNodeDestroyed(NetCircuitNode cn) {
        if (dbgOn())
            db.println("lapNodeDestroyed");

        // Only connection-less nodes are tracked here, so a destroyed node that has a connection
        // is ignored.
        if (cn.getConn() != null)
            // TODO: do we need to worry about this?
            return;

        // Removing the node may leave a part empty; the part still counts in getDisjointPartsNum.
        DisjointPart disjointPart = getDisjointPartOnNode(cn);
        if (disjointPart != null)
            disjointPart.remove(cn);
    }

    protected void lapNodeDiscovered(NetCircuitNode cn) {
        if (dbgOn())
            db.println("lapNodeDiscovered");

        if (cn.getConn() != null)
            return;

        // handle the node which is a high-order grooming node
        handleHoGroomingNode(cn);
    }

    /**
     * Checks to see if this circuit can be fully completed. A circuit cannot be
     * completed if, at roll or delete commit time or rollback, a disconnection
     * prevents a valid connection path to the circuit's source. At prepare for
     * merge time, each node in the circuit is grouped with its neighbor in a
     * disjoint subpart.
     * <p>
     * This method returns true if there are no disjoint parts left, or if all
     * nodes are connected to the single remaining disjoint subpart and the node
     * structure of the circuit is complete; false otherwise.
     * 
     * @return false if the parts cannot be merged again, true if they can.
     */
    public boolean canBeCompleted() {
        // No parts at all is treated as completable; see the comment inside.
        if (getDisjointPartsNum() == 0) {
            // there are no nodes left in a circuit: this can happen to a
            // pure-TL1 circuit when its connection do not exist any more
            return true;
        } else if (getDisjointPartsNum() == 1 && isNodesStructureComplete(myCircuit)) {
            return true;
        }

        return false;
    }

    /**
     * Commits the pending disjoint parts. Every disjoint part that does not
     * contain the original source is turned into a new circuit named after the
     * original circuit. The part containing the source is restored into this
     * circuit if all other parts succeeded, otherwise it is turned into a new
     * circuit as well. If anything fails, the whole circuit is reloaded.
     * 
     * @return true if the circuit was completed successfully.
     */

    public boolean finalizeMerge() {
        boolean ok = true;
        if (dbgOn()) {
            db.println("Start finalizeMerge");
            for (DisjointPart part : (List<DisjointPart>) disjointParts)
                part.prettyPrint(db);
        }

        // roll operation (1): only the master circuit is finalized here
        if (operation == 1 && myCircuit != mergeManager.getMasterCircuit()) {
            reloadWholeCircuit();
            return false;
        }

        // Non-source parts are numbered from 1 upward and the number only advances on success, so
        // names such as "X:1" and "X:2" stay consecutive even when a part fails.
        int partNo = 1;
        DisjointPart srcPart = getSourcePart();
        // create new ctc circuit out of disjointpart
        for (DisjointPart disjointPart : new ArrayList<DisjointPart>(disjointParts)) {
            if (disjointPart == srcPart)
                continue;
            if (handleDisjointPart(disjointPart, partNo) == false) {
                ok = false;
            } else {
                ++partNo;
                changed = true;
            }
        }

        // The source part is handled last. It is restored into this circuit only if every other
        // part became a circuit; otherwise it too is turned into a separate circuit. If no source
        // part remains, nothing is restored.
        if (srcPart != null) {
            if (!ok) {
                if (handleDisjointPart(srcPart, partNo))
                    changed = true;
            } else {
                ok = handleSrcPart(srcPart);
            }
        }

        // Any failure reloads this circuit from its pre-merge model and from the NEs.
        if (!ok) {
            reloadWholeCircuit();
        }

        return ok;
    }

    public void cleanup() {
        // TODO should also go over all disjointParts
        // all we need is to go over the circuit nodes and see whether they have
        // their own connections. if they do write their connection name/id to
        // circuit model ( here I am assuming that we will keep their correlated
        // relationship and not break them ). If none if them have any
        // connections, we will delete the circuitModel.
        
        /* don't delete the master operator if there is still rollback
         * cross-connects. Master operator's cleanup will be called when all
         * those xconnects are re-created. */
        if (myCircuit.getCktNodeListSize() == 0 && !existsRollbackXconnects) {
            deleteOldCircuitModel();
            myCircuit.finalDispose();
            myCircuit.notifyDeleted();
        }
    }

    private void deleteOldCircuitModel() {
        if (circuitModelBeforeMerge != null) {
            try {
                // Delete errors are only logged, and the in-memory reference is kept.
                circuitModelBeforeMerge.delete();
            } catch (ErrorWritingToDb ewtdb) {
                if (dbgOn())
                    SDebug.printStackTrace(ewtdb);
            } catch (AbstractCmsIOException acioe) {
                if (dbgOn())
                    SDebug.printStackTrace(acioe);
            }
        }
    }

    private void removeCircuitFromManager(INetCircuit circuit) {
        NetCircuitManager.instance().removeCircuit(circuit);
    }

    private void destroyCircuit(INetCircuit circuit) {
        try {
            circuit.destroyCircuit();
        } catch (IncorrectCircuitState ex) {
            if (dbgOn())
                SDebug.printStackTrace(ex);
        } catch (SanityCheckFailed ex) {
            if (dbgOn())
                SDebug.printStackTrace(ex);
        } catch (DeletionError ex) {
            if (dbgOn())
                SDebug.printStackTrace(ex);
        }
    }

    private boolean handleSrcPart(DisjointPart disjointPart) {
        // This check may change the circuit type, sources and drops of myCircuit as a side effect.
        if (!isNodesStructureComplete(myCircuit))
            return false;

        // The old model is reused only if its sources and drops match the current ones exactly (or
        // in reverse, for bidirectional circuits). In that case the connections are re-stamped
        // with this circuit's id and the id is kept.
        if (circuitModelBeforeMerge != null && doesCktModelMatchCktSrcAndDrop(circuitModelBeforeMerge)) {
            if (dbgOn())
                db.println("circuit model mathes circuit node info - restore the circuit model.");
            try {
                permanentlyMoveConnections();

                // make sure the circuit has its original circuit name.
                if (needToUseOldCircuitName() && !myCircuit.getCircuitName().equals(circuitNameBeforeMerge)) {
                    myCircuit.renameCircuit(circuitNameBeforeMerge);
                    changed = true;
                }
                reloadCircuitInfo();
                return true;
            } catch (CircuitProvError e) {
                SDebug.printStackTrace(e);
                return false;
            }

        }

        if (dbgOn())
            db.println("circuit model does not match circuit node info - create a new circuit model.");

        // Otherwise a new model is created. The old name is kept only for operations 0 and 1 and
        // for Ethernet circuits; a null name leaves naming to model creation.
        String circuitNameToUse = needToUseOldCircuitName() ? circuitNameBeforeMerge : null;

        boolean modelCreated = completeCircuit(myCircuit, circuitNameToUse);
        if (dbgOn())
            db.println("New model created? " + modelCreated);
        // The old model is deleted only after the new one exists, so a failure still leaves
        // something to reload from.
        if (modelCreated) {
            deleteOldCircuitModel();
            changed = true;
        }

        return modelCreated;
    }

    private boolean handleDisjointPart(DisjointPart disjointPart, int partNo) {
        if (dbgOn())
            db.println("Start handleDisjointPart");
        return changeDisjointPartToNewCtcCircuit(disjointPart, partNo);
    }

    /**
     * Creates a new NetCcatCircuit object based on a disjoint part. This method
     * will upgrade circuit types to ho/lo/aggregators if needed.
     * 
     * For tunnel and ethernet circuit types the new circuit is created on the
     * NE of a special node of the disjoint part, preferring the original source
     * node.
     * 
     * @param disjointPart
     * @param newCircuitName
     * @return NetCcatCircuit object, or null if it could not be created
     */
    private NetCcatCircuit buildPartialCircuit(DisjointPart disjointPart, String newCircuitName) {
        CircuitCreatInfo info = createNewCircuitCreatInfo(newCircuitName);
        NetCcatCircuit newCircuit = null;

        // get adjusted circuit type (for lap aggregator, etc)
        int circuitType = getAdjustedCircuitType(disjointPart, info.type());
        // The part may no longer fit the original type; for example a tunnel part with a single LO
        // tunnel node becomes an aggregator.
        if (circuitType != info.type())
            info.setType(circuitType);

        ICircuitType circuitTypeObj = CircuitType.getCircuitType(info.type());

        if (circuitTypeObj.isTunnelCircuitType() || circuitTypeObj.isEthernetCircuitType()) {
            // we should include all special nodes - possible that the source 
            // circuit already has source on the the special node that connects 
            // with upstream span.
            List specialNodes = getSpecialNodes(disjointPart.getNodeSet(), myCircuit.getCircuitTypeObj());
            
            // The original source node is preferred if it is special; otherwise the first special
            // node is used. If there are no special nodes, get(0) throws.
            NetCircuitNode srcNode = specialNodes.contains(sourceNodeBeforeMerge)
                    ? sourceNodeBeforeMerge : (NetCircuitNode) specialNodes.get(0);

            try {
                // A SanityCheckFailed leaves newCircuit null, which the caller treats as failure.
                newCircuit = (NetCcatCircuit) NetCircuitFactory.newCircuit(info, srcNode.getNetElement());
            } catch (SanityCheckFailed ex) {
                if (dbgOn())
                    db.println(ex.getMessage());
            }
        } else {
            newCircuit = (NetCcatCircuit) NetCircuitFactory.newCircuit(info, (INetCircuitEnd) null);
        }
        return newCircuit;
    }
    
    private int getAdjustedCircuitType(DisjointPart disjointPart, int circuitType) {
        return getAdjustedCircuitType(disjointPart.getNodeSet(), circuitType);
    }
    
    private int getAdjustedCircuitType(Collection nodeList, int circuitType) {
        int adjustedType = circuitType;
        ICircuitType circuitTypeObj = CircuitType.getCircuitType(circuitType);
        
        boolean isTunnelType = circuitTypeObj.isTunnelCircuitType();
        boolean isAggType = circuitTypeObj.isLAPCircuitType();
        boolean isEthernetType = circuitTypeObj.isEthernetCircuitType();
        
        if (isTunnelType || isAggType || isEthernetType) {
            // The TDM protocol of an arbitrary node in the collection is taken for the whole
            // collection; an empty collection throws here.
            NetCircuitNode aCktNode = (NetCircuitNode) nodeList.iterator().next();
            ITdmProtocolType tdmType = aCktNode.getNodeModel().getTdmProtocolTypeObj(); 
            
            List specialNodes = getSpecialNodes(nodeList, circuitTypeObj);
            if (dbgOn())
                db.println("special node size = " + specialNodes.size());
            
            // The count of special nodes sets the type: 0 downgrades to HO; 1 turns a tunnel into
            // an aggregator; 2 turns an aggregator into a tunnel; any other count leaves the type
            // unchanged. An Ethernet circuit with one node is left unchanged.
            switch (specialNodes.size()) {
            case 0: {
                // a. circuit is tunnel nor aggregator type anymore (HO)
                if (dbgOn())
                    db.println("set type to HO");
                adjustedType = tdmType.getHoCircuitType();
                break;
            }
            case 1: {
                // b. circuit is aggregator (lap tnls or eths) circuit
                if (isTunnelType) {
                    if (dbgOn())
                        db.println("set type to LAP");
                    adjustedType = tdmType.getAggCircuitType();
                }
                break;
            }
            case 2: {
                // c. circuit is tunnel circuit
                if (isAggType) {
                    if (dbgOn())
                        db.println("set type to Tunnel");
                    adjustedType = tdmType.getTunnelCircuitType();
                }
                break;
            }
                // d. circuit is an aggregator tunnel circuit without any aggreagators.
            }
        }
        
        return adjustedType;
    }

    /**
     * Creates a new NetCircuit for this part. If the circuit model cannot be
     * completed, the disjoint part is moved back to myCircuit and the new
     * circuit is destroyed.
     * 
     * @param disjointPart
     *                part of circuit to assign to new circuit
     * @param partNo
     *                the number of this part
     * @return true if a valid circuit was created.
     */
    private boolean changeDisjointPartToNewCtcCircuit(DisjointPart disjointPart, int partNo) {
        // Split parts are named "<old name>:<partNo>" so that they don't collide with the
        // original.
        String circuitNameToUse = needToUseOldCircuitName() ? getNewCircuitName(partNo) : null;
        NetCcatCircuit newCircuit = buildPartialCircuit(disjointPart, circuitNameToUse);
        if (dbgOn())
            db.println("newCkt=" + newCircuit);
        if (newCircuit == null)
            return false;

        // move the old disjointPart:
        // +- from oldCircuit to newCircuit
        // +- from oldDisjointParts to newDisjointParts
        moveDisjointPart(disjointPart, myCircuit, newCircuit);
        boolean modelCreated = false;
        if (isNodesStructureComplete(newCircuit)) {
            modelCreated = completeCircuit(newCircuit, circuitNameToUse);
        }
        if (modelCreated) {
            if (dbgOn())
                db.println("new circuit is created successfully");
            mergeManager.addNewCreatedCircuit(newCircuit);
            return true;
        }

        if (dbgOn())
            db.println("new circuit could not be created successfully");
        
        // Move the disjointPart back to myCircuit
        moveDisjointPart(disjointPart, newCircuit, myCircuit);
        // Clean up the created circuit
        destroyCircuit(newCircuit);
        return false;
    }

    private List getSpecialNodes(Collection nodes, ICircuitType circuitTypeObj) {
        List specialNodes = new ArrayList();
        for (NetCircuitNode aCktNode : (Collection<NetCircuitNode>) nodes) {
            // connection type 8 is an ether stitch connection
            if (((circuitTypeObj.isTunnelCircuitType() || circuitTypeObj.isLAPCircuitType())
                    && (aCktNode instanceof LoTunnelNode))
                    || (circuitTypeObj.isEthernetCircuitType() && aCktNode.getConnectionType() == 8))
                specialNodes.add(aCktNode);
        }
        return specialNodes;
    }

    /**
     * Attempts to complete the ctc circuit model for the new circuit. If
     * successful, the new circuit is added to the database and notifications
     * are sent.
     * 
     * @param newCkt
     * @param circuitNameToUse
     * @return true if the new circuit model was created
     */
    private boolean completeCircuit(NetCcatCircuit newCkt, String circuitNameToUse) {
        boolean modelCreated = false;
        try {
            // Observers and the manager entry are removed before the model is created, because
            // creating the model changes the id the manager hashes on. The circuit is inserted
            // again at the end on every path, including failures.
            newCkt.setInCircuitMerge(false);
            newCkt.deleteCircuitInfoObserver();

            // Remove the circuit from NetCircuitManager to avoid hash code
            // problem - see details in removeCircuit method
            removeCircuitFromManager(newCkt);

            // See if all node conns are fine
            List errors = newCkt.createNewCircuitModel(circuitNameToUse);
            if (errors.isEmpty()) {
                if (dbgOn())
                    db.println("New circuit model is successfully created.");
                modelCreated = true;
            } else {
                if (dbgOn())
                    db.println("Some connection IDs could not be changed.");

                // remove INCONSISTENT_CIRCUIT_ID error
                removeCircuitFromManager(newCkt);

                // the new circuit cannot be created - destroy circuitInfo
                if (newCkt.circuitInfoActive()) {
                    try {
                        newCkt.destroyCircuitInfo();
                    } catch (IncorrectCircuitState ex) {
                        if (dbgOn())
                            SDebug.printStackTrace(ex);
                    } catch (DeletionError ex) {
                        if (dbgOn())
                            SDebug.printStackTrace(ex);
                    }
                }
            }
        } catch (CircuitProvError ex2) {
            if (dbgOn())
                SDebug.printStackTrace(ex2);
        } catch (SanityCheckFailed ex1) {
            if (dbgOn())
                SDebug.printStackTrace(ex1);
        }

        // This is reinserted even when the model could not be created, so the circuit stays
        // registered.
        NetCircuitManager.instance().insertCircuit(newCkt, true);
        return modelCreated;
    }

    /**
     * Creates a CircuitCreatInfo object using the circuit info of this
     * circuit and the given name.
     * 
     * @param circuitNameToUse
     * @return A CircuitCreatInfo object based on this circuit.
     */
    private CircuitCreatInfo createNewCircuitCreatInfo(String circuitNameToUse) {
        ICircuitInfo oldCktInfo = myCircuit.getCircuitInfo();
        CircuitCreatInfo createInfo = new CircuitCreatInfo(oldCktInfo.getCircuitType(), // circuitType
                oldCktInfo.getCircuitSize(), // circuitSize
                oldCktInfo.getDir(), // circuitDir
                oldCktInfo.getMonitor(), // same monitored as the original
                circuitNameToUse,
                myCircuit.getAdminState(), false, // qBand
                oldCktInfo.getCktOptChannel());

        return createInfo;
    }

    /**
     * Returns a standard name for a new circuit based on the current circuit.
     * This is done to avoid name conflict.
     * 
     * @param circuitNmbr
     * @return a new circuit name based on the current circuit.
     */
    private String getNewCircuitName(int circuitNmbr) {
        // For example, "trunk" with part 2 gives "trunk:2".
        return (circuitNameBeforeMerge + ":" + circuitNmbr);
    }

    private DisjointPart getSourcePart() {
        return getDisjointPartOnNode(sourceNodeBeforeMerge);
    }

    /**
     * This method determines whether the sources and drops of the circuit
     * model match the sources and drops of the circuit exactly. For
     * bidirectional circuits the reversed case is also accepted.
     * 
     * @param cktModel
     *                circuit model to compare
     * @return true if circuit model matches the circuit's sources and drops
     */
    private boolean doesCktModelMatchCktSrcAndDrop(ICircuitModel cktModel) {
        if (cktModel == null)
            return false;

        if (dbgOn())
            db.println("doesCktModelMatchCktSrcAndDrop started: cktModel = " + cktModel);

        // Get the sources and drops of the circuit model
        ArrayList modelSrc = new ArrayList();
        List modelDrop = new ArrayList();
        myCircuit.fetchSourcesAndDropsFromCircuitModel(cktModel, modelSrc, modelDrop);

        if (dbgOn())
            myCircuit.prettyPrint(db);

        Set nodeSrc = new HashSet(myCircuit.getSources());
        Set nodeDrop = new HashSet(myCircuit.getDropCktEnds());
        Set modelSrcEnd = new HashSet();
        Set modelDropEnd = new HashSet();
        // make hash set to find matching circuitEnd elements
        modelSrcEnd.addAll(modelSrc);

        // Model drops are reduced to their circuit ends, so that path protection does not affect
        // the comparison.
        for (NetCircuitDropInfo nDropInfo : (List<NetCircuitDropInfo>) modelDrop) {
            modelDropEnd.add(nDropInfo.getNetCktEnd());
        }

        // check if source and drop match circuit model
        return doesSrcDropPairMatch(new Set[] { nodeSrc, nodeDrop }, new Set[] { modelSrcEnd, modelDropEnd },
                myCircuit.isBidirectional());
    }

    private boolean doesSrcDropPairMatch(Set[] srcDropPair, Set[] modelSrcDropPair, boolean bidirectional) {
        boolean isMatch = false;
        // first check if the sets match in order
        isMatch = srcDropPair[0].equals(modelSrcDropPair[0]) && srcDropPair[1].equals(modelSrcDropPair[1]);

        // if bidirectional, then must check reversed case
        if (bidirectional)
            isMatch = isMatch || srcDropPair[0].equals(modelSrcDropPair[1]) && srcDropPair[1].equals(modelSrcDropPair[0]);

        if (dbgOn())
            db.println("isMatch=" + isMatch);

        return isMatch;
    }

    public DisjointPart getDisjointPartOnNode(NetCircuitNode cNode) {
        if (cNode == null)
            return null;

        DisjointPart part = (DisjointPart) nodeDisjointPartMap.get(cNode);
        // A child of a dual connection node has no entry of its own in the map; its parent's entry
        // is looked up through the NE.
        if (part == null) {
            /*
             * Couldn't find this node in the disjoint parts - it may be a child
             * of a dual connection node on the same NE, in which case the part
             * of that dual connection node is used.
             */

            NetCircuitNode matchingCtcNode = null;
            List cNodeList = myCircuit.getCircuitNodeFromNE(cNode.getNetElement());
            if (cNodeList != null) {
                // When an NE has several nodes, only dual connection nodes whose first or second
                // child is this node are matched. With one node, that node is used only if it is
                // itself a dual node. Otherwise null is returned.
                if (cNodeList.size() > 1) {
                    for (NetCircuitNode subCirNode : (List<NetCircuitNode>) cNodeList) {
                        // there are possibly more than two nodes for the same NE,
                        // however, we only can handle Dual connection circuit
                        // node for history reason.
                        if (subCirNode.hasDualConnections()) {
                            DualConnectionCircuitNode dualNode = (DualConnectionCircuitNode) subCirNode;
                            if (dualNode.getFstCircuitNode().equals(cNode)
                                    || dualNode.getSecCircuitNode().equals(cNode)) {
                                part = (DisjointPart) nodeDisjointPartMap.get(dualNode);
                                return part;
                            }
                        }
                    }
                } else {
                    matchingCtcNode = (NetCircuitNode) cNodeList.get(0);

                    if (matchingCtcNode != null && matchingCtcNode.hasDualConnections()) {
                        part = (DisjointPart) nodeDisjointPartMap.get(matchingCtcNode);
                    }
                }
            }
        }

        return part;
    }

    /**
     * Unifies the disjoint parts of the two given nodes into a single disjoint
     * part. If the nodes belong to different circuits, the nodes of the other
     * part are moved to this circuit, and circuit nodes of both circuits on a
     * common NE are combined into a dual connection node when allowed.
     * 
     * @param myNode
     * @param otherNode
     */
    protected void unify(NetCircuitNode myNode, NetCircuitNode otherNode) {
        if (dbgOn())
            db.println("unify starts - # disjoint parts = " + getDisjointPartsNum());

        if (dbgOn()) {
            db.println("myNode:");
            myNode.prettyPrint(db);
            db.println("otherNode:");
            otherNode.prettyPrint(db);
        }

        NetCcatCircuit cNckt = (NetCcatCircuit) otherNode.getCircuit();
        boolean onSameCircuit = cNckt == myCircuit;
        if (dbgOn())
            db.println("onSameCircuit = " + onSameCircuit);

        DisjointPart myDisjointPart = getDisjointPartOnNode(myNode);
        // When the other node belongs to a different circuit, that circuit's operator owns its
        // part, so the lookup and removal go through it.
        NetCircuitMergeOperator cOperator = onSameCircuit ? this : mergeManager.getMergeOperator(cNckt);
        DisjointPart otherDisjointPart = cOperator.getDisjointPartOnNode(otherNode);
        if (myDisjointPart == otherDisjointPart) {
            if (dbgOn())
                db.println("on same disjoing part");
        } else {
            // nodes of both circuits on a common NE may form a dual connection node
            if (!onSameCircuit) {
                // A common NE between the other part and this circuit may be merged into a dual
                // connection node. An NE with more than one node on either side is skipped, and
                // OCHNC and OCH trail tunnel circuits are never combined this way.
                INetElement cNe = findCommonNE(otherDisjointPart);
                if (cNe != null) {
                    NetCircuitNode fromNelistCircuitNode = null;
                    List myNelist = myCircuit.getCircuitNodeFromNE(cNe);
                    if (myNelist != null) {
                        if (myNelist.size() > 1) {
                            if (dbgOn()) {
                                db.println("Error !! Merging MXPN circuit not supported");
                            }
                        } else {
                            fromNelistCircuitNode = (NetCircuitNode) myNelist.get(0);
                        }
                    }

                    NetCircuitNode toNelistCircuitNode = null;
                    List oNelist = cNckt.getCircuitNodeFromNE(cNe);
                    if (oNelist != null) {
                        if (oNelist.size() > 1) {
                            if (dbgOn()) {
                                db.println("Error !! Merging MXPN circuit not supported");
                            }
                        } else {
                            toNelistCircuitNode = (NetCircuitNode) oNelist.get(0);
                        }
                    }

                    if (fromNelistCircuitNode != null && toNelistCircuitNode != null && !myCircuit.getCircuitTypeObj().isOchncType() && !myCircuit.getCircuitTypeObj().isOchTrailTunnelCircuitType())
                    {
                        handleDualNodes(fromNelistCircuitNode, toNelistCircuitNode, myDisjointPart, otherDisjointPart,
                                cNckt);
                    }
                }
            }

            /*
             * Merge the other disjoint part into mine. When the parts come from
             * different circuits, their nodes are moved to myCircuit; circuits
             * left empty are cleaned up later (see cleanup()).
             */
            cOperator.removeDisjointPart(otherDisjointPart);
            myDisjointPart.unify(otherDisjointPart);

            // The node set is still shared with otherDisjointPart, so it lists exactly the nodes
            // to move.
            if (!onSameCircuit) {
                // move node from source to my circuit
                Set diffDisjointPartNodes = otherDisjointPart.getNodeSet();
                for (NetCircuitNode myRemovedNode : (Set<NetCircuitNode>) diffDisjointPartNodes) {
                    moveConnection(myRemovedNode, (NetCcatCircuit) myRemovedNode.getCircuit(), myCircuit);
                }
            }
        }

        if (dbgOn()) {
            db.println("unify ends - # disjoint parts = " + getDisjointPartsNum());
            myCircuit.prettyPrint(db);
        }
    }

    private INetElement findCommonNE(DisjointPart otherPart) {
        /*
         * Returns an NE of the other part on which this circuit also has
         * circuit nodes, or null if there is none.
         */
        for (INetCircuitNode iCNode : (Set<INetCircuitNode>) otherPart.nodeSet) {
            INetElement cNe = iCNode.getNetElement();
            List myNelist = myCircuit.getCircuitNodeFromNE(cNe);
            if (myNelist != null && myNelist.size() >= 1) {
                return cNe;
            }
        }
        return null;
    }

    private void handleDualNodes(NetCircuitNode fromNelistCircuitNode, NetCircuitNode toNelistCircuitNode, DisjointPart myDisjointPart, DisjointPart otherDisjointPart,
            NetCcatCircuit cNckt) {
        if (myCircuit.sameNEUnifyAllowed(fromNelistCircuitNode, toNelistCircuitNode)) {
            NetCircuitNode dualNodes = NetCircuitNodeFactory.createDualConnectionCircuitNode(fromNelistCircuitNode,
                    toNelistCircuitNode);
            // The other circuit's node is moved into myCircuit before the dual node is added, and
            // both end up in my part; the child remains in the part alongside the dual node.
            moveConnection(toNelistCircuitNode, cNckt, myCircuit);
            myCircuit.insertCktNode(dualNodes);
            myDisjointPart.add(dualNodes);
            myDisjointPart.add(toNelistCircuitNode);
            otherDisjointPart.remove(toNelistCircuitNode);
            
            if (dbgOn()) {
                db.println("after handleDualNodes - # disjoint parts = " + getDisjointPartsNum());
                myCircuit.prettyPrint(db);
            }
        }
    }

    /**
     * Move connected (or should be connected) spans from a node in one circuit
     * to another. This moves circuit nodes and their spans and does not change
     * any circuit ids.
     * 
     * @param circuitNode
     * @param fromCkt
     * @param toCkt
     */
    private void moveConnection(NetCircuitNode circuitNode, NetCcatCircuit fromCkt, NetCcatCircuit toCkt) {
        Map connectedSpans = circuitNode.getAllSpans();

        // Spans are captured before removal and reinserted in the target; circuit ids are not
        // changed.
        fromCkt.removeCktNode(circuitNode);
        for (NetCircuitSpan cSpan : (Set<NetCircuitSpan>) connectedSpans.keySet())
            fromCkt.removeCktSpan(cSpan);

        toCkt.insertCktNode(circuitNode);
        for (NetCircuitSpan span : (Set<NetCircuitSpan>) connectedSpans.keySet())
            toCkt.insertCktSpan(span);

        circuitNode.setCircuit(toCkt);
    }

    /**
     * Move disjoint parts and their members from one circuit to another without
     * redefining any of the IDs.
     * 
     * @param disjointPart
     * @param fromCkt
     * @param toCkt
     */
    private void moveDisjointPart(DisjointPart disjointPart, NetCcatCircuit fromCkt, NetCcatCircuit toCkt) {
        // move circuit nodes and their spans between circuits
        Set cktNodes = disjointPart.getNodeSet();
        for (NetCircuitNode circuitNode : (Set<NetCircuitNode>) cktNodes)
            moveConnection(circuitNode, fromCkt, toCkt);

        NetCircuitMergeOperator fromOperation = mergeManager.getMergeOperator(fromCkt);
        NetCircuitMergeOperator toOperation = mergeManager.getMergeOperator(toCkt);

        // there may be no operation yet - when we are creating new circuits
        // or no ctc-objects yet defined
        if (fromOperation != null)
            fromOperation.removeDisjointPart(disjointPart);
        if (toOperation != null)
            toOperation.addDisjointPart(disjointPart);
    }

    private void addDisjointPart(DisjointPart disjointPart) {
        if (!disjointParts.contains(disjointPart)) {
            disjointParts.add(disjointPart);

            for (NetCircuitNode circuitNode : (Set<NetCircuitNode>) disjointPart.getNodeSet())
                nodeDisjointPartMap.put(circuitNode, disjointPart);
        }
    }

    private void removeDisjointPart(DisjointPart disjointPart) {
        if (disjointParts.contains(disjointPart)) {
            disjointParts.remove(disjointPart);

            for (NetCircuitNode circuitNode : (Set<NetCircuitNode>) disjointPart.getNodeSet())
                nodeDisjointPartMap.remove(circuitNode);
        } else {
            if (dbgOn()) {
                db.print("Can't find disjointPart: ");
                disjointPart.prettyPrint(db);
            }
        }
    }

    /**
     * Sets the circuit id of all connections in the disjoint parts to this
     * circuit's id and, if needed, restores the original circuit name on them.
     * 
     * @throws CircuitProvError
     */
    private void permanentlyMoveConnections() throws CircuitProvError {
        for (DisjointPart disjointPart : (List<DisjointPart>) disjointParts)
            permanentlyMoveConnections(disjointPart);
    }

    private void permanentlyMoveConnections(DisjointPart disjointPart) throws CircuitProvError {
        ICircuitId myCktId = myCircuit.getCircuitId();

        Set disJtCtcCktNodes = disjointPart.getNodeSet();
        for (NetCircuitNode ctcCktNode : (Set<NetCircuitNode>) disJtCtcCktNodes) {
            // A node whose id changes also marks its pre-merge operator as changed, so that
            // circuit is refreshed too.
            if (!ctcCktNode.getConnectionCircuitId().equals(myCktId)) {
                ctcCktNode.setConnectionCircuitId(myCktId);
                changed = true;
                mergeManager.findOperatorBeforeMerge(ctcCktNode).changed = true;
            }

            if (needToUseOldCircuitName()) {
                String connName = ctcCktNode.getConnNameFromNE();
                // in some case connName is null - for example,AAIS discovery
                if (connName != null && !connName.equals(circuitNameBeforeMerge)) {
                    ctcCktNode.setConnName(circuitNameBeforeMerge);
                    changed = true;
                }
            }
        }
    }

    /**
     * Resyncs all spans and connections to their circuits and re-notifies the
     * observers of any changes made to the circuit during the merge.
     */
    public void reloadWholeCircuit() {
        myCircuit.setInCircuitMerge(false);
        reloadCircuitInfo();
        reloadAllConnections();
    }

    private void reloadAllConnections() {
        for (NetCircuitNode cNode : (List<NetCircuitNode>) myCircuit.getCircuitNodes()) {
            // Nodes owned by this operator before the merge are conformed back to their
            // connection. Nodes that came from other circuits are disposed and reloaded from their
            // NE, and their original operator is flagged as having rollback cross-connects
            // pending.
            if (mergeManager.findOperatorBeforeMerge(cNode) == this) {
                cNode.conformToConnection();
                continue;
            }

            // Set the flag indicating this operator still has pending rollback 
            // cross-connect.
            markRollbackXconExisted(cNode);
            myCircuit.disposeConnection(cNode, false);
            NetCircuitWatchDog.instance().reloadConnections(cNode.getNetElement());
        }

        // A pure TL1 circuit that lost all its nodes is rechecked and reported deleted if its
        // reference is no longer valid.
        if (pureTl1CktBeforeMerge && myCircuit.getCktNodeListSize() == 0) { 
            /* For pure-TL1 circuit, if its XConnections to roll are all rolled
             * onto another circuit, then this circuit should be deleted.
             * If some of its XConnections could not be rolled, they will
             * be reloaded as discovered XConnections.
             */
            myCircuit.checkAndUpdateCircuit();

            if(!myCircuit.isCircuitRefValid()) {
                myCircuit.notifyObservers(ModelUpdateType.DELETED);
            }
        }
        
        if (myCircuit.isCircuitRefValid()) {
            myCircuit.setProtType();
        }
    }

    private void markRollbackXconExisted(NetCircuitNode cktNode) {
        NetCircuitMergeOperator nodeOperator = mergeManager.findOperatorBeforeMerge(cktNode);
        if (nodeOperator != null) {
            ICircuitId cktId = cktNode.getConnectionCircuitId();
            // Only a real (non-null) circuit id keeps the owner's cleanup waiting. A dual node
            // with no operator of its own is handled through its children.
            if (cktId != null && !NetCircuit.isNullCircuitId(cktId)) {
                if (dbgOn()) {
                    db.println("Circuit " + nodeOperator.myCircuit.getCircuitName() + "exist rollback cross-connect.");
                }
                nodeOperator.existsRollbackXconnects = true;
            }
        } else if (cktNode instanceof DualConnectionCircuitNode) {
            DualConnectionCircuitNode dualNode = (DualConnectionCircuitNode) cktNode;
            NetCircuitNode[] childNodes = dualNode.getChildCktNodes();
            for (int i = 0; i < childNodes.length; i++) {
                markRollbackXconExisted(childNodes[i]);
            }
        }
    }

    private void reloadCircuitInfo() {
        myCircuit.setInCircuitMerge(false);
        if (circuitModelBeforeMerge != null) {
            myCircuit.updateCircuitInfo(circuitModelBeforeMerge, false);
            myCircuit.notifyChanged();
        }
    }

    // all child disjoint parts has to be reloaded - parent determines status
    public boolean connectToCircuitSource(NetCircuitNode cn) {
        DisjointPart dp = getDisjointPartOnNode(cn);
        if (dp == null)
            return false;

        return dp.getNodeSet().contains(sourceNodeBeforeMerge);
    }

    // The circuits sources and drops are set at the end of the merge operation.
    // The drops are properly set at this point - the sources may be in a
    // disjointPart.
    private boolean isNodesStructureComplete(NetCcatCircuit ckt) {
        // We may need to change circuit type again before adding new circuit
        int circuitType = getAdjustedCircuitType(ckt.getCircuitNodes(), ckt.getCircuitType());
        if (circuitType != ckt.getCircuitType()) {
            // The LAP link is removed under the old type and inserted under the new one, and only
            // for myCircuit. The check runs again after setCircuitType, so the link is re-added
            // only if the new type is still LAP.
            if (ckt == myCircuit && ckt.getCircuitTypeObj().isLAPCircuitType()) {
                ckt.deleteLAPLink(CircuitType.getCircuitType(circuitType));
            }
            
            ckt.setCircuitType(circuitType);
            
            if (ckt == myCircuit && ckt.getCircuitTypeObj().isLAPCircuitType()) {
                ckt.insertLAPLink(CircuitType.getCircuitType(circuitType));
            }
        }
        
        ckt.setCircuitRoutingDirection();
        // Check if the source and drop are initialized.
        if (!ckt.initSourcesAndDrops()) {
            if (isEtherPacketRingCircuit(ckt)) {
                if (reconfigureEtherPacketRingCircuit(ckt) == false)
                    return false;
            } else {
                return false;
            }

        }

        // Sources and Drops should be properly set now.
        if (!ckt.isNodesStructureComplete()) {
            if (dbgOn()) {
                db.println("node structure is incomplete.");
            }
            return false;
        }

        // verify that all the circuit drops and source match the payload types
        // of the operation
        if (ckt.getCircuitTypeObj().isTunnelCircuitType() || ckt.getCircuitTypeObj().isLAPCircuitType()  ||
                ckt.getCircuitTypeObj().isEthernetCircuitType() || ckt.getCircuitTypeObj().isOchTrailTunnelCircuitType())
            return true;
        IEntityModel entitySrc = null;
        List drpList = new ArrayList();
        try {
            entitySrc = ckt.getPrimarySource().getEntityModel();
        } catch (ObjNotFound e1) {
            if (dbgOn()) {
                SDebug.printStackTrace(e1);
            }
            return false;
        }
        // drpList is cleared for each drop, so each drop is checked against the source on its own;
        // the first mismatch fails the whole circuit.
        for (Iterator dropIter = ckt.getCktDrops().iterator(); dropIter.hasNext();) {
            drpList.clear();
            NetCircuitDropInfo dropInfo = (NetCircuitDropInfo) dropIter.next();
            try {
                drpList.add(dropInfo.getEntityModel());
            } catch (ObjNotFound e) {
                if (dbgOn()) {
                    SDebug.printStackTrace(e);
                }
                return false;
            }

            boolean isStm1eModule = false;
            if (entitySrc != null) {
                // Equipment types 233 and 234 are the modules this SDH swap applies to; entitySrc
                // is assumed non-null below.
                isStm1eModule = entitySrc.getModuleModel().getEqType() == 233
                        || entitySrc.getModuleModel().getEqType() == 234;
            }

            // on these SDH modules a VC3 sized circuit uses the matching VC3
            // entity as the source entity
            if (Network.instance().findNetElem(entitySrc.getNodeModel()).getTdmProtocolTypeObj().isSdh()
                    && ckt.getCircuitSize() == 11 && isStm1eModule) {
                short vc3Num = ckt.getPrimarySource().getLoNum().getVc3OrSts1();
                List vc3Entities = entitySrc.getParent().getDescendantsOfClassType(7);
                for (int i = 0; i < vc3Entities.size(); i++) {
                    if (((IEntityModel) vc3Entities.get(i)).getPositionInParent() == vc3Num) {
                        entitySrc = (IEntityModel) vc3Entities.get(i);
                    }
                }
            }

            if (Endpoints.instance().
                    filterAvailDropEntities(entitySrc, drpList, ckt.getCircuitTypeObj(),ckt.getCircuitDir()).isEmpty()) {
                if (dbgOn()) {
                    db.println("source and drop payload types do not match");
                }
                return false;
            }
        }
        return true;
    }

    private boolean isEtherPacketRingCircuit(NetCcatCircuit cNckt) {
        if (dbgOn())
            db.println("checkEtherPacketRing");
        boolean isRing = false;

        // A ring has no source, at least two drops, and only Ethernet node drops.
        if (cNckt.getSourcesSize() == 0 && cNckt.getDropsSize() >= 2) {
            isRing = true;
            for (NetCircuitDropInfo drop : (List<NetCircuitDropInfo>) cNckt.getDrops()) {
                if (!(drop.getNetCktEnd() instanceof EtherNodeDropCircuitEnd)) {
                    isRing = false;
                    break;
                }
            }
        }

        if (dbgOn()) {
            if (isRing)
                db.println("Is a ether packet ring circuit.");
        }

        return isRing;
    }

    /**
     * This operation should turn a simple closed loop of ethernet drops into an
     * ethernet ring by removing one drop and making a source out of it.
     * 
     * @param ckt
     * @return success/failure
     */
    private boolean reconfigureEtherPacketRingCircuit(NetCcatCircuit ckt) {
        List nodes = ckt.getCircuitNodes();
        List dropNodes = new ArrayList();
        for (NetCircuitNode circuitNode : (List<NetCircuitNode>) nodes) {
            if (circuitNode.isNodeDrop())
                dropNodes.add(circuitNode);
        }

        if (dropNodes.size() == 0) {
            db.severe("Wrong - could not find drops");
            return false;
        }

        // turn one drop into the source, preferring the original source node
        NetCircuitNode drop = dropNodes.contains(sourceNodeBeforeMerge) ? sourceNodeBeforeMerge
                : (NetCircuitNode) dropNodes.get(0);
        // The chosen drop becomes a source and its drop entry (path protection 2) is removed; the
        // result depends on whether the source node can then be set.
        NetCircuitEnd newDropCep = drop.getNodeDrop();
        ckt.insertSource(newDropCep);
        ckt.removeDrop(new NetCircuitDropInfo(newDropCep, 2));
        ckt.updateCircuitSourceInfo();
        ckt.updateCircuitDropInfo();
        boolean result = ckt.setSrcCircuitNode();
        if (dbgOn()) {
            db.println("source size = " + ckt.getSourcesSize());
            db.println("drop size = " + ckt.getDropsSize());
            db.println("reconfigure packet ring result = " + result);
        }
        return result;
    }

    public int getDisjointPartsNum() {
        if (dbgOn()) {
            db.println("# of disjoint parts = " + disjointParts.size());
        }

        return disjointParts.size();
    }

    public boolean needToUseOldCircuitName() {
        // Operations 0 and 1, and all Ethernet circuits, keep the old name; for other operations a
        // null name is passed.
        return (operation == 0 || operation == 1 || myCircuit.getCircuitTypeObj().isEthernetCircuitType());
    }

    public int getNodeNumInAllDisjointParts() {
        int nodeNum = 0;
        for (DisjointPart disjointPart : (List<DisjointPart>) disjointParts)
            nodeNum += disjointPart.getNodeSet().size();
        return nodeNum;
    }

    private Set getNodesInAllDisjointParts() {
        Set s = new HashSet();
        for (DisjointPart disjointPart : (List<DisjointPart>) disjointParts)
            s.addAll(disjointPart.getNodeSet());
        return s;
    }

    public int getCircuitNodeNumBeforeMerge() {
        return circuitNodeNumBeforeMerge;
    }

    public static boolean adjustVcatCircuit(NetVcatCircuit vcat) {
        // Only a VCAT in state 5 whose members are all in state 1 is adjusted; anything else
        // returns false without touching it.
        if (vcat.getState() != 5)
            return false;
        for (INetCircuit member : (List<INetCircuit>) vcat.getAllMemberCircuits()) {
            if (member.getState() != 1)
                return false;
        }

        ICircuitId newVcatId;
        try {
            // A fresh circuit info (and id) is created for the VCAT from its current source node
            // and info, and every termination is re-stamped with it below.
            newVcatId = vcat.getOperator().createCircuitInfo(vcat.getSrcNodeModel(), vcat.getCircuitInfo());
        } catch (CircuitProvError e) {
            // the circuit model could not be created - reload the VCAT terminations
            synchronized (vcat) {
                for (NetVcatTermination vcatTerm : (List<NetVcatTermination>) vcat.getAllVcatTerms()) {
                    vcat.disposeVcatTerm(vcatTerm, false);
                    NetCircuitWatchDog.instance().reloadVcatTerms(vcatTerm.getNetElement());
                }
            }
            return false;
        }

        synchronized (vcat) {
            for (NetVcatTermination vcatTerm : (List<NetVcatTermination>) vcat.getAllVcatTerms()) {
                vcatTerm.setVcatTermCircuitId(newVcatId);
            }
        }
        vcat.completeCheck();
        return true;
    }

    /**
     * A disjoint part is a collection of circuit nodes of a circuit representing
     * all the connected circuit nodes they are bound to. For an example,
     * consider a UPSR OCh circuit on nodes A, B, C, and D. A is the source of
     * the circuit. In this example, the UPSR between B and C is broken. The
     * structure of nodes after the fault will be divided by two disjoint parts:
     * <ul>
     * <li>A and B</li>
     * <li>C and D</li>
     * </ul>
     * In this case, the circuit in question cannot be restored for the time
     * being - when the fault is cleared, however, the nodes represented by
     * disjoint parts can be re-added to the single disjoint part and the
     * circuit will then be able to convert to bi-directional directly as a
     * circuit without need to change its id.
     * <p>
     * An overly destructive NE removal, however, will invalidate too much of the
     * circuit for a single circuit to be salvaged. Consider the case where node
     * B is dropped. In this case the corresponding to disjoint parts are:
     * <ul>
     * <li>A</li>
     * <li>C</li>
     * <li>D</li>
     * </ul>
     * In this case, a new circuit must be created.
     * 
     */
    protected class DisjointPart {
        private Set nodeSet;

        /**
         * Each new part registers its node in the operator's map at once, so the map and the node
         * sets must always change together through add and remove.
         */
        DisjointPart(NetCircuitNode cNode) {
            nodeSet = new HashSet();
            nodeSet.add(cNode);
            nodeDisjointPartMap.put(cNode, this);
        }

        Set getNodeSet() {
            return nodeSet;
        }

        void unify(DisjointPart otherDisjointPart) {
            for (NetCircuitNode node : (Set<NetCircuitNode>) otherDisjointPart.nodeSet)
                add(node);
        }

        void add(INetCircuitNode iCNode) {
            nodeSet.add(iCNode);
            nodeDisjointPartMap.put(iCNode, this);
        }

        void remove(INetCircuitNode iCNode) {
            nodeSet.remove(iCNode);
            nodeDisjointPartMap.remove(iCNode);
        }

        /*** Determines whether a given disjoint part contains a LO tunnel node ***/
        boolean containLoTunnelNode() {
            for (Object obj : nodeSet) {
                if (obj instanceof LoTunnelNode)
                    return true;
            }
            return false;
        }

        boolean containEtherStitchNode() {
            for (NetCircuitNode node : (Set<NetCircuitNode>) nodeSet) {
                if (node.getConnectionType() == 8)
                    return true;
            }
            return false;
        }

        boolean containUpsrNode() {
            for (NetCircuitNode node : (Set<NetCircuitNode>) nodeSet) {
                // Connection type 0 is skipped before the UPSR checks.
                if (node.getConnectionType() == 0)
                    continue;
                if (node.isUpsrSelector() || node.isUpsrBridge())
                    return true;
            }
            return false;
        }

        boolean containDualConnectionNode() {
            for (NetCircuitNode node : (Set<NetCircuitNode>) nodeSet) {
                if (node.hasDualConnections())
                    return true;
            }
            return false;
        }

        protected void prettyPrint(SDebug db) {
            if (!db.on())
                return;

            db.println("This disjoint part has totally " + nodeSet.size() + " circuit nodes.");
            for (NetCircuitNode cNode : (Set<NetCircuitNode>) nodeSet)
                cNode.prettyPrint(db);

        }
    }

    /*
     * Here onwards is the code for the merging of vcat circuits.
     */

    public void mergeOpenVcats() {

        if (db.on()) {
            db.println("Adjusting the VCGs and CktModels now.");
        }

        boolean isSwapped = false;

        INetCircuit memMaster = (INetCircuit) baseVcat.getAllMemberCircuits().get(0);

        NetCircuitEnd baseSrc = (NetCircuitEnd) baseVcat.getPrimarySource();

        // the primary source of the member circuit may have path prot 0 or 1.
        // we need to check if it needs to be swapped only based on its actual
        // set span
        NetCircuitEnd memSrc = (NetCircuitEnd) memMaster.getPrimarySource();
        NetCircuitEnd circuitEnd = NetCircuitEndFactory.createCircuitEnd(memMaster.getCircuitType(), memSrc);
        circuitEnd.setPathIdentifier(0);

        if (!circuitEnd.equals(baseSrc)) {
            isSwapped = true;
        }

        ICircuitId oldVcatId = baseVcat.getCircuitId();

        // Swapped case: the base VCAT takes the other VCAT's source node and sources, its old
        // source becomes its single drop, and its circuit model is deleted and rebuilt because the
        // source of a stored model cannot simply be replaced.
        if (isSwapped) {
            if (db.on()) {
                db.println("Member circuits have swapped ends.");
            }
            // Both VCATs are locked, other first and then base; any other code that locks the same
            // pair must use the same order or the two threads can deadlock.
            synchronized (otherVcat) {
                synchronized (baseVcat) {
                    // Circuit-info observers are detached before the ends are rewritten so the
                    // intermediate states are not published; they are reattached on the base VCAT
                    // only, after the other VCAT has been disposed.
                    otherVcat.deleteCircuitInfoObserver();
                    baseVcat.deleteCircuitInfoObserver();

                    if (db.on()) {
                        db.println("Setting Master circuit's source and drops");
                    }
                    INodeModel otherSrc = ((NetCircuitEnd) otherVcat.getPrimarySource()).getNodeModel();
                    baseVcat.setSrcNodeModel(otherSrc);
                    // The drop's path protection is copied from the first drop of the first member
                    // circuit, so the new VCAT drop keeps the protection the members already
                    // carry; this assumes at least one member with at least one drop.
                    int pathProtVal = ((NetCircuitDropInfo) ((NetCircuit) baseVcat.getAllMemberCircuits().get(0))
                            .getDrops().get(0)).getPathProt();
                    NetCircuitDropInfo dropInfo = new NetCircuitDropInfo(baseSrc, pathProtVal);
                    List ndrop = new LinkedList();
                    ndrop.add(dropInfo);
                    baseVcat.setDrops(ndrop);

                    baseVcat.setSources(otherVcat.getSources());

                    if (db.on()) {
                        db.println("Getting Destination VcatTerm from child circuit");
                    }
                    // Only the first termination of the other VCAT is moved into the base group;
                    // it becomes the far end of the merged VCAT.
                    NetVcatTermination destVcatTerm = (NetVcatTermination) otherVcat.getAllVcatTerms().get(0);

                    ((NetVcatGroup) baseVcat.getForwardVcatGroup()).insertVcatTermination(destVcatTerm);
                    try {
                        destVcatTerm.setVcatName(getOrigName(baseVcat.getCircuitName()));
                    } catch (CircuitProvError e1) {
                        SDebug.printStackTrace(e1);
                    }
                    destVcatTerm.setVcatCircuit(baseVcat);
                    // The moved termination first takes the base VCAT's old id; in the swapped
                    // case every termination is re-stamped with the new model's id further down.
                    destVcatTerm.setVcatTermCircuitId(oldVcatId);

                    if (db.on()) {
                        db.println("About to delete the old circuitModel of the Master");
                    }

                    try {
                        baseVcat.circuitModel().delete();
                    } catch (AbstractCmsIOException ex) {
                        SDebug.printStackTrace(ex);
                    } catch (ErrorWritingToDb ex) {
                        SDebug.printStackTrace(ex);
                    }

                    // The circuit model reference is cleared right after the delete so that
                    // nothing later writes to the deleted model.
                    baseVcat.setCircuitModel(null);

                    ICircuitInfo circuitInfo = new CktInfo();
                    ICircuitInfo oldInfo = baseVcat.getCircuitInfo();

                    // The info is built from scratch: null ends, no drops and no VLANs first, then
                    // only the listed attributes are copied from the old info, then the real
                    // source and the single drop are set. Any attribute not copied here is lost
                    // from the new model.
                    circuitInfo.setSrcPoint(createNullCircuitEnd());
                    circuitInfo.setSecSrcPoint(createNullCircuitEnd());
                    circuitInfo.setDropInfo(new ICircuitDropInfo[0]);
                    circuitInfo.setVlans(new IVlanInfo[0]);
                    circuitInfo.setMonitor(oldInfo.getMonitor());
                    circuitInfo.setCircuitSize(oldInfo.getCircuitSize());
                    circuitInfo.setCircuitType(oldInfo.getCircuitType());
                    circuitInfo.setDir(oldInfo.getDir());
                    circuitInfo.setSla(oldInfo.getSla());
                    circuitInfo.setCircuitName(oldInfo.getCircuitName());

                    circuitInfo.setSrcPoint(((NetCircuitEnd) baseVcat.getPrimarySource()).getCircuitEnd());
                    List drops = new LinkedList();
                    drops.add(dropInfo.getCircuitDropInfo());
                    circuitInfo.setDropInfo((ICircuitDropInfo[]) drops.toArray(new ICircuitDropInfo[0]));
                    circuitInfo.setVcatRoutingPref(oldInfo.getVcatRoutingPref());

                    ICircuitId newVcatId = null;

                    if (db.on()) {
                        db.println("About to create the new Circuit Model");
                    }

                    try {
                        // If creation fails, newVcatId stays null and the VCAT terminations are
                        // reloaded instead of being stamped.
                        newVcatId = baseVcat.getOperator().createCircuitInfo(otherSrc, circuitInfo);
                    } catch (CircuitProvError e2) {
                        SDebug.printStackTrace(e2);
                        // the circuit model could not be created - reload the VCAT terminations
                        for (NetVcatTermination vcatTerm : (List<NetVcatTermination>) new ArrayList(baseVcat.getAllVcatTerms())) {
                            baseVcat.disposeVcatTerm(vcatTerm, false);
                            NetCircuitWatchDog.instance().reloadVcatTerms(vcatTerm.getNetElement());
                        }
                    }

                    if (db.on()) {
                        db.println("Setting the VcatTerm Id to the new id");
                    }
                    List termList = newVcatId != null ? baseVcat.getAllVcatTerms() : new ArrayList();
                    for (Iterator iter = termList.iterator(); iter.hasNext();) {
                        NetVcatTermination vcatTerm = (NetVcatTermination) iter.next();
                        vcatTerm.setVcatTermCircuitId(newVcatId);
                    }

                    if (db.on()) {
                        db.println("About to delete the Child Vcat Circuit");
                    }

                    // The other VCAT is emptied (ends, member list, terminations, model) while
                    // both locks are held, and only then disposed and announced as deleted outside
                    // the locks.
                    otherVcat.setSrcNodeModel(null);
                    otherVcat.setDrops(null);
                    otherVcat.setSources(null);
                    ((NetVcatGroup) otherVcat.getForwardVcatGroup()).clearMemberCircuits();
                    ((NetVcatGroup) otherVcat.getForwardVcatGroup()).clearVcatTerms();

                    try {
                        otherVcat.circuitModel().delete();
                    } catch (AbstractCmsIOException ex) {
                        SDebug.printStackTrace(ex);
                    } catch (ErrorWritingToDb ex) {
                        SDebug.printStackTrace(ex);
                    }

                    otherVcat.setCircuitModel(null);

                }
            }

            otherVcat.finalDispose();
            otherVcat.notifyDeleted();
            baseVcat.ncMgr.notifyObservers();
            baseVcat.addCircuitInfoObserver();
        } else {
            if (db.on()) {
                db.println("Member circuits have not swapped ends.");
            }
            synchronized (otherVcat) {
                synchronized (baseVcat) {

                    NetCircuitEnd src = (NetCircuitEnd) otherVcat.getPrimarySource();
                    int pathProtVal = ((NetCircuitDropInfo) ((NetCircuit) baseVcat.getAllMemberCircuits().get(0))
                            .getDrops().get(0)).getPathProt();

                    NetCircuitDropInfo dropInfo = new NetCircuitDropInfo(src, pathProtVal);

                    List ndrop = new LinkedList();
                    ndrop.add(dropInfo);

                    otherVcat.deleteCircuitInfoObserver();
                    baseVcat.deleteCircuitInfoObserver();

                    if (db.on()) {
                        db.println("Setting Master Circuit's Drop");
                    }

                    baseVcat.setDrops(ndrop);

                    try {
                        baseVcat.circuitModel().addDrop(dropInfo.getCircuitDropInfo());
                    } catch (OnlyOneDropPerBidirCktAllowed ex) {
                        SDebug.printStackTrace(ex);
                    } catch (AbstractCmsIOException ex) {
                        SDebug.printStackTrace(ex);
                    }
                    NetVcatTermination destVcatTerm = (NetVcatTermination) otherVcat.getAllVcatTerms().get(0);
                    if (db.on()) {
                        db.println("Getting Destination VcatTerm from child circuit");
                    }

                    ((NetVcatGroup) baseVcat.getForwardVcatGroup()).insertVcatTermination(destVcatTerm);

                    try {
                        destVcatTerm.setVcatName(getOrigName(baseVcat.getCircuitName()));
                    } catch (CircuitProvError e1) {
                        SDebug.printStackTrace(e1);
                    }
                    destVcatTerm.setVcatCircuit(baseVcat);
                    destVcatTerm.setVcatTermCircuitId(oldVcatId);

                    if (db.on()) {
                        db.println("About to delete the Child Vcat Circuit");
                    }

                    otherVcat.setSrcNodeModel(null);
                    otherVcat.setDrops(null);
                    otherVcat.setSources(null);
                    ((NetVcatGroup) otherVcat.getForwardVcatGroup()).clearMemberCircuits();
                    ((NetVcatGroup) otherVcat.getForwardVcatGroup()).clearVcatTerms();

                    try {
                        otherVcat.circuitModel().delete();
                    } catch (AbstractCmsIOException ex) {
                        SDebug.printStackTrace(ex);
                    } catch (ErrorWritingToDb ex) {
                        SDebug.printStackTrace(ex);
                    }
                    otherVcat.setCircuitModel(null);
                }
            }

            otherVcat.finalDispose();
            otherVcat.notifyDeleted();
            baseVcat.ncMgr.notifyObservers();
            baseVcat.addCircuitInfoObserver();
        }

        // After we are done with the merger we need to remove the "_Master"
        // tag from the name of the Vcat Circuit

        if (db.on()) {
            db.println("Removing tags from circuit names");
        }
        // Run in both branches; "_Master" is removed from the name, and a rename failure leaves
        // the tagged name in place.
        String masterNewname = getOrigName(baseVcat.getCircuitName());

        try {
            baseVcat.rename(masterNewname);
        } catch (CircuitProvError e) {
            SDebug.printStackTrace(e);
        }
    }

    private String getOrigName(String oldName) {
        String newName = oldName;
        // Only the text from the last "_Master" onward is dropped; for example "ringA_Master"
        // becomes "ringA", and a name without the tag is returned unchanged.
        String tag = "_Master";
        int idx = oldName.lastIndexOf(tag);
        if (idx != -1) {
            newName = oldName.substring(0, idx);
        }
        return newName;
    }

    protected static CircuitEnd createNullCircuitEnd() {
        return new CircuitEnd(0, 0, null, null, false, 0);
    }

    /*
     * Returns the number of member circuits of the Vcat circuit that the
     * given circuit belongs to.
     */

    public static int getNoOfMemsInVcat(INetCircuit dCircuit) {
        NetVcatCircuit vcat = ((NetCcatCircuit) dCircuit).getVcatGroup().getNetVcatCircuit();
        return vcat.getAllMemberCircuits().size();
    }

    public static NetVcatCircuit getNetVcatCircuit(INetCircuit dCircuit) {
        NetVcatCircuit vcat = ((NetCcatCircuit) dCircuit).getVcatGroup().getNetVcatCircuit();
        return vcat;
    }

    /*
     * Returns true if all but one of the member circuits of the first Vcat
     * circuit run between the source nodes of the two Vcat circuits (in
     * either direction), else returns false.
     */

    public static boolean readytoAdjust(INetCircuit delCkt, INetCircuit srcCkt) {
        NetVcatCircuit vcat1 = getNetVcatCircuit(delCkt);
        NetVcatCircuit vcat2 = getNetVcatCircuit(srcCkt);

        INodeModel vcat1SrcNode = vcat1.getSrcNodeModel();
        INodeModel vcat2SrcNode = vcat2.getSrcNodeModel();

        Iterator memberIter = vcat1.getAllMemberCircuits().iterator();
        int no_of_members = vcat1.getAllMemberCircuits().size();
        int counter = 0;

        while (memberIter.hasNext()) {
            INetCircuit memCircuit = (INetCircuit) memberIter.next();

            INodeModel memSrc = memCircuit.getPrimarySource().getNodeModel();
            // Each member's first drop is taken as its far end; a member with no drops would fail
            // here.
            INodeModel memDrop = ((INetCircuitEnd) memCircuit.getDrops().get(0)).getNodeModel();

            if ((memSrc.equals(vcat1SrcNode) && memDrop.equals(vcat2SrcNode))
                    || (memSrc.equals(vcat2SrcNode) && memDrop.equals(vcat1SrcNode))) {
                counter++;
            }
        }
        // True only when exactly one member is not between the two VCAT source nodes; for example
        // 4 members with 3 matching gives 4 - 3 = 1, which is true. If all 4 match or only 2
        // match, the result is false.
        if ((no_of_members - counter) == 1) {
            return true;
        } else {
            return false;
        }

    }

    /*
     * Checks whether all the other member circuits are aligned. The extent to
     * which a member circuit is aligned is decided by using the
     * CircuitMergeFilter. Throws an exception naming the unaligned member
     * circuits unless the number of aligned circuits found equals the number
     * of other member circuits.
     */
    public static void validate(INetCircuit srcCkt) throws Exception {
        List aligned = new LinkedList();
        List unaligned = new LinkedList();

        NetVcatCircuit vcatCkt = getNetVcatCircuit(srcCkt);

        if (vcatCkt == null) {
            throw new Exception("Master Circuit is null.Cannot merge.");
        }

        Iterator memberIter = vcatCkt.getAllMemberCircuits().iterator();
        int noOfMemCircuits = vcatCkt.getAllMemberCircuits().size();

        while (memberIter.hasNext()) {
            INetCircuit memberCircuit = (INetCircuit) memberIter.next();
            // The given circuit is itself a member and is not checked against itself.
            if (memberCircuit.equals(srcCkt)) {
                continue;
            }
            List alignedList = new CircuitMergeFilter(memberCircuit).findLinedupCircuits();
            if (alignedList.size() > 0) {
                aligned.addAll(alignedList);
            } else {
                unaligned.add(memberCircuit);
            }
        }

        StringBuffer unAlignedStrBuf = new StringBuffer();
        int unalignCheck = unaligned.size();
        if (unalignCheck > 0) {
            for (Iterator iter = unaligned.iterator(); iter.hasNext();) {
                if (unAlignedStrBuf.length() > 0) {
                    unAlignedStrBuf.append(new String(","));
                }
                unAlignedStrBuf.append(((INetCircuit) iter.next()).getCircuitName());
            }
        }

        // The number of aligned circuits found must equal the number of members minus the one
        // skipped; because a filter may return more than one circuit per member, a count mismatch
        // throws even when no member is reported as unaligned, and the message then names no
        // circuit.
        if (aligned.size() != (noOfMemCircuits - 1)) {
            if (unalignCheck > 1) {
                throw new Exception("Member Circuits " + unAlignedStrBuf.toString()
                        + " are not properly aligned.Cannot Merge.");

            } else {
                throw new Exception("Member Circuit " + unAlignedStrBuf.toString()
                        + " is not properly aligned.Cannot Merge.");
            }
        }
    }

    public boolean changed() {
        return changed;
    }

    protected boolean dbgOn() {
        return (db.on() || NetCircuitManager.pkgDbgOn());
    }

}
