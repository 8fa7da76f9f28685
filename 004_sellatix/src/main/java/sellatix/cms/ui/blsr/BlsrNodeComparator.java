package sellatix.cms.ui.blsr;

import sellatix.cms.model.blsr.BlsrNode;

import java.util.Comparator;

/**
 * BlsrNode comparator
 * Orders by node id, then by node name when both nodes are provisioned
 */
public class BlsrNodeComparator implements Comparator {

	/**
	 * Equal nodes return 0 before anything else. Because of this, a TreeSet keeps two distinct
	 * nodes only when they differ by id, or by name when both are provisioned.
	 */
	public int compare(Object o1, Object o2) {
	
		BlsrNode t1=(BlsrNode)o1;
		BlsrNode t2=(BlsrNode)o2;
		if (t1.equals(t2)) return 0;	
		// The ids are subtracted directly, so the result's sign is right only while their
		// difference fits in an int.
		int diff=t1.getNodeId()- t2.getNodeId();
		// With equal ids and at least one unprovisioned node, diff stays 0. A TreeSet treats that
		// pair as duplicates and drops one of them.
		if (diff==0){
			if (t1.isProvisioned() && t2.isProvisioned())
				diff=t1.getNodeModel().getName().compareTo(
					t2.getNodeModel().getName());
		}
		return diff;
	}


}
