/*
 * Orders NetCircuitEnd objects by resolved node id, then stored port number, then HO number, then
 * LO number, with HO/LO ordered by HoLoComparator. Ends whose node cannot be found all sort as
 * node 0. Returns 0 only when all four keys match, and returns -1 whenever either argument is
 * null.
 */
package sellatix.cms.ncp;

import sellatix.util.ComparisonUtil;
import sellatix.util.HoLoComparator;

import java.util.Comparator;

public class NetCircuitEndComparator implements Comparator {

    protected static final HoLoComparator holoComp = HoLoComparator.instance();

    public int compare(Object o1, Object o2) {
        int retval = -1;

        if (o1 != null && o2 != null) {
            NetCircuitEnd end1 = (NetCircuitEnd) o1;
            NetCircuitEnd end2 = (NetCircuitEnd) o2;

            if (end1.getNodeId() != end2.getNodeId()) {
                // Ends on different nodes are ordered by node id.
                retval = end1.getNodeId() < end2.getNodeId() ? -1 : 1;
            } else if (end1.getCircuitEnd().getPortNum() != end2.getCircuitEnd().getPortNum()) {
                // ComparisonUtil is reached only when the port numbers differ.
                retval = ComparisonUtil.compare(end1.getCircuitEnd().getPortNum(), end2.getCircuitEnd().getPortNum());
            } else if ((retval = holoComp.compare(end1.getHoNum(), end2.getHoNum())) != 0) {
                //do nothing, return below
            } else if ((retval = holoComp.compare(end1.getLoNum(), end2.getLoNum())) != 0) {
                //do nothing, return below
            } else {
                // Both the HO and LO comparisons returned 0, so the ends tie.
                retval = 0;
            }
        }
        return retval;
    }

}
