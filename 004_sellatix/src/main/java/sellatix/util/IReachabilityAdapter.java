package sellatix.util;

import java.util.Collection;

/**
 * Describes a graph of objects reachable from a root, for dumping or drawing it.
 */
public interface IReachabilityAdapter {

    public Object getRootNode();

    public Collection<? extends Object> getReachableNeighbors(Object node);

    public String getNodeLabel(Object node);

    public String getLinkLabel(Object from, Object to);

    public String getGraphTitle();
}
