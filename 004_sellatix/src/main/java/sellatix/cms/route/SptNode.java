package sellatix.cms.route;

import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * You should never assume that references to these objects will 
 * be valid any length of time since the references are only valid for the 
 * specific SPT calculated. 
 * The ultimate reference should correspond to an INetElement but you can
 * not be sure about it.
 */
public class SptNode {
    
    /**
     * This network element is the destination of this link that
     * has the shortest path.
     */ 
    private INetElement ne;
    
    /**
     * This is the link that connects NE to the NE closer to the SPT root.
     * It will be NULL if this is the spt root node. Otherwise it will be the
     * tree parent node of this node.
     * You can result in a recursive, yet terminating, series of links if you need
     * the rest, which corresponds to the path.
     */
    private SptLink bestLink;
    
    /**
     * The required nodes of this node
     */
    private LinkedList reqNodes;
    
    /**
     * The path characteristics (currently limited to protection paths)
     * that can be used for comparing one node to another
     */
    private PathCharacteristics pc;
    
    /**
     * The cost accumulated so far
     */
    private IMetric cost;
    
    /**
     * The route preferences associated with route being calculated
     */
    private RoutePrefs prefs;
    
    public SptNode(INetElement ne, SptLink bestLink, RoutePrefs prefs) throws xCausesRouteLoop {
        this.ne = ne;
        this.bestLink = bestLink;
        this.prefs = prefs;
        reqNodes = new LinkedList();
        // Rejects the node before anything else if its best link reaches a network element already
        // on the path to the root.
        if(isAlsoAncestor()) {
            throw new xCausesRouteLoop("This link leads to a loop");
        }
        if(prefs.explorePathCharacterstics()) {
            pc = new PathCharacteristics(this, true);
        }
        else {
            pc = new PathCharacteristics(this, false);
        }
        cost = new AggregateMetric(prefs, this);
        // add the cost of the parent node and the best link
        if(prefs.needOptimalPath() && bestLink != null) {
            cost.accumulate(bestLink.getSrcNode().getCost(), bestLink, prefs);
        }
    }
    
    /**
     * These shorter constructors leave prefs, pc and cost null, so cost comparison, tieBreaker and
     * equality-related logging need the first constructor.
     */
    public SptNode(INetElement ne, SptLink bestLink) throws xCausesRouteLoop  {
        this.ne = ne;
        this.bestLink = bestLink;
        if(isAlsoAncestor()) {
            throw new xCausesRouteLoop("This link leads to a loop");
        }
    }
    
    public SptNode(INetElement ne) {
        this.ne = ne;
        this.bestLink = null;
    }
    
    public INetElement getNetElement() {
        return ne;
    }
    
    protected IMetric getCost() {
        return cost;
    }
    
    private PathCharacteristics getPc() {
        return pc;
    }
    
    protected SptLink getBestLink() {
        return bestLink;
    }
    
    protected void setBestLink(SptLink link) {
        this.bestLink = link;
    }
    
    /**
     * Returns a copy; setReqNodes also stores a copy, so callers can't alias the list.
     */
    protected LinkedList getReqNodes() {
        return new LinkedList(reqNodes);
    }    
    
    protected SptNode getParentNode() {
        if(getBestLink() == null) {
            return null;
        }
        else  {
            return getBestLink().getSrcNode();
        }
    }
    
    protected void setReqNodes(LinkedList nodes ) {
        reqNodes = new LinkedList(nodes);
    }
    
    protected void setReqNodesInBestLink(LinkedList nodes) {
        if(pc != null) {
            pc.addReqNodes(nodes);
        }
    }
    
    protected void addReqLinkInBestLink(INetLink link) {
    }
    
    /**
     * Collects links from the root down to this node, since each step is added at the front.
     */
    protected LinkedList getAllLinks() {
        LinkedList links = new LinkedList();
        SptLink link = getBestLink();
        while(link != null) {
            links.addFirst(link); 
            link = link.getSrcNode().getBestLink();
        }
        return links;
    }
    
    protected LinkedList getNetLinks() {
        LinkedList links = new LinkedList();
        SptLink link = getBestLink();
        while(link != null) {
            links.addFirst(link.getLink());
            link = link.getSrcNode().getBestLink();
        }
        return links;
    }
    
    /**
     * Checks, using the sptLinks instead of the SptNodes, whether the best link
     * leads back to a network element already on the path to the root.
     */
    protected boolean isAlsoAncestor()  {
        SptLink sl = getBestLink();
        if(sl == null) {
            return false; // root always acceptable
        }
        ArrayList ancestors ;
        ArrayList testePathList;
        // For an OCH trail tunnel only its far end counts as the new node; otherwise every node of
        // the link except its source is checked.
        if(sl.getLink().isOchTrailTunnel()) {
                ancestors = new ArrayList();
                ancestors.add(sl.getLink().getDst());
        }
        else {
            ancestors = sl.getLink().getNodesList();
            ancestors.remove(sl.getSrcNode().getNetElement());
        }
        while(sl != null) {
            if(sl != getBestLink()) { // ignore ourself !!!
                if(!sl.getLink().isOchTrailTunnel() &&!sl.getLink().isVirtual()) {
                    testePathList = sl.getLink().getNodesList();
                }
                else {
                    testePathList = new ArrayList();
                        // For SVLAN circuits with path protection 1, a tunnel starting at the
                        // route destination tests only its far end, so reaching the destination
                        // again is not a loop.
                        if(prefs != null && prefs.isSvlanCircuit() && prefs.getPathProt() == 1
                                && sl.getLink().getSrc() == prefs.getDst()) {
                            testePathList.add(sl.getLink().getDst());
                        }
                        else {
                            testePathList.add(sl.getLink().getSrc());
                            testePathList.add(sl.getLink().getDst());
                        }
                 }
                 Iterator itr = testePathList.iterator();
                 while(itr.hasNext()) {
                     if(ancestors.contains((INetElement)itr.next())) {
                         return true;
                     }
                 }
            }
            sl = sl.getSrcNode().getBestLink();
        }
        return false;        
    }
    
    public boolean areYouBetterPath(SptNode n2) {
        return (getCost().betterThan(n2.getCost()));
    }
    
    /**
     * Negative means this node is preferred, as with cost: fewer LO tunnels first, then by the
     * counts chosen for the path protection mode.
     */
    public int tieBreaker(SptNode spt2) {
        int mine = 0, others = 0;
        if(prefs.isLoCircuit()) { 
            mine = this.getNumLotLinks();
            others = spt2.getNumLotLinks();
        }        
        if(mine - others != 0 )  {
            return mine - others;
        }
        switch(prefs.getPathProt()) {
            case 0:
            case 1:
            case 6:
                 mine = this.getNumProtectedLinks();
                 others = spt2.getNumProtectedLinks();
                 if(mine == others) {
                     prefs.getLog().info("equal prot links, breaking tie using # blsr links ");
                     mine = this.getNumBlsrLinks();
                     others = spt2.getNumBlsrLinks();
                     if((mine == others) && (mine != 0)) {
                         // Counts are negated so that the path using more distinct BLSR rings
                         // wins; for example 3 rings versus 2 gives -3 - -2 = -1.
                         mine = -(this.getNumDistinctBlsrRings());
                         others = -(spt2.getNumDistinctBlsrRings());
                         prefs.getLog().info("equal blsr links, breaking ties using #distinct blsr rings my=" +mine +" other = "+others);
                     }
                 }
                
                break;
                
               case 2:
                   mine = this.getNumUnprotectedLinks();                 
                   others = spt2.getNumUnprotectedLinks();              
                   break;
                   
               case 4:
                   mine = this.getNumPcaLinks();
                   others = spt2.getNumPcaLinks();
                   if(mine == 0 && others == 0) {
                       // none of the links is pca, select
                       // based on unprot links
                       mine = this.getNumUnprotectedLinks();
                       others = spt2.getNumUnprotectedLinks();
                   }
                   break;
                     
              case 5:
                       // With no DRI node preferences, mode 5 falls back to counting unprotected
                       // links.
                       if(prefs.getDriNodePrefs().size() == 0)  { 
                           mine = this.getNumUnprotectedLinks();
                           others = spt2.getNumUnprotectedLinks();
                           break;
                       }
                      mine = this.getNumBlsrDriLinks();                 
                      others = spt2.getNumBlsrDriLinks(); 
                      if(mine == others) {
                          mine = this.getNumUnprotectedLinks();                 
                          others = spt2.getNumUnprotectedLinks();
                      }
                   break;
                   
      }
      return mine - others;
    }        
 
    //
    // How many Lot Link does this node have in it's ancestry
    //
    public int getNumLotLinks() {
        int num = 0;
        LinkedList links = getNetLinks();
        for (Iterator iter = links.iterator(); iter.hasNext();) {
            INetLink link = (INetLink) iter.next();
            if(link.isLOTunnel()) {
                ++ num;
            }    
        }
        return num;  
    }
    
    //
    // How many Pca link does this node have in it 's ancestry
    //
    public int getNumPcaLinks() {
        int num = 0;
        LinkedList links = getNetLinks();
        for(Iterator iter = links.iterator(); iter.hasNext();) {
            INetLink link = (INetLink) iter.next();
            if(link.isPca()) {
                ++ num;
            }    
        }
        return num;
    }
    
    //
    // How many unProtected links does this node have in its ancestry
    //
    public int getNumUnprotectedLinks() {
        int num = 0;
        LinkedList links = getNetLinks();
        for (Iterator iter = links.iterator(); iter.hasNext();) {
            INetLink link = (INetLink) iter.next();
            if(link.isFullyUnprotected()) {
                ++ num;
            }    
        }
        return num;
    }
    
    //
    // How many Protecetd links does this node have in its ancestry
    //
    public int getNumProtectedLinks() {
        int num = 0;
        LinkedList links = getNetLinks();
        for (Iterator iter = links.iterator(); iter.hasNext();) {
            INetLink link = (INetLink) iter.next();
            if(link.isProtected()) {
                ++ num;
            }   
        }
        return num;
    }
    
    /**
     * How many Blsr links does this node have in its ancestry
     */
    public int getNumBlsrLinks() {
        int num = 0;
        LinkedList links = getNetLinks();
        for (Iterator iter = links.iterator(); iter.hasNext();) {
            INetLink link = (INetLink) iter.next();
            if(link.inBLSR()) {
                ++ num;
            }    
        }
        return num;
    }
    
    /**
     * How many distinct blsr rings are part of this path
     */
    public int getNumDistinctBlsrRings() {
        String ringName = "";
        LinkedList ringNames = new LinkedList();
        LinkedList links = getNetLinks();
        prefs.getLog().info("get distinct blsr rings");
        for (Iterator iter = links.iterator(); iter.hasNext();) {
            INetLink link = (INetLink) iter.next();
            ArrayList linksList = link.getLinksList();
            Iterator itr = linksList.iterator();
            while(itr.hasNext()) {
                INetLink tmpLink = (INetLink) itr.next();
                ringName = tmpLink.blsrRingName(); 
                // Ring names are compared by reference to "", so only that exact instance is
                // skipped; duplicates are removed with equals via contains.
                if(ringName != "" && ringName != null) { 
                    if(!ringNames.contains(ringName)) {
                       ringNames.add(ringName); 
                    }   
                } 
            }   
        }
        return ringNames.size();
    }
    
    /**
     * How many Blsr links are part of the preferred DRI rings
     */
    public int getNumBlsrDriLinks() {
        int num = 0;    
        LinkedList links = getNetLinks();    
        LinkedList preferredDriRings = prefs.getActiveMember().getPreferredDriRings();
        // With no preferred DRI rings every path scores 0, so this count never separates two
        // paths.
        if(preferredDriRings == null || preferredDriRings.size() == 0) {
            return 0; 
        }         
        for (Iterator iter = links.iterator(); iter.hasNext();) {
            INetLink link = (INetLink) iter.next();
            if(link.inBLSR()) {
                String ringName = link.blsrRingName();
                if(ringName != "" && ringName != null) {
                    if(preferredDriRings.contains(ringName)) {
                         ++ num;
                    }     
                }     
            }    
        }    
        return num;  
    }
    
    
    /**
     * For debugging, it is very useful
     */
    public String prettyString() {
        return getNetElement().prettyString();
    }
    
    /** 
     * Dump the path that leads up to here as a string
     *
     * @return a string with the details of the path
     */
    protected String dumpPathToNode() {
        
        String tag;
        LinkedList allHops;
        INetLink link;
        allHops = getNetLinks();
        tag = this.prettyString()+":"+ "Path=";
        for(Iterator i = allHops.iterator(); i.hasNext();) {
            link = (INetLink)i.next();
            tag+=link.getSrc().prettyString()+"-";
        }
        tag+=this.prettyString();
        return tag;
    }
    
    /**
     * A string which describes the costs of this node
     *
     * @return String that describes the cost
     */
    public String getCostString() {
        return getCost().prettyString();
    }
    
    /**
     * Are u similar in everything with respect to your parents
     *
     * @param n2 the node with which we want to do the comparison
     * @return true is similar else false
     */
    public boolean isCharacteristicallySimilar(SptNode n2) {
        prefs.getLog().getDebugLog();
        if(getPc() != null) {
            return getPc().equal(n2.getPc());
        }
        return true;
    }
    
    /**
     * Are you same as the node that was passed as argument. This will include
     * the route request constraints also that led this node to reach here.
     *
     * @param obj the node with which we want to do the comparison
     * @return true is similar else false
     */
    
    public boolean equals(Object obj) {
        if (!(obj instanceof SptNode)){
            return false; }
        // Nodes are equal only with the same node id and matching path characteristics, so one
        // element may be in the SPT more than once along different paths; hashCode uses the node
        // id only, which agrees with this.
        SptNode node = (SptNode)obj;
        if( ( (node.getNetElement().getNodeId()) == this.getNetElement().getNodeId()) &&
        node.isCharacteristicallySimilar(this) ) {
            return true ;
        }
        else {
            return false;
        }
    }
    
    /**
     * hashcode
     */
    public int hashCode() {
        return getNetElement().getNodeId();
    }
    
    /**
     * To be used for comparing the different characteristics of the SPT nodes
     */
    private class PathCharacteristics {
        
        private LinkedList scList;
        LinkedList reqNodesList;
        
        
        /** segment characteristics bean object to be used in path characteristics bean
         */
        private class SegmentCharacteristics {
            protected boolean lineProtected ;
             /* other Attributes ..can be added like region Id, server layer Id*/ 
            
            public SegmentCharacteristics(SptNode spt) {
                lineProtected = false;                
                SptLink slink = spt.getBestLink();
                if(slink == null) {
                    return ; }// this is root, it has no link
                if(slink.getLink().isProtected()) {
                        lineProtected = true;
                }
            }
            
            private boolean equal(SegmentCharacteristics sc2) {
                /* need to add other attributes to this list, may be region etc for this to work*/
                if(sc2.lineProtected == this.lineProtected) {
                    return true;
                }
                else {
                    return false;
                }
            }  
        }// end SegmentCharacteristics
        
        /**
         * Inherits the parent's segment and required-node lists, then adds a segment only when
         * protection changes, so P P U P gives segments P U P.
         */
        public PathCharacteristics(SptNode n,boolean willExploreTransit) {
            scList = new LinkedList();
            reqNodesList = new LinkedList();
            if(n.getBestLink() != null) {
                PathCharacteristics parentPc = n.getBestLink().getSrcNode().getPc();
                if(parentPc != null) {
                     this.scList.addAll(parentPc.getScList());
                     this.reqNodesList.addAll(parentPc.getReqNodesList());
                }
            }
            if(willExploreTransit) {
                 SegmentCharacteristics sc = new SegmentCharacteristics(n);
                 //check if last time segment chars are the same or not
                 if(scList.size() == 0 || !(sc.equal((SegmentCharacteristics) scList.getLast()))) {
                     scList.add(sc);  
                 }
            }    
        }
               
        private void addReqNodes(LinkedList reqNodes) {
            reqNodesList.addAll(reqNodes);
        }
        
        private LinkedList getScList() {
            return this.scList;
        }
        
        private LinkedList getReqNodesList() {
            return this.reqNodesList;
        }
        
        protected boolean equal(PathCharacteristics pc2) {
            int i;
            LinkedList sc2List = pc2.getScList();
            LinkedList scMyList = getScList();
            // Required nodes are compared by count only, not by contents.
            if(sc2List.size() != scMyList.size()) {
                return false;
            }
            for(i = 0; i < scMyList.size(); i++) {
                SegmentCharacteristics myscChar = (SegmentCharacteristics) scMyList.get(i);
                SegmentCharacteristics sc2Char = (SegmentCharacteristics) sc2List.get(i);
                if(!myscChar.equal(sc2Char)) {
                    return false;
                }
            }
            LinkedList reqNodes2List = pc2.getReqNodesList();
            LinkedList reqNodesMyList = getReqNodesList();
            if(reqNodes2List.size() != reqNodesMyList.size()) {
                return false;
            }
            //TODO : Now we have to also check the DRI and PCA
                return true;
        }
        
        protected String prettyString() {
            int i;
            String tag = "Path Characteristics: ";
            LinkedList myscList = getScList();
            tag +="Segment List: ";
            for(i = 0; i < myscList.size(); i++) {
                SegmentCharacteristics myscChar = (SegmentCharacteristics) myscList.get(i);
                if(myscChar.lineProtected) {
                    tag += " P ";
                }
                else {
                    tag += " U ";
                }
            }
            tag +=" Required Nodes: ";
            LinkedList myreqNodesList = getReqNodesList();
            for(i = 0; i < myreqNodesList.size(); i++) {
                INetElement ne = (INetElement) myreqNodesList.get(i);
                tag += ne.prettyString() + " ";
            }
            return tag;
        }
        
    }// end PathCharacteristics
    
}
