/*
 * Decides which links the shortest-path search may use for a circuit and turns the found route
 * into a CircuitPath. Spt is built with this filter and calls back into isUsable, which applies
 * circuit-type and preference rules first and then hands the link to the granularity filter.
 * getCircuitPath runs the search through getPathLinks and passes the resulting SptLink list to
 * buildCircuitPath. That method creates one member path per member, each with a single segment
 * built by computeCircuitPathSegments.
 */
package sellatix.cms.route;

import sellatix.cms.topo.DwdmNetLink;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.OchTrailTunnelNetLink;
import sellatix.cms.topo.OscNetLink;
import sellatix.cms.topo.VirtualNetLink;
import sellatix.util.ILabel;

import java.util.Iterator;
import java.util.LinkedList;

public class PathFilter implements IPathFilter {
    protected RoutePrefs prefs;
    /**
     * The granularity filter is consulted last, only for links that pass every path-level rule.
     */
    protected IGranularityFilter gFilter;

    public PathFilter(RoutePrefs prefs, IGranularityFilter gFilter) {
        this.prefs = prefs;
        this.gFilter = gFilter;
    }

    /**
     * Rejection is signalled by throwing xLinkNotUsable with a reason, not by returning false; a
     * true result can only come from the granularity filter.
     */
    public boolean isUsable(SptLink sptLink) throws xLinkNotUsable {
        //The link should have only one sublink if Tunnels are not allowed
        if ((sptLink.getLink().getLinksList().size() > 1) && (!prefs.getTunnelsAllowed())) {
            throw new xLinkNotUsable("Path Filter: Tunnels are not allowed for this path computation");
        }
        if (!(prefs.isOchncCircuit() || prefs.isOchTrailTunnelCircuit())) 
            if (sptLink.getLink() instanceof DwdmNetLink) {
                throw new xLinkNotUsable("DWDM Link can be used only for OCHNC/OchTrail circuits");
        }
        // Virtual links are kept for OchTrail tunnel, OCHCC, OCHNC and SVLAN circuits; every other
        // circuit type rejects them here.
        if (!(prefs.isOchTrailTunnelCircuit() || prefs.isOchccCircuit() || prefs.isOchncCircuit() || prefs.isSvlanCircuit())) {
            if (sptLink.getLink() instanceof VirtualNetLink) {
                throw new xLinkNotUsable("PPC Link can be used only for OCHCC/OchTrail/OCHNC/SVLAN circuits");
            }
        }
        // OCHCC and SVLAN reverse the rule above: only virtual or OchTrail tunnel links are
        // accepted for them.
        if ((prefs.isOchccCircuit()) && !(sptLink.getLink() instanceof VirtualNetLink) && !(sptLink.getLink() instanceof OchTrailTunnelNetLink)) {
            throw new xLinkNotUsable("OCHCC circuits can be supported only on PPC/OTT Links");
        }
        if ((prefs.isSvlanCircuit()) && !(sptLink.getLink() instanceof VirtualNetLink) && !(sptLink.getLink() instanceof OchTrailTunnelNetLink)) {
            throw new xLinkNotUsable("SVLAN circuits can be supported only on PPC/OTT Links");
        }
            
        // OSC links are usable only when the computation is path-only.
        if (!prefs.getPathOnly()) { // for non PathOnly calc
            if (sptLink.getLink() instanceof OscNetLink) // make OSC unusable
                throw new xLinkNotUsable("OSC Link can be used only for OverHead circuits");
        }
        return gFilter.isUsable(sptLink);
    }

    /**
     * Places no parent-level restriction; every link is accepted.
     */
    public boolean isUsableByParent(SptLink sptLink)
            throws xLinkNotUsable {
        return true;
    }

    public CircuitPath getCircuitPath() throws NoRoute {
        return buildCircuitPath(getPathLinks());
    }

    /**
     * A failure to set the drop path is only logged, and the path is still built and returned.
     */
    protected CircuitPath buildCircuitPath(LinkedList spts) {
        CircuitPath cp = new CircuitPath(prefs);
        DropPath dp = new DropPath(cp);
        try {
            cp.setDropPath(dp);
        } catch (InvalidCircuitPath e1) {
            prefs.getLog().getDebugLog().info("Invalid Drop Path");
        }
        MemberPath[] mp = new MemberPath[prefs.getMemberCount()];
        // Every member gets its own MemberPath and segment list, but all receive the same active
        // member preferences.
        for (int idx = 0; idx < prefs.getMemberCount(); idx++) {
            mp[idx] = new MemberPath(dp);
            dp.addMemberPath(mp[idx]);
            // Member 0, 1 and so on each read their own label from the per-member label arrays.
            LinkedList segs = computeCircuitPathSegments(spts, idx);
            mp[idx].addPathSegments(segs);
            mp[idx].setMemberPrefs(prefs.getActiveDropPrefs().getActiveMemberGroupPrefs().getActiveMember());
        }
        prefs.getLog().getDebugLog().info(cp.prettyString());
        return cp;

    }

    /**
     * Produces a single segment whose primary holds one span per physical link for member idx; a
     * temporary composite link is expanded into its sublinks and, for the last member, disposed, so
     * it must not be used after that call.
     */
    protected LinkedList computeCircuitPathSegments(LinkedList spts, int idx) {
        LinkedList segs = new LinkedList();

        /*
         * All constituent spans, including those of a temporary
         * composite link, are put in the primary list.
         */
        PathSegment seg = new PathSegment(prefs.getSrc(), prefs.getDst()); //explicitly set src and dst
        LinkedList spans = new LinkedList();
        for (Iterator it = spts.iterator(); it.hasNext();) {
            SptLink sptLink = (SptLink) it.next();
            ILabelSet srcls = sptLink.getSrcLabelSet();
            ILabelSet dstls = sptLink.getDstLabelSet();
            // Labels are requested for the full member count and indexed by idx, so idx must stay
            // below getMemberCount.
            ILabel[] srcl = srcls.getLabels(prefs.getMemberCount());
            ILabel[] dstl = dstls.getLabels(prefs.getMemberCount());

            INetLink link = sptLink.getLink();
            // A temporary composite link contributes one span per sublink, each with the same
            // source and destination labels.
            if (link.isTemporarySptLink()) {
                SptCompositeNetLink scl = (SptCompositeNetLink) link;
                for (Iterator iter = java.util.Arrays.asList(scl.getLinks()).iterator(); iter.hasNext();) {
                    INetLink sl = (INetLink) iter.next();
                    INetLinkSpan span = new NetLinkSpan(sl, sl.getReverseLink(), srcl[idx], dstl[idx]);
                    spans.add(span);
                }
                // With a member count of 3, members 0 and 1 reuse the composite link and member 2
                // disposes of it, so it is expanded for every member before it is released.
                if (idx == prefs.getMemberCount() - 1) {
                    link.dispose();
                }
            } else {
                INetLinkSpan span = new NetLinkSpan(link, link.getReverseLink(), srcl[idx], dstl[idx]);
                spans.add(span);
            }
        }
        //only set the primary if there is actually a path.
        //if we dont then we wont be able to set the Src and Dst
        if (spts != null) {
            seg.setPrimary(spans);
            segs.add(seg);
        }
        return segs;
    }

    /**
     * Every call runs a fresh search; NoRoute from computeRoute propagates to the caller.
     */
    public LinkedList getPathLinks() throws NoRoute {
        Spt spt = new Spt(prefs, this);
        spt.computeRoute();
        return spt.getPathLinks();
    }

    public INetElement[] getReachableNodes() {
        Spt spt = new Spt(prefs, this);
        return spt.computeReachableNodes();
    }
}
