/*
 * Holds one table row: either a circuit, which has a name, or a front port, which has a null name
 * plus slot and port numbers. That null name is how compareTo, getVlanList, toString and the
 * renderer tell the two kinds apart. The selection flag is mutable, and the VLAN text is built
 * once and cached.
 */
package sellatix.cms.ui.vlan;

import sellatix.cms.model.IVlanModel;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.util.ComparisonUtil;

public class VlanStpEntry implements Comparable {

	private boolean selected;
	private String type;
	private String name;
	private int slot;
	private int[] port;
	private int stpId;
	private IVlanModel[] vlans;
	private String vlanList = null;

	public VlanStpEntry(String type, String name, int stpId, IVlanModel[] vlans) {
		this.type = type;
		this.stpId = stpId;
		this.name = name;
		this.vlans = vlans;
	}

	public VlanStpEntry(String type, int slot, int[] port, int stpId,
			IVlanModel[] vlans) {
		this.type = type;
		this.stpId = stpId;
		this.slot = slot;
		this.port = port;
		this.vlans = vlans;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	 public int getSlot() {
		 return slot;
	 }

	 public int[] getPort() {
		 return port;
	 }

	 public int getStpId() {
		 return stpId;
	 }

	 public boolean isSelected() {
		 return selected;
	 }

	 public void setSelected(boolean selected) {
		 this.selected = selected;
	 }

	 public IVlanModel[] getVlans() {
		 return vlans;
	 }

	 /**
	  * Named entries sort before port entries. Names compare lexicographically, and ports compare
	  * by slot, then by port array through ComparisonUtil. Any non-entry argument gives -1.
	  */
	 public int compareTo(Object o) {
		 if (!(o instanceof VlanStpEntry)) {
			 return -1;
		 }
		 VlanStpEntry v = (VlanStpEntry)o;
		 if (name==null) {
			 if (v.getName()!=null) {
				 return 1;
			 }
			 if (slot<v.getSlot()) {
				 return -1;
			 }
			 if (slot>v.getSlot()) {
				 return 1;
			 }
			 return ComparisonUtil.compare(port, v.getPort());
		 }
		 if (v.getName()==null) {
			 return -1;
		 }
		 return name.compareTo(v.getName());
	 }

	 /**
	  * Built once. Later changes to the vlans array's elements are not reflected. For port
	  * entries, vlans[0] is taken as the dominant VLAN and left out, so a port needs at least one
	  * VLAN. ",untag" appears only where a later element is the same object. For example, a
	  * circuit with VLANs a(10) and b(20) yields "a(10) b(20) ".
	  */
	 public String getVlanList() {
		 if (vlanList==null) {
			 StringBuffer sb = new StringBuffer();
			 IVlanModel dominant = null;
			 int i = 0;
			 if (name==null) {
			 	dominant = vlans[0];
			 	i = 1;
			 }
			 while (i<vlans.length) {
				String untag = (dominant==vlans[i]? ",untag": "");
				sb.append(vlans[i].getName() + "(" + vlans[i].getId() + untag + ") ");
				i++;
			 }
			 vlanList = sb.toString();
		 }
		 return vlanList;
	 }

	 public String toString() {
		 // Port entries show as "slot#" + slot + "/port#" followed by the joined port numbers.
		 return (name!=null? name: "slot#" + slot + "/port#" + PortHelper.getConcatenatedString(port));
	 }
}
