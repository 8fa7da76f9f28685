/*
 * Moves circuit references from a passive node id to an active node id.
 * getEnhancedCircuitRepairNodes collects the nodes that NetCircuitManager and OhCircuitManager
 * report as affected, and returns null if any of them lacks the enhanced repair feature.
 * allCktsRepairable turns that result into a boolean. repairCircuits has each node update its own
 * circuit ids when all of them support the feature, and otherwise hands the repair to the two
 * managers; either way it then calls updateLocal on the active node's model.
 */
package sellatix.cms.model;

import sellatix.cms.ncp.CircuitProvError;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.ocm.OhCircuitManager;
import sellatix.cms.topo.Network;
import sellatix.util.SDebug;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CircuitRepairManager implements ICircuitRepairManager {
	private static final SDebug db = new SDebug("CircuitRepairManager");

	/**
	 * The instance is created lazily on the first call, and synchronized keeps two concurrent
	 * first calls from creating two managers.
	 */
	public static synchronized CircuitRepairManager instance() {
		if (repairManager == null) repairManager = new CircuitRepairManager();
		return repairManager;
	}
	
	public boolean allCktsRepairable(int passiveSnId, int activeSnId) {
		Set set = getEnhancedCircuitRepairNodes(passiveSnId, activeSnId);
		if (set == null) {
			if (dbgOn()) debug("allCktsRepairable: Not all nodes support new functionality"); 
			return false;
		} else {
			if (dbgOn()) debug("allCktsRepairable: all nodes support new functionality"); 
			return true;
		}
	}

	public void repairCircuits(int passiveSnId, int activeSnId) throws CircuitProvError {
		if (dbgOn()) debug("repairCircuits: oldNodeId = " + passiveSnId + " newNodeId = " + activeSnId);
		// A zero id is rejected before any node lookup or repair starts.
		if (passiveSnId == 0 || activeSnId == 0) throw new CircuitProvError(" Invalid Parameter ");
		
		Set set = getEnhancedCircuitRepairNodes(passiveSnId, activeSnId);
		// A null set means at least one affected node lacks the feature, so per-node updating
		// happens only when every node supports it.
		if (set != null) {	
			int count = 1;
			int length = set.size();
			// count starts at 1 and is used only for progress logging, such as "2 of 3".
			for (Iterator iter = set.iterator(); iter.hasNext(); count++) {
				INodeModel nm = (INodeModel)iter.next();
				if (dbgOn()) debug("repairCircuits: Updating on node " + nm.getName() + " - " + count + " of " + length);
				nm.updateCircuitIds(passiveSnId, activeSnId);
			}
		} else {
			NetCircuitManager.instance().repairCircuits(passiveSnId, activeSnId);
			OhCircuitManager.instance().repairCircuits(passiveSnId, activeSnId);
		}
		
		// This step runs after both branches, and only for the active node.
		NodeModel nm = (NodeModel) Network.instance().getNodeModel(activeSnId);
		nm.updateLocal();
	}
	
	/**
	 * The HashSet merges the two managers' results so a node reported by both is updated once. An
	 * empty set passes the check and is returned non-null, so with no affected nodes
	 * allCktsRepairable returns true.
	 */
	private Set getEnhancedCircuitRepairNodes(int oldNodeId, int newNodeId) {
		Set set = new HashSet();
		set.addAll(NetCircuitManager.instance().getAffectedNodes(oldNodeId, newNodeId));
		set.addAll(OhCircuitManager.instance().getAffectedNodes(oldNodeId));
		for (Iterator iter = set.iterator(); iter.hasNext(); ) {
			INodeModel nm = (INodeModel) iter.next();
			if (!nm.provides(Feature.ENHANCED_CIRCUIT_REPAIR)) {
				if (dbgOn()) debug("getEnhancedCircuitRepairNodes: node " + nm.getName() + " does not support new functionality"); 
				return null;
			}
		}
		if (dbgOn()) debug("getEnhancedCircuitRepairNodes: all nodes support new functionality"); 
		return set;
	}
	
	private static boolean dbgOn() {return db.on();}
	private static void debug(String msg) {db.println(msg);}
	
	private static CircuitRepairManager repairManager = null;
}
