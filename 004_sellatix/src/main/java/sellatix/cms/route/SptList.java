package sellatix.cms.route;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Master list of added nodes in paths
 */
public class SptList {
    
    /**
     * Nodes are kept in insertion order; contains relies on SptNode.equals, which compares node id
     * and path characteristics.
     */
    private LinkedList sptList;
    private RoutePrefs prefs;
    
    public SptList(RoutePrefs prefs) {
        sptList = new LinkedList();
        this.prefs = prefs;
    }
    
    /**
     * Add a node to this list
     *
     * @param n the SPT node to add to the SPT list
     */
    protected void add(SptNode n) {
        prefs.getLog().getDebugLog().finest("SptList: Adding the " + n.getNetElement().prettyString() + " to the SPT");
        sptList.add(n);
    }
    
    /**
     * Check if this node is in this list
     *
     * @param n the SPT node
     */
    protected boolean contains(SptNode n) {
        return sptList.contains(n);
    }
    
    /**
     * Get the network elements of the SPT nodes
     *
     * @return a new list of the network elements
     */
    protected LinkedList getNeList() {
        LinkedList list = new LinkedList();
        for(Iterator iter = sptList.iterator(); iter.hasNext();) {
            list.add(((SptNode) iter.next()).getNetElement());
        }
        return list;
    }
    
    /**
     * Get actual SPTNodes inside 
     *
     * @return the actual node's list
     */
    protected LinkedList getSptNodesList() {  
        return sptList; 
    }
}
