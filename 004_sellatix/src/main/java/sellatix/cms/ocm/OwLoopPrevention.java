package sellatix.cms.ocm;

import sellatix.cms.model.IOhCircuitEnd;
import sellatix.cms.model.IOhCircuitInfo;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Intelligence of orderwire loop prevention. 
 * The algorithm:
 * 1. Treat every Term2Term circuit as a link between the two end points.
 * 2. For every multi-hop circuit, first find its circuit path (a list of circuits).
 *    Then find out the first source node of the path and last destination node of
 *    the path. Treat multi-hop circuit as a link between these two nodes.
 *  
 */
public class OwLoopPrevention {
    private static final SDebug db = new SDebug("OwLoopPrevention");
    
    static final int ADD_CIRCUIT = 0;
    static final int MODIFY_CIRCUIT = 1;
    static final int DELETE_CIRCUIT = 2;
    
    /**
     * The main data structure here is a list of node lists. Each node list contains
     * nodes connected to each other directly or indirectly through circuits.
     */
    private List owNodeSetList = new ArrayList();
    private OhCircuitManager manager;
    private int supportingType;
    
    public OwLoopPrevention(OhCircuitManager manager, int supportingType) {
        this.manager = manager;
        this.supportingType = supportingType;
        reCalculateNodeSets();
    }
    
    /**
     * Traverse all circuits, calculate a list of node sets that are connected to 
     * each other
     */
    private void reCalculateNodeSets() {
        if (dbgOn())
            db.fine("Before recalculate: " + owNodeSetList);
        // The list is rebuilt from scratch, so a removed circuit leaves no stale connectivity
        // behind.
        owNodeSetList.clear();
        // Index 0 holds Term2Term circuits; indices 1, 2 and 3 are treated here as the Term2Auto
        // and Auto2Auto groups.
        List[]circuitLists = manager.getDividedCircuitLists(supportingType);
        
        // handle Term2Term circuits
        for (Iterator i = circuitLists[0].iterator();
             i.hasNext();) {
            OwCircuit circuit = (OwCircuit)i.next();
            addCircuitNodes(circuit);
        }
        
        // handle Term2Auto and Auto2Auto circuits
        List t2AutoCircuitList = new ArrayList();
        // Every Auto circuit starts out as a candidate; any that appears in a path is removed
        // below, so only those left unmatched stay in this list.
        t2AutoCircuitList.addAll(circuitLists[1]);
        t2AutoCircuitList.addAll(circuitLists[3]);
        t2AutoCircuitList.addAll(circuitLists[2]);
        List circuitPathList = manager.getCircuitPathList(circuitLists, false);
        for (Iterator i = circuitPathList.iterator(); i.hasNext();) {
            List circuitPath = (List)i.next();
            // Removing the path's members before adding its nodes keeps each multi-hop circuit
            // from being counted again as a lone Term2Auto.
            t2AutoCircuitList.removeAll(circuitPath);
            addCircuitNodes(circuitPath);
        }
        
        // There are some left alone Term2Auto's...
        for (Iterator i=t2AutoCircuitList.iterator(); i.hasNext();) {
            OhCircuit circuit = (OhCircuit)i.next();
            // State 10 marks a circuit blocked by a loop; a circuit on no path cannot close a
            // loop, so it is put back to state 1.
            if (circuit.getState() == 10)
                circuit.setState(1);
        }
        if (dbgOn()) {
            db.fine("After recalculate: " + owNodeSetList);
        }
    }
    
    /**
     * Returns false when the circuit would close a loop or when a non Term2Term circuit has no
     * known path.
     */
    private boolean addCircuitNodes(OwCircuit circuit) {
        boolean success = true;
        if (circuit.isTerm2TermCircuit()) {
            try {
                addNodeSet(circuit.getCircuitEndNodes());
                if (circuit.getState() == 10)
                    circuit.setState(1);
            } catch (OwLoopFoundException ex) {
                success = false;
                if (dbgOn())
                    db.fine("Fond loop on circuit " + circuit);
                // Only a circuit in state 1 is moved to 10; any other state is left as it is.
                if (circuit.getState() == 1)
                    circuit.setState(10);
            }
        } else {
            List circuitPath = manager.getCircuitPath(circuit);
            if (circuitPath == null)
                return false;
            // A multi-hop circuit is judged by its whole path, not by its own two ends.
            success = addCircuitNodes(circuitPath);
        }
        return success;
    }
    
    /**
     * Add a multi-hop circuit to OwLoopPrevention
     */
    private boolean addCircuitNodes(List circuitPath) {
        // Assumes a non-empty path; an empty list would throw on get(0).
        OwCircuit firstCircuit = (OwCircuit)circuitPath.get(0);
        OwCircuit lastCircuit = (OwCircuit)circuitPath.get(circuitPath.size()-1);
        Set nodeSet = new HashSet();
        nodeSet.add(new Integer(firstCircuit.getSource().getNodeId()));
        // If source and destination are the same node, the set holds one element and can never be
        // reported as a loop.
        nodeSet.add(new Integer(lastCircuit.getFirstDestination().getNodeId()));
        boolean success = true;
        try {
            addNodeSet(nodeSet);
            if (firstCircuit.getState() == 10)
                firstCircuit.setState(1);
            if (lastCircuit.getState() == 10)
                lastCircuit.setState(1);
        } catch (OwLoopFoundException ex) {
            success = false;
            if (dbgOn()) {
                db.fine("Fond loop on circuit " + lastCircuit);
            }
            // Only the last circuit of the path is flagged; the first keeps its state.
            if (lastCircuit.getState() == 1) {
                lastCircuit.setState(10);
            }
        }
        return success;
    }
    
    /**
     * @param newSet That has to contain 2 elements
     */
    private void addNodeSet(Set newSet)
        throws OwLoopFoundException
    {
        // Sets sharing exactly one node with newSet are collected here and merged after the scan,
        // so owNodeSetList is not changed while it is being iterated.
        List mergeSetList = new ArrayList();
        if (dbgOn())
            db.fine("Call addNodeSet: newSet="+ newSet);
        for (Iterator i=owNodeSetList.iterator(); i.hasNext(); ) {
            Set owNodeSet = (Set)i.next();
            if (dbgOn())
                db.fine("owNodeSet=" + owNodeSet + ", newNodeSet="+ newSet);
            int numOfNodesInSameSet = numOfCommonElements(owNodeSet, newSet);
            // Both ends already sit in one connected set, so adding this link would close a cycle.
            // Example: sets {1,2,3} and new {1,3} share 2 nodes.
            if (numOfNodesInSameSet >= 2) {
                if (dbgOn())
                    db.fine("Will form a loop");
                throw new OwLoopFoundException(
                    "An orderwire loop was found.");
            } else if (numOfNodesInSameSet == 1) {
                if (dbgOn())
                    db.fine("Set " + newSet + " has intersection with a node "
                                + "set " + owNodeSet);
                // A two-node set can touch at most two existing sets, one per node, so at most two
                // sets are merged here.
                mergeSetList.add(owNodeSet);
            }
        }
        if (!mergeSetList.isEmpty()) {
            for (Iterator i=mergeSetList.iterator(); i.hasNext();) {
                Set nodeSet = (Set)i.next();
                owNodeSetList.remove(nodeSet);
                newSet.addAll(nodeSet);
            }
        }
        if (dbgOn())
            db.fine("The new add node set is: " + newSet);
        // newSet is stored as given and grows in place, so the caller must not reuse it.
        owNodeSetList.add(newSet);
    }
    
    /**
     * A rejected circuit is left out of the node sets and flagged through its state only; this
     * method returns nothing.
     */
    public void addCircuit(OwCircuit ohCircuit) {
        if (dbgOn())
            db.fine("Add a circuit to OwLoopPrevention - " + ohCircuit);
        // add circuit nodes
        addCircuitNodes(ohCircuit);
    }
    
    public void removeCircuit(OwCircuit ohCircuit) {
        if (dbgOn())
            db.fine("Remove a circuit from OwLoopPrevention");
        // If a multi-hop circuit is removed, more circuit may be freed..
        reCalculateNodeSets();
    }
    
    /**
     * This method is used when creating a new circuit through the CTP service. Since the 
     * circuit information is specified by the source and destination nodes and ports, it
     * is hard to get the ourderwire significant ports.
     * 
     * The logic of this method: first compute a set of nodes that will be involved if
     * the new circuit is added, then check if the set has intersection with any of the
     * existing node sets in the OwLoopPrevention data structure. If there is return true,
     * otherwise, return false.
     * 
     * But the result is not 100% accurate.
     */
    public boolean formingLoop(IOhCircuitInfo circuitInfo) {
        // Only circuits of the type this instance was built for are checked; any other type is
        // rejected.
        if (circuitInfo.getCircuitType() != this.supportingType) {
            throw new IllegalArgumentException("The specified circuit "
                + "information is not supported.");
        }
        IOhCircuitEnd src = circuitInfo.getSrcPoint();
        OhNetCircuitEnd srcAutoCircuitEnd = 
            new OhNetCircuitEnd(src, src.getNodeId());
        OhNetCircuitEnd dstAutoCircuitEnd = 
            new OhNetCircuitEnd(circuitInfo.getDestPoints()[0], src.getNodeId());
        if (srcAutoCircuitEnd.isPortOptical() || dstAutoCircuitEnd.isPortOptical()) {
            // this is an optical auto circuit, we don't care about it
            return false;
        }
        return formingLoop(circuitInfo.getCircuitEndNodes());
    }
    
    /**
     * The 2 input elements of the Set should be the two ends of a new circuit (source
     * and destination port), this method return true if there is a set of nodes 
     * in owNodeSetList contains these 2 elements.
     */
    public boolean formingLoop(Set circuitEndNodes) {
        // Returns true only when both end nodes are already in the same connected set.
        for (Iterator i=owNodeSetList.iterator(); i.hasNext(); ) {
            Set owNodeSet = (Set)i.next();
            if (numOfCommonElements(circuitEndNodes, owNodeSet) >= 2) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * This method is called when performing "p" command from an AddCircuit 
     * page. Whenever a new selection is made, either an intermediate point
     * is changed or a new destination point is added, call this method to
     * decide if another node is allowed.
     */
    public boolean formingLoop(OwCircuit ohCircuit, Integer nodeId) {
        if (ohCircuit.getCircuitType() != this.supportingType) {
            throw new IllegalArgumentException("The specified circuit "
                + "information is not supported.");
        }
        Set circuitEndNodes = ohCircuit.getCircuitEndNodes();
        // Picking a node that is already an end of the circuit counts as a loop.
        if (circuitEndNodes.contains(nodeId)) {
            return true;
        }
        Set owNodeSet = getOwNodeSet(circuitEndNodes);
        // If the circuit's ends are in no common set, nothing is connected to it yet, so any node
        // is allowed.
        if (owNodeSet == null) 
            return false;
        return owNodeSet.contains(nodeId);
    }
    
    /**
     * Get the node set that contains all elements in the given set
     * s. If none exists, return null.
     */
    private Set getOwNodeSet(Set s) {
        if (dbgOn())
            db.fine("All node sets=" + 
                owNodeSetList + ", s=" + s);
        for (Iterator i=owNodeSetList.iterator(); i.hasNext(); ) {
            Set owNodeSet = (Set)i.next();
            if (owNodeSet.containsAll(s))
                return owNodeSet;
        }
        if (dbgOn())
            db.fine("Can't find a existing owNodeSet contains all "
                + "given nodes");
        return null;
    }
    
    private static int numOfCommonElements(Set a, Set b) {
        // Copies a so that retainAll leaves both arguments unchanged.
        Set c = new HashSet(a);
        c.retainAll(b);
        return c.size();
    }
    
    private boolean dbgOn() {
        return (db.on() || OhCircuitManager.pkgDbgOn());
    }
}
