/*
 * Models a higher-order concatenated circuit that extends NetCcatCircuit with extra handling for
 * tunnel (LOT), LAP and Ethernet circuit types. When a tunnel or LAP circuit passes its completion
 * check or is provisioned, it builds a forward and a reverse NetLink from its single source,
 * single drop and routed spans, then registers both with the network and the NetCircuitSplicer. It
 * keeps them in fields so protection changes, rechecks and type changes can update or delete them.
 * It also holds the circuit's VLAN set, checks and applies VLAN changes on qualifying ends, and
 * tracks a pair of XM circuit ends that add a required node to drop routing and turn the node on
 * the XM into a dual-connection node. Span insertion, Y-state aggregation and STP queries walk the
 * circuit node list that the superclass maintains.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.AllocFailed;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.ICircuitModel;
import sellatix.cms.model.ICircuitSize;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IVlanModel;
import sellatix.cms.model.LinkModel;
import sellatix.cms.model.ObjDuplicate;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.route.INetLinkSpan;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.route.NoRoute;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetLink;
import sellatix.cms.topo.NetLinkFactory;
import sellatix.cms.vlan.NetVlanInfo;
import sellatix.cms.vlan.VlanSetManager;
import sellatix.util.AnnotatedException;
import sellatix.util.IHoNum;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class HoCcatCircuit extends NetCcatCircuit
{
    /**
     * Debug channel for this class; dbgOn also turns on when the superclass debug flag is on, so
     * messages here can appear even when this channel alone is off.
     */
    private static final SDebug db = new SDebug("HoCcatCircuit");

    
    /**
     * VLAN models last read from the circuit model or last assigned through assignVlanSet. The
     * field starts as an empty array, so getVlans and getNetVlans return empty results before any
     * VLAN set is known.
     */
    private IVlanModel[] circuitInfoVlanModels =  new IVlanModel[0];
    /**
     * Forward tunnel link built by addTunnelNetLink. It is null until that method succeeds, and
     * deleteLoTunnelNetLink sets it back to null. revLotLink is its mirror, from drop to source.
     */
    private NetLink lotLink = null;
    private NetLink revLotLink = null;
    /**
     * Read and written only through the createWithStpEnabled accessors. Only the single-argument
     * constructor sets it to true, directly or through this(cInfo). The constructors that call
     * super directly leave it at the Java default of false.
     */
    private boolean createWithStpEnabled;
    /**
     * XM circuit ends; an empty array means no XM handling in routeDrop, addCircuitSpan or
     * unsetXmCircuitEnds. setXmCircuitEnds fills it with HoCircuitEnd wrappers, and routing only
     * reads element 0.
     */
    private INetCircuitEnd[] xmCircuitEnds = new INetCircuitEnd[0];
    /**
     * Forward LAP link, owned and rebuilt by addLAPNetLink and cleared by deleteLAPNetLink.
     * revLapLink holds the mirrored link.
     */
    private NetLink lapLink = null;
    private NetLink revLapLink = null;
    /**
     * Size and type of the contained lower-order payload. They are plain stored values with no
     * logic beyond their accessors.
     */
    private ICircuitSize containedLoSize;
    private ICircuitType containedLoType;

    /**
     * Base constructor that the node-drop and discovery constructors chain to. It is the only
     * place that sets createWithStpEnabled to true.
     */
    protected HoCcatCircuit(CircuitCreatInfo cInfo)
    {
        super(cInfo);
        createWithStpEnabled = true;
    }

    /**
     * Builds the circuit from explicit source and destination ends. createWithStpEnabled stays
     * false here because this constructor does not chain to the single-argument one.
     */
    protected HoCcatCircuit(CircuitCreatInfo cInfo,  INetCircuitEnd src, INetCircuitEnd dst)
    {
        super(cInfo, src, dst);
    }

    /**
     * Builds a circuit whose source is a node drop on srcNE. It creates the end, records it as the
     * circuit info's source point and inserts it as a source. It then creates the source circuit
     * node, inserts it into the node list, and attaches a drop info that wraps the same end with
     * the value 2. The node is inserted before the drop info is added to it.
     */
    protected HoCcatCircuit(CircuitCreatInfo cInfo,  INetElement srcNE)
    {
        this(cInfo);
        int circuitType = cInfo.type();
        NetCircuitEnd netCktEnd = NetCircuitEndFactory.createNodeDrop(circuitType, srcNE);

        circuitInfo.setSrcPoint(netCktEnd.getCircuitEnd());
        insertSource(netCktEnd);
        NetCircuitDropInfo dropInfo
            = new NetCircuitDropInfo(netCktEnd, 2);

        srcCircuitNode = NetCircuitNodeFactory.createCircuitNode(srcNE, this);
        setSrcNodeModel(srcNE.getNodeModel());
        insertCktNode(srcCircuitNode);
        srcCircuitNode.addDropInfo(dropInfo);
    }
    /**
     * Built from an end element and route info handed to the superclass. clearChanged runs last so
     * that construction is not reported to observers as a pending change.
     */
    protected HoCcatCircuit(CircuitCreatInfo cInfo,  INetElement endNE,
        Object routeInfo)
    {
        super(cInfo, endNE, routeInfo);
        
        // initiate xmCircuitEnds
        xmCircuitEnds = new INetCircuitEnd[0];
        clearChanged();
    }

    /**
     * Discovery constructor: it sets state value 4 before loading the discovered node and circuit
     * model, so addDiscoveredCircuitInfo runs with the circuit already in that state. It then
     * clears the changed flag.
     */
    protected HoCcatCircuit(CircuitCreatInfo cInfo,  INodeModel nodeModel,
        ICircuitModel cModel)
        throws AbstractCmsObjectNotExistException
    {
        this(cInfo);
        initState(4);
        addDiscoveredCircuitInfo(nodeModel, cModel);
        
        clearChanged();
    }
    
    /**
     * Resets the XM ends to empty. Unlike unsetXmCircuitEnds, it does not check state and does not
     * convert a dual-connection source node back to a plain node.
     */
    public void initXmCircuitEnds() {
        xmCircuitEnds = new INetCircuitEnd[0];
    }
    
    /**
     * Removes both tunnel links and both LAP links before the superclass recheck. addTunnelNetLink
     * returns at once when both of its links exist, so without this deletion links built from old
     * ends would survive into the rechecked circuit.
     */
    protected void checkAndUpdateCircuit()
    {
        deleteLoTunnelNetLink();
        deleteLAPNetLink();
        super.checkAndUpdateCircuit();
    }

    /**
     * Acts only when the circuit is currently LAP and the new type is not. It drops the LAP links
     * and asks the manager to remove this circuit from its LAP handling. Any other type change
     * leaves the links alone.
     */
    protected void deleteLAPLink(ICircuitType newType)
    {
        if (getCircuitTypeObj().isLAPCircuitType())
            if (! newType.isLAPCircuitType())
            {
                deleteLAPNetLink();
                ncMgr.removeCircuitIfLAP(this);
            }
    }
    
    /**
     * Calls the manager's insertCircuitIfLAP only under the same condition as deleteLAPLink: the
     * current type is LAP and the new type is not. All other combinations do nothing.
     */
    protected void insertLAPLink(ICircuitType newType)
    {
        if (getCircuitTypeObj().isLAPCircuitType())
            if (! newType.isLAPCircuitType())
                ncMgr.insertCircuitIfLAP(this);
    }

    /**
     * Applies per-type shape rules before falling back to the superclass. An Ethernet circuit
     * needs at least one node and exactly one source. A tunnel needs at least two nodes, exactly
     * two LoTunnelNode entries, one source and one drop. A LAP needs at least two nodes, one
     * source and one drop. Example: a tunnel with three nodes of which only one is a LoTunnelNode
     * fails the check.
     */
    protected boolean validateCircuitTopology()
    {
        if (getCircuitTypeObj().isEthernetCircuitType())
        {
            if (getCktNodeListSize() == 0
                || getSourcesSize() != 1)
            {
                if (dbgOn())
                    db.println("Circuit has invalid nodes/sources");
                return false;
            }
        }
        else if (getCircuitTypeObj().isTunnelCircuitType())
        {
            if (getCktNodeListSize() < 2
                || getTunnelNodeNum() != 2
                || getSourcesSize() != 1
                || getDropsSize() != 1)
            {
                if (dbgOn())
                    db.println("LOT circuit has invalid nodes/drops/sources");
                return false;
            }
        }
        else if (getCircuitTypeObj().isLAPCircuitType())
        {
            if (getCktNodeListSize() < 2
                || getSourcesSize() != 1
                || getDropsSize() != 1)
            {
                if (dbgOn())
                    db.println("LAP circuit has invalid nodes/drops/sources");
                return false;
            }
        }
        else
        {
            return super.validateCircuitTopology();
        }

        return true;
    }

    /**
     * Counts entries in the circuit node list that are LoTunnelNode instances themselves.
     * validateCircuitTopology requires this count to be exactly 2 for tunnel circuits.
     */
    private int getTunnelNodeNum()
    {
        int count = 0;
        for (Object o : getCircuitNodes())
        {
            if (o instanceof LoTunnelNode)
                count++;
        }
        return count;
    }

    /**
     * After the superclass fills the lists, tunnel, LAP and Ethernet circuits without active
     * circuit info get extra ends derived from their nodes. Only nodes with aggregation, or with
     * connection type 8, are considered. Each such node is classified by how many routed spans
     * terminate at it and how many originate from it.
     */
    protected void getNodeLevelSourcesAndDrops(List sources, List drops)
    {
        super.getNodeLevelSourcesAndDrops(sources, drops);
        // When circuit info is active, the superclass result stands and no node-derived ends are
        // added.
        if (circuitInfoActive()) return;

        if (getCircuitTypeObj().isTunnelCircuitType()
            || getCircuitTypeObj().isLAPCircuitType()
            || getCircuitTypeObj().isEthernetCircuitType())
            for (NetCircuitNode cktNode : (List<NetCircuitNode>) getCircuitNodes())
            {
                if (cktNode.hasAggregation()
                    || cktNode.getConnectionType() == 8)
                {
                    // A fresh node-drop end is created for every qualifying node, even one that
                    // ends up in neither list. A node with both span counts above zero and a
                    // connection type other than 8 matches no branch and is skipped.
                    NetCircuitEnd loEnd = NetCircuitEndFactory.createNodeDrop(
                        getCircuitType(), cktNode.getNetElement());
                    int termCount = cktNode.countNumTermSpans();
                    int origCount = cktNode.countNumOrigSpans();


                    // Example: terminating 0 and originating 2 gives a source; terminating 1 and
                    // originating 0 gives a drop; terminating 1 and originating 1 with connection
                    // type 8 gives a drop.
                    if (termCount == 0 && origCount > 0)
                    {
                        sources.add(loEnd);
                    }
                    else if (termCount > 0 && origCount == 0)
                    {
                        drops.add(loEnd);
                    }
                    else if (termCount > 0 && origCount > 0
                        && cktNode.getConnectionType() == 8)
                    {
                        drops.add(loEnd);
                    }
                    else if (termCount == 0 && origCount == 0)
                    {
                        // With no spans at all, the first such node seen becomes the source if the
                        // list is still empty, and any later one becomes a drop. The result
                        // therefore depends on node list order.
                        if (sources.size() == 0)
                            sources.add(loEnd);
                        else
                            drops.add(loEnd);
                    }
                }
            }
    }
    
    /**
     * Tunnel and LAP links are added only when the superclass check passes. A failed check returns
     * false and leaves any existing links untouched.
     */
    protected boolean completeCheck()
    {
        if (super.completeCheck())
        {
            
            // add lotway link to network
            if (getCircuitTypeObj().isTunnelCircuitType())
            {
                addTunnelNetLink();
            }
            // add lap link to network
            if (getCircuitTypeObj().isLAPCircuitType())
                addLAPNetLink();

            return true;
        }
        
        return false;
    }
    
    /**
     * TL1 counterpart of completeCheck: it gates link creation on the superclass TL1 check in the
     * same way.
     */
    protected boolean tl1CircuitCompleteCheck()
    {
        if (super.tl1CircuitCompleteCheck())
        {
            // add lotway link to network
            if (getCircuitTypeObj().isTunnelCircuitType())
            {
                addTunnelNetLink();
            }
            // add lap link to network
            if (getCircuitTypeObj().isLAPCircuitType())
                addLAPNetLink();

            return true;
        }
        
        return false;
    }

    /**
     * Depends only on the circuit type; the ends are not inspected.
     */
    protected boolean isStitchedEthernet() {
        return getCircuitTypeObj().isEthernetCircuitType();
    }

    /**
     * Wraps isVlanCapable and treats IncorrectCircuitState as false. Callers such as sanityCheck
     * therefore get an answer even before the sources and drops exist.
     */
    protected boolean isEthernet()
    {
        boolean result = false;
        try {
            result = isVlanCapable();
        } catch (IncorrectCircuitState e) {
            result = false;
        }
        return result;
    }

    /**
     * An Ethernet circuit type is VLAN capable regardless of its ends. Otherwise it is capable
     * when at least one source or one drop end is an Ethernet point-to-point end. It throws while
     * the sources or the drops are still empty.
     */
    public boolean isVlanCapable() throws IncorrectCircuitState {
        if (getCircuitTypeObj().isEthernetCircuitType())
        {
            return true;
        }

        // Check for any VLAN capable ends
        if (getSourcesSize() == 0 || getDropsSize() == 0)
            throw new IncorrectCircuitState("Can't determine if Vlan capable yet.");

        // Sources are checked before drops, and the first point-to-point end found decides the
        // answer.
        for (NetCircuitEnd ckte : (List<NetCircuitEnd>) getCktSources())
        {
            if ( ckte.isEtherP2PCircuitEnd())
            {
                return true;
            }
        }

        for (NetCircuitDropInfo ckte : (List<NetCircuitDropInfo>) getCktDrops())
        {
            if ( ckte.getNetCktEnd().isEtherP2PCircuitEnd())
            {
                return true;
            }
        }

        return false;   //No vlan capable ends
    }

    /**
     * True only when every source and every drop end is an Ethernet point-to-point end. The first
     * non-point-to-point end returns false. Like isVlanCapable, it throws when there are no
     * sources or no drops yet.
     */
    public boolean mustDisableStp() throws IncorrectCircuitState {
        if (getSourcesSize() == 0 || getDropsSize() == 0)
            throw new IncorrectCircuitState("Can't determine if Vlan capable yet.");

        for (NetCircuitEnd ckte : (List<NetCircuitEnd>) getCktSources())
        {
            if ( !ckte.isEtherP2PCircuitEnd())
                return false;
        }

        for (NetCircuitDropInfo ckte : (List<NetCircuitDropInfo>) getCktDrops())
        {
            if ( !ckte.getNetCktEnd().isEtherP2PCircuitEnd())
                return false;
        }

        return true; // All ends are Ethernet point-to-point ends
    }

    /**
     * Returns the internal array itself, not a copy, so callers share it with this circuit.
     */
    public IVlanModel[] getVlans()
    {
        return circuitInfoVlanModels;
    }

    /**
     * Wraps each VLAN model with the topology id of the source circuit node's element. The result
     * always has one slot per VLAN. When there are VLANs but no source node, it comes back with
     * every slot null; for example, three VLANs and no source node give three nulls.
     */
    public NetVlanInfo[] getNetVlans()
    {
        IVlanModel[] vlans = getVlans();
        NetVlanInfo[] result = new NetVlanInfo[vlans.length];

        if (vlans.length == 0 || getSrcCircuitNode() == null)
            return result;

        int topoId = getSrcCircuitNode().getNetElement().getTopoId();
        for (int i = 0; i < vlans.length; i++)
        {
            IVlanModel vlan = vlans[i];
            result[i] = new NetVlanInfo(vlan, topoId);
        }

        return result;
    }

    public INetLink getLotLink() {
      return lotLink;
    }

    public INetLink getReverseLotLink() {
      return revLotLink;
    }

    public INetLink getLapLink()
    {
        return lapLink;
    }
    
    public INetLink getReverseLapLink()
    {
        return revLapLink;
    }

    /**
     * Builds the tunnel links. With exactly one source and one drop, each end is resolved from
     * node model to network element to circuit node. The tunnel entity index and LOT HO number are
     * then read from each node. Distinct elements and distinct forward and reverse span links are
     * collected, and the costs of the distinct forward links are summed. A forward and a mirrored
     * reverse link are then created and added. Every lookup failure returns before any link is
     * created.
     */
    protected void addTunnelNetLink()
    {
        // Returns only when both links already exist. If just one exists, both fields are assigned
        // new links further on.
        if (lotLink != null && revLotLink != null)
        {
            return; // already created
        }

        if(dbgOn())
        {
            db.println("adding LO tunnel to network topology");
        }

        NetCircuitNode srcNode = null;
        NetCircuitNode dstNode = null;
        NetCircuitNode tNode;

        // The shape check comes first; the else branch only logs when the source or drop count is
        // not one.
        int endCount = getDropsSize();
        if (endCount == 1 && getSourcesSize() == 1)
        {
            // FINDING SOURCE NODE
            NetCircuitEnd srcEnd 
                = (NetCircuitEnd)this.getPrimarySource();
            INodeModel srcNodeModel = srcEnd.getNodeModel();
            if(srcNodeModel == null)
            {
                if(dbgOn())
                {
                    db.println("Warning! unable to get node model of source ckt. end");
                }
                return;
            }

            INetElement srcNE = getNetwork().findNetElem(srcNodeModel);
            if (srcNE == null)
            {
                if (dbgOn())
                {
                    db.println("Warning! unable to find srcNE");
                }
                return;
            }

            tNode = null;
            // When the element carries several circuit nodes, the node that owns this particular
            // end is chosen; otherwise the element's only node is used.
            List srcCNList = getCircuitNodeFromNE(srcNE);
            if (srcCNList != null)
            {
                if (srcCNList.size() > 1)
                {
                    tNode = getCircuitNodeFromCktEnd(srcEnd);
                }
                else
                {
                    tNode = (NetCircuitNode) srcCNList.get(0);
                }
            }
            srcNode = tNode;
            if (srcNode == null)
            {
                if (dbgOn())
                {
                   db.println("Warning! unable to find source ckt. node");
                }
                return;
            }


            // FINDING DEST NODE
            NetCircuitDropInfo dropInfo = (NetCircuitDropInfo) getCktDrops().get(0);
            // The first drop is used as the far end, which matches the single-drop precondition
            // checked above.
            NetCircuitEnd dstEnd = dropInfo.getNetCktEnd();
            INodeModel dstNodeModel = dstEnd.getNodeModel();
            if(dstNodeModel == null)
            {
                if(dbgOn())
                {
                    db.println("Warning! unable to get node model of destn. ckt. end");
                }

                return;
            }
            INetElement dstNE = getNetwork().findNetElem(dstNodeModel);
            if (dstNE == null)
            {
                if (dbgOn())
                {
                    db.println("Warning! unable to find dstNE");
                }
                return;
            }

            tNode = null;
            // Destination node lookup follows the same rule as the source lookup.
            List dstCNList = getCircuitNodeFromNE(dstNE);
            if (dstCNList != null)
            {
                if (dstCNList.size() > 1)
                {
                    tNode = getCircuitNodeFromCktEnd(dstEnd);
                }
                else
                {
                    tNode = (NetCircuitNode) dstCNList.get(0);
                }
            }
            dstNode = tNode;
            if (dstNode == null)
            {
                if (dbgOn())
                {
                    db.println("Warning! unable to find destination ckt. node");
                }
                return;
            }

            // All four endpoint values are read inside one try block. A SanityCheckFailed from
            // either node aborts before any link is built, so there are never half-filled models.
            int srcTunnelIndex = 0;
            int dstTunnelIndex = 0;
            IHoNum lotHoNum = null;
            IHoNum revLotHoNum = null;
            try
            {
                srcTunnelIndex = srcNode.getTunnelEntityIndex();
                dstTunnelIndex = dstNode.getTunnelEntityIndex();
                lotHoNum = srcNode.getLotHo();
                revLotHoNum = dstNode.getLotHo();
            }
            catch (SanityCheckFailed e)
            {
                if (dbgOn())
                {
                    db.println("The sanity check failed while " + 
                               "getting endpoint information.");
                }
                return;
            }

            // get protection type
            int protType = getProtType();

            

            // Collects each network element of the circuit once, in circuit node order, for the
            // new links' element list.
            LinkedList lotLinkNeList = new LinkedList();

            for (NetCircuitNode node : (List<NetCircuitNode>) getCircuitNodes())
            {
                if (! lotLinkNeList.contains(node.getNetElement()))
                {
                    if (dbgOn())
                        debug("Adding a Node to LOTNEs ");
                    lotLinkNeList.add(node.getNetElement());
                }
            }


            LinkedList lotLinks = new LinkedList();
            LinkedList reverseLotLinks = new LinkedList();
            // The cost counts each distinct forward link once. Example: spans over link A (cost
            // 10), link B (cost 5) and A again sum to 15.
            int cumulativeCost = 0;

            for (NetCircuitSpan s : (List<NetCircuitSpan>) getCircuitSpans())
            {
                if (! lotLinks.contains(s.getLink()))
                {
                    if (dbgOn())
                        debug("Adding a span to LOTLinks ");
                    lotLinks.add(s.getLink());
                    cumulativeCost += s.getLink().getCost();
                }

                // Reverse links come from each span's getReverseLink_2 and are deduplicated
                // separately; they do not add to the cost.
                if (! reverseLotLinks.contains(s.getReverseLink_2()))
                {
                    if (dbgOn())
                        debug("Adding a span to reverseLOTLinks ");
                    reverseLotLinks.add(s.getReverseLink_2());
                }
            }

            // Forward model from source to destination with link kind 2. The reverse model swaps
            // the node, index and HO values, but both carry the same protection type and summed
            // cost.
            LinkModel lotLinkModel = 
            new LinkModel(srcNodeModel, srcTunnelIndex, lotHoNum,
                          dstNodeModel, dstTunnelIndex, revLotHoNum,
                          2, -1, -1, true, true,
                          -1, -1, protType, "", (byte) 0, 0, 1, cumulativeCost,
                          0, 0);
            
            // The link is created with the forward span links and assigned to the field before it
            // is registered, so the field is set even when registration reports a duplicate.
            lotLink = 
                (NetLink) NetLinkFactory.createNetLink(getNetwork(),
                                                       lotLinkModel,
                                                       srcNE,
                                                       dstNE,
                                                       srcNE.getTopology(),
                                                       lotLinkNeList,
                                                       lotLinks,
                                                       this);

            // If addNetLink throws ObjDuplicate, the splicer call after it is skipped, and the
            // exception is only logged.
            try
            {
                getNetwork().addNetLink(lotLink);
                NetCircuitSplicer.instance().newNetLink(lotLink);
            }
            catch (ObjDuplicate od)
            {
                if (dbgOn())
                {
                    db.println("duplicate LO tunnel");
                } 
            }

            LinkModel revlotLinkModel = 
            new LinkModel(dstNodeModel, dstTunnelIndex, revLotHoNum,
                          srcNodeModel, srcTunnelIndex, lotHoNum,
                          2, -1, -1, true, true,
                          -1, -1, protType, "", (byte) 0, 0, 1, cumulativeCost,
                          0, 0);
            
            // The reverse link shares the element list with the forward link but gets the reverse
            // span links and the destination element's topology.
            revLotLink = 
                (NetLink) NetLinkFactory.createNetLink(getNetwork(),
                                                       revlotLinkModel,
                                                       dstNE,
                                                       srcNE,
                                                       dstNE.getTopology(),
                                                       lotLinkNeList,
                                                       reverseLotLinks,
                                                       this);

            try
            {
                getNetwork().addNetLink(revLotLink);
                NetCircuitSplicer.instance().newNetLink(revLotLink);
            }
            catch (ObjDuplicate od)
            {
                if (dbgOn())
                {
                    db.println("duplicate LO tunnel (reverse link)");
                }
            }
            
            // An SLA of zero is not copied, so the links keep whatever SLA the factory gave them.
            if (getSla() != 0)
            {
                lotLink.setSla(getSla());
                revLotLink.setSla(getSla());
            }
        }
        else if(dbgOn())
        {
            db.println("Warning! number of Tunnel ends != 2");
        }
    }

    /**
     * Deletes each link independently and nulls the field. A later addTunnelNetLink then rebuilds
     * instead of returning early.
     */
    protected void deleteLoTunnelNetLink()
    {
        if (lotLink != null)
        {
            if (dbgOn())
                debug("Deleting LOT link");
            getNetwork().deleteNetLink(lotLink);
            lotLink = null;
        }
        if (revLotLink != null)
        {
            if (dbgOn())
                debug("Deleting reverse LOT link");
            getNetwork().deleteNetLink(revLotLink);
            revLotLink = null;
        }
    }

    /**
     * Builds the LAP links. Existing links are kept only when the forward link still runs from the
     * primary source's element to the primary drop's element, compared by reference. Otherwise
     * both are deleted and rebuilt. The rebuild needs exactly two unique source and drop nodes. It
     * uses the primary source's entity index and HO number for one end, and the destination node's
     * tunnel index and LOT HO for the other.
     */
    protected void addLAPNetLink()
    {
        if (lapLink != null && revLapLink != null)
        {
            // recreate the links if their endpoints no longer match the circuit
            if (lapLink.getSrc() != getPrimarySource().getNetElement()
                || lapLink.getDst() != getPrimaryDrop().getNetElement())
            {
                // Both links are removed from the network and nulled before the rebuild, so a
                // failed rebuild leaves no LAP links at all.
                getNetwork().deleteNetLink(lapLink);
                getNetwork().deleteNetLink(revLapLink);
                lapLink = null;
                revLapLink = null;
            }
            else return;
        }

        if(dbgOn())
        {
            db.println("adding LAP to network topology");
        }

        NetCircuitNode srcNode = null;
        NetCircuitNode dstNode = null;
        NetCircuitNode tNode;

        // The unique node count is checked before any lookup. A self-routed LAP whose ends sit on
        // one node gives a count other than 2 and is skipped.
        if (getUniqueNumSrcDstNodes() != 2)
        {
            if(dbgOn())
                db.println("Warning! number of LAP ends != 2");
            return;
        }
    
        // FINDING SOURCE NODE
        NetCircuitEnd srcEnd 
            = (NetCircuitEnd)this.getPrimarySource();
        // Source and destination resolution follows the same steps and early returns as
        // addTunnelNetLink.
        INodeModel srcNodeModel = srcEnd.getNodeModel();
        if(srcNodeModel == null)
        {
            if(dbgOn())
                db.println("Warning! unable to get node model of source ckt. end");
            return;
        }

        INetElement srcNE = getNetwork().findNetElem(srcNodeModel);
        if (srcNE == null)
        {
            if(dbgOn())
                db.println("Warning! unable to find srcNE");
            return;
        }

        tNode = null;
        List srcCNList = getCircuitNodeFromNE(srcNE);
        if (srcCNList != null)
        {
            if (srcCNList.size() > 1)
                tNode = getCircuitNodeFromCktEnd(srcEnd);
            else
                tNode = (NetCircuitNode) srcCNList.get(0);
        }
        srcNode = tNode;
        if (srcNode == null)
        {
            if(dbgOn())
                db.println("Warning! unable to find source ckt. node");
            return;
        }

        // FINDING DEST NODE
        NetCircuitDropInfo dropInfo = (NetCircuitDropInfo) getCktDrops().get(0);
        NetCircuitEnd dstEnd = dropInfo.getNetCktEnd();
        INodeModel dstNodeModel = dstEnd.getNodeModel();
        if(dstNodeModel == null)
        {
            if(dbgOn())
                db.println("Warning! unable to get node model of destn. ckt. end");

            return;
        }
        INetElement dstNE = getNetwork().findNetElem(dstNodeModel);
        if (dstNE == null)
        {
            if(dbgOn())
                db.println("Warning! unable to find dstNE");
            return;
        }

        tNode = null;
        List dstCNList = getCircuitNodeFromNE(dstNE);
        if (dstCNList != null)
        {
            if (dstCNList.size() > 1)
                tNode = getCircuitNodeFromCktEnd(dstEnd);
            else
                tNode = (NetCircuitNode) dstCNList.get(0);
        }
        dstNode = tNode;
        if (dstNode == null)
        {
            if(dbgOn())
                db.println("Warning! unable to find destination ckt. node");
            return;
        }

        int srcTributarySlot = 0, dstTributarySlot = 0;
        IHoNum srcHoNum = null, dstHoNum = null;
        try 
        {
            // The source side takes its slot and HO number from the primary source end, while the
            // destination side reads them from its circuit node. Either read can abort the build
            // through SanityCheckFailed.
            srcTributarySlot = getPrimarySource().getEntityIndex();
            dstTributarySlot = dstNode.getTunnelEntityIndex();
            
            srcHoNum = getPrimarySource().getHoNum();
            dstHoNum = dstNode.getLotHo(); 
        } 
        catch (SanityCheckFailed e)
        {
            if (dbgOn())
                db.println("The sanity check failed while getting endpoint information.");
            return;
        }

        
        
        int protType = getProtType();
        
        LinkedList lapLinkNeList = new LinkedList();
        
        // Distinct elements are gathered in node order; the debug line prints for every node,
        // including ones already listed.
        for (NetCircuitNode n : (List<NetCircuitNode>) getCircuitNodes())
        {
            if (! lapLinkNeList.contains(n.getNetElement()))
                lapLinkNeList.add(n.getNetElement());
            if (dbgOn())
                debug("Adding a Node to LAPNEs ");
            
        }
        LinkedList lapLinks = new LinkedList();
        LinkedList reverseLapLinks = new LinkedList();
        int cumulativeCost = 0;

        for (NetCircuitSpan s : (List<NetCircuitSpan>) getCircuitSpans())
        {
            if (! lapLinks.contains(s.getLink()))
            {
                lapLinks.add(s.getLink());
                cumulativeCost += s.getLink().getCost();
                if (dbgOn())
                    debug("Adding a span to LAPLinks ");
            }

            // Reverse links are taken from each forward link's getReverseLink, unlike the tunnel
            // path, which uses the span's getReverseLink_2.
            if (! reverseLapLinks.contains( s.getLink().getReverseLink() ))
            {
                if (dbgOn())
                    debug("Adding a span to reverseLAPLinks ");
                reverseLapLinks.add(s.getLink().getReverseLink());
            }
        }

        ////////////////////////////////////////////////////////
        //////////FORWARD LAPLINK MODEL CREATION
        ////////////////////////////////////////////////////////
    
        LinkModel lapLinkModel
            = new LinkModel(srcNodeModel, srcTributarySlot, srcHoNum, 
                            dstNodeModel, dstTributarySlot, dstHoNum,
                            7, -1, -1, true, true,
                            -1, -1, protType, "", (byte) 0, 0, 1, cumulativeCost,
                            0, 0);
        
        // Link kind 7 separates these links from tunnel links. The forward link passes the flags
        // false,true to the factory and the reverse link passes them mirrored as true,false.
        lapLink = 
            (NetLink) NetLinkFactory.createNetLink(getNetwork(),
                                                   lapLinkModel,
                                                   srcNE,
                                                   dstNE,
                                                   srcNE.getTopology(),
                                                   lapLinkNeList,
                                                   lapLinks,
                                                   false,
                                                   true,
                                                   this);

        try
        {

            getNetwork().addNetLink(lapLink);
            NetCircuitSplicer.instance().newNetLink(lapLink);
        }
        catch (ObjDuplicate od)
        {
            if(dbgOn()) 
                db.println("duplicate LO tunnel");
        }



        /////////////////////////////////////////////////////////
        /////////REVERSE LAPLINK MODEL CREATION
        ////////////////////////////////////////////////////////

        LinkModel revLapLinkModel
            = new LinkModel(dstNodeModel, dstTributarySlot, dstHoNum,
                            srcNodeModel, srcTributarySlot, srcHoNum,
                            7, -1, -1, true, true,
                            -1, -1, protType, "", (byte) 0, 0, 1, cumulativeCost,
                            0, 0);
        
        // The reverse model swaps every source and destination value, including the slot and HO
        // number pairs.
        revLapLink = 
            (NetLink) NetLinkFactory.createNetLink(getNetwork(),
                                                   revLapLinkModel,
                                                   dstNE,
                                                   srcNE,
                                                   dstNE.getTopology(),
                                                   lapLinkNeList,
                                                   reverseLapLinks,
                                                   true,
                                                   false,
                                                   this);
        
        try
        {
            getNetwork().addNetLink(revLapLink);
            NetCircuitSplicer.instance().newNetLink(revLapLink);
        }
        catch (ObjDuplicate od)
        {
            if(dbgOn())
                db.println("duplicate LO tunnel (reverse link)");
        }
        // As with tunnel links, a zero SLA is not propagated.
        if (getSla() != 0)
        {
            lapLink.setSla(getSla());
            revLapLink.setSla(getSla());
        }

    }
    
    /**
     * Deletes and nulls each LAP link independently. Both checkAndUpdateCircuit and deleteLAPLink
     * rely on this so the next addLAPNetLink starts fresh.
     */
    protected void deleteLAPNetLink()
    {
        if (lapLink != null)
        {
            if (dbgOn())
                debug("Deleting LAP link");
            getNetwork().deleteNetLink(lapLink);
            lapLink = null;
        }
        if (revLapLink != null)
        {
            if (dbgOn())
                debug("Deleting reverse LAP link");
            getNetwork().deleteNetLink(revLapLink);
            revLapLink = null;
        }
    }
    
    /*
     * UPDATE METHODS
     */

    protected boolean setProtType()
    {
        // Propagates a protection change only when the superclass reports one. Each link that
        // currently exists gets the protection type and the non-revertive PCA mode. Tunnel links
        // take the circuit value unchanged, while LAP links go through the mapping below.
        boolean retVal = super.setProtType();
        if (retVal)
        {
            //set protection type for LOT link and reverse LOT link
            if (lotLink != null)
            {
                lotLink.setProtectionType(getProtType());
                lotLink.setPcaRevertMode(isNonRevertivePca());
            }
            if (revLotLink != null)
            {
                revLotLink.setProtectionType(getProtType());
                revLotLink.setPcaRevertMode(isNonRevertivePca());
            }
            if (lapLink != null)
            {

                // LAP links map protection type 11 to 2
                if (this.getProtType() == 11)
                    lapLink.setProtectionType(2);
                else
                    lapLink.setProtectionType(this.getProtType());

                lapLink.setPcaRevertMode(isNonRevertivePca());
            }
            if (revLapLink != null)
            {
                if (this.getProtType() == 11)
                    revLapLink.setProtectionType(2);
                else
                    revLapLink.setProtectionType(this.getProtType());
                revLapLink.setPcaRevertMode(isNonRevertivePca());
            }
        }
        return retVal;
    }
     
    /**
     * Returns HO circuit nodes marked as Ethernet stitched, in node list order. It throws once the
     * circuit reference is no longer valid, and holds the circuit monitor while walking the node
     * list.
     */
    public synchronized List getEtherCircuitNodes()
        throws IncorrectCircuitState
    {
        List list = new LinkedList();
        if (! isCircuitRefValid())
            throw new IncorrectCircuitState("Circuit already destroyed");
        for (INetCircuitNode node : (List<INetCircuitNode>) getCircuitNodes())
        {
            if (node instanceof HoCircuitNode)
            {
                if (((HoCircuitNode) node).isEtherStitched())
                    list.add(node);
            }
        }
        return list;
    }

    /**
     * Returns the nodes that report themselves eligible for an Ethernet HO drop or add. It has the
     * same validity check and locking as getEtherCircuitNodes.
     */
    public synchronized List getEtherAddDropCircuitNodes()
        throws IncorrectCircuitState
    {
        List list = new LinkedList();
        if (! isCircuitRefValid())
            throw new IncorrectCircuitState("Circuit already destroyed");
        for (INetCircuitNode node : (List<INetCircuitNode>) getCircuitNodes())
        {
            if (node.eligibleForEtherHoDropAdd())
                list.add(node);
        }
        return list;
    }

    /**
     * After the superclass refresh, it reloads the VLAN list from the circuit model and mirrors it
     * into the circuit info. A vanished model disposes the circuit info and stops processing. For
     * tunnel circuits, each drop whose element has no circuit node triggers a connection reload
     * for that element.
     */
    protected synchronized void updateCircuitInfo(ICircuitModel cModel,
        boolean digestContents)
    {
        super.updateCircuitInfo(cModel, digestContents);
        
        // With no circuit model there is nothing to read, so VLANs and drops are left as they are.
        if (circuitModel() == null) return;

        
        // update Vlan list from CircuitInfo
        try
        {
            circuitInfoVlanModels = circuitModel().getVlanList();
            circuitInfo.setVlans(VlanSetManager.instance().
                vlanModelToVlanInfo(circuitInfoVlanModels));
        }
        catch (AbstractCmsObjectNotExistException e)
        {
            if(dbgOn())
            {
                db.println("updateCircuitInfo: circuitModel object does not exist");
            }
            
            // Disposal happens before the return, so the drop loop below never runs against a
            // disposed circuit info.
            disposeCircuitInfo(true);
            
            // exit the method
            return;
    	}

        // For drops, we do not know which pair of end points this drop conn.
        // belongs to. We can expect multiple connections to exist on this node
        // for this drop.
        // On discovery, we reload the conns for this node, and then search for its
        // netElement for this drop. However, since multiple tunnel ends can exist
        // for this drop we can not be certain which connection this drop conn.
        // belongs to. Therefore, do not expect to find a cKt node for this drop
        // and reload the conns for the drops' NE.
        for (NetCircuitDropInfo dropInfo : (List<NetCircuitDropInfo>) getCktDrops())
        {
            // Drops are examined in list order. A drop whose element cannot be found ends the
            // whole method, so later drops are not reloaded.
            NetCircuitEnd dropEnd = dropInfo.getNetCktEnd();
            if (getCircuitTypeObj().isTunnelCircuitType())
            {
                INetElement dropNE = dropEnd.getNetElement();
                if (dropNE != null)
                {
                    if (getCircuitNodeFromNE(dropNE) == null)
                    {
                        NetCircuitWatchDog.instance().reloadConnections(dropNE);
                        if (dbgOn())
                            debug("updateCircuitInfo: reloading " +
                                "connections for Tunnel drop");
                    }
                }
                else
                {
                    if (dbgOn())
                        db.println("updateCircuitInfo: Cannot find NE with node id " +
                            dropEnd.getNodeId() + " in network");
                    return;
                }
                
            }
        }        
    }
        
    /*
     * SANITY CHECK METHODS
     */
    
    public synchronized void sanityCheck() throws SanityCheckFailed
    {
        // sanity check for non-bidirectional circuits
        if (isEthernet() && (!isBidirectional()) && !isMonitorCircuit())
            throw new SanityCheckFailed(
                "Ethernet circuits must be bidirectional.");
        
        // sanity check for LAP on DS3
        if (getCircuitTypeObj().isLAPCircuitType())
        {
            // ObjNotFound while reading the source entity's payload type is ignored, which lets
            // the check pass. An empty XM end list with payload type 3 is rejected.
            try
            {
                // for LAP on DS3 circuits without XM ends saved in the circuit
                if (getPrimarySource().getEntityModel().getPayloadType()
                    == 3
                    && getXmCircuitEnds().isEmpty())
                    throw new SanityCheckFailed("A LAP on a DS3 port " +
                        "cannot be provisioned unless a pair of DS3XM-12 " +
                        "portless ports is used for the circuit path.");
            }
            catch (ObjNotFound onf)
            {}
        }
        
        // Checks specific to this class run before the superclass checks, so their messages take
        // precedence.
        super.sanityCheck();
    }
    
    /*
     * PROVISIONING METHODS
     */
    
    public synchronized void provision() 
        throws NoRoute, ConnTypeUnsupported, SanityCheckFailed,
               CircuitProvError, AnnotatedException
    {        
        // After the superclass provisions, tunnel links are added only when there are more than
        // two circuit nodes or port grouping is in creation. LAP links are always attempted for
        // LAP circuits. A two-node tunnel outside port grouping gets its links later through the
        // completion checks.
        super.provision();

        if (getCircuitTypeObj().isTunnelCircuitType() && 
            (getCktNodeListSize() > 2 ||
             PortGrouping.getInstance().isInCreation()))

        {
            // Add tunnel netlinks to network
            addTunnelNetLink();
        }
        else if (getCircuitTypeObj().isLAPCircuitType())
        {
            // Add lap netlink to network   
            addLAPNetLink();
        }
    }  



    
    /*
     * PCA/RESTORATION METHODS 
     */
    protected boolean isTunnelFull(NetCcatCircuit otherCircuit)
    {    
        // Any state other than 1 counts as full, as does a tunnel without a forward link.
        // Otherwise the forward link is asked for a free span matching the other circuit's size
        // and type.
        if (this.getState() != 1)
            return true;

        if (lotLink == null)
        {
            if (dbgOn())
                db.println("Warning! Active Tunnel does not have a netlink");
            return true; // something fishy
        }

        // try to get an available span with the given circuit type and size
        if (lotLink.getAvailSpan(
                otherCircuit.getCircuitSize(), otherCircuit.getCircuitType()) != null)
        {
            if (dbgOn())
            {
                db.println("Tunnel is not full");
            }
            return false;
        }
        if (dbgOn())
        {
            db.println("Tunnel is full");    
        }
        return true;
    }
    
    /**
     * Pushes the LO ADIT reuse flag to every circuit node while holding the circuit monitor.
     */
    protected synchronized void lotReuseLoAdits(boolean reuseLoAdits)
    {
        for (NetCircuitNode n : (List<NetCircuitNode>) getCircuitNodes())
        {
            n.lotReuseLoAdit(reuseLoAdits);
        }
    }
    /**
     * Works on a copy of the route preferences so the caller's object is not changed. When XM ends
     * exist, it adds the XM element as a required node, but only if it is not already required,
     * not on the primary source's element and not the new drop's element. The adjusted preferences
     * then go to the superclass routing.
     */
    public synchronized void routeDrop(INetCircuitEnd newDrop,
            RoutePrefs routePrefs) throws AllocFailed, ObjNotFound, 
            NoRoute, CircuitDropOutstanding, IncorrectCircuitState,
            SanityCheckFailed, AbstractCmsIOException
    {
        // require the XM node for routing if the route prefs don't already
        RoutePrefs newRoutePrefs = new RoutePrefs(routePrefs);
        if (xmCircuitEnds.length != 0
            && !newRoutePrefs.getRequiredNodes().contains(xmCircuitEnds[0].getNetElement())
            // the XM is not on the primary source
            && xmCircuitEnds[0].getNetElement() != getPrimarySource().getNetElement()
            // the new drop itself is not on this XM
            && xmCircuitEnds[0].getNetElement() != newDrop.getNetElement())
        {
            // A one-element list holding the XM element is passed as the required entity list;
            // ObjDuplicate from that call is only logged.
            LinkedList requiredNodes = new LinkedList();
            requiredNodes.add(xmCircuitEnds[0].getNetElement());
            try
            {
                newRoutePrefs.setReqEntityList(requiredNodes);
            }
            catch (ObjDuplicate od)
            {
                if (dbgOn())
                {
                    db.println("routeDrop: hit ObjDuplicate exception");
                }
            }
        }
        super.routeDrop(newDrop, newRoutePrefs);
    }

    /**
     * Converts each NetVlanInfo to its VLAN model in order and delegates, so both overloads share
     * the same checks and notification.
     */
    public void assignVlanSet(NetVlanInfo[] vlans)
        throws IncorrectCircuitState, SanityCheckFailed
    {
        IVlanModel[] vlanModels = new IVlanModel[vlans.length];
        
        for (int i = 0; i < vlans.length; i++)
            vlanModels[i]  = vlans[i].getVlan();
        
        assignVlanSet(vlanModels);   
    }

    /**
     * Creates or changes the set of VLANs on this HO circuit.
     */
    public void assignVlanSet(IVlanModel[] vlans)
        throws IncorrectCircuitState, SanityCheckFailed
    {
        // The TL1 check runs before taking the circuit monitor and before any state check.
        if (tl1Compatible())
            // vlans cannot be changed on tl1 compatible circuits
            throw new SanityCheckFailed("TL1 compatible circuits " 
                + "cannot have VLANs.");

        synchronized (this)
        {
            // Only states 1 and 0 allow a VLAN change; any other state throws before anything is
            // modified.
            if (getState() != 1
                && getState() !=  0)
            {
                throw new IncorrectCircuitState(
                    "Circuit should be in DISCOVERED or CREATING"
                        + "\nstate while changing VLAN set.");
            }

            // A null or empty set becomes a one-element set holding the manager's default VLAN, so
            // a circuit never stores an empty VLAN set through this method.
            if (vlans == null || vlans.length == 0)
            {
                vlans = new IVlanModel[1];
                vlans[0] = VlanSetManager.instance().defaultVlan();
            }
            // With active circuit info, the change is applied to the ends. The circuit id falls
            // back to the id of the source node's connection when it is a null id. Two passes run
            // over the sources (i == 0) and drop ends (i == 1): the first checks every node-drop
            // or point-to-point end, the second changes them. A failing end therefore throws
            // before any end has been changed.
            if (circuitInfoActive())
            {
                if (dbgOn())
                    db.println("assignVlanSet: circuitInfoActive");

                ICircuitId id = getCircuitId();
                if (isNullCircuitId(id))
                    id =  NetCircuitNode.getConnCircuitId(
                        srcCircuitNode.getConn());

                // check if vlans can be changed
                for (int i = 0; i < 2; i++)
                    for (Iterator it = (i==0 ? getCktSources() : getDropCktEnds()).iterator();
                         it.hasNext();)
                    {
                        // Only node drops and Ethernet point-to-point ends take part; other ends
                        // keep their VLAN configuration.
                        HoCircuitEnd cktEnd  = (HoCircuitEnd) it.next();
                        if (cktEnd.isNodeDrop() || cktEnd.isEtherP2PCircuitEnd())
                        {
                            if (!cktEnd.changeVlanSetCheck(id, vlans))
                                throw new VlanStpSanityCheckFailed(cktEnd.getNodeModel());

                        }
                    }
                // change the vlan set
                for (int i = 0; i < 2; i++)
                    for (Iterator it = (i==0 ? getCktSources() : getDropCktEnds()).iterator();
                         it.hasNext();)
                    {
                        HoCircuitEnd cktEnd  = (HoCircuitEnd) it.next();
                        if (cktEnd.isNodeDrop() || cktEnd.isEtherP2PCircuitEnd())
                            cktEnd.changeVlanSet(id, vlans);
                    }
                // update vlan list in circuit model
                circuitModel().updateVlanList(vlans);
            }
            else
            {
                // Without active circuit info, only the circuit info's VLAN list is replaced and
                // no end is touched.
                if (dbgOn())
                    db.println("assignVlanSet: !circuitInfoActive");
                
                circuitInfo.setVlans(VlanSetManager.instance().
                    vlanModelToVlanInfo(vlans));
            }
    		
            //update and notify circuitInfoVlanModels
            circuitInfoVlanModels = vlans;
    		
            // The changed flag is set inside the lock, but notifyChanged runs after the monitor is
            // released, so observers are called without holding this circuit's lock.
            setChanged();
        }

        notifyChanged();
    }

    /**
     * Reports the STP preference recorded for creation, not the live STP state; isStpEnabled reads
     * the nodes instead.
     */
    public boolean createWithStpEnabled()
    {
        return createWithStpEnabled;
    }

    /**
     * Only stores the preference; nothing here pushes it to the nodes.
     */
    public void createWithStpEnabled(boolean enabled)
    {
        createWithStpEnabled = enabled;
    }

    /**
     * False as soon as a node that has any source or drop reports STP disabled. Nodes with no ends
     * are ignored, so a circuit with no such nodes reports true.
     */
    public boolean isStpEnabled() 
    {
        for (INetCircuitNode node : (List<INetCircuitNode>) getCircuitNodes())
            if (node.getSources().size() != 0 || node.getDrops().size() != 0)
                if (!node.getCktNodeStpEnabled())
                    return false;
        return true;
    }
    
    /**
     * Collects LoTunnelNode entries directly, plus the inner tunnel node of each dual-connection
     * node that has aggregation, in node list order.
     */
    public List getLoTunnelNodes()
    {
        LinkedList loTunnelNodes = new LinkedList();

        for (NetCircuitNode n : (List<NetCircuitNode>)getCircuitNodes())
        {
            
            if (n instanceof LoTunnelNode)
            {
                loTunnelNodes.add(n);
            }
            else if ((n instanceof DualConnectionCircuitNode) &&
                n.hasAggregation())
            {
                loTunnelNodes.add(
                    ((DualConnectionCircuitNode) n).getLoTunnelNode());
            }
        }
        return loTunnelNodes;
    }
   
    /**
     * Arrays.asList gives a fixed-size view backed by the current array. setXmCircuitEnds installs
     * a new array, so a view obtained earlier keeps showing the old ends.
     */
    public List getXmCircuitEnds() {
        return Arrays.asList(xmCircuitEnds);
    }

    /**
     * A null argument clears the ends through unsetXmCircuitEnds. Otherwise the caller's array
     * becomes the field and each of its elements is replaced in place by a HoCircuitEnd wrapper,
     * so the caller's array changes too. A length other than 2 is only logged.
     */
    public void setXmCircuitEnds(INetCircuitEnd[] circuitEnds)
    {
        if (circuitEnds == null)
        {
            unsetXmCircuitEnds();
            return;
        }
        else
        {
            if (circuitEnds.length != 2 && dbgOn())
                db.println("setXmCircuitEnds: circuitEnds.length is not 2");


              if (dbgOn())
                db.println("setXmCircuitEnds:");

            xmCircuitEnds = circuitEnds;
            for (int i = 0; i < circuitEnds.length; i++)
            {
                if (circuitEnds[i] == null &&  dbgOn())
                    db.println("setXmCircuitEnds: circuitEnd[" + i + "]" 
                               + " is null");
                HoCircuitEnd thisEnd = 
                    new HoCircuitEnd(circuitEnds[i]);
                if (dbgOn())
                    db.println("  " + thisEnd.prettyString());
                xmCircuitEnds[i] = thisEnd;
                
            }
        }
    
        // When the source node sits on the same node as the first XM end and is not yet dual, it
        // is split. A new HO server node is created, the existing source node is marked as ingress
        // on the XM, and both are wrapped in a dual-connection node that replaces the source node.
        if (srcCircuitNode != null && srcCircuitNode.getNodeModel().getNodeId() == 
            xmCircuitEnds[0].getNodeId() && !srcCircuitNode.hasDualConnections())
        {

            NetCircuitNode XmServerNode = NetCircuitNodeFactory.createHoCircuitNode(
	        srcCircuitNode.getNetElement(), this);
	    ((HoCircuitNode)srcCircuitNode).setIngressOnXm(true);
            srcCircuitNode = NetCircuitNodeFactory.createDualConnectionCircuitNode(
	        srcCircuitNode, XmServerNode);
        }

      

    }
    
    /**
     * Takes given port members and try to set the end pid
     */
    public void setXmCircuitEnds(IEntityModel[] portMembers)
    {
        // Clears the ends when given null while ends exist in state 0. Otherwise it needs exactly
        // two non-null members on the same node. For each member, available port paths are
        // appended to one shared list, and after member i the list must hold exactly i + 1
        // entries.
        if (portMembers == null && getXmCircuitEnds().size() != 0 && getState() == 0)
        {
            unsetXmCircuitEnds();   
            return;
        }
        
        if (portMembers.length != 2)
        {
            if (dbgOn())
                db.println("setXmCircuitEnds: the given entities length incorrect");
            return;
        }
        
        if (portMembers[0] == null || portMembers[1] == null)
        {
            if (dbgOn())
                db.println("setXmCircuitEnds: some element in the given entities is null");
            return;    
        }
        
        if (portMembers[0].getNodeModel().getNodeId() != portMembers[1].getNodeModel().getNodeId())
        {
            if (dbgOn())
                db.println("setXmCircuitEnds: the two elements in the given entities are not on the same node");
            return;   
        }
        
        INodeModel nodeModel = portMembers[0].getNodeModel();
        if (dbgOn())
        {
            db.println("setXmCircuitEnds: on node " + nodeModel);
        }
        
        List xmCktEndList = new LinkedList();
        INetCircuitEnd[] pidCktEnds = new INetCircuitEnd[portMembers.length];
        for(int i=0; i<portMembers.length; i++)
        {
            xmCktEndList.addAll(
                Endpoints.instance().getAvailPortPaths(
                    nodeModel, portMembers[i], 
                    getCircuitType(), 
                    getCircuitSize(),
                    getConfiguredForwardMemberSize(),
                    new ArrayList()));
            
            // Example: member 0 yields one path (size 1, and 1 - 0 == 1 passes), then member 1
            // yields two (size 3, and 3 - 1 == 2 aborts). Any member that yields no path or
            // several paths stops the method without changing the ends.
            if (xmCktEndList.size() - i != 1)
            {
                if (dbgOn())
                {
                    db.println("setXmCircuitEnds: on node " + nodeModel + 
                        " could not derive corresponding net circuit end " +
                        "with given entities[" + i + "]");
                }
                return;
            }
            pidCktEnds[i] = (INetCircuitEnd)xmCktEndList.get(i);
        }
        
        // The derived pair goes through the array overload, which wraps the ends and may split the
        // source node.
        setXmCircuitEnds(pidCktEnds);
    }


    
    /**
     * Only acts while ends exist and the state is 0 or 1. If the source node sits on the first XM
     * end's node and has dual connections, it is replaced with a plain circuit node built on the
     * same element. In any other state the ends stay set.
     */
    protected void unsetXmCircuitEnds()
    {
        if (getXmCircuitEnds().size() != 0
            && (getState() == 0 
                    || getState() == 1))
        {
            if (srcCircuitNode != null && srcCircuitNode.getNodeModel().getNodeId() ==
                ((INetCircuitEnd)getXmCircuitEnds().get(0)).getNodeId() && 
                srcCircuitNode.hasDualConnections())
            {
		srcCircuitNode = NetCircuitNodeFactory.createCircuitNode(
		    srcCircuitNode.getNetElement(), this);
            }
            xmCircuitEnds = new INetCircuitEnd[0];
        }
    }

    /**
     * Convenience overload that adds a span with no route preferences, which the self-routing test
     * treats as having no secondary destination.
     */
    public synchronized void addCircuitSpan(INetLinkSpan linkSpan) throws NoRoute
    {
        addCircuitSpan(linkSpan, null);
    }

    /**
     * Add the span to this circuit, handling all of the required
     * book keeping.
     *
     * @param linkSpan is the <code>INetLinkSpan</code> to be added
     * @param routePrefs are the preferences that were used to initiate
     * the locating and adding of this span; may be null
     * @exception NoRoute is thrown when there is an internal problem.
     */
    protected synchronized void addCircuitSpan(INetLinkSpan linkSpan, RoutePrefs routePrefs)
        throws NoRoute
    {
        // Decides which circuit nodes a new span joins. Self-routing means the primary source and
        // drop share a node id, there is one source and one drop, no secondary destination is
        // requested, and the circuit is not a VCAT member. Plain circuits and some XM or
        // self-routing cases go straight to the superclass. The rest choose or create source and
        // destination nodes, insert the span and record its direction on both nodes.
        NetCircuitNode srcCktNode = null;
        NetCircuitNode dstCktNode = null;

        INetLink link = linkSpan.getLink();

        // see if the source and destination are the same for a 
        // one drop, one source circuit
        boolean selfRouthing = getPrimarySource().getNodeId() ==
                    getPrimaryDrop().getNodeId() && getSources().size() == 1
                    && getDrops().size() == 1
                    && (routePrefs == null || routePrefs.getSecDst() == null)
                    && !isMemberOfVcat();
        // The overlay-ring result is read once and reused in every branch below.
        boolean isOverlayRing = isOverlayRing();
        if (dbgOn()) {
            db.println("addCircuitSpan " + ((NetLinkSpan)linkSpan).prettyString() + " to " + "circuit " +
                prettyString(circuitId));
        }

        // A span whose link is already in the circuit is ignored, so repeated calls with the same
        // span are harmless.
        if (getCircuitSpanFromNetLink(link) != null)
        {
            if (dbgOn())
            {
                 db.println(
                     "addCircuitSpan: span already in list; ignored");
            }
            return;
        }

        // For self-routing, a second node on the source element receives the span's far end. It is
        // an existing node other than srcCircuitNode when the element has more than one node.
        // Otherwise a new HO node is created, every drop of the source node is moved onto it, and
        // the new node is inserted.
        NetCircuitNode selfRoutingNode = null;
        if (selfRouthing)
        {

            List t1 = getCircuitNodeFromNE(getPrimarySource().getNetElement());
            if (t1 != null && t1.size() > 1)
            {
                // search the node to save the 2nd span on.  Can't just use the
                // existing secSrcNode b/c it may check the order of
                // arg2node, and may instead find the other node. 
                if (!t1.get(0).equals(srcCircuitNode))
                {   
                    selfRoutingNode = (NetCircuitNode) t1.get(0);
                }
                else
                {
                    selfRoutingNode = (NetCircuitNode) t1.get(1);
                }
            }
            
            else
            {
                // if there is no secNode, create one now
            
                selfRoutingNode = NetCircuitNodeFactory
                        .createHoCircuitNode(srcCircuitNode.getNetElement(), 
                                this);
                for (NetCircuitEnd ce : (List<NetCircuitEnd>)srcCircuitNode.getDrops())
                {
                    srcCircuitNode.removeDrop(ce);
                    selfRoutingNode.insertDrop(ce);
                }
                insertCktNode(selfRoutingNode);
            }
        }
        
        // get the list of nodes corresponding to the source of the span
        List t1 = getCircuitNodeFromNE(link.getSrc());

        // Source node choice: with one node on the element, that node is used. With several,
        // self-routing uses srcCircuitNode (for an overlay ring only when the span starts at the
        // primary source). Otherwise an overlay ring uses the first node with at most one
        // routing-direction entry, and then node 0 unless the operation is 1. A null result leads
        // to a new node below.
        if (t1 != null)
        {
            if (t1.size() > 1)
            {
                if ((selfRouthing && !isOverlayRing) ||
                    (selfRouthing && isOverlayRing &&
                     link.getSrc().equals(getPrimarySource().getNetElement())))
                {
                    srcCktNode = srcCircuitNode;
                }
                else if (isOverlayRing) 
                {
                    for (Iterator it = t1.iterator(); it.hasNext(); )
                    {
                        NetCircuitNode n = (NetCircuitNode) it.next();
                        //only consider the node not routed on yet
                        if (n.getSpansRoutingDirMap().size() <= 1)
                        {
                            srcCktNode = n;
                            break;
                        }
                    }

                    // if no more circuit nodes are available, then use the
                    // one that's already there.
                    int operation = getCktOperation();
                    if ((srcCktNode == null) &&
                        (operation != 1))
                    {
                        srcCktNode = (NetCircuitNode) t1.get(0);
                    }
                }
            }
            else
                srcCktNode = (NetCircuitNode) t1.get(0);
        }

        // get the list of nodes corresponding to the dest of the span
        t1 = getCircuitNodeFromNE(link.getDst()); 
        // Destination choice mirrors the source choice but prefers selfRoutingNode. On an overlay
        // ring, an element with a single node whose routing map already has more than one entry
        // yields null, which forces a new node.
        if (t1 != null)
        {

            if (t1.size() > 1)
            {
                if ((selfRouthing && !isOverlayRing) ||
                    (selfRouthing && isOverlayRing &&
                        link.getDst().equals(getPrimaryDrop().getNetElement())))
                {
                    dstCktNode = selfRoutingNode;            
                }
                else if (isOverlayRing)
                {
                    for (Iterator it = t1.iterator();
                         it.hasNext(); )
                    {
                        NetCircuitNode n = (NetCircuitNode) it.next();
                        //only consider the node not routed on yet
                        if (n.getSpansRoutingDirMap().size() <= 1)
                        {
                            dstCktNode = n;
                            break;
                        }
                    }
                }
            }
            else 
            {
                dstCktNode = (NetCircuitNode) t1.get(0);
                
                // if route is overlay ring
                if (isOverlayRing)
                {
                    //only consider the node not routed on yet
                    if (dstCktNode.getSpansRoutingDirMap().size() > 1)
                        dstCktNode = null;
                }
            }
        }

        //If being pid protected, source of existing circuit already has an aggregation
        // on pid server this new route so second drop could be on a new node
	if (xmCircuitEnds.length == 0 && !selfRouthing && !isOverlayRing)
	{
	    // With no XM ends, no self-routing and no overlay ring, the superclass handles the span
	    // and none of the node choices above are used.
	    super.addCircuitSpan(linkSpan);
	    return;
	}
	//special case for PID couple and
	//   if the drop node is on the xm
	//OR
	//   If the server node is on XM and the src node is ready, and the drop node is on new node (add drop case)
        if ( (xmCircuitEnds.length != 0 &&
                (((NetCircuitDropInfo)getDrops().get(0)).getNodeId() == 
                    xmCircuitEnds[0].getNodeId()))
            || (
                selfRouthing && !isOverlayRing
                && (srcCktNode != srcCircuitNode)
                && dstCktNode != selfRoutingNode))
	{
	    // The superclass also handles two cases: XM ends exist and the first drop is on the XM
	    // node, or a non-overlay self-route where the chosen nodes are not the source node and the
	    // self-routing node.
	    super.addCircuitSpan(linkSpan);
	    return;
	}


        
        // A missing source node is created for the span's source element. On the XM node it
        // becomes a dual-connection node: an ingress-on-XM node paired with a server node that is
        // not marked as ingress.
        if (srcCktNode == null)
        {
            // no corresponding circuit node for a source, create one
            srcCktNode = NetCircuitNodeFactory.newNodeForAddSpan(
                link.getSrc(), this);
                
            if (getXmCircuitEnds().size() != 0 && 
                link.getSrc().getNodeId() == xmCircuitEnds[0].getNodeId())
            {
		NetCircuitNode XmServerNode = NetCircuitNodeFactory.newNodeForAddSpan(
	            link.getSrc(), this);
                ((HoCircuitNode)srcCktNode).setIngressOnXm(true);
                ((HoCircuitNode)XmServerNode).setIngressOnXm(false);
		srcCktNode = NetCircuitNodeFactory.createDualConnectionCircuitNode(
		    srcCktNode, XmServerNode);
            }
            
	    insertCktNode(srcCktNode);
        }

        // A missing destination node is created the same way, including the dual-connection
        // pairing on the XM node.
        if (dstCktNode == null)
        {
            // no corresponding circuit node for a destination, create one
            dstCktNode = NetCircuitNodeFactory.newNodeForAddSpan(
                link.getDst(), this);

            if (getXmCircuitEnds().size() != 0 && 
                link.getDst().getNodeId() == xmCircuitEnds[0].getNodeId())
            {
		NetCircuitNode XmServerNode = NetCircuitNodeFactory.newNodeForAddSpan(
	            link.getDst(), this);
                ((HoCircuitNode)dstCktNode).setIngressOnXm(true);
                ((HoCircuitNode)XmServerNode).setIngressOnXm(false);
		dstCktNode = NetCircuitNodeFactory.createDualConnectionCircuitNode(
		    dstCktNode, XmServerNode);
            }
            

	    insertCktNode(dstCktNode);
        }
        
        // Both signalling states are set to 2 and the span is inserted before its direction is
        // recorded on the two nodes.
        NetCircuitSpan cktSpan = NetCircuitSpanFactory.createCircuitSpan(this, (NetLinkSpan) linkSpan,
            srcCktNode, dstCktNode);
        
        // assume that signalling is OK
        cktSpan.setSrcState(2);
        cktSpan.setDstState(2);
        
        insertCktSpan(cktSpan);
        
        // Unidirectional circuits record an omni span as bidirectional on both nodes, and any
        // other span as originating at the source node and terminating at the destination node.
        // Those counts later drive getNodeLevelSourcesAndDrops. Bidirectional circuits always
        // record both ends as bidirectional.
        if (!isBidirectional())
        {
            // this is a unidirectional circuit, we can safely call addRoutedSpan
            // on each of the end points because they are partial now
            if (linkSpan.getOmni())
            {
                srcCktNode.addRoutedSpan(cktSpan,
                        eSpanDirection.BIDIRECTIONAL);
                
                dstCktNode.addRoutedSpan(cktSpan,
                        eSpanDirection.BIDIRECTIONAL);
            }
            else
            {
                srcCktNode.addRoutedSpan(cktSpan, 
                    eSpanDirection.ORIGINATING);
                dstCktNode.addRoutedSpan(cktSpan,
                    eSpanDirection.TERMINATING);
            }
        }
        else
        {
            // for a bidirectional circuit both ends get the span as BIDIRECTIONAL
            srcCktNode.addRoutedSpan(cktSpan,
                eSpanDirection.BIDIRECTIONAL);
    
            dstCktNode.addRoutedSpan(cktSpan,
                eSpanDirection.BIDIRECTIONAL);
        }
    }
 
    /**
     * Overrides the superclass flag so that either this class's channel or the inherited one turns
     * on the debug output here.
     */
    protected boolean dbgOn()
    {
        return (db.on() || super.dbgOn());
    }

    /**
     * Always prints to this class's channel; callers guard it with dbgOn.
     */
    protected void debug(String debugStr)
    {
        db.println(debugStr);
    }
    /**
     * ORs together the Y state of every node, but returns 0 as soon as any LoTunnelNode appears in
     * the list. Example: nodes with states 1 and 2 give 3, while the same nodes plus a tunnel node
     * give 0.
     */
    public int getYState() {
      int yState = 0;
      for ( NetCircuitNode node :  (List<NetCircuitNode>) getCircuitNodes() )  
      {
        if (node instanceof LoTunnelNode)
        {
          return 0;
        }
        yState |= node.getYState();
      }
      return yState;
    }
    /**
     * Only HO circuit nodes receive the new state; other node kinds keep theirs.
     */
    public void setYState(int yState) {
      for ( NetCircuitNode node :  (List<NetCircuitNode>) getCircuitNodes())
      {
        if (node instanceof HoCircuitNode)
        {
          node.setYState(yState);
        }
      }
    }
    /**
     * Reads the flag from the first HO circuit node only; with no HO node the answer is false.
     */
    public boolean isYCircuit()
    {
      for (NetCircuitNode node : (List<NetCircuitNode>) getCircuitNodes())
      {
          if (node instanceof HoCircuitNode)
          {
              return ((HoCircuitNode) node).hasYCircuits;
          }
      }
	    return false;
    }
    /**
     * Only for Y circuits whose aggregate Y state is 0. Then every LoTunnelNode is disposed and
     * every HO node deletes its controller. Because getYState returns 0 whenever a tunnel node
     * exists, the presence of a tunnel node alone is enough to trigger this cleanup.
     */
    public void updateYCircuit() {
      if (!isYCircuit())
      {
        return;
      }
      if (getYState() == 0)
      {
        // delete Y circuits
        for ( NetCircuitNode node :  (List<NetCircuitNode>) getCircuitNodes() )
        {
          if (node instanceof LoTunnelNode)
          {
            disposeLTN(node);
          }
          if (node instanceof HoCircuitNode)
          {
            ((HoCircuitNode)node).deleteController();
          }
        }
      }
    }
    
    /**
     * Plain accessor; the value stays null until setContainedLoSize is called.
     */
    public ICircuitSize getContainedLoSize()
    {
        return containedLoSize;
    }
    
    public void setContainedLoSize(ICircuitSize size)
    {
        containedLoSize = size;
    }
    
    public ICircuitType getContainedLoType()
    {
        return containedLoType;
    }
    
    public void setContainedLoType(ICircuitType type)
    {
        containedLoType = type;
    }
}
