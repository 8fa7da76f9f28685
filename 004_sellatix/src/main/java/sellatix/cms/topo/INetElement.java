/*
 * Contract for a network element in the topology, covering its node id, names and addresses, node
 * model, TDM protocol type, topology membership, adjacent links, software version and lifecycle.
 * Observers can register on it, and link state machines use this to follow an element until its
 * link end is registered.
 */
package sellatix.cms.topo;

import sellatix.cms.fv.net.IFvNetElement;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ITdmProtocolType;
import sellatix.util.IObserver;

import java.util.Collection;
import java.util.LinkedList;

public interface INetElement extends IFvNetElement
{
    /**
     * Link state machines add themselves here while an end waits to register and remove themselves
     * once it is registered.
     */
    public void addObserver( IObserver o );

    public void deleteObserver( IObserver o );


    public int getNodeId();
    
    public void setNodeId( int id );
    
    public boolean loXCon();

    public String getName();

    public String getHostName();

    public String getSecureIPAddress();

    public boolean hasSecureIPAddress();

    public INodeModel getNodeModel();

    public void setTopology( Topology topology, int type );

    public int getTdmProtocolType();

    public ITdmProtocolType getTdmProtocolTypeObj();

    public boolean canSupportCircuitSize( int circuitSize, int direction );

    public Topology getTopology();

    public int getTopoId();

    public boolean isDeleted();

    public boolean isTopoHost();

    /**
     * A GCC link state machine requires this to be true before it looks up the element's GCC
     * models.
     */
    public boolean getConnectionState();

    public void addAdjacentLink( INetLink link );

    public void removeAdjacentLink( INetLink link );

    public Collection getAdjacencyList();

    public LinkedList getBlsrLinks( INetLink srcLink );

    public String getSwVersion();

    public void destroy();

    public String prettyString();

    public boolean isInited();

    public String getActualAddressDisplay();
}
