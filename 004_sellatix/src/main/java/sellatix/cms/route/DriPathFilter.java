/*
 * Routes a circuit with DRI protection on top of the protected-path filter. During primary
 * routing, isUsable classifies each candidate link by walking back through the shortest-path tree
 * to the nearest DRI node, which gives the segment kind. It then applies that segment's rules
 * before handing the link to the parent or to gFilter. getCircuitPath validates the circuit ends,
 * gets the primary from the parent, then attaches OMNI and DRI segments. computeAlternatePaths
 * visits each DriNodes preference and adds secondary paths under TSI ring constraints. The fields
 * segment and prevStop are written by findDriSegment and read straight after it by isUsable;
 * activeDriNodes is written by computeAlternatePaths and read by setTsiRingConstraints.
 */
package sellatix.cms.route;

import sellatix.cms.model.Feature;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetLink;
import sellatix.util.HoLoFactory;
import sellatix.util.ILabel;
import sellatix.util.IHoLoNum;
import sellatix.util.IHoNum;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * DRI Protected Path Route Filter
 */
public class DriPathFilter extends ProtectedPathFilter
{
    // Segment kinds of the route being walked, named in segmentName
    final static int NOT_BLSR_DRI_SEGMENT = 1;

    /**
     * Returned when the walk stops at a type 2 node and the current link's destination is not type
     * 3.
     */
    final static int P1_S1_SEGMENT = 2;

    /**
     * Returned when the walk stops at a type 2 node whose current link ends on a type 3 node.
     */
    final static int P1_P2_SEGMENT = 3;

    /**
     * Returned as soon as the walk reaches a type 4 node.
     */
    final static int S1_P2_SEGMENT = 4;

    /**
     * Returned for a type 6 node when the ring checks in findDriSegment pass.
     */
    final static int P_S_SEGMENT = 5;

    /**
     * Indexed by the segment constants above, so entry 0 is never produced by findDriSegment; e.g.
     * segment 3 logs as "P1->P2".
     */
    static String[] segmentName = { "INVALID", "NOT_BLSR_DRI", "P1->S1", "P1->P2", "S1->P2", "P->S" };

    /**
     * Overwritten on every isUsable call that gets past the loopback check, so it describes only
     * the link most recently tested.
     */
    private int segment;
    /**
     * Source node of the last link visited by findDriSegment: the DRI node that decided the
     * segment, or the source of the link nearest the root if none did. isUsable uses it to look up
     * the P2, S1 and ring values.
     */
    private INetElement prevStop;

    // The DRI nodes currently being handled
    DriNodes activeDriNodes;

    /**
     * Creates a new DriPathFilter object.
     *
     * @param prefs route preferences
     * @param filter granularity filter
     */
    public DriPathFilter(RoutePrefs prefs, IGranularityFilter filter)
    {
        // The prefs and gFilter used throughout this class come from the parent; setDriRings runs
        // after it, with the same preferences.
        super(prefs, filter);
        setDriRings(prefs);

        // Stays null until computeAlternatePaths assigns each DriNodes in turn; getActiveDriNodes
        // returns null before then.
        activeDriNodes = null;
        info("Dri Path Filter created");
    }

    /**
     * Collects the BLSR DRI rings of all DRI node preferences and sets them
     * as the preferred DRI rings of the active member.
     *
     * @param prefs route preferences
     */
    private void setDriRings(RoutePrefs prefs)
    {
        // Gathers the ring names from every DriNodes preference into one list; a LinkedList keeps
        // duplicates and the preference order.
        LinkedList list = new LinkedList();

        // Each element is cast to DriNodes, so the preference list must hold only DriNodes, or a
        // ClassCastException follows.
        for(Iterator iterator = prefs.getDriNodePrefs().iterator();iterator.hasNext();)
        {
            DriNodes nodes = (DriNodes)iterator.next();
            list.addAll(nodes.findBlsrDriRings());
        }

        // The active member receives the combined list; e.g. two DriNodes with one ring each give
        // a two-entry list, in preference order.
        prefs.getActiveMember().setPreferredDriRings(list);

        info("Preferred DRI rings are :");

        // Running index for the log lines only, so the entries print as Ring#0, Ring#1 and so on.
        int i = 0;

        for(Iterator iterator = list.iterator();iterator.hasNext();)
        {
            // The rings returned by findBlsrDriRings are cast to String here, so they must be
            // strings.
            String ringName = (String)iterator.next();
            info("Ring#" + i + " is " + ringName);
            i++;
        }
    }

    /**
     * Walks from the given link towards the source and returns the DRI
     * segment the link belongs to.
     *
     * @param link the route link
     *
     * @return the segment kind
     */
    private int findDriSegment(SptLink link)
    {
        // Starts at the candidate link and repeatedly follows the source node's best link back
        // toward the tree root, stopping at the first node whose DRI type decides the segment.
        SptLink sptLink = link;
        // Holds the originating ring of the most recently visited BLSR link, or "" if none has
        // been seen yet; the type 6 case compares it with the parent's ring.
        String prevRing = "";

        info("findDriSegment");

        while(sptLink != null)
        {
            info("link = " + sptLink.prettyString());

            // The source of each visited link is the node being classified.
            INetElement src = sptLink.getLink().getSrc();

            // Updated only for BLSR links, so a non-BLSR link keeps the ring of the last BLSR link
            // below it.
            if(sptLink.getLink().inBLSR()) prevRing = sptLink.getLink().originatingRingName();

            // A null best link means the source is the tree root; the loop then ends after this
            // iteration.
            SptLink parentLink = sptLink.getSrcNode().getBestLink();
            String parentRing = "";
            boolean parentlinkInRing = false;

            if(parentLink != null)
            {
                // The parent's terminating ring decides the type 6 case; both values stay false
                // and "" at the root.
                parentlinkInRing = parentLink.getLink().terminatingInRing();
                parentRing = parentLink.getLink().terminatingRingName();
            }

            // Only the source type selects the case; the destination type is read just to split
            // the type 2 case.
            int driNodeType = prefs.getActiveMember().findDriNodeType(src);
            int currNodeType = prefs.getActiveMember().findDriNodeType(sptLink.getLink().getDst());

            // Set before the switch, so on any return prevStop is the node that decided the
            // segment.
            prevStop = src;

            info("Node type is " + driNodeType);

            // Types 2 to 7 all return here; any other type falls through and the walk continues
            // one link closer to the root.
            switch(driNodeType)
            {
            case 4:
                return S1_P2_SEGMENT;

            // Example: a type 2 source whose link ends on a type 3 node gives P1->P2; any other
            // destination gives P1->S1.
            case 2:

                if(currNodeType == 3)
                {
                    return P1_P2_SEGMENT;
                }
                else
                {
                    return P1_S1_SEGMENT;
                }
            // Types 3, 5 and 7 end the walk without a DRI segment.
            case 3:
                return NOT_BLSR_DRI_SEGMENT;
            case 5:
                return NOT_BLSR_DRI_SEGMENT;
            // For type 6, a ring parent link yields P->S only if it continues the ring already
            // walked below; otherwise the node's own ring settings decide.
            case 6:

                if(parentlinkInRing)
                {
                    // Example: prevRing "A" with parentRing "A" gives P->S, while parentRing "B"
                    // or no BLSR link seen so far gives NOT_BLSR_DRI.
                    if(prevRing.equals("") || (!parentRing.equals(prevRing)))
                    {
                        return NOT_BLSR_DRI_SEGMENT;
                    }
                    else
                    {
                        return P_S_SEGMENT;
                    }
                }
                else
                {
                    // Without a ring parent, P->S is chosen only when the node has no DRI ring of
                    // its own but does have an other DRI ring.
                    if(prefs.getActiveMember().getDriRing(src).equals("") && !prefs.getActiveMember().getOtherDriRing(src).equals(""))
                    {
                        // primary with no protect
                        return P_S_SEGMENT;
                    }
                    else
                    {
                        return NOT_BLSR_DRI_SEGMENT;
                    }
                }
            case 7:
                return NOT_BLSR_DRI_SEGMENT;
            }

            // Not a DRI node, keep walking towards the source
            sptLink = parentLink;
        }

        // Reached when the walk passes the root without meeting any node of types 2 to 7.
        return NOT_BLSR_DRI_SEGMENT;
    }

    // The parent filter always accepts the link, otherwise the checks
    // could recurse.
    @Override
    public boolean isUsableByParent(SptLink link) throws xLinkNotUsable
    {
        info("PARENT filter called for link " + link.getLink().prettyString());

        return true;
    }

    /**
     * Checks whether the link may be used in the DRI segment it belongs to.
     *
     * @param link the route link
     *
     * @return true if the link is usable
     *
     * @throws xLinkNotUsable if the link is not usable
     */
    @Override
    public boolean isUsable(SptLink link) throws xLinkNotUsable
    {
        info("DriPathFilter: isUsable for link " + link.getLink().prettyString());

        // UPSR loopback links
        if(link.getLink().getLinkType() == 5)
        {
            // Rejected before findDriSegment runs, so segment and prevStop keep the values from
            // the previous call.
            throw new xLinkNotUsable("DriPathFilter: UPSR Loop links are not considered");
        }

        // Set only in the P1->P2 case, where the parent's protected-path test is bypassed at the
        // end.
        boolean skipProtectedPathCheck = false;

        // Must run before the switch, because the P1->P2, S1->P2, P->S and P1->S1 cases read
        // prevStop from it.
        segment = findDriSegment(link);

        INetElement src = link.getLink().getSrc();
        INetElement dst = link.getLink().getDst();

        // Type and ring values of the link's own two ends, unlike findDriSegment, which looks at
        // the node where the walk stopped.
        int srcTypeNode = prefs.getActiveMember().findDriNodeType(src);
        int dstTypeNode = prefs.getActiveMember().findDriNodeType(dst);
        String srcPri = prefs.getActiveMember().getDriRing(src);
        String srcSec = prefs.getActiveMember().getOtherDriRing(src);
        String dstPri = prefs.getActiveMember().getDriRing(dst);
        // Stays "" unless the parent link lies in a BLSR; the P->S and P1->S1 checks treat "" as
        // "no ring yet".
        String prevPri = "";

        INetLink theLink = link.getLink();

        // The link's own parent link, not the source node's best link that findDriSegment follows.
        INetLink parentLink = link.getParentLink();
        boolean parentLinkInRing = false;

        if(parentLink != null)
        {
            if(parentLink.inBLSR())
            {
                prevPri = parentLink.terminatingRingName();
                parentLinkInRing = parentLink.terminatingInRing();
            }
        }

        // Ring on which the candidate link starts; compared with prevPri to forbid ring switches.
        String linkPri = theLink.originatingRingName();

        info("Dri Segment determined to be " + segmentName[segment]);

        info("Destination node type is " + dstTypeNode);

        switch(segment)
        {
            case P_S_SEGMENT: // Walk rings
                // A P->S segment may be extended only by links that terminate in a ring.
                if(!theLink.terminatingInRing())
                {
                    throw new xLinkNotUsable("only BLSR links allowed in P->S segment");
                }

                // Example: prevPri "A" and linkPri "B" is rejected, while prevPri "" accepts any
                // ring.
                if((!prevPri.equals("")) && (!linkPri.equals(prevPri)))
                {
                    throw new xLinkNotUsable("Cannot switch ring in P->S segment");
                }

                // When the decisive node has no DRI ring but has an other DRI ring, the link must
                // be on that other ring; e.g. other ring "B" rejects a link on "A".
                if(prefs.getActiveMember().getDriRing(prevStop).equals("") && !(prefs.getActiveMember().getOtherDriRing(prevStop).equals("")) && !(prefs.getActiveMember().getOtherDriRing(prevStop).equals(linkPri)))
                {
                    throw new xLinkNotUsable("link on incorrect BLSR ring ");
                }

                break;

            case P1_P2_SEGMENT:
                // The link must go straight to the P2 that the active member pairs with the node
                // where the walk stopped.
                if(!dst.equals(prefs.getActiveMember().findDriP2(prevStop)))
                {
                    throw new xLinkNotUsable("Not P1->P2 link");
                }

                // The direct P1 to P2 hop must be fully unprotected.
                if(!link.getLink().isFullyUnprotected())
                {
                    throw new xLinkNotUsable("P1->P2 link should be unprotected");
                }

                info("skipping protected path filter check");
                // This is the only case that bypasses the parent's isUsable at the end.
                skipProtectedPathCheck = true;
                break;

            case S1_P2_SEGMENT:

                // Same P2 destination rule as P1->P2, but the protected-path check still runs
                // afterwards.
                if(!dst.equals(prefs.getActiveMember().findDriP2(prevStop)))
                {
                    throw new xLinkNotUsable("S1->P2 link has to terminate on P2");
                }

                if(!link.getLink().isFullyUnprotected())
                {
                    throw new xLinkNotUsable("S1->P2 link should be unprot");
                }

                break;

            case NOT_BLSR_DRI_SEGMENT:

                // Outside any DRI segment, links into type 4, 5 or 7 nodes are refused (the else
                // below); other destinations go through the ring checks that follow.
                if((dstTypeNode != 4) && (dstTypeNode != 5) && (dstTypeNode != 7))
                {
                    if(dstTypeNode == 3)
                    {
                        // Type 3 destinations are refused outright here.
                        throw new xLinkNotUsable("P2 nodes are " + "blocked");
                    }
                    else if((dstTypeNode == 2) && (((dstPri == null) || dstPri.equals("")) || (!link.getLink().terminatingInRing()) || (!link.getLink().blsrRingName().equals(dstPri))))
                    {
                        // A link into a type 2 node is refused if that node has no DRI ring, or if
                        // the link does not terminate in a ring or its BLSR ring name differs from
                        // the node's ring.
                        throw new xLinkNotUsable("Terminating link on Primary has to be on BLSR ring " + dstPri);
                    }
                    else if((srcTypeNode == 3) && (((srcPri == null) || srcPri.equals("")) || (!link.getLink().terminatingInRing()) || (!link.getLink().blsrRingName().equals(srcPri))))
                    {
                        // The same ring rule applies to links leaving a type 3 node, using the
                        // source's DRI ring.
                        throw new xLinkNotUsable("Originating link on Primary has to be on BLSR ring " + srcPri);
                    }
                    else if((srcTypeNode == 7) && (srcSec != null) && (!srcSec.equals("")) && ((!link.getLink().terminatingInRing()) || (!link.getLink().blsrRingName().equals(srcSec))))
                    {
                        // A type 7 source constrains the link only if it has a non-empty other
                        // ring; the link must then terminate in that ring.
                        throw new xLinkNotUsable("Originating link on Secondary has to be on BLSR ring " + srcSec);
                    }
                    else if(dstTypeNode == 6)
                    {
                        // A type 6 destination with no DRI ring accepts only fully unprotected
                        // links.
                        if((dstPri.equals("")) && (!link.getLink().isFullyUnprotected()))
                        {
                            throw new xLinkNotUsable("Terminating link on Primary needs to be unprotected");
                        }

                        // With a ring set, the link's BLSR ring must equal it; e.g. dstPri "A"
                        // refuses a link on ring "B".
                        if(!dstPri.equals("") && (!link.getLink().blsrRingName().equals(dstPri)))
                        {
                            throw new xLinkNotUsable("Terminating link on Primary " + "has to be on BLSR ring " + dstPri);
                        }
                    }

                    // This test lies outside the else-if chain, so it also runs after the type 6
                    // destination checks; it uses the source's other ring, not its DRI ring.
                    if(srcTypeNode == 6)
                    {
                        if((srcSec.equals("")) && (!link.getLink().isFullyUnprotected()))
                        {
                            throw new xLinkNotUsable("Originating link on Primary needs to be unprotected");
                        }

                        if(!srcSec.equals("") && (!link.getLink().blsrRingName().equals(srcSec)))
                        {
                            throw new xLinkNotUsable("Originating link on Primary has to be BLSR ring " + srcSec);
                        }
                    }
                }
                else
                {
                    // Reached for type 4, 5 and 7 destinations.
                    throw new xLinkNotUsable("Secondary nodes are blocked");
                }

                break;

            case P1_S1_SEGMENT:

                // has to terminate on a BLSR ring
                if(!theLink.terminatingInRing())
                {
                    // Like P->S, the P1->S1 segment may continue only on links terminating in a
                    // ring.
                    throw new xLinkNotUsable("only BLSR links allowed in P1->S1 segment");
                }

                // Ring switches are refused only when the parent link ended inside a ring; e.g.
                // parent in ring "A" refuses a link starting on "B".
                if(!linkPri.equals(prevPri) && parentLinkInRing)
                {
                    throw new xLinkNotUsable("cannot switch rings on P1->S1 segment");
                }

                if(!dst.equals(prefs.getActiveMember().findDriS1(prevStop)))
                {
                    // walking over rings may reach S2 instead, so this is not enforced
                }

                break;
        }

        if(skipProtectedPathCheck)
        {
            // Only P1->P2 links reach here, so their verdict comes from gFilter alone.
            return gFilter.isUsable(link);
        }
        else
        {
            // Every other segment has passed its own checks above and now faces the parent's
            // protected-path test.
            return super.isUsable(link);
        }
    }

    /**
     * Computes the circuit path including its DRI segments.
     *
     * @return the complete circuit path
     *
     * @throws NoRoute if no route or no DRI protection is found
     */
    @Override
    public CircuitPath getCircuitPath() throws NoRoute
    {
        // Runs before any routing, so an unsupported single-ended source or destination fails fast
        // with NoRoute.
        validateDriPrefs();

        // Get primaries
        CircuitPath circuitPath = super.getCircuitPath();

        // Adds OMNI and DRI segments to the same circuitPath object; a NoRoute from here reaches
        // the caller unchanged.
        computeDriPaths(circuitPath);

        prefs.getLog().getDebugLog().info("Complete Circuit Path: ");
        prefs.getLog().getDebugLog().info(circuitPath.prettyString());
        // Clears the TSI ring constraints that setTsiRingConstraints adds to the DriNodes
        // preferences.
        cleanUpRoutePrefs();

        return circuitPath;
    }

    // A circuit end without an alternate end cannot lie on a P or S DRI node
    private void validateDriPrefs() throws NoRoute
    {
        // Checked only when there is no secondary source; with one, the source may lie on a DRI
        // node.
        if(prefs.getSecSrc() == null)
        {
            for(Iterator iterator = prefs.getDriNodePrefs().iterator();iterator.hasNext();)
            {
                DriNodes nodes = (DriNodes)iterator.next();

                // Any DriNodes that reports type 6 or 7 for the source is enough to refuse the
                // circuit.
                if((nodes.findDriNodeType(prefs.getSrc()) == 7) || (nodes.findDriNodeType(prefs.getSrc()) == 6))
                {
                    info("Circuit source and P,S nodes can only overlap in case of Openended DRI");
                    info("Single source cannot lie on S or P node");
                    throw new NoRoute("Single source cannot be a S' or P node -");
                }
            }
        }

        // Mirror of the source check, for the destination when there is no secondary destination.
        if(prefs.getSecDst() == null)
        {
            for(Iterator iterator = prefs.getDriNodePrefs().iterator();iterator.hasNext();)
            {
                DriNodes nodes = (DriNodes)iterator.next();

                if((nodes.findDriNodeType(prefs.getDst()) == 7) || (nodes.findDriNodeType(prefs.getDst()) == 6))
                {
                    info("Circuit destination and P,S nodes can only overlap in case of Openended DRI");
                    info("Single destination cannot lie on S or P node");
                    throw new NoRoute("Single destination cannot be a S or P node -");
                }
            }
        }
    }

    // Removes the TSI ring constraints from the DRI node preferences
    private void cleanUpRoutePrefs()
    {
        // Every DriNodes preference is cleared, not only activeDriNodes.
        for(Iterator iterator = prefs.getDriNodePrefs().iterator();iterator.hasNext();)
        {
            ((DriNodes)iterator.next()).clearTsiRingConstraints();
        }
    }

    /**
     * Computes the DRI paths for every path segment of the circuit path.
     *
     * @param circuitPath the circuit path
     *
     * @throws NoRoute if no segment could be DRI protected
     */
    private void computeDriPaths(CircuitPath circuitPath) throws NoRoute
    {
        // Becomes true if any segment carries DRI after its turn, including segments that were
        // already protected on entry.
        boolean foundPath = false;

        circuitPath.getDropPath();

        // Runs before the segment walk; its NoRoute for a missing primary link aborts the whole
        // DRI computation.
        computeOmniForUpsrBlsr(circuitPath);

        //Srgs already in path
        Set srgs = buildSrgListForCircuitPath(circuitPath);

        // The same list is checked for emptiness next; with no segments the method returns without
        // raising NoRoute.
        LinkedList pathSegs = circuitPath.getPathSegments();

        if(circuitPath.getPathSegments().size() == 0)
        {
            return;
        }

        for(Iterator ps = pathSegs.iterator();ps.hasNext();)
        {
            PathSegment pathSegment = (PathSegment)ps.next();

            info("computing DRI paths for segment " + pathSegment.prettyString());

            // Segments without alternate links are line protected and get no DRI path.
            if(!(pathSegment.getAlternate().size() == 0))
            {
                // Segments that already carry DRI are left alone but still count toward foundPath
                // below.
                if(pathSegment.getDri().isEmpty())
                {
                    computeDriPathForSegment(circuitPath, pathSegment, srgs);
                }
                else
                {
                    info("Segment is already DRI protected");
                }
            }
            else
            {
                info("Skipping line-protected segment");
            }

            // Checked after the computation, so a segment that has just been protected sets
            // foundPath.
            if(!pathSegment.getDri().isEmpty())
            {
                foundPath = true;
            }
        }

        // Fails only if no segment ended up with DRI; e.g. two segments of which one is protected
        // is enough.
        if(!foundPath)
        {
            info("Throwing No Route since DRI-protection was not possible");
            throw new NoRoute("Unable to provide DRI Protection for the Circuit");
        }
    }

    /**
     * Build the list of port and node Srgs of all links in the circuit path.
     *
     * @param circuitPath the circuit path
     *
     * @return the set of Srgs
     */
    private Set buildSrgListForCircuitPath(CircuitPath circuitPath)
    {
        // Duplicates collapse only as far as PortSrg and NodeSrg define equals and hashCode.
        Set srgs = new HashSet();

        // The outer loop covers every path link, and the inner loop expands each one into its
        // component links, so the Srgs describe the physical hops.
        Iterator i = circuitPath.getAllPathLinks().iterator();
        Iterator c = null;
        INetLink netLink = null;
        PortSrg portSrg;
        NodeSrg nodeSrg;

        while(i.hasNext())
        {
            netLink = (INetLink)i.next();
            c = netLink.getLinksList().iterator();

            while(c.hasNext())
            {
                netLink = (INetLink)c.next();

                // One port Srg for each end of each component link, built from entity, shelf, slot
                // and port.
                portSrg = new PortSrg(netLink.getSrc(), netLink.getSrcEntityIndex(), netLink.getSrcShelfNumber(), netLink.getSrcSlotNumber(), netLink.getSrcPortNumber());
                srgs.add(portSrg);

                portSrg = new PortSrg(netLink.getDst(), netLink.getDstEntityIndex(), netLink.getDstShelfNumber(), netLink.getDstSlotNumber(), netLink.getDstPortNumber());
                srgs.add(portSrg);

                // Both end nodes are added as node Srgs of kind 3; computeDriSegment removes the
                // same kind for its own endpoints.
                nodeSrg = new NodeSrg(netLink.getSrc(), 3);
                srgs.add(nodeSrg);

                nodeSrg = new NodeSrg(netLink.getDst(), 3);
                srgs.add(nodeSrg);
            }
        }

        return srgs;
    }

    /**
     * This routine walks the dri segment and tries to
     * match a lower ring to an upper ring.
     *
     * @param circuitPath the circuit path
     * @param pathSegment the path segment
     * @param srgs the Srgs already used by the circuit path
     *
     * @return TRUE if it finds a segment
     *
     * @throws NoRoute if a directly connected end segment cannot be routed
     */
    private boolean computeDriPathForSegment(CircuitPath circuitPath, PathSegment pathSegment, Set srgs) throws NoRoute
    {
        // Index of the first alternate link still free for matching; it advances after each
        // success, so later primary links match only further along the alternate.
        int primariesPassed = 0;
        // Set true by any direct end connection or any matched pair; the method returns it.
        boolean retval = false;

        prefs.getLog().info("Computing DRI Path for segment");

        // Secondary directly connected at the segment source
        INetElement srcPri = pathSegment.getSrc();
        // A direct DRI segment is added at the source only when an alternate source exists,
        // differs from the source, and the source is type 1.
        INetElement srcSec = pathSegment.getAlternateSrc();
        int srcDriNodeType = prefs.getActiveMember().findDriNodeType(srcPri);

        if((srcSec != null) && (srcSec != srcPri) && (srcDriNodeType == 1))
        {
            // Not caught, so NoRoute here aborts the whole segment computation.
            CircuitPath partial1 = computeDriSegment(srcPri, srcSec, srgs);
            circuitPath.addDriSegment(partial1);
            retval = true;
        }

        Iterator pl = pathSegment.getPrimaryLinks().iterator();

        // With no primary links the method returns false, before the sink end check below.
        if(!pl.hasNext())
        {
            return false;
        }

        // Primes the iterator, so each loop pass sees a pair of consecutive primary links; e.g.
        // links L0, L1, L2 give the passes (L0, L1) and (L1, L2) unless the fallback consumes one.
        INetLink nextPrmLink = (INetLink)pl.next();

        // Walk the primary links
        while(pl.hasNext())
        {
            INetLink prmLink1 = nextPrmLink;
            nextPrmLink = (INetLink)pl.next();

            List alnLinkList = pathSegment.getAlternateLinks();

            // Tries alternate pairs (A, B) from primariesPassed up to size minus 2; e.g. four
            // alternates and primariesPassed 1 try indices 1 and 2.
            for(int alternateIndex = primariesPassed;alternateIndex < (alnLinkList.size() - 1);alternateIndex++)
            {
                INetLink aln_linkA = (INetLink)alnLinkList.get(alternateIndex);
                INetLink aln_linkB = (INetLink)alnLinkList.get(alternateIndex + 1);

                // Find the next endpoints
                INetElement primaryEndpoint = prmLink1.getDst();
                // Candidate matching points: where the current primary link ends and where
                // alternate link A ends.
                INetElement alternateEndpoint = aln_linkA.getDst();

                prefs.getLog().info("Primary, Alternate " + "candidates " + primaryEndpoint.prettyString() + " and " + alternateEndpoint.prettyString());

                CircuitPath partial;

                try
                {
                    // Upper ring path between the two endpoints, avoiding the Srgs already in the
                    // circuit; on failure the next alternate pair is tried.
                    partial = computeDriSegment(primaryEndpoint, alternateEndpoint, srgs);
                }
                catch(NoRoute noRoute)
                {
                    continue;
                }

                // The lower ring has to avoid the upper ring and the circuit path
                Set lowerSrgs = buildSrgListForCircuitPath(partial);
                // The lower ring must avoid both the upper ring path and the circuit path.
                lowerSrgs.addAll(srgs);

                // Uni-directional circuits keep only the upper path and move on to the next
                // primary pair.
                if(prefs.isUniDirectional())
                {
                    circuitPath.addDriSegment(partial);
                    primariesPassed = alternateIndex + 1;
                    prefs.getLog().info("Not computing lower spans for uni-dir circuit");
                    retval = true;
                    break;
                }

                CircuitPath partial2;

                try
                {
                    // Lower ring attempt between the same endpoints; on success the matching
                    // resumes after alternate A.
                    partial2 = computeDriSegment(primaryEndpoint, alternateEndpoint, lowerSrgs);
                    primariesPassed = alternateIndex + 1;
                }
                catch(NoRoute noRoute)
                {
                    prefs.getLog().info("Integrated DRI case failed");

                    // Fallback: shift both endpoints one hop, to the next primary link's end and
                    // alternate B's end.
                    INetElement newPrimaryEndpoint = nextPrmLink.getDst();
                    INetElement newAlternateEndpoint = aln_linkB.getDst();

                    // The inner loop stops if the shifted primary point is the segment's own
                    // destination.
                    if(newPrimaryEndpoint.equals(pathSegment.getDst()))
                    {
                        prefs.getLog().info("Ran out of primary candidates");

                        break;
                    }

                    // Likewise stops when the shifted alternate point is the segment's alternate
                    // destination.
                    if(newAlternateEndpoint.equals(pathSegment.getAlternateDst()))
                    {
                        prefs.getLog().info("Ran out of alternate candidates");

                        break;
                    }

                    // Consumes a primary link from the outer iterator, so the outer loop skips
                    // ahead past the shifted endpoint.
                    if(pl.hasNext()) nextPrmLink = (INetLink)pl.next();

                    // Identical endpoints need no path; the next alternate pair is tried with the
                    // advanced primary link.
                    if(newPrimaryEndpoint.equals(newAlternateEndpoint))
                    {
                        continue;
                    }

                    prefs.getLog().info("Attempting non-integrated path from " + newPrimaryEndpoint.prettyString() + " " + newAlternateEndpoint.prettyString());

                    try
                    {
                        partial2 = computeDriSegment(newPrimaryEndpoint, newAlternateEndpoint, lowerSrgs);
                        // Advances by two, because alternate B is now used as well.
                        primariesPassed = alternateIndex + 2;
                    }
                    catch(NoRoute noRoute1)
                    {
                        continue;
                    }
                }

                // Ok we found two paths
                prefs.getLog().info("Successfully computed lower ring ");

                // Upper and lower paths are added together, and only after both have been found.
                circuitPath.addDriSegment(partial);
                circuitPath.addDriSegment(partial2);
                retval = true;

                // One match per primary pair; the outer loop continues with the next pair.
                break;
            }
        }

        // Secondary directly connected at the segment sink
        INetElement snkPri = pathSegment.getDst();
        INetElement snkSec = pathSegment.getAlternateDst();
        int snkDriNodeType = prefs.getActiveMember().findDriNodeType(snkPri);

        // Same rule as the source end: alternate destination present and distinct, with the
        // destination of type 1.
        if((snkSec != null) && (snkSec != snkPri) && (snkDriNodeType == 1))
        {
            // As at the source, NoRoute here is not caught.
            CircuitPath partial = computeDriSegment(snkPri, snkSec, srgs);
            circuitPath.addDriSegment(partial);

            retval = true;
        }

        return retval;
    }

    /**
     * Routes a partially protected path between the two nodes, avoiding the
     * given Srgs, and marks its spans as OMNI.
     *
     * @param srcNode source node
     * @param sinkNode sink node
     * @param srgs Srgs to avoid
     *
     * @return the computed path
     *
     * @throws NoRoute if no route is found or DRI is not supported
     */
    private CircuitPath computeDriSegment(INetElement srcNode, INetElement sinkNode, Set srgs) throws NoRoute
    {
        // Only uni-directional circuits require both endpoints to provide the UPSR_DRI feature.
        if(this.prefs.isUniDirectional())
        {
            if(!srcNode.getNodeModel().provides(Feature.UPSR_DRI)) throw new NoRoute(srcNode.getName() + " does not support DRI");
            if(!sinkNode.getNodeModel().provides(Feature.UPSR_DRI)) throw new NoRoute(sinkNode.getName() + " does not support DRI");
        }

        // A fresh RoutePrefs for each sub-route; only the settings copied below carry over from
        // this filter's preferences.
        RoutePrefs rp = new RoutePrefs();
        // The drop, member group and member preference objects are all reached through the new rp
        // and configured in place.
        DropPrefs dp = rp.getActiveDropPrefs();
        MemberGroupPrefs mg = dp.getActiveMemberGroupPrefs();
        MemberPrefs members = mg.getMemberPrefs();
        AutoRouteRequestor autoRequestor;
        CircuitPath circuitPath;

        rp.setSrc(srcNode);
        rp.setCircuitType(prefs.getCircuitType());
        // The TSI setting is copied so the sub-route follows the same TSI preference.
        rp.setTsi(prefs.Tsi());

        rp.setAdjacencyExtractor(prefs.getAdjacencyExtractor());
        dp.setDrop(sinkNode);
        mg.setMemberCount(prefs.getMemberCount());
        mg.setMemberBandwidth(prefs.getBandwidth());

        members.setPrimaryOptimizationCriterion(prefs.getPrimaryOptimizationCriterion());
        members.setPathProtection(3); // partial path protection
        members.setDir(prefs.getDirectionality());
        members.setDiversityOption(prefs.getDiversityOption());

        members.addExcludeSpans(prefs.getExcludeSpans());
        // The exclude Srgs are copied into a new HashSet before the endpoint removals below.
        members.setExcludeSrgs(new HashSet(prefs.getExcludeSrgs()));
        members.setSla(prefs.getSla());

        // Adds the caller's Srgs, such as the circuit path's or the upper ring's, so the new path
        // avoids them.
        members.addSrgs(srgs);

        // Kind 3 node Srgs of the two endpoints are removed from the exclude set, matching the
        // kind buildSrgListForCircuitPath uses, so the route can start and end on those nodes.
        members.getExcludeSrgs().remove(new NodeSrg(srcNode, 3));
        members.getExcludeSrgs().remove(new NodeSrg(sinkNode, 3));

        autoRequestor = null;
        circuitPath = null;

        // The debug log indent is closed in the finally block, so it is balanced even when routing
        // throws NoRoute.
        rp.getLog().getDebugLog().beginIndent();

        try
        {
            // This might throw NO ROUTE
            autoRequestor = new AutoRouteRequestor(rp, true);
            // Any NoRoute passes to the caller after the finally block.
            circuitPath = autoRequestor.getCircuitPath();

            // All spans need to be OMNI
            Iterator i = circuitPath.getAvailSpans().iterator();

            while(i.hasNext())
            {
                INetLinkSpan span = (INetLinkSpan)i.next();
                // Every available span of the new path is flagged OMNI.
                span.setOmni(true);
            }
        }
        finally
        {
            rp.getLog().getDebugLog().endIndent();
        }

        return circuitPath;
    }

    /**
     * Returns the activeDriNodes.
     *
     * @return the DRI nodes currently being handled
     */
    protected DriNodes getActiveDriNodes()
    {
        // Returns null before computeAlternatePaths runs; afterwards it is the DriNodes most
        // recently visited.
        return activeDriNodes;
    }

    // Computes OMNI segments for UPSR-BLSR and BLSR-UPSR DRI primaries that
    // lie on the primary path and have at most one DRI ring set.
    private void computeOmniForUpsrBlsr(CircuitPath circuitPath) throws NoRoute
    {
        info("computOmniForUpsrBlsr");

        // Visits the DRI node preferences in list order.
        Iterator i = prefs.getDriNodePrefs().iterator();

        CircuitPath partial;

        // only need to build this once
        Set srgs = buildSrgListForCircuitPath(circuitPath);

        while(i.hasNext())
        {
            partial = null;

            DriNodes node = (DriNodes)i.next();

            INetElement primary = node.getPrimary();

            // DriNodes without a primary node are skipped.
            if(primary == null) continue;

            INetElement peer = prefs.getActiveMember().findDriPeer(primary);

            // Only type 6 primaries that are neither the circuit source nor the destination get an
            // OMNI segment.
            if((prefs.getActiveMember().findDriNodeType(primary) == 6) && (!primary.equals(prefs.getSrc())) && (!primary.equals(prefs.getDst())))
            {
                // Both the primary link leaving the primary and the one entering it must exist;
                // otherwise NoRoute aborts the whole DRI computation.
                INetLink prmLink = circuitPath.findOriginatingPrimaryLink(primary);
                INetLink prmLinkA = circuitPath.findTerminatingPrimaryLink(primary);

                if((prmLink == null) || (prmLinkA == null))
                {
                    info("Throwing No Route since prmLink = null");
                    throw new NoRoute("Primary link not found.");
                }

                // nothing to compute when both DRI rings are set
                if(!(node.getFirstDriRing().equals("")) && !(node.getSecondDriRing().equals("")))
                {
                    // Both rings set: this node needs no OMNI segment.
                    continue;
                }

                info("Computing UPSR omni for DRI Nodes " + node.prettyString());

                try
                {
                    info("Attempt Integrated OMNI span");
                    // Integrated case: a direct OMNI path between the primary and its DRI peer.
                    partial = computeDriSegment(primary, peer, srgs);
                }
                catch(NoRoute err)
                {
                    info("Integrated OMNI could not be found");

                    // First ring empty and second set takes the UPSR-BLSR route; all else,
                    // including both rings empty, takes BLSR-UPSR.
                    if((node.getFirstDriRing().equals("") && (!node.getSecondDriRing().equals(""))))
                    {
                        info("Trying UPSR-BLSR Trad");

                        // Alternate link entering the peer, whose source becomes the second
                        // endpoint.
                        INetLink strand1 = circuitPath.findTerminatingAlternateLink(peer);

                        // Tried only when the primary's incoming link does not start at the
                        // circuit source.
                        if((prmLinkA != null) && !(prmLinkA.getSrc().equals(prefs.getSrc())))
                        {
                            // The node is skipped if the peer has no incoming alternate link or
                            // that link starts at the circuit source.
                            if(strand1 == null || strand1.getSrc().equals(prefs.getSrc())) continue;

                            try
                            {
                                // Joins the upstream neighbours of the primary and of the peer.
                                partial = computeDriSegment(prmLinkA.getSrc(), strand1.getSrc(), srgs);
                            }
                            catch(NoRoute uerr)
                            {
                                // On failure partial stays null, so nothing is added for this
                                // node.
                                info("Trad UPSR-BLSR OMNI Not Found");
                                info("UPSR is open ended");
                            }
                        }
                    }
                    else
                    {
                        info("Trying BLSR-UPSR Trad");

                        INetElement strand1 = null;
                        INetElement strand2 = null;

                        // Peer off the primary path: the endpoints are the primary's downstream
                        // primary neighbour and the peer's downstream alternate neighbour.
                        if(!circuitPath.isNodeOnPrimaryPath(peer))
                        {
                            info("Same side");

                            INetLink orig1 = circuitPath.findOriginatingAlternateLink(peer);

                            if(prmLink != null) strand1 = prmLink.getDst();

                            if(orig1 != null) strand2 = orig1.getDst();
                        }
                        else
                        {
                            // Peer on the primary path: the endpoints are the peer's downstream
                            // primary neighbour and the primary's downstream alternate neighbour.
                            info("Opposite side");

                            INetLink orig1 = circuitPath.findOriginatingPrimaryLink(peer);
                            INetLink rorig = circuitPath.findOriginatingAlternateLink(primary);

                            if(orig1 != null) strand1 = orig1.getDst();

                            if(rorig != null) strand2 = rorig.getDst();
                        }

                        // The node is skipped if either endpoint is missing or is the circuit
                        // destination.
                        if((strand1 == null) || (strand1.equals(prefs.getDst())) || (strand2 == null) || (strand2.equals(prefs.getDst())))
                        {
                            continue;
                        }

                        try
                        {
                            partial = computeDriSegment(strand1, strand2, srgs);
                        }
                        catch(NoRoute uerr)
                        {
                            info("Trad BLSR-UPSR OMNI Not Found");
                            info("UPSR is open ended");
                        }
                    }
                }

                // Only a path that was actually found is added.
                if(partial != null) circuitPath.addDriSegment(partial);
            }
        }
    }

    /**
     * Determine the filtering mode for the secondary route computation.
     *
     * @param circuitPath the circuit path
     * @param primary the DRI primary node
     * @param driNodeType the DRI node type of the primary
     *
     * @return the filter mode
     */
    private int findSecondaryFilterMode(CircuitPath circuitPath, INetElement primary, int driNodeType)
    {
        info("Finding DRI secondary filter mode for primary " + primary.prettyString() + " and node type " + driNodeType);

        // The returned codes are only compared by findSecondaryDestination, findPrimarySegment and
        // computeAlternatePaths.
        switch(driNodeType)
        {
            // Type 2: 100 if the primary's outgoing primary link goes straight to its P2, else
            // 101.
            case 2:

                INetLink prmLink = circuitPath.findOriginatingPrimaryLink(primary);

                if((prmLink != null) && prmLink.getDst().equals(prefs.getActiveMember().findDriP2(primary)))
                {
                    return 100;
                }
                else
                {
                    return 101;
                }

            // Type 6: 103 if the incoming and outgoing primary links share a non-empty ring, else
            // 102; e.g. "A" in and "A" out gives 103, while "" out gives 102.
            case 6:
                prmLink = circuitPath.findOriginatingPrimaryLink(primary);

                INetLink prmLinkA = circuitPath.findTerminatingPrimaryLink(primary);

                if((prmLink != null) && (prmLinkA != null) && prmLink.originatingRingName().equals(prmLinkA.terminatingRingName()) && !prmLink.originatingRingName().equals(""))
                {
                    return 103;
                }
                else
                {
                    return 102;
                }

            default:
                // Any other type yields 9, for which findSecondaryDestination returns null and the
                // node is skipped.
                return 9;
        }
    }

    /**
     * Collects the primary links from the primary node up to the secondary
     * destination.
     *
     * @param circuitPath the circuit path
     * @param primary the DRI primary node
     * @param secondaryDestination the secondary destination
     * @param filterMode the filter mode
     *
     * @return the primary links, possibly incomplete on error
     */
    private LinkedList findPrimarySegment(CircuitPath circuitPath, INetElement primary, INetElement secondaryDestination, int filterMode)
    {
        // Returned in primary path order, from the primary node onward.
        LinkedList primaryPathList = new LinkedList();
        INetElement current = primary;

        // Mode 102 gets an empty sequence, so its secondary is not tied to any primary links.
        if(filterMode == 102)
        {
            return primaryPathList;
        }

        // Follows outgoing primary links until secondaryDestination; e.g. P to X to S gives [P->X,
        // X->S]. With a null destination the walk runs until no outgoing link is found.
        while(!current.equals(secondaryDestination))
        {
            INetLink prmLink = circuitPath.findOriginatingPrimaryLink(current);

            // Returns whatever has been gathered so far, rather than failing.
            if(prmLink == null)
            {
                info("Warning! error while computing primary DRIsegment ");
                return primaryPathList;
            }

            primaryPathList.add(prmLink);
            current = prmLink.getDst();
        }

        if(filterMode == 103)
        {
            circuitPath.findOriginatingPrimaryLink(secondaryDestination);
        }

        return primaryPathList;
    }

    /**
     * Returns the destination of the secondary path for the filter mode.
     *
     * @param circuitPath the circuit path
     * @param primary the DRI primary node
     * @param filterMode the filter mode
     *
     * @return the secondary destination, or null if there is none
     */
    private INetElement findSecondaryDestination(CircuitPath circuitPath, INetElement primary, int filterMode)
    {
        // Modes 100 and 101 route the secondary to the primary's P2.
        if((filterMode == 100) || (filterMode == 101))
        {
            return prefs.getActiveMember().findDriP2(primary);
        }

        // Modes 102 and 103 both route to the primary's S; any other mode gives null.
        if(filterMode == 103)
        {
            return prefs.getActiveMember().findDriS(primary);
        }

        if(filterMode == 102)
        {
            return prefs.getActiveMember().findDriS(primary);
        }

        return null;
    }

    // Handles a DRI primary that is the circuit source with a secondary source
    private boolean handleDualSourceBlsr(CircuitPath circuitPath, INetElement primary, int driNodeType, DriNodes node) throws xNoAlternatePath
    {
        // The primary may not also be the secondary source.
        if(primary.equals(prefs.getSecSrc()))
        {
            throw new xNoAlternatePath("Primary DRI node cannot be secondary source");
        }
        else if(primary.equals(prefs.getSrc()) && (prefs.getSecSrc() != null))
        {
            info("handling Dual source BLSR-DRI case");

            // The peer of the primary within this DriNodes must be exactly the configured
            // secondary source.
            INetElement determineSecondarySource = prefs.getActiveMember().findDriPeer(node, primary);

            // confirm the secondary source was picked properly
            if(!determineSecondarySource.equals(prefs.getSecSrc()))
            {
                throw new xNoAlternatePath("If Circuit source is DRI primary then Alt." + " source has to be corresponding secondary");
            }

            // Only DRI type 2 is accepted for a dual source.
            if(node.getDriType() != 2)
            {
                throw new xNoAlternatePath("Circuit source cannot be part of traditional DRI");
            }

            circuitPath.findOriginatingPrimaryLink(primary);

            LinkedList primaryPathList = new LinkedList();

            // Secondary path from the secondary source to the primary, with mode 104 and no
            // primary sequence.
            CircuitPath partial2 = computeAlternatePath(circuitPath, primaryPathList, prefs.getSecSrc(), primary, 104, this);

            circuitPath.addBlsrDriSecondary(partial2);

            // true tells computeAlternatePaths to skip the generic handling for this node.
            return true;
        }

        // Returned when the primary is not the circuit source or there is no secondary source.
        return false;
    }

    // Handles a DRI primary that is the circuit destination with a secondary destination
    private boolean handleDualDestinationBlsr(CircuitPath circuitPath, INetElement primary, int driNodeType, DriNodes node) throws xNoAlternatePath
    {
        // primary can't be the destination of the secondary
        if(primary.equals(prefs.getSecDst()))
        {
            throw new xNoAlternatePath("Primary DRI node cannot be secondary destination");
        }
        else if(primary.equals(prefs.getDst()) && (prefs.getSecDst() != null))
        {
            info("handling Dual destination BLSR-DRI case");

            // As for a dual source, the peer must be the configured secondary destination.
            INetElement determineSecondaryDestination = prefs.getActiveMember().findDriPeer(node, primary);

            // check if the secondary destination was picked properly
            if(!determineSecondaryDestination.equals(prefs.getSecDst()))
            {
                throw new xNoAlternatePath("If Circuit destination is DRI primary then Alt." + " destination has to be corresponding secondary");
            }

            // Only DRI type 2 is accepted for a dual destination.
            if(node.getDriType() != 2)
            {
                throw new xNoAlternatePath("Circuit source cannot be part of traditional DRI");
            }

            circuitPath.findTerminatingPrimaryLink(primary);

            LinkedList primaryPathList = new LinkedList();

            // Runs from the primary to the secondary destination, the reverse of the dual source
            // case.
            CircuitPath partial2 = computeAlternatePath(circuitPath, primaryPathList, primary, prefs.getSecDst(), 104, this);

            circuitPath.addBlsrDriSecondary(partial2);

            return true;
        }

        return false;
    }

    // Handles UPSR-BLSR and BLSR-UPSR DRI nodes with at most one DRI ring set
    private boolean handleUpsrBlsr(CircuitPath circuitPath, INetElement primary, int driNodeType, DriNodes node) throws xNoAlternatePath
    {
        circuitPath.findTerminatingPrimaryLink(primary);
        circuitPath.findOriginatingPrimaryLink(primary);
        buildSrgListForCircuitPath(circuitPath);
        LinkedList primaryPathList = new LinkedList();

        // Peer of the primary; it becomes one end of the secondary path.
        INetElement drinode = prefs.getActiveMember().findDriPeer(primary);

        // DRI type 1 is left to the generic handling by returning false.
        if((node.getDriType() == 1))
        {
            return false;
        }
        else if((!(node.getFirstDriRing().equals(""))) && (!(node.getSecondDriRing().equals(""))))
        {
            //Both rings are set
            return false;
        }
        else if(circuitPath.isNodeOnPrimaryPath(prefs.getActiveMember().findDriPeer(primary)))
        {
            //Circuit passes the peer, no more processing needed
            return true;
        }
        else if((node.getFirstDriRing().equals("")) && (!(node.getSecondDriRing().equals(""))))
        {
            // First ring empty and second set: the secondary runs from the peer to the primary.
            info("Handling UPSR-BLSR DRI");

            try
            {
                CircuitPath partial2 = computeAlternatePath(circuitPath, primaryPathList, drinode, primary, 104, this);

                circuitPath.addBlsrDriSecondary(partial2);
            }
            catch(xNoAlternatePath nop)
            {
                throw nop;
            }
        }
        else
        {
            // Reached with the first ring set and the second empty, or with both empty; the
            // secondary runs from the primary to the peer.
            info("Handling BLSR-UPSR DRI");

            try
            {
                CircuitPath partial2 = computeAlternatePath(circuitPath, primaryPathList, primary, drinode, 104, this);

                circuitPath.addBlsrDriSecondary(partial2);
            }
            catch(xNoAlternatePath nop)
            {
                throw nop;
            }
        }

        info("done handling UPSR-BLSR/BLSR-UPSR");

        // true makes the caller skip the generic filter mode handling.
        return true;
    }

    // Adds a TSI ring constraint for every BLSR span of the drop path to the active DRI nodes
    private void setTsiRingConstraints(CircuitPath circuitPath)
    {
        // Covers each span of the drop path; only BLSR spans add a constraint.
        for(Iterator s = circuitPath.getDropPath().getSpans().iterator();s.hasNext();)
        {
            // Local to each span, so every BLSR span yields its own TsiRingConstraint.
            ILabelSet labelset = null;
            NetLinkSpan span = (NetLinkSpan)s.next();

            info(" Setting RingCons. for Span = " + span.prettyString());
            INetLink link = span.getLink();

            if(link.inBLSR())
            {
                String ringName = link.originatingRingName();
                ILabel srcLabel = span.getSrcLabel();
                ILabel label = srcLabel;

                // The label is offset only when activeDriNodes uses a secondary PCA and the link
                // protection type is 5 or 0; activeDriNodes must be set here.
                if(activeDriNodes.isSecPca() && ((link.getProtectionType() == 5) || (link.getProtectionType() == 0)))
                {
                    // the secondary uses the protection channel, offset the label by half the link size
                    int framingType = span.getSrcHoNum().getFramingType();

                    // A link that is not a NetLink returns at once, so any later spans get no
                    // constraint.
                    if(!(link instanceof NetLink)) return;
                    NetLink nLink = (NetLink)link;
                    // Example: a physical size of 48 gives pcaOffset 25, which is converted to an
                    // IHoNum for the framing type and then lowered by one.
                    int pcaOffset = nLink.getPhysicalSize() / 2 + 1;
                    IHoNum sigOffset = HoLoFactory.idlSts2HoNum(framingType, pcaOffset);
                    sigOffset = HoLoFactory.addOffset(sigOffset, -1);

                    if(srcLabel instanceof IHoLoNum)
                    {
                        // For Ho/Lo labels only the Ho part is offset, and the Lo part is kept.
                        label = HoLoFactory.createHoLoNum(HoLoFactory.addHoNums(((IHoLoNum)srcLabel).getHoNum(), sigOffset), ((IHoLoNum)srcLabel).getLoNum());
                    }
                    else if(srcLabel instanceof IHoNum)
                    {
                        // Plain Ho labels are offset directly.
                        IHoNum secNum = HoLoFactory.addHoNums((IHoNum)srcLabel, sigOffset);
                        info(" DRI secondary: Adding pcaOffset = " + sigOffset.prettyString() + " with hoNum " + srcLabel.prettyString() + " gives : " + secNum.prettyString());
                        label = secNum;
                    }
                }

                if(labelset == null)
                {
                    labelset = LabelSetFactory.create(label);
                }

                labelset.addLabel(label);

                // Ties the chosen labels to the ring of the span's link.
                TsiRingConstraint tsiRingConstraint = new TsiRingConstraint(ringName, labelset);

                activeDriNodes.addTsiRingConstraint(tsiRingConstraint);
            }
        }
    }

    /**
     * Computes the DRI secondary paths for all DRI nodes and then the
     * alternate paths of the parent filter.
     *
     * @param circuitPath the circuit path
     *
     * @return the result of the parent computation
     *
     * @throws xNoAlternatePath if a secondary path cannot be computed
     */
    @Override
    protected boolean computeAlternatePaths(CircuitPath circuitPath) throws xNoAlternatePath
    {
        Iterator i = prefs.getDriNodePrefs().iterator();

        info("DriPathFilter: computeAlternatePaths");
        info("Walking the DRI nodes");

        // DRI nodes are handled in preference order, and each may add secondaries to circuitPath.
        while(i.hasNext())
        {
            DriNodes node = (DriNodes)i.next();

            // Set before the handlers run, because setTsiRingConstraints reads it in every
            // computeAlternatePath call.
            activeDriNodes = node;
            info("Computing secondary for DRI Nodes " + activeDriNodes.prettyString());

            INetElement primary = node.getPrimary();

            // A DriNodes without a primary is skipped, though it stays the active one until the
            // next assignment.
            if(primary == null) continue;

            int driNodeType = prefs.getActiveMember().findDriNodeType(primary);

            // Short-circuits: the first handler that returns true ends the work for this node, and
            // their xNoAlternatePath propagates.
            if(handleDualSourceBlsr(circuitPath, primary, driNodeType, node) || handleDualDestinationBlsr(circuitPath, primary, driNodeType, node) || handleUpsrBlsr(circuitPath, primary, driNodeType, node))
            {
                continue;
            }

            int filterStartMode = findSecondaryFilterMode(circuitPath, primary, driNodeType);

            info("Identified secondary filter mode as " + filterStartMode);

            INetElement secondaryDestination = findSecondaryDestination(circuitPath, primary, filterStartMode);

            // Computed before the null check, so mode 9 still walks the primary path and the
            // result is then dropped.
            LinkedList primaryPathList2 = findPrimarySegment(circuitPath, primary, secondaryDestination, filterStartMode);

            if(secondaryDestination == null)
            {
                continue;
            }

            // The secondary goes from the primary to its P2 or S, following the collected primary
            // links.
            CircuitPath partial2 = computeAlternatePath(circuitPath, primaryPathList2, primary, secondaryDestination, filterStartMode, this);

            circuitPath.addBlsrDriSecondary(partial2);

            // Mode 102 adds a second leg back from the secondary destination to the primary.
            if(filterStartMode == 102)
            {
                info("Secondary mode is Integ" + " Same side- routing in reverse direction ");

                // The reverse leg sees the circuit links together with the first secondary's
                // links.
                LinkedList pathList = new LinkedList(circuitPath.getPathLinks());
                pathList.addAll(partial2.getPathLinks());
                primaryPathList2.addAll(partial2.getPathLinks());

                circuitPath.findOriginatingPrimaryLink(primary);

                // Calls the parent's seven-argument method directly, so no new TSI constraints are
                // added for this leg.
                CircuitPath partial5 = super.computeAlternatePath(pathList, primaryPathList2, secondaryDestination, primary, filterStartMode, this, null);
                circuitPath.addBlsrDriSecondary(partial5);
            }
        }

        // After all DRI secondaries, the parent computes its own alternate paths on the same
        // circuitPath.
        return super.computeAlternatePaths(circuitPath);
    }

    /**
     * Sets the TSI ring constraints of the drop path and computes an
     * alternate path.
     *
     * @param circuitPath the circuit path
     * @param primaryPathSequence the primary links to follow
     * @param srcNode source node
     * @param sinkNode sink node
     * @param filterMode the filter mode
     * @param autoRouteFilter the path filter
     *
     * @return the alternate path
     *
     * @throws xNoAlternatePath if no alternate path is found
     */
    protected CircuitPath computeAlternatePath(CircuitPath circuitPath, LinkedList primaryPathSequence, INetElement srcNode, INetElement sinkNode, int filterMode, IPathFilter autoRouteFilter) throws xNoAlternatePath
    {
        // Each call adds the drop path's ring constraints to activeDriNodes, where they stay until
        // cleanUpRoutePrefs clears them.
        setTsiRingConstraints(circuitPath);

        // Passes the circuit's path links and a null final argument to the parent.
        return super.computeAlternatePath(circuitPath.getPathLinks(), primaryPathSequence, srcNode, sinkNode, filterMode, autoRouteFilter, null);
    }

    /**
     * Writes a debug log message.
     *
     * @param text the message
     */
    private void info(String text)
    {
        // All messages of this class go to the debug log of the preferences' log.
        prefs.getLog().getDebugLog().info(text);
    }
}
