/*
 * Contract for filtering links during a path search: it judges each link on its own or through its
 * parent, and then yields the resulting circuit path, its links or the reachable nodes.
 */
package sellatix.cms.route;

import sellatix.cms.topo.INetElement;

import java.util.LinkedList;

public interface IPathFilter {

	public boolean isUsable(SptLink link) throws xLinkNotUsable;

	public boolean isUsableByParent(SptLink sptLink) throws xLinkNotUsable;

	public CircuitPath getCircuitPath() throws NoRoute;

	public LinkedList getPathLinks() throws NoRoute;

	public INetElement[] getReachableNodes();

}
