/*
 * Checks a search link, throwing xLinkNotUsable when it cannot be used, and exposes the resulting
 * circuit path and reachable nodes.
 */
package sellatix.cms.route;

import sellatix.cms.topo.INetElement;

public interface IGranularityFilter {
    
    public boolean isUsable(SptLink link) throws xLinkNotUsable;
    
    public CircuitPath getCircuitPath() throws NoRoute;
    public INetElement[] getReachableNodes();
}
