/*
 * Replaces a node's topological neighbours with its preferred links, but only when every preferred
 * link is among those neighbours.
 */
package sellatix.cms.route;

import sellatix.cms.topo.INetElement;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public class ManualAdjacencyExtractor extends AdjacencyExtractor {

	public ManualAdjacencyExtractor(RoutePrefs prefs) {
		this.prefs = prefs;
	}

	/**
	 * Returns an empty list as soon as one preferred link is not topologically adjacent, which
	 * leaves the node with no usable links. An empty preference list also yields an empty result.
	 */
	protected Collection getAdjacencyList(INetElement ne) {
		Collection list = super.getAdjacencyList(ne);
		LinkedList preferredLinks = prefs.getPreferredLinks(ne);
		for (Iterator i = preferredLinks.iterator(); i.hasNext();) {
			Object link = i.next();
			// if required link is not topo adjacent, do not consider the requirement
			if (!list.contains(link)) {
				return new LinkedList();
			}
		}
		return preferredLinks;
	}

}
