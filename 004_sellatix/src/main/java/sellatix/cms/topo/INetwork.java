/*
 * Contract for the network model: adding and deleting network elements, finding elements by IP or
 * node id, finding links by their ends, entities, ports and HO or LO numbers, creating and
 * deleting topologies and phantom links, and switching circuit discovery and dynamic exclusion.
 * The three element deletion methods differ in the checked exceptions they declare.
 */
package sellatix.cms.topo;

import sellatix.cms.fv.net.IFvNetworkModel;
import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.IServerTrailLinkId;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.SDebug;

import java.net.UnknownHostException;
import java.util.Collection;
import java.util.List;

public interface INetwork extends IFvNetworkModel
{
    public void setExcludeDyn( boolean bVal );

    public void setEnableCircuitDiscovery( boolean bVal );

    public boolean getEnableCircuitDiscovery();

    /**
     * Declares UnknownHostException, so a given address string that cannot be resolved surfaces as
     * that exception.
     */
    public INetElement addNetElement( String nodeName, String strIP, String strSecureIP ) throws UnknownHostException;

    public void deleteNetElement( INetElement elem ) throws NetElementDeletionException;

    public void deleteNetElementAndBlock( INetElement elem ) throws NetElementDeletionException, AbstractCmsIOException;

    public void deleteNetElementAndConnectedNetLinks( INetElement elem );

    public INetElement findNetElemByIp( String ip );

    public INetElement getNetElem( int nodeId );

    public Collection getElements();

    public Collection getAllElements();

    public Collection getNetLinks();

    /**
     * Matches both ends with entity ids and HO numbers; physicalSearch and linkType narrow which
     * links qualify.
     */
    public INetLink findNetLink( INetElement src, int srcEntityId, IHoNum srcHoNum,
            INetElement dst, int dstEntityId, IHoNum dstHoNum, boolean physicalSearch,
            int linkType );

    public INetLink findReverseLink( INetLink link );

    public INetLink findSvLink( IServerTrailLinkId serverTrailLinkId );

    /**
     * The flag decides whether unidirectional links are included in the search.
     */
    public INetLink findNetLinkFromEnt( INetElement elem, int portNum, boolean searchUnidirectional );

    public INetLink findPcaNetLinkFromEnt( INetElement elem, int portNum );

    public INetLink findNetLinkFromSource( boolean physicalSearch, INetElement elem, int portNum, IHoNum srcHoNum );

    public INetLink findNetLinkFromDestination( boolean physicalSearch, INetElement elem, int portNum, IHoNum dstHoNum );

    /**
     * These overloads add an LO number to the end being matched.
     */
    public INetLink findNetLinkFromSource( boolean physicalSearch, INetElement elem, int portNum, IHoNum srcHoNum, ILoNum srcLoNum );

    public INetLink findNetLinkFromDestination( boolean physicalSearch, INetElement elem, int portNum, IHoNum dstHoNum, ILoNum dstLoNum );

    public List findAllNetLinksWithSource( INetElement source );

    public List findAllNetLinksWithNetElem( INetElement source );

    public ITopology createTopology( INetElement elem );

    public void deleteTopology( ITopology existingTopo );

    public void deleteTopology( INetElement elem );

    /**
     * Builds a phantom link between two elements from entity, port and capacity values; rejection
     * is reported as PhantomLinkException.
     */
    public void createPhantomLink( INetElement src, INetElement dst,
            int srcEntity, int srcPort, int dstEntity, int dstPort,
            int capacity ) throws PhantomLinkException;

    public void deletePhantomLink( INetLink phantomLink ) throws PhantomLinkException;

    public void destroy();

    public void refresh();

    public void prettyPrint( SDebug db );

}
