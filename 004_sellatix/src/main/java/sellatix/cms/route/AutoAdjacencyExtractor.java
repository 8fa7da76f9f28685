package sellatix.cms.route;

import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Adjacency Extractor for Auto Request
 */
public class AutoAdjacencyExtractor extends AdjacencyExtractor {

    public AutoAdjacencyExtractor(RoutePrefs prefs) {
        this.prefs = prefs;
    }

    /*
     * An extension to normal adjacency list as it first takes care about required
     * regenerator/amplifier node.
     */
    protected Collection getAdjacencyList(INetElement ne) {

        // The base list is filtered further when this node has a required regenerator or amplifier
        // link.
        Collection retval = super.getAdjacencyList(ne);

        INetLink requiredNl = prefs.getRequiredLink(ne);
        if (requiredNl != null) {
            // If the required link cannot be reached from here, the node gets no adjacencies at
            // all.
            if (!retval.contains(requiredNl))
                return new LinkedList();

            Collection col = new LinkedList();
            // if regenerator node is endport remove other connected links to it.
            // optical and cem ports have only one line.
            col.add(requiredNl);

            Iterator linkIter = retval.iterator();
            while(linkIter.hasNext()) {

                INetLink nl = (INetLink)linkIter.next();
                // A grouped link is kept only if one of its members touching this node is the
                // required link or that link's reverse.
                if (nl.getLinksList().size() > 1) {
                    ArrayList alist = nl.getLinksList();
                    Iterator lIter = alist.iterator();
                    while(lIter.hasNext()) {
                        INetLink memberNl = (INetLink)lIter.next();
                        if (memberNl.getSrc() == ne || memberNl.getDst() == ne) {
                            // Check if the group includes regen link.
                            INetLink rnl = memberNl.getReverseLink();
                            if(!memberNl.equals(requiredNl) && (rnl == null || !rnl.equals(requiredNl)))
                                continue;

                            col.add(nl);
                            break;
                        }
                    }
                }
            }

            return col;
        } else if (retval.size() == 0) {
            prefs.getLog().warning("AutoAdjacencyExtractor: "+
                "Adjacency List is empty for NE: " + ne.prettyString());
        }

        return retval;
    }
}
