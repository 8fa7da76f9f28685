/*
 * Sorts by numeric VLAN id, so IVlanInfo and IVlanModel objects can be compared with each other in
 * one collection.
 */
package sellatix.cms.vlan;

import sellatix.cms.model.IVlanInfo;
import sellatix.cms.model.IVlanModel;
import sellatix.util.ComparisonUtil;

import java.util.Comparator;

public class VlanInfoComparator implements Comparator {
	
	public int compare(Object x, Object y) {
		return ComparisonUtil.compare(getId(x), getId(y));
	}
	/**
	 * Anything that is not an IVlanInfo is cast to IVlanModel, so any other type throws
	 * ClassCastException.
	 */
	private static int getId(Object obj) {
		return (obj instanceof IVlanInfo) ?
				((IVlanInfo)obj).getVlanId() :
				((IVlanModel)obj).getId();
	}
}
