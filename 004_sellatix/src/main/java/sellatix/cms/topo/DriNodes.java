package sellatix.cms.topo;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds a DRI type and the primary/secondary pairs belonging to it.
 */
public class DriNodes {

	private int type;
	private List driNodePairs;	// list of DriNodePair objs.
	
	public DriNodes(int type) {
	
		// valid DRI types are 1..3, anything else is marked invalid
		if (type < 1 || type > 3)
			this.type = -1;
		else
			this.type = type;
	
		driNodePairs = new LinkedList();
	}
	
	public void addNodePair(DriNodePair nodePair) {
		driNodePairs.add(nodePair);
	}
	
	public List getNodePairs(){
		// The live internal list is returned, so callers' changes alter this object.
		return driNodePairs;
	}
	
	/**
	 * Returns true if the ne is part of a DRI connection
	 */
	public boolean isNodeInDriNodes(INetElement ne) {	
		// Linear scan in insertion order, stopping at the first pair that contains ne.
		Iterator iter = driNodePairs.iterator();
		while (iter.hasNext()) {
			DriNodePair driNodePair = (DriNodePair)iter.next();			
			if (driNodePair.isNodePrimaryOrSecondary(ne)) 
				return true;
		}
		return false;
	}
	
	/**
	 * Returns the other node of the nodepair to which ne belongs
	 */
	public INetElement getPeerNode(INetElement ne) {		
		INetElement retNe = null;
		Iterator iter = driNodePairs.iterator();
		while (iter.hasNext()) {
			DriNodePair driNodePair = (DriNodePair)iter.next();
			// The first pair whose primary or secondary equals ne wins. A node listed in several
			// pairs gets the peer from the earliest one. Returns null if ne is in no pair, and a
			// null member throws NullPointerException.
			if ((driNodePair.getPrimary()).equals(ne)) 
				return driNodePair.getSecondary();
			else if ((driNodePair.getSecondary()).equals(ne))
				return driNodePair.getPrimary();			
		}
		return retNe;
	}
	
	
	/**
	 * @return Returns the type.
	 */
	public int getDriType() {
		return type;
	}
	
}
