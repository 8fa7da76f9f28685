/*
 * Lists a circuit's nodes as table rows in path order, starting from the source node. The
 * constructor computes the list and observes the circuit, and every circuit notification rebuilds
 * the list and fires a change. Ordering is a breadth-first walk over the spans, in which each node
 * gets a cost one above its parent's. For most circuit types a node reached again by a longer path
 * takes the larger cost, and the list is then sorted by cost. Dual-connection nodes are finally
 * split into their two halves; dispose empties the list and stops observing.
 */
package sellatix.cms.model.circuits;

import sellatix.cms.model.ICircuitType;
import sellatix.cms.ncp.DualConnectionCircuitNode;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ncp.INetCircuitSpan;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.util.ComparisonUtil;
import sellatix.util.gui.row.AbstractRowDataSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class NetCircuitNodeDataSource extends AbstractRowDataSource implements
		Observer {
	private INetCircuit ckt;
	/**
	 * Rebuilt whole on each update, never edited in place; rows index straight into it.
	 */
	private List cktNodeList;

	public NetCircuitNodeDataSource(INetCircuit ckt) {
		this.ckt = ckt;
		cktNodeList = getOrderedCircuitNodes(this.ckt);
		this.ckt.addObserver(this);
	}

	public void dispose() {
		cktNodeList = new ArrayList(0);
		this.ckt.deleteObserver(this);
		this.ckt = null;
	}

	synchronized public void update(Observable o, Object arg) {
		if (o instanceof INetCircuit) {
			cktNodeList = getOrderedCircuitNodes((INetCircuit) o);
			fireDataSourceChanged();
		}
	}

	public Collection getAllObjects() {
		return cktNodeList;
	}

	public Object getObjectAtRow(int row) {
		// A row past the end yields null instead of throwing.
		return cktNodeList.size() > row ? cktNodeList.get(row) : null;
	}

	public int getRowCount() {
		return cktNodeList.size();
	}

	public Class getRowObjectClass() {
		return INetCircuitNode.class;
	}

	private static List getOrderedCircuitNodes(INetCircuit ckt) {
		List toRet = doGetOrderedCircuitNodes(ckt);
		boolean isOchTrail =ckt.getCircuitTypeObj().isOchTrailTunnelCircuitType(); 
		// Iterates a copy because toRet is edited during the loop, and indexOf is used because
		// earlier splits shift later positions by one.
		for(INetCircuitNode ckN:new LinkedList<INetCircuitNode>(toRet)){
			if(ckN instanceof DualConnectionCircuitNode){
				DualConnectionCircuitNode dcn= (DualConnectionCircuitNode) ckN;
				int idx=toRet.indexOf(ckN);
				// Only OCH trail/tunnel circuits change the order: there a dual node away from the
				// source element lists its second half first, so A(src),D,B gives A,D1,D2,B at the
				// source and D2,D1 elsewhere.
				if(!isOchTrail||ckN.getNetElement().equals(ckt.getSrcNetElement())){
					toRet.remove(idx);
					toRet.add(idx, dcn.getFstCircuitNode());
					toRet.add(idx+1, dcn.getSecCircuitNode());
				}
				else{
					toRet.remove(idx);
					toRet.add(idx, dcn.getSecCircuitNode());
					toRet.add(idx+1, dcn.getFstCircuitNode());
				}
			}
		}
		return toRet;
	}
	
	private static List<INetCircuitNode> doGetOrderedCircuitNodes(INetCircuit ckt) {
		// costs of already visited nodes are only propagated for circuits
		// that are neither OCH trail/tunnel nor OCHNC circuits
		boolean invert = true;
		ICircuitType ctype = ckt.getCircuitTypeObj();
		if (ctype.isOchTrailTunnelCircuitType() || ctype.isOchncType())
			invert = false;
		List circNodes = ckt.getCircuitNodes();
		INetCircuitNode start = ckt.getSrcCircuitNode();
		// With fewer than two nodes or no source, the circuit's own order is used unchanged.
		if (circNodes.size() <= 1 || start == null)
			return circNodes;
		List spans = ckt.getCircuitSpans();
		// Serves as both queue and result: the loop index chases entries appended while it runs.
		List BFS = new ArrayList(circNodes.size());
		boolean added = false;
		BFSNode startBFSNode = new BFSNode(start, 0);
		BFS.add(startBFSNode);
		for (int i = 0; i < BFS.size(); i++) {
			BFSNode currBFS = (BFSNode) BFS.get(i);
			INetCircuitNode currNode = currBFS.getNode();
			INetElement currGE = currNode.getNetElement();
			int currCost = currBFS.getCost() + 1;
			for(Iterator it = spans.iterator(); it.hasNext();){
				//process span
				INetCircuitSpan span = (INetCircuitSpan)it.next();
				INetLink currSpanLink = span.getLink();
				// Follows a span only out of the current node's element, compared by identity.
				if(currSpanLink.getSrc() != currGE)
					continue;
				// A span is taken once, so a later node on the same element cannot follow it
				// again.
				it.remove();
				if(currSpanLink.getDst() == null)
					continue;
				INetCircuitNode nextNode = span.getDstNCN();
				if(nextNode==null)
					continue;
				BFSNode other = new BFSNode(nextNode, currCost);
				// Matches by node identity only, since BFSNode.equals ignores cost.
				int cidx = BFS.indexOf(other);
				if (cidx != -1) {
					// Example: spans A-B, A-C, C-B give B cost 1, then C raises B to 2, so the
					// sorted order is A, C, B; without invert it stays A, B, C.
					if (invert)
						added = ((BFSNode) BFS.get(cidx)).updateCost(currCost)
								|| added;
					continue;
				}
				BFS.add(other);
				currBFS.addChild(other);
			}
		}
		// fall back to the circuit's own order if not every node was reached
		if (BFS.size() != circNodes.size())
			return circNodes;
		// Sorting happens only if some cost rose; Collections.sort is stable, so equal costs keep
		// walk order.
		if (added) {
			// order the nodes by ascending cost
			Collections.sort(BFS, new Comparator<BFSNode>() {
				@Override
				public int compare(BFSNode arg0, BFSNode arg1) {
					return ComparisonUtil.compare(
							arg0.getCost(), arg1.getCost());
				}
			});
		}
		return getNodeList(BFS);
	}

	private static List<INetCircuitNode> getNodeList(List BFS) {
		List toRet = new ArrayList(BFS.size());
		for (Iterator i = BFS.iterator(); i.hasNext();) {
			toRet.add(((BFSNode) i.next()).getNode());
		}
		return toRet;
	}

	private static class BFSNode {
		private INetCircuitNode node;
		private int cost;
		/**
		 * Holds only nodes this one first discovered, so cost raises flow down a tree.
		 */
		private List children;

		public BFSNode(INetCircuitNode node, int cost) {
			this.node = node;
			children = new LinkedList();
			this.cost = cost;
		}

		public int getCost() {
			return cost;
		}

		public INetCircuitNode getNode() {
			return node;
		}

		public boolean equals(Object other) {
			return (((BFSNode) other).node == this.node);
		}

		public void addChild(BFSNode other) {
			children.add(other);
		}

		public boolean updateCost(int newCost) {
			// Costs only ever grow; each child is pushed to one more than its parent's new cost.
			if (this.cost < newCost) {
				this.cost = newCost;
				newCost++;
				for (Iterator i = children.iterator(); i.hasNext();) {
					((BFSNode) i.next()).updateCost(newCost);
				}
				return true;
			} else {
				return false;
			}
		}

	}
}
