/*
 * Works out which node models a NetCcatCircuit touches when a node id changes, and pushes new
 * circuit ids onto that circuit's nodes. The constructor casts the given NetCircuit once, and
 * every method reads that single field, so an instance serves exactly one circuit.
 * getAffectedNodes resolves circuit ends against the Network singleton. changeCircuitId and
 * setCktId update nodes while holding the circuit's monitor, and isRepairable refuses stitched
 * Ethernet circuits before the superclass check.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.ICircuitId;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.util.SDebug;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A NetCcatCktRepairer.
 */
public class NetCcatCircuitRepairer extends NetCircuitRepairer {
	
		/**
		 * The circuit is kept in an instance field, so each instance works on the circuit passed
		 * to its own constructor call.
		 */
		protected NetCcatCircuitRepairer(final NetCircuit circuit) {
			// The cast throws ClassCastException if a NetCircuit of any other type is passed.
			ccatCircuit = (NetCcatCircuit)circuit;
		}
		
		protected NetCircuit getCircuit(){
			return (NetCircuit)ccatCircuit;			
		}

		/**
		 * Collects the node models touched when the node id changes from
		 * oldNodeId to nodeId.
		 */
		protected java.util.Set getAffectedNodes(final int oldNodeId, final int nodeId) {
			final Set affectedNodes = new HashSet();
			final ICircuitId ccktId = ccatCircuit.getCircuitId();
			final Network network = Network.instance();
			
			// A null circuit id yields an empty set, and no end is examined.
			if (NetCcatCircuit.isNullCircuitId(ccktId)) {
				return affectedNodes;
			} else if (ccktId.getNodeId() ==  oldNodeId) {
//				all drops and sources with the old node Id must be updated
				for (final Iterator iter = ccatCircuit.getSources().iterator(); iter.hasNext();) {
					final NetCircuitEnd ckte = (NetCircuitEnd) iter.next();
					if (ckte.getCircuitEnd().getNodeId() == oldNodeId ) {
						// A matching end is resolved by the new node id, not the old one. If no
						// element exists for that id, the method returns at once with what it has
						// gathered so far, skipping the remaining ends and the circuit nodes.
						final INetElement netelem = network.findNetElem(nodeId);
						if (netelem == null) {
							if (dbgOn()) {
								db.println("getAffectedNodes: NE not found for node " + Integer.toHexString(nodeId));
							}
							return affectedNodes;
						} else {
							affectedNodes.add(netelem.getNodeModel());
						}
					} else {
						if (dbgOn()) {
							db.println("getAffectedNodes: Source Matched with old node id: " + 
								Integer.toHexString(ckte.getCircuitEnd().getNodeId()));
						}
					}
				}
				for (final Iterator iter = ccatCircuit.getDrops().iterator(); iter.hasNext();) {
					final NetCircuitDropInfo dropInfo = (NetCircuitDropInfo) iter.next();
					if (dropInfo.getNetCktEnd().getCircuitEnd().getNodeId() ==  oldNodeId ) {
						final INetElement netelem = network.findNetElem(nodeId);
						if (netelem == null) {
							if (dbgOn()) {
								db.println("getAffectedNodes: NE not found for node " + nodeId);
							}	
							return affectedNodes;
						} else {
							affectedNodes.add(netelem.getNodeModel());
						}
					}
				}
				
				// In this branch every circuit node is added whatever its id, and the HashSet
				// keeps one entry for a node model reached twice. Example: the circuit id is on
				// node 5, oldNodeId is 5 and nodeId is 7; sources and drops on node 5 add element
				// 7's model, then all circuit nodes follow.
				for (final Iterator iter = ccatCircuit.getCircuitNodes().iterator(); iter.hasNext();) {
					final NetCircuitNode cktNode = (NetCircuitNode) iter.next();
					affectedNodes.add(cktNode.getNodeModel());
				}
				
			} else {			
	//			 we have got only a problem with source or drop nodes.
				if (dbgOn()) {
					db.println("getAffectedNodes(" + ccatCircuit.getCircuitName() + ", " +
							ccatCircuit.prettyString(ccktId) + ")" +
							": Checking drops to see if they have old NodeId");
				}
				// Here drops whose node is not the old id are skipped, unlike the sources below.
				for (final Iterator iter = ccatCircuit.getDrops().iterator(); iter.hasNext();) {
					final NetCircuitDropInfo dropInfo = (NetCircuitDropInfo) iter.next();
					if (dropInfo.getNetCktEnd().getCircuitEnd().getNodeId() ==  oldNodeId ) {
						final INetElement netelem = network.findNetElem(nodeId);
						if (netelem == null) {
							if (dbgOn()) {
								db.println("getAffectedNodes: NE not found for node " + nodeId);
							}	
							return affectedNodes;
						}
							affectedNodes.add(netelem.getNodeModel());
					}
				}
				
				for (final Iterator iter = ccatCircuit.getSources().iterator(); iter.hasNext();) {
					final NetCircuitEnd ckte = (NetCircuitEnd) iter.next();
					if (ckte.getCircuitEnd().getNodeId() ==  oldNodeId ) {
						final INetElement netelem = network.findNetElem(nodeId);
						if (netelem == null) {
							if (dbgOn()) {
								db.println("getAffectedNodes: NE not found for node " + nodeId);
							}
							return affectedNodes;
						} else {
							affectedNodes.add(netelem.getNodeModel());
						}
					} else {
						// A source on another node contributes its own circuit node instead. A
						// source with no circuit node ends the method early with a partial set.
						if (ccatCircuit.getCircuitNodeFromCktEnd(ckte) != null ) {
							affectedNodes.add(ccatCircuit.getCircuitNodeFromCktEnd(ckte).getNodeModel());
						} else {
							if (dbgOn()) {
								db.println("getAffectedNodes: Circuit node not found ");
							}
							return affectedNodes;
						}
					}
				}
			}
			return affectedNodes;
		}


		protected boolean isRepairable() {
			// Stitched Ethernet circuits are refused before the superclass checks run.
			if (ccatCircuit.isStitchedEthernet()) {
				if (dbgOn()) {
					db.println("Stitched Ethernet Circuit cannot be repaired");
				}
				return false;
			}
			return super.isRepairable();
		}


		protected void changeCircuitId(ICircuitId ccktId) {
			if (dbgOn()) {
				db.println("Changing CircuitId from " + ccatCircuit.prettyString(ccatCircuit.getCircuitId()) + 
								" to " + ccatCircuit.prettyString(ccktId) 
								+ " for " + ccatCircuit.getCircuitName());
			}
			final Iterator iter = ccatCircuit.getCircuitNodes().iterator();
			// Each node gets the new id before its connection is disposed, so the watchdog reload
			// of that node's network element happens with the id already set.
			synchronized (ccatCircuit) {
				while (iter.hasNext()) {
					final NetCircuitNode cktNode = (NetCircuitNode) iter.next();
					cktNode.setConnectionCircuitId(ccktId);
					ccatCircuit.disposeConnection(cktNode, false);
					NetCircuitWatchDog.instance().reloadConnections(cktNode.getNetElement());
				}	
			}
		}


		protected void setCktId(ICircuitId ccktId, int nodeId) {
			if (dbgOn()) {
				db.println("Changing CircuitId from " + ccatCircuit.prettyString(ccatCircuit.getCircuitId()) + 
								" to " + ccatCircuit.prettyString(ccktId) 
								+ " for " + ccatCircuit.getCircuitName());
			}
			final Iterator iter = ccatCircuit.getCircuitNodes().iterator();
			synchronized (ccatCircuit) {
				while (iter.hasNext()) {
					final NetCircuitNode cktNode = (NetCircuitNode) iter.next();
					// Only nodes whose model carries nodeId are changed, and unlike
					// changeCircuitId, no connection is disposed or reloaded.
					if (cktNode.getNodeModel().getNodeId() == nodeId) {
						cktNode.setConnectionCircuitId(ccktId);
					}
					
				}	
			}
		}

		private final NetCcatCircuit ccatCircuit ;
		private final static SDebug db = new SDebug("NetCcatCircuitRepairer");
		private static boolean dbgOn() {
			// Debug output is on when either this class's channel or the package-wide flag is on.
			return db.on() || NetCircuitManager.pkgDbgOn();
		}
}
