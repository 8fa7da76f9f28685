/*
 * Contract giving a topology's id, elements, links and current hosts.
 */
package sellatix.cms.topo;

import java.util.Collection;

public interface ITopology {

    public Collection getTopoElems();

    public Collection getTopoLinks();

    public int getTopoId();

    public Collection getCurrentTopoHosts();

}
