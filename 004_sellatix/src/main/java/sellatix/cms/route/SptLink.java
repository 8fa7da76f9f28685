package sellatix.cms.route;

import sellatix.cms.topo.INetLink;
import sellatix.util.ILabel;

import java.util.LinkedList;

/**
 *
 * This class is used only for calculations purposes, and you should never
 * assume that references to these objects will be valid any length of time
 * since these references are only valid for the specific SPT calculated, and
 * ultimately the reference should correspond to an INetLink, but you can not
 * be sure about it.
 *
 */
public class SptLink {
    
    /**
     * This is the link that this SptLink object represents
     */
    private INetLink link;
    
    /**
     * This is the one of the SPT node that this link represents
     */
    private SptNode srcNode;
    
    /**
     * This is the other SPT node that this link represents 
     * It is the leaf node of this link.
     */
    private SptNode dstNode;
    
    private ILabelSet srcLabelSet = null;
    
    private ILabelSet dstLabelSet = null;
    
    private DebugLog dLog;
    
    private xLinkNotUsable unusableReason;
    
    /**
     * @param srcNode The srcNode , your source SPT node
     * @param link The Link object, one of the NetLinks in the network structure
     */
    public SptLink(SptNode srcNode, INetLink link, DebugLog dLog) {
        this.link = link;
        this.dLog = dLog;
        this.srcNode = srcNode;
        unusableReason = null;
    }
    
    public SptLink(INetLink link, SptNode n) {
        this.link = link;
        this.srcNode = n;
        unusableReason = null;
    }
    
    protected SptNode getSrcNode() {
        return srcNode;
    }
    
    public SptNode getDstNode() {
        return dstNode;
    }
    
    protected void setDstLabelSet(ILabelSet labelSet) {
        this.dstLabelSet = labelSet;
    }
    
    protected void setSrcLabelSet(ILabelSet labelSet) {
        this.srcLabelSet = labelSet;
    }
    
    protected ILabelSet getDstLabelSet() {
        return dstLabelSet;
    }
    
    protected ILabelSet getSrcLabelSet() {
        return srcLabelSet;
    }
    
    public void setDstNode(SptNode node) {
        this.dstNode = node;
    }

    /**
     * @param e The exception that this link throws
     */
    
    protected void setUnusableException(xLinkNotUsable e) {
        unusableReason = e;
    }
    
    protected xLinkNotUsable getUnusableException(){
        return unusableReason;
    }
    
    /**
     * Narrows the given label sets in place and stores them; srcLs and dstLs are modified, not
     * copied.
     */
    protected void setLabelSets(ILabelSet srcLs, ILabelSet dstLs, RoutePrefs prefs) {
        
        // With TSI the source labels are not restricted to the parent's remaining destination
        // labels.
        boolean tsi = prefs.Tsi();
        // The parent is the best link into this link's source node; it is null at the SPT root.
        SptLink parentSptLink = getSrcNode().getBestLink(); 
        INetLink parentNetLink = parentSptLink == null ? null : parentSptLink.getLink();
        INetLink link = getLink();
        
        // Within the same ring (and without TSI) the source labels are limited
        // to the labels left at the end of the parent link
        if (parentNetLink != null && !tsi) {
            if (link.originatingInRing() && parentNetLink.terminatingInRing() ) {
                if (link.originatingRingName().equals(parentNetLink.terminatingRingName())) {
                    if(srcLs != null) {
                        srcLs.intersect(parentSptLink.getDstLabelSet());
                    }
                }
            }
        }
        // Where source and destination labels must match, each set is cut to the common labels;
        // the source is cut against the already reduced destination, so both end equal.
        if (link.shouldSrcDstLabelsMatch()) {
            if(dstLs != null) {
                dstLs.intersect(srcLs);
            }
            if(srcLs != null) {
                srcLs.intersect(dstLs);
            }
        }

        // For LO tunnels the destination set is narrowed by intersectSelf with the source set.
        if (link.isLOTunnel()) {
            if(dstLs != null) {
                dstLs.intersectSelf(srcLs);
            }
        }
        dstLabelSet = dstLs;
        srcLabelSet = srcLs;
    }

    /**
     * Calculate the labels along the path back to the root
     * @param prefs The route preferences
     */
    protected void computeLabels(RoutePrefs prefs) {
        INetLink prevLink = null;
        SptLink parentLink = null;
        boolean willDefaultPerform = prefs.sameStsRouting();
        LinkedList allStsThatNeedRouting = prefs.allStsToUse();
        
        for(SptLink slc = this; slc != null; parentLink = slc, slc = slc.getSrcNode().getBestLink()) { //start from destination node
            INetLink nl = slc.getLink();
            if(prevLink != null) {
                // With same-STS routing every hop is restricted; otherwise only hops where this
                // link ends and the next link starts in the same named ring, and only without TSI.
                if(willDefaultPerform || (!prefs.Tsi() && ((nl.terminatingInRing() && prevLink.originatingInRing() && nl.terminatingRingName().equals(prevLink.originatingRingName()))))) {
                    if(slc.dstLabelSet != null) {
                        slc.dstLabelSet.intersect(parentLink.getSrcLabelSet());
                    }
                }
            }
            if(willDefaultPerform) {
                if(dLog != null && slc.getSrcLabelSet() != null){
                    // This log line reads the source label set, so it is written only when the set
                    // is non-null.
                    dLog.finest("SptLink:srcLabelSet size = " + slc.getSrcLabelSet().size() + " before filtering" + " for " + allStsThatNeedRouting.size() + " # of HOs");
                }
                if(slc.getSrcLabelSet() != null) {
                    slc.getSrcLabelSet().hoFilter(allStsThatNeedRouting);
                }
                if(dLog != null && slc.getSrcLabelSet() != null){
                    dLog.finest("SptLink:srcLabelSet size after sameSts filtering " + slc.getSrcLabelSet().size());
                }
            }
            if(nl.shouldSrcDstLabelsMatch()) {

                if(slc.getSrcLabelSet() != null) {
                    slc.getSrcLabelSet().intersect(slc.getDstLabelSet());
                }
                if(slc.getDstLabelSet() != null) {
                    slc.getDstLabelSet().intersect(slc.getSrcLabelSet());
                }
            }
            if( nl.isLOTunnel() ) {
                if(slc.getDstLabelSet() != null) {
                    slc.getDstLabelSet().intersectSelf(slc.getSrcLabelSet());
                }
            }
            prevLink = nl;
        }
    }
    
    /** 
     * Get requested N normal path labels
     * @param n The number of spans to get
     */
    protected LinkedList getNSpans(boolean tb, int n) {
        LinkedList list = new LinkedList();
        // Both label sets must have been set before this call, otherwise size() fails.
        if(srcLabelSet.size() < n || dstLabelSet.size() < n) {
            return list; //not enough labels to support n spans
        }
        ILabel[] srcLabels = srcLabelSet.getLabels(n);
        ILabel[] dstLabels = dstLabelSet.getLabels(n);
        for (int i=0; i < n; i++) {
            list.add(new NetLinkSpan(getLink(), srcLabels[i], dstLabels[i]));
        }    
        return list;
    }
    
    /**
     * 
     * @return Link
     */
    public INetLink getLink() {
        return link;
    }
    
    /**
     * 
     * @return parent link
     */
    public INetLink getParentLink() {
        if(getSrcNode() != null  &&  getSrcNode().getBestLink() != null) {
            return getSrcNode().getBestLink().getLink();
        }
        else {
            return null;
        }
    }
    
    public String prettyString() {
        return getLink().prettyString();
    }
}
