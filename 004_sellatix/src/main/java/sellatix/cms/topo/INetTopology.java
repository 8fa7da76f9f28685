/*
 * Contract giving a topology's network and its links.
 */
package sellatix.cms.topo;

import java.util.Collection;

public interface INetTopology
{

    public INetwork getNetwork();

    public Collection getLinks();

}
