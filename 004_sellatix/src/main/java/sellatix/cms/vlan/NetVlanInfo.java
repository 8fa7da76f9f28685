package sellatix.cms.vlan;

import sellatix.cms.model.IVlanModel;

/**
 * Keys a vlan by topology id and vlan id.
 */
public final class NetVlanInfo {
	public IVlanModel vlan;
	public int topoId;
	
	public NetVlanInfo(){}
	public NetVlanInfo(IVlanModel _vlan, int _topoId) {
		vlan = _vlan;
		topoId = _topoId;
	}
	public IVlanModel getVlan() {
		return vlan;
	}
	/**
	 * Equal when the topology id and vlan id match; both vlans must be non-null or this throws.
	 */
	public boolean equals(Object o) {
		if(o instanceof NetVlanInfo) {
			NetVlanInfo nni = (NetVlanInfo)o;
			if(nni.topoId == topoId && nni.vlan.getId() == vlan.getId()) {
				return true; // should yield same hash code
			}
		}
		return false;
	}
	/**
	 * Hashes on topoId only, which equal objects always share; vlans in the same topology all land
	 * in one bucket.
	 */
	public int hashCode() {
		return topoId;
	}
}
