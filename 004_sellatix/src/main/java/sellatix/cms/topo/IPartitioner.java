/*
 * Contract deciding whether an adjacency belongs to a partition: OSPF advertisements checked
 * against a time for a topology agent, plus server trail ends, LMP control channels and virtual
 * links checked against a node model. The lastMember overloads take an OSPF timestamp with its
 * agent, or a node with an AdjacencyType naming one of the other three kinds. It also tells
 * whether two addresses share a topology and whether partitioning is enabled.
 */
package sellatix.cms.topo;

import sellatix.cms.model.ILmpCtrlChannelModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOspfAdv;
import sellatix.cms.model.IOspfLSA;
import sellatix.cms.model.IServerTrailEnd;
import sellatix.cms.model.IVirtualLinkModel;

import java.net.InetAddress;

public interface IPartitioner
{
    // adjacency types to differentiate between what kind
    // of adjacency is being tested.
    public enum AdjacencyType
    {
        SERVER_TRAIL,
        VIRTUAL_LINK,
        LMP
    }

    public boolean isMember( IOspfLSA lsa, IOspfAdv adv, long lastTimeChecked,
            TopologyAgent agent );

    public void lastMember( long adjTimeStamp, TopologyAgent agent );

    public boolean isMember( IServerTrailEnd end, INodeModel dst );

    public boolean isMember( ILmpCtrlChannelModel channel, INodeModel dst );

    public boolean isMember( IVirtualLinkModel vLink, INodeModel agent );

    public void lastMember( INodeModel dst, AdjacencyType type );

    public boolean areNodesInSameTopo( InetAddress src, InetAddress dst );

    public boolean isEnabled();
}
