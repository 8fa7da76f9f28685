/*
 * Route filter for SVLAN circuits: it restricts such circuits to virtual or OCh trail tunnel
 * links, then builds a circuit path from the links a ring route finds. getPathLinks hands this
 * filter to a new Spt, runs computeRingRoute and returns its links. buildCircuitPath then turns
 * that one link list into a CircuitPath with one drop path and one member path per requested
 * member. Members are told apart only by which label they take from each link's label sets.
 */
package sellatix.cms.route;

import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.OchTrailTunnelNetLink;
import sellatix.cms.topo.VirtualNetLink;
import sellatix.util.ILabel;

import java.util.Iterator;
import java.util.LinkedList;

public class SvlanProtectedPathFilter implements IPathFilter {
   
    protected RoutePrefs prefs;
    protected IGranularityFilter gFilter;
    
    public SvlanProtectedPathFilter(RoutePrefs prefs, IGranularityFilter gFilter) {
        this.prefs = prefs;
        this.gFilter = gFilter;
    }
    
    /**
     * The SVLAN link-type test runs first and throws on a mismatch, so gFilter is consulted only
     * for links that pass it or when the circuit is not SVLAN.
     */
    public boolean isUsable(SptLink link) throws xLinkNotUsable {
        if(prefs.isSvlanCircuit()) {
            if(link.getLink() instanceof VirtualNetLink
                || link.getLink() instanceof OchTrailTunnelNetLink) {
                ; // do nothing
            } else {
                throw new xLinkNotUsable(
                    "SVLAN circuits can be supported only on PPC/OTT Links");
            }
           
        }
        
        return gFilter.isUsable(link);
    
    }
    /**
     * Accepts every link unconditionally; no parent-level restriction applies to this filter.
     */
    public boolean isUsableByParent(SptLink link) throws xLinkNotUsable{
        return true;
    }
    
    public CircuitPath getCircuitPath() throws NoRoute { 
        CircuitPath circuit_path;
        LinkedList pathLinks = getPathLinks();
        circuit_path = buildCircuitPath(pathLinks);
        return circuit_path;
    }
    
    /**
     * A failure to attach the drop path is only logged to the debug log, and building continues
     * with the unattached drop path.
     */
    protected CircuitPath buildCircuitPath(LinkedList links) {
        CircuitPath circuitPath = new CircuitPath(prefs);
        
        DropPath dPath = new DropPath(circuitPath);
        
        try {
            circuitPath.setDropPath(dPath);
        } catch (InvalidCircuitPath e) {
            prefs.getLog().getDebugLog().
            		info("Invalid Drop Path");
        }
 
        // One member path is created for each of prefs.getMemberCount() members, and all of them
        // are routed over the same link list.
        MemberPath[] mPaths = new MemberPath[prefs.getMemberCount()];

        for (int i = 0; i < prefs.getMemberCount(); i++) {
            mPaths[i] = new MemberPath(dPath);         // add member path to drop path
            dPath.addMemberPath(mPaths[i]);
            
            // The loop index doubles as the label offset, so member i uses the i-th label of every
            // link.
            LinkedList pathSegments = computeCircuitPathSegments(links, i);
            mPaths[i].addPathSegments(pathSegments);
            mPaths[i].setMemberPrefs(prefs.getActiveDropPrefs().
                    getActiveMemberGroupPrefs().getActiveMember());
        }
        prefs.getLog().getDebugLog().info(circuitPath.prettyString());
        return circuitPath;
    }
    
    /**
     * Produces a list holding one PathSegment from source to destination whose primary spans are
     * one NetLinkSpan per link, in link order.
     */
    protected LinkedList computeCircuitPathSegments(LinkedList links, 
            int lbl_offset) {
        LinkedList pathSegments = new LinkedList();
        PathSegment pathSegment = new PathSegment(prefs.getSrc(), prefs.getDst());
        LinkedList netLinkSpans = new LinkedList();
        Iterator iter = links.iterator();
        while (iter.hasNext()) {
            SptLink sLink = (SptLink) iter.next();
            ILabelSet srcLblSet = sLink.getSrcLabelSet();
            ILabelSet dstLblSet = sLink.getDstLabelSet();
            
            // Both label sets are asked for memberCount labels, so lbl_offset must stay below that
            // count; with three members, offset 1 picks the second source and second destination
            // label.
            ILabel[] srcLbls = srcLblSet.getLabels(prefs.getMemberCount());
            ILabel[] dstLbls = dstLblSet.getLabels(prefs.getMemberCount());
            
            INetLink link = sLink.getLink();
            INetLink r_Link = link.getReverseLink();
            
            NetLinkSpan span = new NetLinkSpan(link, r_Link, srcLbls[lbl_offset],
                    dstLbls[lbl_offset]);
            netLinkSpans.add(span);
        }
        
        if (links != null) {
            pathSegment.setPrimary(netLinkSpans);
            pathSegments.add(pathSegment);
        }
        return pathSegments;
    }

    /**
     * A new Spt is built on every call, and computeRingRoute must run before getPathLinks is read
     * from it.
     */
    public LinkedList getPathLinks() throws NoRoute {
        Spt spt = new Spt(prefs, this);
        spt.computeRingRoute();
        return spt.getPathLinks();
    }
    public INetElement[] getReachableNodes(){
        Spt spt = new Spt(prefs, this);
        return spt.computeReachableNodes();
    }
}
