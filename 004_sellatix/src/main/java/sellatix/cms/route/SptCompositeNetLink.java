/*
 * Represents a chain of network links as one temporary routable link between a source and a
 * destination element. The constructor sums the member links' costs into this link's cost and
 * records the interior elements. Usability checks are forwarded along the chain, with each link
 * judged using the previous link as its parent. The source label set comes from the first link and
 * the destination label set from the last. State, checking and OSPF area methods are fixed no-ops
 * or constants.
 */
package sellatix.cms.route;

import sellatix.cms.model.ILinkModel;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.topo.RoutableNetLink;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.util.SDebug;

public class SptCompositeNetLink extends RoutableNetLink {
    /**
     * Order matters: isUsable walks this array from front to back, and the first and last entries
     * supply the end label sets; dispose sets it to null.
     */
    private INetLink links[];
    
    private static final SDebug debug = new SDebug("SptCompositeNetLink");
    
    public SptCompositeNetLink(Network network, ILinkModel lm, INetElement src, INetElement dst, INetLink links[]) {
        super(network, lm, src, dst, false);
        this.links = links;
        // The cost is a plain sum, so links costing 3, 5 and 2 give a total of 10.
        int totalCost = 0;
        for(INetLink link: links) {
            totalCost += link.getCost();
        }
        
        setCost(totalCost);
        
        // For links A-B, B-C and C-D this adds B and C, the interior elements; the ends were
        // already passed to the superclass as src and dst.
        for(int i = 0; i < links.length; i++) {
            INetLink link = links[i];
            if(i > 0)
                // add only the source of all links
                // except the first one
                nodesList.add(link.getSrc());
        }
        
        if(db.on())
            dump();
    }
    
    public INetLink[] getLinks() {
        return links;
    }
    
    public INetLink getFirstLink() {
        return links.length > 0 ? links[0] : null;
    }
    
    public INetLink getLastLink() {
        return links.length > 0 ? links[links.length - 1] : null;
    }
    
    public boolean isUsable(RoutePrefs prefs, INetLink parent) throws xLinkNotUsable {
        if(debug.on())
            debug.println("Called isUsable");
        boolean result = true;
        // The first link is checked against the caller's parent, and each later link against its
        // predecessor. The loop stops at the first unusable link and returns false, and any
        // xLinkNotUsable thrown by a link propagates out.
        INetLink location = parent;
        for(INetLink nl: links) {
            if(debug.on())
                debug.println("Forward isUsable call to " + nl + "(from " + location + ")");
            result = nl.isUsable(prefs, location);
            location = nl;
            if(! result)
                break;
        }
        
        if(debug.on())
            debug.println("isUsable: " + result);
        return result;
    }
    
    public String prettyString() {
        StringBuilder s = new StringBuilder("Spt Composite link [");
        for(INetLink nl : links)
            s.append(" ").append(nl.prettyString());
        return s.toString();
    }
    
    public boolean isTemporarySptLink() {
        return true;
    }
    
    public boolean isBlsrCapable() {
        return false;
    }
    
    public void newState(int i) {
    }
    
    protected void  setChecking(boolean isChecking) {
    }
    
    protected boolean inChecking() {
        return false;
    }
    
    public int state() {
        return 0;
    }
    
    protected void setOspfAreaId(long id)  {
    }
    
    /**
     * @return the OSPF Routing area Id
     */
    public long getOspfAreaId() {
        return 0;
    }
    
    public ILabelSet getSrcLabelSet(int slot, int port) {
        return getFirstLink().getSrcLabelSet(slot, port);
    }
    
    public ILabelSet getDstLabelSet(int slot, int port) {
        return getLastLink().getDstLabelSet(slot, port);
    }
    
    /**
     * Drops the link array before the superclass cleanup, so getLinks returns null afterwards.
     */
    public void dispose() {
        links = null;
        super.dispose();
    }
    
    protected void initializeDebug() {
        // The per-instance log name carries both end host names and hex entity indexes, and it is
        // switched on whenever the class-wide debug flag is on.
        db = new SDebug("SptCompositeNetLink" +
                        getDebugName(src.getHostName()) + "(" + Integer.toHexString(getSrcEntityIndex()) + ")-" +
                        getDebugName(dst.getHostName()) + "(" + Integer.toHexString(getDstEntityIndex()) + ")");
        if(debug.on())
            db.set();
    }
    
    private void dump() {
        db.println("======================================");
        db.println("SPT Composite link");
        db.println("Src = " + src.getHostName());
        db.println("Src Slot = " + srcSlot);
        db.println("Src Port = " + PortHelper.getConcatenatedString(srcPort));
        db.println("Dst = " + dst.getHostName());
        db.println("Dst Slot = " + dstSlot);
        db.println("Dst Port = " + PortHelper.getConcatenatedString(dstPort));
        db.println("Cost = " + getCost());
        db.println("");
        db.println("Links:");
        int i = 0;
        // Links are numbered from 1 in chain order.
        for(INetLink l: links) {
            db.println("#" + ++i + " " + l.prettyString());
        }
    }
}
