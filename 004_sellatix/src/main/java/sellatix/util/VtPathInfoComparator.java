package sellatix.util;

import sellatix.cms.model.IVtPathInfo;

import java.util.Comparator;

public class VtPathInfoComparator implements Comparator {
	
	/**
	 * Compare two IVtPathInfos, based on their VT number and VT group number.
	 */
	public int compare(Object o1, Object o2) {
		// Orders by VT number first; the VT group number only breaks ties.
		IVtPathInfo vt1 = (IVtPathInfo)o1;
		IVtPathInfo vt2 = (IVtPathInfo)o2;
		int c = ComparisonUtil.compare(vt1.getVtNum(), vt2.getVtNum());
		if (c != 0) return c;
		c = ComparisonUtil.compare(vt1.getVtGroupNum(), vt2.getVtGroupNum());
		return c;		
	}
	
}
