/*
 * Orders NetVlanInfo values by topology id, then by VLAN id. For example, topology 1 with VLAN 300
 * sorts before topology 2 with VLAN 5.
 */
package sellatix.cms.vlan;

import sellatix.util.ComparisonUtil;

import java.util.Comparator;

public class NetVlanInfoComparator implements Comparator {
	public int compare(Object vlan1, Object vlan2) {		
		NetVlanInfo nvi1 = (NetVlanInfo)vlan1;
		NetVlanInfo nvi2 = (NetVlanInfo)vlan2;
		if (nvi1.topoId != nvi2.topoId) {
			return ComparisonUtil.compare(nvi1.topoId, nvi2.topoId);
		}
		return ComparisonUtil.compare(nvi1.vlan.getId(), nvi2.vlan.getId());
	}
}
