/*
 * Orders NetLinkComparatorKey objects by the source end, then the destination end, then SDCC
 * status, server trail identity and finally link type, stopping at the first check that differs.
 * Each end is compared by node, then by an index that is the link id, or the entity index when the
 * link id is -1, then by HO number through the shared HoLoComparator. A null sorts before any key,
 * and two nulls are equal. Keys that match on every check compare as 0.
 */
package sellatix.cms.topo;

import sellatix.util.ComparisonUtil;
import sellatix.util.HoLoComparator;
import sellatix.util.IHoNum;

import java.util.Comparator;

public class LinkComparator
        implements Comparator {

    /**
     * One shared HoLoComparator instance compares both source and destination HO numbers.
     */
    static HoLoComparator holoComp = HoLoComparator.instance();

    public LinkComparator() {

    }

    /**
     * Non-null arguments must be NetLinkComparatorKey objects, because of the cast below; most
     * branches store into result, but the server trail branch returns directly.
     */
    public int compare(Object o1, Object o2) {
        int result = 0;

        // Null handling comes first, so the casts below only see non-null objects.
        if (o1 == null && o2 == null) {
            result = 0;
        } else if (o1 == null) {
            result = -1;
        } else if (o2 == null) {
            result = 1;
        } else {

            NetLinkComparatorKey o1link = (NetLinkComparatorKey) o1;
            NetLinkComparatorKey o2link = (NetLinkComparatorKey) o2;

            int p180LinkType1 = o1link.getLinkType();
            int p180LinkType2 = o2link.getLinkType();

            int netId1 = o1link.getSrc().getNodeId();
            int netId2 = o2link.getSrc().getNodeId();

            int hash1 = o1link.getSrc().hashCode();
            int hash2 = o2link.getSrc().hashCode();

            int index1 = -1;
            int index2 = -1;
            // Differing source node ids are ordered by the source elements' hash codes, not by the
            // ids themselves.
            if (netId1 != netId2) {
                result = ComparisonUtil.compare(hash1, hash2);
            } else {
                // Link ids take priority over entity indexes: a key with link id 5 and entity
                // index 3 and a key with link id -1 and entity index 5 both give index 5, so the
                // comparison goes on to the HO numbers.
                if (o1link.getSrcLinkId() != -1) {
                    index1 = o1link.getSrcLinkId();
                } else {
                    index1 = o1link.getSrcEntityIndex();
                }

                if (o2link.getSrcLinkId() != -1) {
                    index2 = o2link.getSrcLinkId();
                } else {
                    index2 = o2link.getSrcEntityIndex();
                }

                if (index1 != index2) {
                    result = ComparisonUtil.compare(index1, index2);
                } else {
                    IHoNum holo1 = o1link.getSrcHo();
                    IHoNum holo2 = o2link.getSrcHo();

                    // Compare src HO/LO
                    int holoResult;
                    // Source HO numbers decide only when the node and index checks tie.
                    holoResult = holoComp.compare(holo1, holo2);
                    if (holoResult != 0) {
                        result = holoResult;
                    } else {

                        // Compare dst node
                        netId1 = o1link.getDst().getNodeId();
                        netId2 = o2link.getDst().getNodeId();

                        hash1 = o1link.getDst().hashCode();
                        hash2 = o2link.getDst().hashCode();
                        // The destination end goes through the same node, index and HO checks as
                        // the source end.
                        if (netId1 != netId2) {
                            result = ComparisonUtil.compare(hash1, hash2);
                        } else {
                            index1 = -1;
                            index2 = -1;
                            // Compare dst entity/link id
                            if (o1link.getDstLinkId() != -1) {
                                index1 = o1link.getDstLinkId();
                            } else {
                                index1 = o1link.getDstEntityIndex();
                            }

                            if (o2link.getDstLinkId() != -1) {
                                index2 = o2link.getDstLinkId();
                            } else {
                                index2 = o2link.getDstEntityIndex();
                            }

                            if (index1 != index2) {
                                result = ComparisonUtil.compare(index1, index2);
                            } else {
                                holo1 = o1link.getDstHo();
                                holo2 = o2link.getDstHo();

                                // Compare dst HO/LO
                                holoResult = holoComp.compare(holo1, holo2);
                                if (holoResult != 0) {
                                    result = holoResult;
                                } else {

                                    // SDCC status becomes 1 or 0 so the two flags can be compared
                                    // as integers.
                                    int sdcc1 = 0;
                                    if (o1link.isSdccLink()) {
                                        sdcc1 = 1;
                                    }

                                    int sdcc2 = 0;
                                    if (o2link.isSdccLink()) {
                                        sdcc2 = 1;
                                    }

                                    if (sdcc1 != sdcc2) {
                                        result = ComparisonUtil.compare(sdcc1, sdcc2);
                                    } else {
                                        int serverTrailId1 = 0;
                                        int serverTrailNe1 = 0;
                                        int serverTrailId2 = 0;
                                        int serverTrailNe2 = 0;

                                        // Server trail ids are used if either key has one; a key
                                        // without an id counts as unique id 0 and node 0.
                                        boolean ignoreServerTrailId = true;

                                        if ((o1link.getServerTrailId() != null)
                                                || (o2link.getServerTrailId() != null)) {
                                            ignoreServerTrailId = false;
                                        }

                                        // The unique id decides first, then the node id. For
                                        // example, a key with unique id 7 on node 2 against a key
                                        // with no server trail compares 7 with 0, and link type is
                                        // never consulted in this branch.
                                        if (!ignoreServerTrailId) {

                                            if (o1link.getServerTrailId() != null) {
                                                serverTrailId1 = o1link.getServerTrailId().getUniqueId();
                                                serverTrailNe1 = o1link.getServerTrailId().getNodeId();
                                            }

                                            if (o2link.getServerTrailId() != null) {
                                                serverTrailId2 = o2link.getServerTrailId().getUniqueId();
                                                serverTrailNe2 = o2link.getServerTrailId().getNodeId();
                                            }

                                            int uidComp
                                                    = ComparisonUtil.compare(serverTrailId1, serverTrailId2);

                                            if (uidComp != 0) {
                                                return uidComp;
                                            }

                                            // server trail links are decided by their IDs alone
                                            return ComparisonUtil.compare(serverTrailNe1, serverTrailNe2);

                                        } // if ! ignoreSvTrail

                                        // If link type attribute is there for both links
                                        // use it as the final discriminator
                                        if ((p180LinkType1 != 0) && (p180LinkType2 != 0)
                                                && (p180LinkType1 != p180LinkType2)) {
                                            // Link type 0 on either side counts as absent: types 0
                                            // and 3 leave result at 0, so the keys compare equal.
                                            result = ComparisonUtil.compare(p180LinkType1, p180LinkType2);
                                        }
                                    } // else from test on SDCC status
                                } // else from holo comparison test
                            } // else from dst entity test
                        } // else from dst net element test
                    } // else from src HO/LO test
                } // else from src entity test
            } // else from src net element test
        } // else from non-null tests

        // Result stays 0 when every check ties, which sorted sets and maps treat as the same key.
        return result;
    }

}
