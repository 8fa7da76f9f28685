package sellatix.cms.ncp;

import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetLinkComparator;

import java.util.Comparator;

/** Comparator of INetLinks to use with interface call backs. */
class CallbackLinkComparator implements Comparator {
	NetLinkComparator linkComp = new NetLinkComparator();

	/**	Compare 2 INetLinks.
	 *@param o1	First object to be compared.
	 *@param o2	Second object to be compared.
	 *@return negative integer, zero, or a positive integer as the first object is less than, equal to, or greater than the second.
	 */
	public int compare(Object o1, Object o2) {
		INetLink l1 = (INetLink) o1;
		INetLink l2 = (INetLink) o2;
		int l1rank = 0;
		int l2rank = 0;
		
		// Rank 1 marks tunnels, LAPs and OCH trail tunnels.
		if (l1.isLOTunnel() || l1.isLAP() || l1.isOchTrailTunnel()) {
			l1rank = 1;
		}

		if (l2.isLOTunnel() || l2.isLAP() || l2.isOchTrailTunnel()) {
			l2rank = 1;
		}

		// Ranked links sort ahead of all others; links of equal rank fall back to
		// NetLinkComparator.
		if (l1rank != 0 && l2rank == 0) {
			return -1;
		} else if (l1rank == 0 && l2rank !=0) {
			return 1;
		} else {
			return linkComp.compare(o1, o2);
		}
	}
}
