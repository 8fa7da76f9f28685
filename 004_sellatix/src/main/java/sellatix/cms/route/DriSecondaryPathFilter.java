/*
 * Decides whether a candidate link may be used when routing a DRI secondary path. Each link is
 * classified into a DRI segment by walking back along best links to the nearest DRI node, checked
 * against that segment's ring, protection and termination rules, and then handed to an end filter.
 * The constructor picks that end filter from the parent DriPathFilter's active DRI nodes, and
 * isUsable reads the two DRI ring names from the same parent on every call. findDriSegment stores
 * the DRI node it stopped at in prevStop, and isUsable's termination checks read it, so the walk
 * must run before the switch.
 */
package sellatix.cms.route;

import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;

/**
 * @DESC: This handles the DRI requriements for routing on DRI secondaries
 * such as making sure the DRI member goes over the correct DRI ring on the source
 * node.
 */
public class DriSecondaryPathFilter
        extends PathFilter
{
    // Segment items
    private static final int P1_S1_SEGMENT = 1;
    private static final int S1_S2_SEGMENT = 2;
    private static final int S2_P2_SEGMENT = 3;
    private static final int P1_S2_SEGMENT = 4;
    private static final int P_S_SEGMENT   = 5;
    private static final int S_P_SEGMENT   = 6;
    /**
     * Indexed directly by the segment constants, so the entry order must match values 1 to 6;
     * entry 0 is never produced, because findDriSegment returns only those six constants or
     * throws.
     */
    static String[] segmentName = {"INVALID", "P1->S1",       "S1->S2",        "S2->P2",       "P1->S2",       "P->S",         "S->P"};

    /**
     * Last check every link must pass once the DRI segment rules hold: preemptible when the active
     * DRI nodes report secPca, otherwise unprotected.
     */
    IPathFilter endFilter;
    /**
     * DRI node at which the latest findDriSegment walk stopped; it is overwritten on each call and
     * read by the termination checks in isUsable.
     */
    private INetElement prevStop;

    /**
     * c'tor
     *
     * @param prefs RoutePrefs
     * @param filter IGranularityFilter
     */
    public DriSecondaryPathFilter(RoutePrefs prefs, IGranularityFilter filter)
    {
        super(prefs, filter);
        prefs.getLog().getDebugLog().info("DriSecondaryPathFilter: Created. " +
                                          "RouteProtection = " + prefs.getPathProtection());

        // Stays false when there is no parent, the parent is not a DriPathFilter, or it has no
        // active DRI nodes, so the unprotected end filter is chosen in those cases.
        boolean secPca = false;

        // we need to obtain the active node information from the DriFILTER
        // isntance. The DRI filter come above the insteance of DRISecFilter
        // on the chain.

        IPathFilter parent = prefs.getParentFilter() ;
        if (parent != null) {
            if (parent instanceof DriPathFilter) {
               DriNodes  activeDriNodes = ((DriPathFilter) parent).getActiveDriNodes();
               if (activeDriNodes != null) {
                   secPca = activeDriNodes.isSecPca() ;
                   info ("Invoking parent filter from DRISec for secPca" + secPca);
               } else {
                   info ("ERROR : ActiveDriNodes not SET");
               }
            }
        } else {
            info ("ERROR : PARENT Filter not set in DriSec") ;
        }

        if (secPca == true) {
            endFilter = new PreemptiblePathFilter(prefs, filter) ;
        } else {
            endFilter = new UnprotectedPathFilter(prefs, filter) ;
        }
    }

    /**
     * given an incoming link, this will return which segment of the path
     * these links belong to. Walks back along the best links until a DRI
     * node is found.
     *
     * @param inLink SptLink
     * @return int
     */
    private int findDriSegment(SptLink inLink) throws xLinkNotUsable
    {
        INetElement src;
        SptLink thisLink = inLink ;
        SptLink prevLink = null ;

        info ("findDriSegment");
        // Walks backwards one hop per pass: take this link's source node, classify it, then
        // continue with the best link into that node. The loop ends at the first recognised DRI
        // node type, or when a node has no best link.
        while (thisLink != null) {

        info ("link = " + thisLink.prettyString());
        src = thisLink.getLink().getSrc();
        prevLink = thisLink.getSrcNode().getBestLink();
        int nodeType = prefs.getActiveMember().findDriNodeType(src);
        // Set on every hop, so when a segment is returned it holds the node that decided it.
        prevStop = src ;
        int routeProtection = prefs.getPathProtection();
        info("Node type is " + nodeType);

        // Example: if the link's source has type 4, S1->S2 is returned at once; if the source is
        // unclassified and its best incoming link starts at a type 2 node, the result is P1->S1
        // when path protection is 100 and P1->S2 otherwise.
        if (nodeType == 2) {
            // P1 node
            if (routeProtection == 100) {
                return P1_S1_SEGMENT ;
            }
            return P1_S2_SEGMENT ;
        } else if (nodeType == 4) {
            return S1_S2_SEGMENT ; // look for unprotected till you see S2
        } else if (nodeType == 5) {
            return S2_P2_SEGMENT ;
        } else if (nodeType == 6) {
            return P_S_SEGMENT ;
        } else if (nodeType == 7) {
            return S_P_SEGMENT ;
        }
        // No DRI node here yet, so step one hop further back.
        thisLink = prevLink ;

        }

        // Reached only when the backward walk runs out of best links before meeting a classified
        // node.
        throw new xLinkNotUsable("Unable to determine secondary path segment for link");
    }

    /**
     * Checks that the link fits the DRI secondary segment it belongs to,
     * then hands it to the end filter.
     *
     * @param thisLink SptLink
     * @return boolean
     */
    public boolean isUsable(SptLink thisLink) throws xLinkNotUsable
    {
        IPathFilter parent = prefs.getParentFilter() ;
        // These keep their initial values when the parent or its active DRI nodes are unavailable,
        // and the ring checks below then compare against them.
        String driRing1 = "";
        String driRing2 = "";
        if (parent != null) {
            if (parent instanceof DriPathFilter) {
               DriNodes  activeDriNodes = ((DriPathFilter) parent).getActiveDriNodes();
               if (activeDriNodes != null) {
                   driRing1 = activeDriNodes.getFirstDriRing();
                   driRing2 = activeDriNodes.getSecondDriRing();

                   info ("Invoking parent filter from DRISec : Got driRing1 = " +
                    driRing1 +
                    " driRing2 = " + driRing2 ) ;
               } else {
                   info ("ERROR : ActiveDriNodes not SET - isUsable");
               }
            }
        } else {
            info ("ERROR : PARENT Filter not set in DriSec - isUsable") ; }
        // Throws when no segment can be found, so the segmentName lookup on the next line only
        // sees indexes 1 to 6.
        int segment = findDriSegment(thisLink);
        info("Dri Segment is " + segmentName[segment]);

        INetLink currentLink = thisLink.getLink();
        String ringName = currentLink.originatingRingName();

        INetElement srcNE = thisLink.getLink().getSrc();
        INetElement dstNE = thisLink.getLink().getDst();
        // The type of the link's far end shows whether this hop lands on the kind of DRI node that
        // closes the segment; only then is the exact partner node checked.
        int dstNodeType = prefs.getActiveMember().findDriNodeType(
                thisLink.getLink().getDst());
        prefs.getActiveMember().findDriNodeType(
                thisLink.getLink().getSrc());
            switch (segment)
            {
                // Must be a ring link on the first DRI ring, and a hop landing on a type 4 node
                // must reach the S1 that pairs with the P1 held in prevStop.
                case P1_S1_SEGMENT:
                   if (currentLink.terminatingInRing() == false) {
                        throw new xLinkNotUsable(
                               "P1->S1 must be in BLSR segment ");
                    } else if (!ringName.equals(driRing1 )) {
                        throw new xLinkNotUsable("Ring " +
                                ringName +
                                " not allowed in P1-S1");
                    //If the first node after P1 is not S1, don't route
                    } else if ((dstNodeType == 4) &&
                                !(dstNE.equals(prefs.getActiveMember().findDriS1(prevStop)))) {
                        throw new xLinkNotUsable(
                           "P1->S1 segment has to terminate on S1");
                    }
                    break;
                // A single fully unprotected hop whose far end is the S2 paired with this link's
                // source.
                case S1_S2_SEGMENT:
                    if (!thisLink.getLink().isFullyUnprotected()) {
                       throw new xLinkNotUsable(
                           "only unprot links allowed in S1->S2 segment");
                    } else if (!dstNE.equals(prefs.getActiveMember().findDriS2givenS1(srcNE))) {
                         throw new xLinkNotUsable(
                           "only single link allowed between S1 and S2");
                    }
                    break;
                // Must be a ring link on the second DRI ring, and a hop landing on a type 3 node
                // must reach the node that findDriS2givenP2 pairs with prevStop.
                case S2_P2_SEGMENT:
                    if (currentLink.terminatingInRing() == false) {
                        throw new xLinkNotUsable(
                            "only BLSR links allowed in S2->P2 segment");
                    } else if (!ringName.equals(driRing2)) {
                        throw new xLinkNotUsable("Ring " +
                                                ringName +
                                                " not valid for S2->P2 segment ");
                    //If the first node after S2 is not P2, don't route
                    } else if ((dstNodeType == 3) &&
                               !(dstNE.equals(prefs.getActiveMember().findDriS2givenP2(prevStop)))) {
                        throw new xLinkNotUsable(
                           "S2->P2 does not terminate at the correct P2");
                    }
                    break;
                // Like S1->S2: one fully unprotected hop straight to the S2 paired with the
                // source.
                case P1_S2_SEGMENT:
                    if (!thisLink.getLink().isFullyUnprotected()) {
                        throw new xLinkNotUsable(
                             "only unprot links allowed in P1->S2 segment");
                    } else if (!dstNE.equals(prefs.getActiveMember().findDriS2(srcNE))) {
                        throw new xLinkNotUsable(
                              "only single link allowed between P1 and S2");
                    }
                    break;
                // Ring link required. Protection 102 demands the first DRI ring and 103 the
                // second; any other value skips the ring-name check but still applies the check on
                // where the segment ends.
                case P_S_SEGMENT:
                    if (currentLink.terminatingInRing() == false) {
                        throw new xLinkNotUsable(
                              "only BLSR links allowed in P->S segment");
                    } else {
                        // need to figure the way of finding out the same
                        // side or other side links
                        if (prefs.getPathProtection() == 102) {
                            if (!ringName.equals(driRing1)) {
                                throw new xLinkNotUsable("Ring " +
                                                         ringName +
                                            " not allowed for SameSide P->S segment");
                            }
                        } else if (prefs.getPathProtection() ==
                                   103) {
                            if (!ringName.equals(driRing2)) {
                                throw new xLinkNotUsable("Ring " +
                                                 ringName +
                                                 " not allowed for Opp-Side P->S segment");
                           }
                        }
                        // If the first node after P is not S, don't route.
                        if ((dstNodeType == 7) &&
                            !(dstNE.equals(prefs.getActiveMember().findDriS(prevStop)))) {
                            throw new xLinkNotUsable(
                             "P->S segment does not terminate at the right S");
                       }
                   }
                   break;

                // Must be a ring link on the second DRI ring, and a hop landing on a type 6 node
                // must reach the P paired with prevStop.
                case S_P_SEGMENT:
                    if (currentLink.terminatingInRing() == false) {
                        throw new xLinkNotUsable(
                              "only BLSR links allowed in S->P segment");
                    } else if (!ringName.equals(driRing2)) {
                        throw new xLinkNotUsable(
                           "Ring " + ringName + " not allowed in S-P segment ");
                    //If the first node after S is not P, don't route
                    } else if ((dstNodeType == 6) &&
                     !(dstNE.equals(prefs.getActiveMember().findDriPgivenS(prevStop)))) {
                        throw new xLinkNotUsable(
                              "S->P segment does not terminate at the right P");
                    }

                    break;
                // Not taken, since findDriSegment returns only the six constants above.
                default:
                    // nothing to do here... 
            }

        // Only links that pass the segment rules get here; the end filter's verdict, or its
        // exception, becomes the result.
        return endFilter.isUsable(thisLink)  ;

    }

    private void info(String str)
    {
        // Sends the message through the route log's debug logger.
        prefs.getLog().getDebugLog().info(str);
    }
    

}
