package sellatix.cms.route;

import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public abstract class AdjacencyExtractor {

    RoutePrefs prefs;
    
    /**
     * return the adjacency list of given node for RoutePrefs prefs
     */
    protected Collection getAdjacencyList(INetElement ne) {
        LinkedList ll = new LinkedList();
        
        // if user has chosen multiple source/destination ports for protected path search,
        // evaluate the adjacency list keeping in mind new source/destination nodes
        // in the adjacency Links user has selected.
        
        if(prefs.getAdjacencyNodes().size() != 0) {
            if(!prefs.getAdjacencyNodes().contains(ne)){
                
                return ll;
            }

            Iterator ailIter = prefs.getAdjacencyLinks().iterator();
            while(ailIter.hasNext()) {
                INetLink nl = (INetLink)ailIter.next();
                if(nl.getSrc().equals(ne) && nl.isRoutable()) {
                    ll.add(nl);
                }
            }

            // If none of the preferred links start at this node, it falls back to the node's
            // normal adjacency list.
            if(ll.size() != 0)
                return ll;
        }

        Iterator alIter = ne.getAdjacencyList().iterator();
        while(alIter.hasNext()) {
            INetLink nl = (INetLink)alIter.next();

            if(!nl.isRoutable())
                continue;

            if(nl.needsSptCompositeLink(prefs)) {
                SptCompositeNetLink csnl = nl.getSptCompositeLink(prefs);
                // When no composite link is available, the plain link is used instead of being
                // skipped.
                if(csnl != null)
                    ll.add(csnl);
                else
                    ll.add(nl);
            } else {
                ll.add(nl);
            }
        }

        return ll;
    }
}
