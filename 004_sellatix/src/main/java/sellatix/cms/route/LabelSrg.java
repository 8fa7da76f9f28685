/*
 * Identifies a shared risk group by node, shelf, slot, port path and label, so it can be compared
 * with other SRGs and kept in sets. prettyString renders it for logs.
 */
package sellatix.cms.route;

import java.util.Arrays;

import sellatix.cms.topo.INetElement;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.util.ComparisonUtil;
import sellatix.util.ILabel;

// LabelSrg represents a shared risk group at the level of a label in a port

public class LabelSrg implements ISrg {

	private INetElement ne;
	private int shelf;
	private int slot;
	private int[] port;
	private ILabel label;

	public LabelSrg(INetElement ne, int shelf, int slot, int[] port, ILabel label) {
		this.ne = ne;
		this.shelf = shelf;
		this.slot = slot;
		this.port = port;
		this.label = label;
	}

	public INetElement getNe() {
		return ne;
	}

	public int getShelf() {
		return shelf;
	}

	public int getSlot() {
		return slot;
	}

	public int[] getPort() {
		return port;
	}

	public ILabel getLabel() {
		return label;
	}

	/**
	 * Sums the node id, shelf, slot and the port array's content hash but leaves out the label.
	 * SRGs that differ only in label therefore share a hash, which stays consistent with equals
	 * because equals also compares the label.
	 */
	public int hashCode() {
		int hc = getNe().getNodeId();
		hc += getShelf();
		hc += getSlot();
		hc += Arrays.hashCode(getPort());
		return hc;
	}

	/**
	 * Port arrays are compared by content through ComparisonUtil. On this object, getNe and
	 * getLabel are dereferenced, so a null node or label throws NullPointerException.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof LabelSrg) {
			LabelSrg other = (LabelSrg) obj;
			return getNe().equals(other.getNe()) && getShelf() == other.getShelf() && getSlot() == other.getSlot()
					&& ComparisonUtil.compare(getPort(), other.getPort()) == 0 && getLabel().equals(other.getLabel());
		}
		return false;
	}

	public String prettyString() {
		String s = "Port SRG: ";
		s += ne.prettyString() + " ";
		s += shelf + " ";
		// The slot is printed in hex while the shelf stays decimal.
		s += Integer.toHexString(slot) + " ";
		s += PortHelper.getConcatenatedString(port) + " ";
		s += getLabel().prettyString();
		return s;
	}

}
