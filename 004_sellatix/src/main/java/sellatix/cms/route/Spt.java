package sellatix.cms.route;

import sellatix.cms.model.CircuitSize;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.util.DetailedLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Spt is used to generate the Shortest Path Tree from the specified source and filter combination. The SPT can be
 * either continually recomputed from a particular node to the destination, or from the source to all possible direct-
 * destination nodes.
 */

public class Spt {

    private INetElement srcNe;
    private INetElement dstNe;
    private SptNode srcSptNode;
    private SptNode dstSptNode;
    private RoutePrefs prefs;
    private IPathFilter filter;
    private DetailedLog fLog;
    private DebugLog dLog;
    private RouteLog rLog;
    private List<SptLink> temporaryLinks;
    private SptNode lastAddedNode;

    /**
     * Creates an SPT with a fixed destination and specified path filter
     *
     * @param prefs RoutePrefs object
     * @param filter link filter
     */
    public Spt(RoutePrefs prefs, IPathFilter filter) {
        // The routing constructor takes the destination and filter from here. Without a filter,
        // computeRoute() and computeRingRoute() throw NoRoute.
        this(prefs);
        this.dstNe = prefs.getDst();
        this.filter = filter;
    }

    /**
     * Creates an SPT with a fixed source
     *
     * @param prefs RoutePrefs object
     */
    public Spt(RoutePrefs prefs) {
        this.prefs = prefs;
        this.srcNe = prefs.getSrc();
        this.dstNe = null;
        this.filter = null;
        this.dstSptNode = null;
        this.srcSptNode = null;
        // prefs must supply a log whose detailed and debug logs are both available, since every
        // computation writes to them.
        this.rLog = prefs.getLog();
        this.fLog = rLog.getDetailedLog();
        this.dLog = rLog.getDebugLog();
    }

    /**
     * Performs the actual computation of the SPT from the source to the destination
     *
     * @throws NoRoute a route was not found or the route was not acceptable
     */
    protected void computeRoute() throws NoRoute {

        if (filter == null) {
            throw new NoRoute("No filter was specified.");
        }
        try {
            // The root node has no parent link, so it cannot cause a route loop.
            this.srcSptNode = new SptNode(this.srcNe, null, prefs);
        } catch (xCausesRouteLoop e) {
        }
        // Set up the Nodes that we require to be in our Path
        // for the Required Nodes constraint
        LinkedList requiredNodes = prefs.getRequiredNodes();
        // The source is removed from the required list because the path already starts there.
        requiredNodes.remove(prefs.getSrc());
        // The destination is appended only when other required nodes exist. This makes it the
        // final required element, while an empty list leaves the constraint off.
        if (requiredNodes.size() != 0) {
            if (!requiredNodes.contains(prefs.getDst())) {
                dLog.finest("Spt: Adding Destination: " + prefs.getDst().prettyString()
                        + " to the required nodes");
                requiredNodes.add(prefs.getDst());
            }
        }
        // The source node carries the whole required list. Each child receives what remains after
        // its best link, through validateRequiredNodesLinksConstraint().
        this.srcSptNode.setReqNodes(requiredNodes);

        // Create a structure keep track of all temporary links
        // created. This is used to dispose any temporary link after a
        // path computation has been done and if a link is used as a part
        // of a successful path, then it will not be disposed.
        temporaryLinks = new LinkedList<SptLink>();

        // Verify that it is possible for a route to exist between the source and the destination
        try {
            computeRoute(srcSptNode);
        } catch (NoRoute e) {
            // Error encountered in computing path.
            // Dispose all temporary links created since they are
            // not part of the path.
            for (SptLink link : temporaryLinks) {
                link.getLink().dispose();
            }
            throw e;
        }
        // Path computation completed successfully.
        // The linked list temporaryLinks will be used
        // to dispose the temporary links that are not
        // a part of the final path once routeprefs with
        // the links in the final path have been generated
    }

    /**
     * Performs the computation of a ring route from the source back to the destination
     *
     * @throws NoRoute a route was not found or the route was not acceptable
     */
    protected void computeRingRoute() throws NoRoute {

        if (filter == null) {
            throw new NoRoute("No filter was specified.");
        }
        try {
            this.srcSptNode = new SptNode(this.srcNe, null, prefs);
        } catch (xCausesRouteLoop e) {
        }

        // Keep track of the temporary links created during the computation
        temporaryLinks = new LinkedList<SptLink>();

        try {
            computeRingRoute(srcSptNode);
        } catch (NoRoute e) {
            // Dispose all temporary links created since they are
            // not part of the path.
            for (SptLink link : temporaryLinks) {
                link.getLink().dispose();
            }
            throw e;
        }
    }

    private void computeRingRoute(SptNode srcNode) throws NoRoute {

        dLog.info("computeRoute: Computing a path from " + srcNode.getNetElement().prettyString()
                + " to " + this.dstNe.prettyString());

        dLog.beginIndent();
        // A ring search starts from the source and finishes when the search returns to the
        // destination, which is normally the same element.
        SptList sptList = new SptList(prefs);
        CandidateList candidates = new CandidateList(prefs);
        LinkedList unusableLinks = new LinkedList();

        try {
            // The candidate list is fresh and holds only this node, so it cannot already be
            // present.
            candidates.add(srcNode);
        } catch (xAlreadyInCandidateList e) {
        }

        while (!candidates.isEmpty()) {
            SptNode pathNode = candidates.getBestCandidate();

            dLog.info("cr: Considering " + pathNode.getNetElement().prettyString()
                    + " for SPT");

            sptList.add(pathNode);
            // The search starts and ends on the same element, so reaching the destination only
            // counts after at least one other element has entered the SPT. Otherwise the source
            // itself would end the search at once.
            if (pathNode.getNetElement() == this.dstNe
                    && sptList.getNeList().size() > 1) {
                this.dstSptNode = pathNode;
                dLog.endIndent();
                dLog.info("computeRoute: Found the Shortest Path to final destination");
                return;
            }
            //
            // Iterate through the links
            //
            INetLink currentAdjacentLink;
            Iterator adjacencyList =
                    prefs.getAdjacencyExtractor().getAdjacencyList(pathNode.getNetElement()).iterator();
            while (adjacencyList.hasNext()) {

                currentAdjacentLink = (INetLink) adjacencyList.next();
                dLog.info("computeRoute: Considering " + currentAdjacentLink.prettyString());
                // The return value only affects logging. Usable links are already added to the
                // candidate list inside the check.
                if (isUsableForSvlanProt(currentAdjacentLink, pathNode, candidates, unusableLinks)) {
                    dLog.info("cr: Link is usable");
                }
            }
        }
        //
        // Exhausted the candidate list, but no appropriate path was found.
        //
        dLog.info("computeRoute: Exhausted all nodes");

        dLog.endIndent();
        //
        // Generate an exception and throw it, containing the log.
        //
        DetailedLog log = getSptFailureLog(srcNode, sptList, unusableLinks);
        throw new NoRoute("No route was found that had the given requirements.", log);
    }

    protected LinkedList getPathLinks() {
        int memberCount = prefs.getMemberCount();
        boolean tsi = prefs.Tsi();
        dLog.finest(" getPathLinks in SPT: Number of members: " + memberCount + " TSI : "
                + tsi);

        // make a copy of the link lists so that we can dispose off temporary links
        // that are not an integral part of the computed link list.
        LinkedList pathLinks = new LinkedList();
        // A destination without a best link means the path has zero hops, so nothing is returned
        // and no temporary links are disposed of.
        if ((this.dstSptNode != null) && (this.dstSptNode.getBestLink() == null)) {
            dLog.info(" getPathLinks: best link is null");
        }
        if ((this.dstSptNode != null) && (this.dstSptNode.getBestLink() != null)) {
            dLog.info("getPathLinks in SPT: ComputeLabels");
            // Labels are computed on the final link before the path links are collected.
            this.dstSptNode.getBestLink().computeLabels(prefs);
            pathLinks.addAll(this.dstSptNode.getAllLinks());
            dLog.info("getPathLinks in SPT: Number of Path Links " + pathLinks.size());
            // Dispose all temporary links that are not part of the path
            for (SptLink link : temporaryLinks) {
                // Temporary links outside the returned path are disposed of here. The caller owns
                // the ones that are returned.
                if (pathLinks.contains(link) == false)
                // link is not part of path
                {
                    link.getLink().dispose();
                }
            }
        } else {
            dLog.info(" getPathLinks: Destination is not computed or the best link does not exist");
        }
        return pathLinks;
    }

    private void computeRoute(SptNode srcNode) throws NoRoute {

        dLog.info("computeRoute: Computing a path from " + srcNode.getNetElement().prettyString()
                + " to " + this.dstNe.prettyString());

        dLog.beginIndent();
        SptList sptList = new SptList(prefs);
        CandidateList candidates = new CandidateList(prefs);
        LinkedList unusableLinks = new LinkedList();

        try {
            candidates.add(srcNode);
        } catch (xAlreadyInCandidateList e) {
        }

        while (!candidates.isEmpty()) {
            SptNode pathNode = candidates.getBestCandidate();

            dLog.info("cr: Considering " + pathNode.getNetElement().prettyString()
                    + " for SPT");

            sptList.add(pathNode);
            // Elements are compared by reference, so the destination must be the same instance
            // that the adjacency lists return.
            if (pathNode.getNetElement() == dstNe) {
                dstSptNode = pathNode;
                dLog.endIndent();
                dLog.info("computeRoute: Found the Shortest Path to final destination");
                return;
            }
            //
            // Iterate through the links
            //
            Iterator iitr =
                    prefs.getAdjacencyExtractor().getAdjacencyList(pathNode.getNetElement()).iterator();
            while (iitr.hasNext()) {
                INetLink link = (INetLink) iitr.next();
                dLog.info("computeRoute: Considering " + link.prettyString());
                SptNode addedNode = null;
                // The same-STS precheck runs before isUsable(). A link rejected here creates no
                // SptLink, is never recorded as temporary and never appears in the failure log.
                if (isUsableForSameSts(link)) {
                    if (isUsable(link, pathNode, sptList, candidates, addedNode, unusableLinks)) {
                        dLog.info("cr: Link is usable");
                        addedNode = lastAddedNode;
                        // When an optimal path is not required, the search stops as soon as a
                        // usable link reaches the destination, instead of waiting for the
                        // destination to become the best candidate.
                        if (!prefs.needOptimalPath()) {
                            if (addedNode.getNetElement() == dstNe) {
                                //
                                // We have a path
                                //
                                dstSptNode = addedNode;
                                dLog.endIndent();
                                dLog.info("computeRoute: Found a Path to final destination");
                                return;
                            }
                        }
                    }
                }
            }
        }
        //
        // Exhausted the candidate list, but no appropriate path was found.
        //
        dLog.info("computeRoute: Exhausted all nodes");
        dLog.endIndent();
        //
        // Generate an exception and throw it, containing the log.
        //
        DetailedLog log = getSptFailureLog(srcNode, sptList, unusableLinks);
        throw new NoRoute("No route was found that had the given requirements.", log);
    }

    // Called from computeRoute and computeReachableNodes
    private boolean isUsable(INetLink link, SptNode pathNode, SptList sptList,
                             CandidateList candidates, SptNode addedNode, LinkedList unusableLinks) {

        // Temporary links are recorded as soon as they are wrapped, even if they later prove
        // unusable. computeRoute() or getPathLinks() disposes of them.
        SptLink links = new SptLink(pathNode, link, dLog);
        // Add to list if temporary
        if (link.isTemporarySptLink()) {
            temporaryLinks.add(links);
        }
        String pre = "Link is not usable: ";

        try {
            addedNode = new SptNode(link.getDst(), links, prefs);
        } catch (xCausesRouteLoop e) {
            rLog.warning(pre + links.getLink().prettyString() + e.getString());
            links.setUnusableException(new xLinkNotUsable(e.getString()));
            unusableLinks.add(links);
            return false;
        }
        links.setDstNode(addedNode);

        try {
            // In this protection mode the SRLG-ignore flag is set on the shared prefs before
            // filtering. It is false only when the original drop and the destination have the same
            // node id, and it stays set for later links.
            if (prefs.getDiverseSrlg() && prefs.getPathProt() == 3) {
                boolean originatingNode = true;

                if (prefs.getOrigDrop().getNodeId() == prefs.getDst().getNodeId()) {
                    originatingNode = false;
                    rLog.info("Setting ignoreSRLG flag to false");
                }
                prefs.setIgnoreSRLG(originatingNode);
            }

            filter.isUsable(links);
        } catch (xLinkNotUsable e) {
            rLog.warning(pre + links.getLink().prettyString() + e.getString());
            links.setUnusableException(e);
            unusableLinks.add(links);
            return false;
        }

        //
        // Check to see whether the required node, if any, is present
        // in the link and pass the remaining required nodes to the
        // chosen addedNode.
        // If it is not usable, set the unusable exception and discard it
        //
        try {
            validateRequiredNodesLinksConstraint(addedNode);
        } catch (xLinkDoesNotMeetRequiredNLConstraint e) {
            rLog.warning(pre + links.getLink().prettyString() + e.getString());
            links.setUnusableException(new xLinkNotUsable(e.getString()));
            unusableLinks.add(links);
            return false;
        }

        //
        // If a node similar to the addedNode already exists in the SPT list,
        // do not add this node as a candidate.
        //
        if (sptList.contains(addedNode)) {
            rLog.warning(pre + links.getLink().prettyString()
                    + "A characteristically similar " + " path already exists in the SPT.");
            return false;
        }

        try {
            candidates.add(addedNode);
        } catch (xAlreadyInCandidateList e) {
            rLog.warning(pre + e.getString());
            return false;
        }
        lastAddedNode = addedNode;
        return true;
    }

    private boolean isUsableForSameSts(INetLink link) {
        if (prefs.sameStsRouting()) {
            // Links of type 8 skip every same-STS restriction.
            if (link.getLinkType() == 8) {
                return true;
            }

            int maxStsNum = getMaxStsNumber(this.prefs);
            // The link must be at least as large as the highest STS number requested. For example,
            // a request using STS 3 and 12 needs a physical size of 12 or more.
            if (link.getPhysicalSize() < maxStsNum) {
                rLog.info("isUsableForSameSts maxStsNum: " + maxStsNum);
                return false;
            }
            int pathProt = prefs.getPathProtection();
            // For protection type 0, unless path protection is 14, the highest requested STS must
            // lie below the link's starting high-order number, or the link is refused.
            if (link.getProtectionType() == 0 && pathProt != 14) {
                int minNum = link.get2fBlsrStartingPcaHo(true).getHoNum();
                if (maxStsNum >= minNum) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isUsableForSvlanProt(INetLink link, SptNode pathNode, CandidateList candidates, LinkedList unusableLinks) {

        SptLink links = new SptLink(pathNode, link, dLog);
        // Add to list if temporary
        if (link.isTemporarySptLink()) {
            temporaryLinks.add(links);
        }
        String pre = "Link is not usable: ";
        SptNode addedNode = null;
        try {
            addedNode = new SptNode(link.getDst(), links, prefs);
        } catch (xCausesRouteLoop e) {
            rLog.warning(pre + links.getLink().prettyString() + e.getString());
            links.setUnusableException(new xLinkNotUsable(e.getString()));
            unusableLinks.add(links);
            return false;
        }
        // The ring search uses only the filter. It skips the required-node, same-STS and
        // SPT-duplicate checks and keeps no SPT duplicate test.
        links.setDstNode(addedNode);
        try {
            filter.isUsable(links);
        } catch (xLinkNotUsable e) {
            rLog.warning(pre + links.getLink().prettyString() + e.getString());
            links.setUnusableException(e);
            unusableLinks.add(links);
            return false;
        }
        try {
            candidates.add(addedNode);
        } catch (xAlreadyInCandidateList e) {
            rLog.warning(pre + e.getString());
            return false;
        }
        return true;
    }

    private int getMaxStsNumber(RoutePrefs prefs) {
        // An empty list yields 0, so every link passes the size check.
        LinkedList<Integer> usedStsList = prefs.allStsToUse();
        Iterator usedStsIter = usedStsList.iterator();
        int maxStsNum = 0;
        int nextStsNum = 0;
        while (usedStsIter.hasNext()) {
            nextStsNum = ((Integer) usedStsIter.next()).intValue();
            if (nextStsNum > maxStsNum) {
                maxStsNum = nextStsNum;
            }
        }
        rLog.info("getMaxStsNumber : " + maxStsNum);
        return maxStsNum;
    }

    /**
     * Checks whether the required nodes, if any, are present in the links from the source to a particular node (the
     * chosen addedNode). The required nodes are specified as an ordered linked list and have to be used in the same
     * order. A copy of the remaining required nodes is kept in the SptNode, together with the required nodes and links
     * used by its best link. When the link uses required nodes, a route from the current node to the destination is
     * computed to make sure the constraint can still be satisfied. Throws: xLinkDoesNotMeetRequiredNLConstraint if the
     * best link does not use the required nodes and links in order or if no route from the current node to the
     * destination exists.
     */
    private void validateRequiredNodesLinksConstraint(SptNode currentNode) throws xLinkDoesNotMeetRequiredNLConstraint {
        /*
         *  Check to see if the parent of this node has a list of required nodes
         * 	to check for in its current node link list and to pass onto this
         * 	current node.
         */

        SptNode parentNode = currentNode.getParentNode();
        if (parentNode == null) {
            dLog.finest("vrnlc: No Parent Node");
            return;
        }

        LinkedList tempReqNodes = parentNode.getReqNodes();
        if ((tempReqNodes == null) || (tempReqNodes.size() == 0)) {
            return;
        } else {
            ArrayList allNodesOfLink = currentNode.getBestLink().getLink().getNodesList();
            // The link's source is already accounted for by the parent, so only the nodes the link
            // reaches count toward the required-node constraint.
            allNodesOfLink.remove(currentNode.getBestLink().getLink().getSrc()); // Ignore the src
            LinkedList GoodNodes = new LinkedList();
            Iterator alliterator = allNodesOfLink.iterator();
            while (alliterator.hasNext()) {
                INetElement nextnode = (INetElement) alliterator.next();
                if (tempReqNodes.contains(nextnode)) {
                    GoodNodes.add(nextnode);
                }
            }
            if (GoodNodes.size() == 0) {
                dLog.finest("vrnlc: Link does not use any Required nodes");
                // The link consumed no required nodes, so the child inherits the parent's list
                // unchanged and the ordering check and nested search are skipped.
                currentNode.setReqNodes(tempReqNodes);
                return;
            } else {
                dLog.finest("vrnlc: Link uses: " + GoodNodes.size() + " required nodes");
            }
            // Required links are checked only when the link consumed at least one required node. A
            // failure here rejects the link before the ordering check runs.
            validateRequiredLinksConstraint(currentNode);

            int i = 0;
            int numberGoodNodes = GoodNodes.size();
            while (i < GoodNodes.size()) {
                // Each required node found on the link must be among the first numberGoodNodes
                // entries of the remaining required list, so a link may only consume required
                // nodes from the front. For example, with remaining [A, B, C] and a link passing B
                // then A, both fall within the first two entries and pass, while a link passing
                // only C fails.
                if (!tempReqNodes.subList(0, numberGoodNodes).contains(GoodNodes.get(i++))) {
                    throw new xLinkDoesNotMeetRequiredNLConstraint(
                            " The nodes in the link are not in the same order as the nodes in the required nodes list.\n");
                }
            }
            i = 0;
            while (i < numberGoodNodes) {
                // Drops as many leading required nodes as the link consumed, so each child node
                // carries only the required nodes still ahead of it.
                tempReqNodes.removeFirst();
                i++;
            }

            // A single remaining entry is discarded once the link has consumed at least one
            // required node. With the destination appended last by computeRoute(), this leaves an
            // empty list rather than requiring the destination as an intermediate hop.
            if (tempReqNodes.size() == 1) {
                tempReqNodes.removeFirst();
            }
            currentNode.setReqNodes(tempReqNodes);
            currentNode.setReqNodesInBestLink(GoodNodes);

            try {
                dLog.finest("vrnlc: Does route exists from the current node: "
                        + currentNode.prettyString() + " to the destination");
                // This runs a nested search from this node to the destination, so a link that
                // satisfies the required-node order is still rejected if the rest of the route
                // cannot be completed. It overwrites dstSptNode when it succeeds.
                computeRoute(currentNode);
            } catch (NoRoute rte) {
                dLog.finest("vrnlc: No Route exists from current node: "
                        + currentNode.prettyString() + " to the destination.");
                // This link does not meet the required nodes/links constraint.
                throw new xLinkDoesNotMeetRequiredNLConstraint(
                        "The link does not meet the required nodes/links constraint.");
            }
        }
        dLog.finest("vrnlc: Route exists from current node: " + currentNode.prettyString()
                + " to the destination.");
    }

    /**
     * Check to see whether the required link constraint if any is present in the link and pass it to the chosen
     * addedNode. If it is not usable, set the unusable exception and discard it. Throws:
     * xLinkDoesNotMeetRequiredNLConstraint if the chosen(best) link does not contain the required link.
     *
     * @param addedNode chosen best Node
     * @throws xLinkDoesNotMeetRequiredNLConstraint if a required link is not used by the best link
     */
    private void validateRequiredLinksConstraint(SptNode addedNode) throws xLinkDoesNotMeetRequiredNLConstraint {
        INetLink nextLink = addedNode.getBestLink().getLink();
        INetLink reqlink = prefs.getRequiredLink(nextLink.getSrc());

        /*
         * if there is no required link or it is the given link itself
         */
        if ((reqlink == null) || (reqlink.equals(nextLink))) {
            addedNode.addReqLinkInBestLink(nextLink);
            return;
        }
        ArrayList reqNodesList = nextLink.getNodesList();

        Iterator iter = reqNodesList.iterator();

        // Every node the link passes through may impose its own required link. Each one must
        // appear among the link's member links, in either direction, touching that node, or the
        // whole link is rejected.
        while (iter.hasNext()) {
            INetElement currentNode = (INetElement) iter.next();
            reqlink = prefs.getRequiredLink(currentNode);
            if (reqlink == null) {
                continue;
            }
            boolean reqLinkFound = false;
            ArrayList reqLinksList = nextLink.getLinksList();
            Iterator linksIter = reqLinksList.iterator();
            while (linksIter.hasNext()) {
                INetLink linksInCurrentLink = (INetLink) linksIter.next();
                if ((linksInCurrentLink.getSrc() == currentNode) || (linksInCurrentLink.getDst() == currentNode)) {
                    INetLink revLinksInCurrentLink = linksInCurrentLink.getReverseLink();

                    // The reverse link is compared too, so a required link is satisfied regardless
                    // of the direction in which the path traverses it.
                    if (linksInCurrentLink.equals(reqlink) || ((revLinksInCurrentLink != null) && (revLinksInCurrentLink.equals(reqlink)))) {
                        addedNode.addReqLinkInBestLink(reqlink);
                        reqLinkFound = true; // got one
                        dLog.finest("vrlc: The required link " + reqlink.prettyString()
                                + " is used by the current link " + nextLink.prettyString());
                    }
                }
            }
            if (reqLinkFound == false) {
                throw new xLinkDoesNotMeetRequiredNLConstraint(
                        "The required link " + reqlink.prettyString()
                                + " is not used by the link.");
            }
        }
    }

    /**
     * Computes the destination nodes that can be reachable from a source with the given parameters.
     *
     * @return nodes that can be reachable from a source with the given parameters
     */
    protected INetElement[] computeReachableNodes() {
        LinkedList neList;
        // Switching-granularity checking is turned off on the shared prefs for the reachability
        // search and is not restored here.
        prefs.setCheckSwitchingGranularity(false);
        try {
            srcSptNode = new SptNode(srcNe, null, prefs);
        } catch (xCausesRouteLoop e) {
        }

        dLog.info("crn: From: " + srcSptNode.getNetElement().prettyString());

        SptList sptList = new SptList(prefs);
        CandidateList candidates = new CandidateList(prefs);

        try {
            candidates.add(srcSptNode);
        } catch (xAlreadyInCandidateList e) {
        }

        while (!candidates.isEmpty()) {
            // The whole graph is explored in getNextCandidate() order with no destination test, so
            // the SPT ends up holding every element reachable through usable links.
            SptNode pathNode = candidates.getNextCandidate();

            dLog.info("crn: Considering " + pathNode.getNetElement().prettyString()
                    + " for SPT");

            sptList.add(pathNode);

            // Iterate through the links
            Iterator iitr =
                    prefs.getAdjacencyExtractor().getAdjacencyList(pathNode.getNetElement()).iterator();
            while (iitr.hasNext()) {
                INetLink currentAdjacentLink = (INetLink) iitr.next();

                dLog.info("crn: Considering " + currentAdjacentLink.prettyString());

                // Unusable links are collected into a throwaway list because no failure log is
                // built for reachability.
                if (isUsable(currentAdjacentLink, pathNode, sptList, candidates, null,
                        new LinkedList())) {
                    dLog.info("crn: Link is Usable");
                } else {
                    dLog.info("crn: Link is NOT Usable");
                }
            }
        }

        // Drop the nodes that cannot support the requested circuit size
        neList = sptList.getNeList();
        Iterator it = neList.iterator();
        while (it.hasNext()) {
            INetElement next = (INetElement) it.next();
            if (next.canSupportCircuitSize(prefs.getCircuitType(),
                    prefs.getBandwidth()) == false) {
                dLog.info("crn: NE " + next.getName() + " does not support circuit size"
                        + CircuitSize.getCircuitSize(prefs.getBandwidth()).toString());
                it.remove();
            }
        }
        dLog.info("crn: Done Computation; SptList size is : " + neList.size());
        // An empty result means nothing reachable supports the circuit. The source itself is
        // included when it supports the circuit.
        return (INetElement[]) neList.toArray(new INetElement[neList.size()]);
    }

    /**
     * Anyloops is a routine which is used to determine whether any loop exists in a particular network path.
     *
     * @param src  The starting point from which we begin
     * @param path The path which we want to check for loops
     * @return true if we found a loop, false if we didn't
     */
    public static boolean anyLoops(INetElement src, LinkedList path) {
        // This static check uses the prefs-free SptNode constructor, which throws xCausesRouteLoop
        // when an element repeats on the chain of parents.
        SptNode srcSptNode = null;
        try {
            srcSptNode = new SptNode(src, null);
        } catch (xCausesRouteLoop e) {
        }

        LinkedList candidates = new LinkedList();

        candidates.add(srcSptNode);

        while (!candidates.isEmpty()) {
            // Breadth-first expansion follows only the path links whose source is the element
            // being expanded.
            SptNode pathNode = (SptNode) candidates.remove(0);

            //
            // Iterate through the links
            //
            Iterator iitr = path.iterator();
            while (iitr.hasNext()) {
                SptNode nextNode;
                INetLink currentLink = (INetLink) iitr.next();
                if (currentLink.getSrc() != pathNode.getNetElement()) {
                    continue;
                }
                INetElement nextNe = currentLink.getDst();
                SptLink links = new SptLink(currentLink, pathNode);

                try {
                    nextNode = new SptNode(nextNe, links);
                } catch (xCausesRouteLoop e) {
                    // Any repeated element counts as a loop, including a return to the source.
                    return true;
                }

                links.setDstNode(nextNode);
                candidates.add(nextNode);
            }
        }
        return false;
    }

    /**
     * Any invalid rings is a routine which is used to determine whether any invalid ring, i.e. a loop back to a node
     * other than the source, exists in a particular network path.
     *
     * @param src           The starting point from which we begin
     * @param fullPathLinks The linked list of links to the prev reg node from the src
     * @param path          The path which we want to check for any invalid rings
     * @return true if we found an invalid ring, false if we didn't
     */
    public static boolean anyInvalidRings(INetElement src, LinkedList fullPathLinks, LinkedList path) {
        SptNode srcSptNode = null;
        try {
            srcSptNode = new SptNode(src, null);
        } catch (xCausesRouteLoop e) {
        }

        LinkedList candidates = new LinkedList();

        candidates.add(srcSptNode);

        while (!candidates.isEmpty()) {
            SptNode pathNode = (SptNode) candidates.remove(0);

            //
            // Iterate through the links
            //
            Iterator iitr = path.iterator();
            while (iitr.hasNext()) {
                SptNode nextNode;
                INetLink currentLink = (INetLink) iitr.next();
                if (currentLink.getSrc() != pathNode.getNetElement()) {
                    continue;
                }
                INetElement nextNe = currentLink.getDst();
                SptLink links = new SptLink(currentLink, pathNode);
                try {
                    nextNode = new SptNode(nextNe, links);
                } catch (xCausesRouteLoop e) {
                    // A repeat of the source is a ring and is allowed. A repeat of any other
                    // element is an invalid ring.
                    if (!nextNe.equals(src)) {
                        return true;
                    }
                    //
                    // A loop back to the source is allowed
                    //
                    continue;
                }

                links.setDstNode(nextNode);
                candidates.add(nextNode);
            }
        }
        return false;
    }

    /**
     * The goal is to collect all parents of SPT nodes as candidates in order to find if there are any possible rings
     * between the src and dst.
     *
     * @param src  The starting point from which we begin
     * @param path The path which we want to check for any invalid rings
     * @return List The list of candidate nodes which end in a dead link.
     */
    private static List getChildren(INetElement src, LinkedList path) {
        List candidatesNodes = new LinkedList();
        SptNode nextNode = null;
        SptNode srcSptNode = null;
        try {
            srcSptNode = new SptNode(src, null);
        } catch (xCausesRouteLoop e) {
        }

        LinkedList candidates = new LinkedList();

        candidates.add(srcSptNode);

        while (!candidates.isEmpty()) {
            SptNode pathNode = (SptNode) candidates.remove(0);
            int numDiffNodes = 0;
            //
            // Iterate through the links
            //
            Iterator iitr = path.iterator();
            while (iitr.hasNext()) {
                INetLink currentLink = (INetLink) iitr.next();
                // Once none of the path links leave this element, it is a dead end and is
                // collected as a possible end point. With an empty path no candidates are ever
                // collected.
                if (currentLink.getSrc() != pathNode.getNetElement()) {
                    numDiffNodes++;
                    if (numDiffNodes == path.size()) {
                        candidatesNodes.add(pathNode);
                    }
                    continue;
                }
                INetElement nextNe = currentLink.getDst();
                SptLink links = new SptLink(currentLink, pathNode);

                nextNode = new SptNode(nextNe);
                nextNode.setBestLink(links);
                links.setDstNode(nextNode);
                // An element that already appears among its ancestors ends the branch and is
                // collected instead of being expanded further.
                if (nextNode.isAlsoAncestor()) {
                    candidatesNodes.add(nextNode);
                    continue;
                }
                candidates.add(nextNode);
            }
        }
        return candidatesNodes;
    }

    private static List findLinksBwtTwoLinks(List fullPathLinks, INetLink firstLink, INetLink secondLink) {
        Iterator iter = null;
        boolean startSaving = false;
        List linksBtwEx = new LinkedList();
        iter = fullPathLinks.iterator();
        while (iter.hasNext()) {
            INetLink nextLink = (INetLink) iter.next();
            // Collects the links from firstLink to secondLink, both included, by identity. If
            // secondLink comes first, only secondLink itself is added.
            if (nextLink == firstLink) {
                startSaving = true;
            }
            if (nextLink == secondLink) {
                linksBtwEx.add(nextLink);
                startSaving = false;
            }
            if (startSaving == true) {
                linksBtwEx.add(nextLink);
            }
        }
        return linksBtwEx;
    }

    /**
     * This method is used to find all the links from the src element to the particular dst element(if specified as
     * such) or across all possible dsts on the links(if both dsts are specified) on which the given exclusive link is
     * on.
     *
     * @param src                The starting point from which we begin
     * @param dst                The ending point to which we compute all possible paths. If NULL will be ignored
     * @param fullPathLinks      The path which we want to inspect
     * @param firstexclusiveLink The exclusive link for a particular certain dst(if both specified as dsts)
     * @param secondexclusiveLink The exclusive link for all possible dsts on this link.
     * @return List A new list containing the valid links
     */
    public static List getLinksBtwTwoLinks(
            INetElement src,
            INetElement dst,
            LinkedList fullPathLinks,
            INetLink firstexclusiveLink,
            INetLink secondexclusiveLink) {

        List linksBtwEx = new LinkedList();
        Iterator iter = null;
        List possibleDsts;
        possibleDsts = getChildren(src, fullPathLinks);
        if (dst != null) {
            // End points reached from dst are added to those from src, so paths from both ends are
            // considered.
            possibleDsts.addAll(getChildren(dst, fullPathLinks));
        }

        iter = possibleDsts.iterator();

        while (iter.hasNext()) {
            SptNode paths = (SptNode) iter.next();
            LinkedList linksList = paths.getAllLinks();
            List validLinks = new LinkedList();
            Iterator linkIter = linksList.iterator();

            while (linkIter.hasNext()) {
                SptLink nextSptLink = (SptLink) linkIter.next();
                validLinks.add(nextSptLink.getLink());

            }

            // if there is no exclusive link just add the list
            if (firstexclusiveLink == null && secondexclusiveLink == null) {
                linksBtwEx.addAll(validLinks);
                continue;
            }
            if (secondexclusiveLink == null) {
                if (validLinks.contains(firstexclusiveLink)) {
                    linksBtwEx.addAll(validLinks);
                }
            } else {
                // Both exclusive links must lie on the path, with the first no later than the
                // second, before the span between them is merged.
                if (!(validLinks.contains(firstexclusiveLink) && validLinks.contains(secondexclusiveLink))) {
                    continue;
                } else {
                    int firstExIndex = 0;
                    int secondExIndex = 0;
                    int i = 0;
                    Iterator valIter = validLinks.iterator();
                    while (valIter.hasNext()) {
                        INetLink valLink = (INetLink) valIter.next();

                        if (valLink == firstexclusiveLink) {
                            firstExIndex = i;
                        }
                        if (valLink == secondexclusiveLink) {
                            secondExIndex = i;
                        }
                        i++;
                    }
                    if (firstExIndex > secondExIndex) {
                        continue;
                    } else {
                        insertLinks(linksBtwEx, findLinksBwtTwoLinks(validLinks, firstexclusiveLink, secondexclusiveLink));
                    }
                }
            }
        }
        return linksBtwEx;
    }

    /**
     * The newLinks are inserted into the list preserving the order of the list.
     *
     * @param linkList Current list of links
     * @param newLinks The links to be inserted(if new).
     */
    private static void insertLinks(List linkList, List newLinks) {
        // An empty list takes the new links as they are. Otherwise each new link goes right after
        // the previous new link already present, keeping the relative order. For example, merging
        // [a, x, b] into [a, b] gives [a, x, b].
        if (linkList.isEmpty()) {
            linkList.addAll(newLinks);
        } else {
            int nextVal = 0;
            Iterator iter = newLinks.iterator();
            while (iter.hasNext()) {
                INetLink nextLink = (INetLink) iter.next();
                if (!linkList.contains(nextLink)) {
                    linkList.add(nextVal, nextLink);
                    nextVal++;
                } else {
                    nextVal = (linkList.indexOf(nextLink)) + 1;
                }
            }
        }
    }

    /**
     * Returns the reachable nodes from the source as a detailed log.
     *
     * @param sptList Containing the nodes
     * @return detailed log for reachable nodes
     */
    private DetailedLog getReachableNodesLog(SptList sptList) {
        Iterator nodesIter;
        // The log holds one child entry for each SPT node, showing the path that reached it.
        DetailedLog log = new DetailedLog(1, "Reachable Nodes");

        //
        // Record the nodes we were able to reach
        //
        nodesIter = sptList.getSptNodesList().iterator();
        while (nodesIter.hasNext()) {
            SptNode nextNode = (SptNode) nodesIter.next();
            DetailedLog nodeLog =
                    new DetailedLog(1, nextNode.dumpPathToNode());
            log.addChild(nodeLog);
        }
        return log;
    }

    /**
     * Logs information related to the unusable links - informative purposes for the user. Only unusable links whose
     * source node was reached and whose destination node was not reached are logged.
     *
     * @param sptList         Containing the nodes
     * @param unusableLinks   Containing all the unusable links
     * @return detailed log
     */
    private DetailedLog getUnusableLinksLog(SptList sptList, LinkedList unusableLinks) {
        SptLink nextSptLink;
        Iterator iter = unusableLinks.iterator();
        LinkedList reachNodes = sptList.getNeList();
        DetailedLog log = new DetailedLog(1, "Unusable Links");

        while (iter.hasNext()) {
            nextSptLink = (SptLink) iter.next();
            // Only links from a reached element to an unreached one are reported, because these
            // are the links that blocked progress.
            if (reachNodes.contains(nextSptLink.getLink().getSrc()) && !reachNodes.contains(nextSptLink.getLink().getDst())) {
                //
                // Add the nextSptLink to the log
                //
                String reason = "";

                if (nextSptLink.getUnusableException() != null) {
                    reason = nextSptLink.getUnusableException().getString();
                }
                dLog.info("Unusable Links:" + nextSptLink.prettyString() + " " + reason);
                DetailedLog linkLog =
                        new DetailedLog(2, nextSptLink.prettyString() + ":" + reason);
                log.addChild(linkLog);

                // This call assumes every reported link carries an unusable exception, and every
                // path that adds to unusableLinks sets one.
                if (nextSptLink.getUnusableException().getDetailedLog() != null) {
                    linkLog.addChild(nextSptLink.getUnusableException().getDetailedLog());
                }
            }
        }
        return log;
    }

    private DetailedLog getSptFailureLog(SptNode srcNode, SptList sptList, LinkedList unusableLinks) {

        DetailedLog log;

        // Reachable nodes
        log = getReachableNodesLog(sptList);
        // unusable links
        DetailedLog linkslog = getUnusableLinksLog(sptList, unusableLinks);

        // The failure log groups the reachable nodes and the blocking links under one level-3
        // entry.
        DetailedLog spflog = new DetailedLog(3, "No Route to Destination from Node " + srcNode.prettyString());
        spflog.addChild(log);
        spflog.addChild(linkslog);
        return spflog;
    }
}
