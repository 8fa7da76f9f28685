package sellatix.cms.topo;

import sellatix.cms.fv.net.IFvNetElement;
import sellatix.cms.fv.net.IFvNetLink;
import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.ObjDuplicate;
import sellatix.cms.model.ILmpCtrlChannelModel;
import sellatix.cms.model.IServerTrailEnd;
import sellatix.cms.model.IVirtualLinkModel;
import sellatix.cms.model.FramingType;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOspfAdv;
import sellatix.cms.model.IOspfLSA;
import sellatix.cms.model.IServerTrailLinkId;
import sellatix.cms.model.NodeModel;
import sellatix.cms.route.RoutePrefs;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.IObserver;
import sellatix.util.SDebug;
import sellatix.util.UObservable;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The network the client knows: its network elements (one per node logged into or discovered),
 * the network links between them and the topologies that discover them. Creation of elements,
 * links and topologies is announced through the three creation notifiers.
 */
public class Network extends Observable implements INetwork, IPartitioner {

    static final SDebug db = new SDebug("Network");
    private static Network instance;

    /** Announces each new NetElement (the notification argument). */
    public class NetElementCreationNotifier extends UObservable {
        void changed(INetElement elem) {
            setChanged();
            notifyObservers(elem);
        }
    }

    /** Announces each new network link (the notification argument). */
    public class NetLinkCreationNotifier extends UObservable {
        void changed(INetLink link) {
            setChanged();
            notifyObservers(link);
        }
    }

    /** Announces each new topology (the notification argument). */
    public class TopologyCreationNotifier extends UObservable {
        void changed(Topology topo) {
            setChanged();
            notifyObservers(topo);
        }
    }

    private final NetElementCreationNotifier netElementCreationNotifier = new NetElementCreationNotifier();
    private final NetLinkCreationNotifier netLinkCreationNotifier = new NetLinkCreationNotifier();
    private final TopologyCreationNotifier topologyCreationNotifier = new TopologyCreationNotifier();

    /** All elements, in the order they were added. */
    private final List elements = Collections.synchronizedList(new LinkedList());
    /** All links, keyed by themselves under NetLinkComparator. */
    private final Map netLinks = Collections.synchronizedMap(new TreeMap(new NetLinkComparator()));
    /** Topology id -> Topology; topology 0 holds the elements not yet placed. */
    private final Map topologies = Collections.synchronizedMap(new TreeMap());
    private int nextTopoId = 1;

    private volatile boolean active = true;
    private int addsInProgress = 0;
    private IPartitioner partitioner;
    /** Runs the queued topology and link updates, one at a time, off the callers' threads. */
    private final ExecutorService updateQueue = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "NetworkUpdates");
            t.setDaemon(true);
            return t;
        }
    });
    private boolean networkUpdateQueued = false;
    private boolean excludeDyn = false;
    private boolean enableCircuitDiscovery = true;
    private boolean nodeModelEnabledByDefault = true;
    /** Login of the first node, used for the nodes discovered from it. */
    private String userName;
    private String password;

    public static synchronized Network instance() {
        if (instance == null) {
            instance = new Network();
        }
        return instance;
    }

    protected Network() {
        topologies.put(new Integer(0), new Topology(this, 0, false));
        ManualPartitioner.initBuiltInPartitionerIfConfigured(this);
    }

    // ------------------------------------------------------------------ settings

    public void setExcludeDyn(boolean bVal) {
        excludeDyn = bVal;
    }

    public boolean isExcludeDynamicNodes() {
        return excludeDyn;
    }

    public void setEnableCircuitDiscovery(boolean bVal) {
        enableCircuitDiscovery = bVal;
    }

    public boolean getEnableCircuitDiscovery() {
        return enableCircuitDiscovery;
    }

    public boolean isNodeModelEnabledByDefault() {
        return nodeModelEnabledByDefault;
    }

    /**
     * With dynamic nodes excluded, only the nodes added by name (already known) are taken into
     * the network; a node met through OSPF is filtered.
     */
    public boolean filterNode(String ip) {
        return excludeDyn && findNetElemByIp(ip) == null;
    }

    public void setPartitioner(IPartitioner partitioner) {
        this.partitioner = partitioner;
    }

    private boolean partitioned() {
        return partitioner != null && partitioner.isEnabled();
    }

    /*
     * Membership of the nodes and adjacencies the topology agents, server trail and LMP managers
     * meet: decided by the partitioner when one is enabled, otherwise everything is a member.
     */

    public boolean isMember(IOspfLSA lsa, IOspfAdv adv, long lastTimeChecked, TopologyAgent agent) {
        return !partitioned() || partitioner.isMember(lsa, adv, lastTimeChecked, agent);
    }

    public void lastMember(long adjTimeStamp, TopologyAgent agent) {
        if (partitioned())
            partitioner.lastMember(adjTimeStamp, agent);
    }

    public boolean isMember(IServerTrailEnd end, INodeModel dst) {
        return !partitioned() || partitioner.isMember(end, dst);
    }

    public boolean isMember(ILmpCtrlChannelModel channel, INodeModel dst) {
        return !partitioned() || partitioner.isMember(channel, dst);
    }

    public boolean isMember(IVirtualLinkModel vLink, INodeModel agent) {
        return !partitioned() || partitioner.isMember(vLink, agent);
    }

    public void lastMember(INodeModel dst, IPartitioner.AdjacencyType type) {
        if (partitioned())
            partitioner.lastMember(dst, type);
    }

    /** Without a partitioner, two nodes are in the same topology when their elements are. */
    public boolean areNodesInSameTopo(InetAddress src, InetAddress dst) {
        if (partitioned())
            return partitioner.areNodesInSameTopo(src, dst);
        INetElement srcElem = findNetElemByIp(src.getHostAddress());
        INetElement dstElem = findNetElemByIp(dst.getHostAddress());
        return srcElem != null && dstElem != null && srcElem.getTopology() == dstElem.getTopology();
    }

    /** Whether an enabled partitioner decides membership. */
    public boolean isEnabled() {
        return partitioned();
    }

    // ------------------------------------------------------------------ elements

    /**
     * Adds the node by host name or IP, logging in with the given user; a node already in the
     * network is returned as it is. The first login is kept for the nodes discovered later.
     */
    public INetElement addNetElement(String host, String user, String pass) throws UnknownHostException {
        if (userName == null) {
            userName = user;
            password = pass;
        }
        INetElement existing = findNetElemByIp(host);
        if (existing != null)
            return existing;
        synchronized (this) {
            addsInProgress++;
        }
        try {
            return createNetElement(new NodeModel(host, 0, user, pass), getDefaultTopo(), 0);
        } finally {
            synchronized (this) {
                addsInProgress--;
            }
        }
    }

    /**
     * Adds a node reached through a peer (a router behind its DWDM peer), into the peer's
     * topology; a node already in the network is returned as it is.
     */
    public INetElement addNetElement(String host, String user, String pass, INetElement peer) {
        INetElement existing = findNetElemByIp(host);
        if (existing != null)
            return existing;
        return createNetElement(new NodeModel(host, 0, user, pass), peer.getTopology(), peer.getTopoId());
    }

    /** No node is being added by name. */
    public synchronized boolean isAddingNetEleCompleted() {
        return addsInProgress == 0;
    }

    /**
     * Adds a node a topology met (by IP and node id); a node already known by id is returned
     * as it is.
     */
    public INetElement addNetElement(String ip, int nodeId, Topology topology, boolean topoHost, int topoId) {
        INetElement existing = getNetElem(nodeId);
        if (existing == null)
            existing = findNetElemByIp(ip);
        if (existing != null)
            return existing;
        return createNetElement(new NodeModel(ip, nodeId, userName, password), topology, topology.getTopoId());
    }

    private INetElement createNetElement(NodeModel node, Topology topology, int topoId) {
        NetElement elem;
        try {
            elem = new NetElement(node, topology, topoId);
        } catch (AbstractCmsIOException e) {
            SDebug.printStackTrace(e);
            return null;
        }
        elements.add(elem);
        if (db.on())
            db.println("addNetElement: " + elem.getActualAddressDisplay());
        netElementCreationNotifier.changed(elem);
        setChanged();
        notifyObservers(elem);
        return elem;
    }

    public void deleteNetElement(INetElement elem) throws NetElementDeletionException {
        if (elem == null)
            return;
        if (!findAllNetLinksWithNetElem(elem).isEmpty())
            throw new NetElementDeletionException("The node " + elem.getName() + " still has links");
        Topology topo = elem.getTopology();
        if (topo != null)
            topo.delete(elem);
        else
            delete(elem);
        elem.destroy();
    }

    public void deleteNetElementAndBlock(INetElement elem) throws NetElementDeletionException, AbstractCmsIOException {
        deleteNetElement(elem);
    }

    public void deleteNetElementAndConnectedNetLinks(INetElement elem) {
        Iterator it = findAllNetLinksWithNetElem(elem).iterator();
        while (it.hasNext())
            deleteNetLink((INetLink) it.next());
        try {
            deleteNetElement(elem);
        } catch (NetElementDeletionException e) {
            SDebug.printStackTrace(e);
        }
    }

    /** Drops the element from the network's list (its topology calls this). */
    protected void delete(INetElement elem) {
        elements.remove(elem);
    }

    /** Drops a link that is disposing itself from the network's list. */
    protected void delete(INetLink link) {
        netLinks.remove(link);
        link.getSrc().removeAdjacentLink(link);
    }

    /** The element itself while it is in the network, else null. */
    public INetElement findNetElem(INetElement elem) {
        return (elem != null && elements.contains(elem)) ? elem : null;
    }

    public INetElement findNetElemByIp(String ip) {
        if (ip == null)
            return null;
        synchronized (elements) {
            for (Iterator it = elements.iterator(); it.hasNext();) {
                INetElement elem = (INetElement) it.next();
                if (ip.equals(elem.getHostName()) || ip.equals(elem.getSecureIPAddress())
                        || ip.equals(elem.getNodeModel().getHostName()))
                    return elem;
            }
        }
        return null;
    }

    public INetElement getNetElem(int nodeId) {
        synchronized (elements) {
            for (Iterator it = elements.iterator(); it.hasNext();) {
                INetElement elem = (INetElement) it.next();
                if (elem.getNodeId() == nodeId)
                    return elem;
            }
        }
        return null;
    }

    public INetElement findNetElem(int nodeId) {
        return getNetElem(nodeId);
    }

    public INetElement findNetElem(INodeModel node) {
        if (node == null)
            return null;
        synchronized (elements) {
            for (Iterator it = elements.iterator(); it.hasNext();) {
                INetElement elem = (INetElement) it.next();
                if (elem.getNodeModel() == node)
                    return elem;
            }
        }
        return getNetElem(node.getNodeId());
    }

    /**
     * Another element with the given IP address, leaving out the elements listed (the known
     * advertising routers of an LSA).
     */
    public INetElement findNetElem(InetAddress addr, Collection except) {
        String ip = addr.getHostAddress();
        synchronized (elements) {
            for (Iterator it = elements.iterator(); it.hasNext();) {
                INetElement elem = (INetElement) it.next();
                if (!except.contains(elem) && (ip.equals(elem.getHostName()) || ip.equals(elem.getSecureIPAddress())))
                    return elem;
            }
        }
        return null;
    }

    /** The connected elements, offered as circuit drops. */
    public INetElement[] getAvailDropNodes(RoutePrefs prefs) {
        List result = new ArrayList();
        for (Iterator it = getElements().iterator(); it.hasNext();) {
            INetElement elem = (INetElement) it.next();
            if (elem.getConnectionState())
                result.add(elem);
        }
        return (INetElement[]) result.toArray(new INetElement[result.size()]);
    }

    /** The framing types the nodes of the network support, each once. */
    public FramingType[] getSupportedFramingTypes() {
        Set types = new LinkedHashSet();
        for (Iterator it = getElements().iterator(); it.hasNext();) {
            int[] supported = ((INetElement) it.next()).getNodeModel().getSupportedFramingTypes();
            for (int i = 0; supported != null && i < supported.length; i++)
                types.add(FramingType.getFramingType(supported[i]));
        }
        return (FramingType[]) types.toArray(new FramingType[types.size()]);
    }

    public IFvNetElement findIFvNetElem(int nodeId) {
        return getNetElem(nodeId);
    }

    public INodeModel getNodeModel(int nodeId) {
        INetElement elem = getNetElem(nodeId);
        return (elem == null) ? null : elem.getNodeModel();
    }

    /** The elements not deleted. */
    public Collection getElements() {
        List result = new ArrayList();
        synchronized (elements) {
            for (Iterator it = elements.iterator(); it.hasNext();) {
                INetElement elem = (INetElement) it.next();
                if (!elem.isDeleted())
                    result.add(elem);
            }
        }
        return result;
    }

    public Collection getAllElements() {
        synchronized (elements) {
            return new ArrayList(elements);
        }
    }

    /** The elements of the given TDM protocol type (see INetElement.getTdmProtocolType). */
    public List getNetElemsWithTdmProtocolType(int type) {
        List result = new ArrayList();
        for (Iterator it = getElements().iterator(); it.hasNext();) {
            INetElement elem = (INetElement) it.next();
            if (elem.getTdmProtocolType() == type)
                result.add(elem);
        }
        return result;
    }

    /** Node id -> element, for the circuit path search. */
    public Map getNodeMap() {
        Map map = new HashMap();
        for (Iterator it = getElements().iterator(); it.hasNext();) {
            INetElement elem = (INetElement) it.next();
            map.put(new Integer(elem.getNodeId()), elem);
        }
        return map;
    }

    /** Elements are looked up by their current addresses, so nothing is re-keyed here. */
    protected void updateIPAddress(NetElement elem, String ip) {
        if (db.on())
            db.println("updateIPAddress: " + elem.getActualAddressDisplay() + " -> " + ip);
    }

    protected void updateSecureIPAddress(NetElement elem, String ip) {
        if (db.on())
            db.println("updateSecureIPAddress: " + elem.getActualAddressDisplay() + " -> " + ip);
    }

    /** The elements are looked up by their current node id, so nothing is re-keyed here. */
    protected void updateNodeId(NetElement elem) {
        if (db.on())
            db.println("updateNodeId: " + elem.getOldNodeId() + " -> " + elem.getNodeId());
    }

    // ------------------------------------------------------------------ links

    public Collection getNetLinks() {
        synchronized (netLinks) {
            return new ArrayList(netLinks.values());
        }
    }

    /** A copy of the links, which the circuit path search consumes. */
    public List getLinkSet() {
        return new LinkedList(getNetLinks());
    }

    public int getAllNetLinkSize() {
        return netLinks.size();
    }

    public boolean isNetLinkKey(NetLinkComparatorKey key) {
        return netLinks.containsKey(key);
    }

    public INetLink getNetLink(NetLinkComparatorKey key) {
        return (INetLink) netLinks.get(key);
    }

    /**
     * Adds the link a topology found; an equal link already known is returned instead (and
     * the new one listed as redundant).
     */
    public INetLink addNetLink(ILinkModel model, INetElement src, INetElement dst, boolean sdccLink,
            boolean isPca, Topology topology, List redundantLinks) {
        INetLink link = NetLinkFactory.createNetLink(this, model, src, dst, topology, sdccLink, true);
        if (link == null)
            return null;
        INetLink known = getNetLink(new NetLinkComparatorKey(link));
        if (known != null) {
            if (redundantLinks != null)
                redundantLinks.add(link);
            return known;
        }
        addNewNetLink(link);
        return link;
    }

    /** Adds a link not yet known, hands it to the link manager and announces it. */
    public void addNewNetLink(INetLink link) {
        netLinks.put(link, link);
        link.getSrc().addAdjacentLink(link);
        NetLinkManager.instance().newNetLink(link);
        netLinkCreationNotifier.changed(link);
    }

    public void addCompositeNetLink(CompositeNetLink link) {
        addNewNetLink(link);
    }

    /** The link manager found the type of an unknown link: the typed link takes its place. */
    public void replaceUnknownLink(UnknownNetLink unknownLink, INetLink newLink) {
        netLinks.remove(unknownLink);
        unknownLink.getSrc().removeAdjacentLink(unknownLink);
        Topology topo = unknownLink.getTopology();
        if (topo != null)
            topo.replaceUnknownLink(unknownLink, newLink);
        unknownLink.dispose();
        addNewNetLink(newLink);
    }

    /** A link a circuit made (LO tunnel, OCH trail tunnel); refused when the network holds it already. */
    public void addNetLink(INetLink link) throws ObjDuplicate {
        if (netLinks.containsKey(link))
            throw new ObjDuplicate("The link " + link.prettyString() + " is already in the network.");
        addNewNetLink(link);
    }

    public void addDwdmNetLink(INetLink link) {
        addNewNetLink(link);
    }

    public void putSvLink(INetLink link) {
        addNewNetLink(link);
    }

    public void deleteNetLink(INetLink link) {
        if (link == null)
            return;
        netLinks.remove(link);
        link.getSrc().removeAdjacentLink(link);
        link.dispose();
    }

    public void removeSvTrailLinksOnNe(INetElement ne) {
        Iterator it = findAllNetLinksWithNetElem(ne).iterator();
        while (it.hasNext()) {
            INetLink link = (INetLink) it.next();
            if (link.isServerTrail())
                deleteNetLink(link);
        }
    }

    public void removeSvTrailLinksById(IServerTrailLinkId id) {
        Iterator it = getNetLinks().iterator();
        while (it.hasNext()) {
            INetLink link = (INetLink) it.next();
            if (link.isServerTrail() && id.equals(link.getServerTrailId()))
                deleteNetLink(link);
        }
    }

    public INetLink findNetLink(INetElement src, int srcEntityId, IHoNum srcHoNum, INetElement dst, int dstEntityId,
            IHoNum dstHoNum, boolean physicalSearch, int linkType) {
        Iterator it = getNetLinks().iterator();
        while (it.hasNext()) {
            INetLink link = (INetLink) it.next();
            if (link.getSrc() == src && link.getDst() == dst && link.getSrcEntityIndex() == srcEntityId
                    && link.getDstEntityIndex() == dstEntityId && sameHo(link.getSrcHo(), srcHoNum, physicalSearch)
                    && sameHo(link.getDstHo(), dstHoNum, physicalSearch)
                    && (linkType == 0 || link.getLinkType() == 0 || link.getLinkType() == linkType))
                return link;
        }
        return null;
    }

    /** A physical search, or a null HO on either side, matches any HO number. */
    private static boolean sameHo(IHoNum a, IHoNum b, boolean physicalSearch) {
        return physicalSearch || a == null || b == null || a.equals(b);
    }

    public INetLink findReverseLink(INetLink link) {
        if (link == null)
            return null;
        return findNetLink(link.getDst(), link.getDstEntityIndex(), link.getDstHo(), link.getSrc(),
                link.getSrcEntityIndex(), link.getSrcHo(), false, link.getLinkType());
    }

    public IFvNetLink findTheReverseLink(IFvNetLink link) {
        return findReverseLink((INetLink) link);
    }

    public INetLink findSvLink(IServerTrailLinkId serverTrailLinkId) {
        Iterator it = getNetLinks().iterator();
        while (it.hasNext()) {
            INetLink link = (INetLink) it.next();
            if (link.isServerTrail() && serverTrailLinkId.equals(link.getServerTrailId()))
                return link;
        }
        return null;
    }

    public INetLink findNetLinkFromEnt(INetElement elem, int portNum, boolean searchUnidirectional) {
        INetLink link = findNetLinkFromSource(true, elem, portNum, null);
        if (link == null && searchUnidirectional)
            link = findNetLinkFromDestination(true, elem, portNum, null);
        return link;
    }

    public INetLink findNetLinkFromEnt(INetElement elem, int portNum) {
        return findNetLinkFromEnt(elem, portNum, false);
    }

    public INetLink findPcaNetLinkFromEnt(INetElement elem, int portNum) {
        Iterator it = findAllNetLinksWithSource(elem).iterator();
        while (it.hasNext()) {
            INetLink link = (INetLink) it.next();
            if (link.isPca() && link.getSrcEntityIndex() == portNum)
                return link;
        }
        return null;
    }

    public INetLink findNetLinkFromSource(boolean physicalSearch, INetElement elem, int portNum, IHoNum srcHoNum) {
        Iterator it = getNetLinks().iterator();
        while (it.hasNext()) {
            INetLink link = (INetLink) it.next();
            if (link.getSrc() == elem && link.getSrcEntityIndex() == portNum
                    && sameHo(link.getSrcHo(), srcHoNum, physicalSearch))
                return link;
        }
        return null;
    }

    public INetLink findNetLinkFromDestination(boolean physicalSearch, INetElement elem, int portNum, IHoNum dstHoNum) {
        Iterator it = getNetLinks().iterator();
        while (it.hasNext()) {
            INetLink link = (INetLink) it.next();
            if (link.getDst() == elem && link.getDstEntityIndex() == portNum
                    && sameHo(link.getDstHo(), dstHoNum, physicalSearch))
                return link;
        }
        return null;
    }

    /** LO tunnel links are found by their HO number alone; the LO number is carried on them. */
    public INetLink findNetLinkFromSource(boolean physicalSearch, INetElement elem, int portNum, IHoNum srcHoNum,
            ILoNum srcLoNum) {
        return findNetLinkFromSource(physicalSearch, elem, portNum, srcHoNum);
    }

    public INetLink findNetLinkFromDestination(boolean physicalSearch, INetElement elem, int portNum, IHoNum dstHoNum,
            ILoNum dstLoNum) {
        return findNetLinkFromDestination(physicalSearch, elem, portNum, dstHoNum);
    }

    /** An LO circuit end is carried by a link of its HO path, so the search is by HO number. */
    public INetLink findNetLinkFromSourceCktEnd(boolean isLo, INetElement elem, int portNum, IHoNum hoNum,
            ILoNum loNum) {
        return findNetLinkFromSource(false, elem, portNum, hoNum, loNum);
    }

    public INetLink findNetLinkFromDestinationCktEnd(boolean isLo, INetElement elem, int portNum, IHoNum hoNum,
            ILoNum loNum) {
        return findNetLinkFromDestination(false, elem, portNum, hoNum, loNum);
    }

    /** Another link of the same type already leaving this port (one left by an older topology). */
    public INetLink findRedundantNetLinkFromSource(int linkType, INetElement elem, int entityIndex, IHoNum ho,
            boolean isPca, int linkId) {
        Iterator it = findAllNetLinksWithSource(elem).iterator();
        while (it.hasNext()) {
            INetLink link = (INetLink) it.next();
            if (link.getLinkType() == linkType && link.getSrcEntityIndex() == entityIndex && link.isPca() == isPca
                    && link.getSrcLinkId() == linkId && sameHo(link.getSrcHo(), ho, false))
                return link;
        }
        return null;
    }

    public INetLink findRedundantNetLinkFromDestination(int linkType, INetElement elem, int entityIndex, IHoNum ho,
            boolean isPca, int linkId) {
        Iterator it = getNetLinks().iterator();
        while (it.hasNext()) {
            INetLink link = (INetLink) it.next();
            if (link.getDst() == elem && link.getLinkType() == linkType && link.getDstEntityIndex() == entityIndex
                    && link.isPca() == isPca && link.getDstLinkId() == linkId && sameHo(link.getDstHo(), ho, false))
                return link;
        }
        return null;
    }

    public INetLink findOchTrailTunnelNetLinkFromDst(INetElement dst, int portIndex) {
        Iterator it = getNetLinks().iterator();
        while (it.hasNext()) {
            INetLink link = (INetLink) it.next();
            if (link.isOchTrailTunnel() && link.getDst() == dst && link.getDstEntityIndex() == portIndex)
                return link;
        }
        return null;
    }

    public INetLink findLoTunnelNetLink(INetElement src, INetElement dst, int srcPort, IHoNum srcHo) {
        Iterator it = findAllNetLinksWithSource(src).iterator();
        while (it.hasNext()) {
            INetLink link = (INetLink) it.next();
            if (link.isLOTunnel() && link.getDst() == dst && link.getSrcEntityIndex() == srcPort
                    && sameHo(link.getSrcHo(), srcHo, false))
                return link;
        }
        return null;
    }

    /** The LO tunnel links from src to dst; with filterInvalidState only those up (state 1). */
    public List findAllLoTunnelNetLinks(INetElement src, INetElement dst, boolean filterInvalidState) {
        List result = new ArrayList();
        Iterator it = findAllNetLinksWithSource(src).iterator();
        while (it.hasNext()) {
            INetLink link = (INetLink) it.next();
            if (link.isLOTunnel() && link.getDst() == dst && (!filterInvalidState || link.state() == 1))
                result.add(link);
        }
        return result;
    }

    /** The links leaving the element from an entity on the given side. */
    public List findAllNetLinksWithNetElemAndSide(INetElement elem, int side) {
        List result = new ArrayList();
        if (elem == null)
            return result;
        IEntityTableModel table = elem.getNodeModel().getEntityTable();
        if (table == null)
            return result;
        Iterator it = findAllNetLinksWithSource(elem).iterator();
        while (it.hasNext()) {
            INetLink link = (INetLink) it.next();
            try {
                if (table.getEntityModelByIndex(link.getSrcEntityIndex()).getSide() == side)
                    result.add(link);
            } catch (AbstractCmsNoSuchEntityException e) {
                // an entity the node no longer has: not on any side
            }
        }
        return result;
    }

    public INetLink findOchTrailTunnelNetLinkFromSrc(INetElement src, int portIndex) {
        Iterator it = findAllNetLinksWithSource(src).iterator();
        while (it.hasNext()) {
            INetLink link = (INetLink) it.next();
            if (link.isOchTrailTunnel() && link.getSrcEntityIndex() == portIndex)
                return link;
        }
        return null;
    }

    public INetLink findNetLinkFromLinkModel(ILinkModel model) {
        Iterator it = getNetLinks().iterator();
        while (it.hasNext()) {
            INetLink link = (INetLink) it.next();
            if (link.getLinkModel() == model)
                return link;
        }
        return null;
    }

    public Collection findVirtualLinks(INetElement src, INetElement dst) {
        List result = new ArrayList();
        Iterator it = getNetLinks().iterator();
        while (it.hasNext()) {
            INetLink link = (INetLink) it.next();
            if (link.isVirtual() && link.getSrc() == src && link.getDst() == dst)
                result.add(link);
        }
        return result;
    }

    public List findAllNetLinksWithSource(INetElement source) {
        List result = new ArrayList();
        Iterator it = getNetLinks().iterator();
        while (it.hasNext()) {
            INetLink link = (INetLink) it.next();
            if (link.getSrc() == source)
                result.add(link);
        }
        return result;
    }

    public LinkedList findAllNetLinksWithNetElem(INetElement elem) {
        LinkedList result = new LinkedList();
        Iterator it = getNetLinks().iterator();
        while (it.hasNext()) {
            INetLink link = (INetLink) it.next();
            if (link.getSrc() == elem || link.getDst() == elem)
                result.add(link);
        }
        return result;
    }

    public void createPhantomLink(INetElement src, INetElement dst, int srcEntity, int srcPort, int dstEntity,
            int dstPort, int capacity) throws PhantomLinkException {
        throw new PhantomLinkException("Phantom links are made by the node's link models");
    }

    public void deletePhantomLink(INetLink phantomLink) throws PhantomLinkException {
        if (phantomLink == null)
            throw new PhantomLinkException("No phantom link given");
        deleteNetLink(phantomLink);
    }

    // ------------------------------------------------------------------ topologies

    public Topology getDefaultTopo() {
        return (Topology) topologies.get(new Integer(0));
    }

    /** Topology id -> Topology (a copy). */
    public Map getTopologyMap() {
        synchronized (topologies) {
            return new TreeMap(topologies);
        }
    }

    /** The first current topology host of the topology, or null. */
    public INetElement getTopoHost(int topoId) {
        Topology topo = (Topology) topologies.get(new Integer(topoId));
        if (topo == null)
            return null;
        Iterator hosts = topo.getCurrentTopoHosts().iterator();
        return hosts.hasNext() ? (INetElement) hosts.next() : null;
    }

    public Collection getTopologies() {
        synchronized (topologies) {
            return new ArrayList(topologies.values());
        }
    }

    /** The topology of smallest id other than the unplaced pool (0), or null. */
    public Topology getNonDefaultTopoOfSmallestId() {
        synchronized (topologies) {
            for (Iterator it = topologies.values().iterator(); it.hasNext();) {
                Topology topo = (Topology) it.next();
                if (topo.getTopoId() != 0)
                    return topo;
            }
        }
        return null;
    }

    /**
     * Starts the topology hosted by the element, unless the element already is in one.
     */
    public ITopology createTopology(INetElement elem) {
        if (elem == null)
            return null;
        Topology current = elem.getTopology();
        if (current != null && current.getTopoId() != 0)
            return current;
        return createNewTopology((NetElement) elem, false);
    }

    /** A new topology, hosted by the element or (host null) waiting for one. */
    protected Topology createNewTopology(NetElement host, boolean waitForOspfConvergence) {
        Topology topo;
        synchronized (topologies) {
            int id = nextTopoId++;
            if (host == null) {
                topo = new Topology(this, id, waitForOspfConvergence);
            } else {
                try {
                    topo = new Topology(this, host, id);
                } catch (InvalidTopoOperation e) {
                    SDebug.printStackTrace(e);
                    return null;
                }
            }
            topologies.put(new Integer(id), topo);
        }
        topologyCreationNotifier.changed(topo);
        return topo;
    }

    protected void removeTopology(Topology topo) {
        topologies.remove(new Integer(topo.getTopoId()));
    }

    public void deleteTopology(ITopology existingTopo) {
        if (existingTopo instanceof Topology && existingTopo.getTopoId() != 0)
            ((Topology) existingTopo).destroy(false);
    }

    public void deleteTopology(INetElement elem) {
        if (elem != null)
            deleteTopology(elem.getTopology());
    }

    /** A topology has updates queued: they are processed on the update thread. */
    protected void queueTopologyUpdateEvent(final Topology topo) {
        updateQueue.execute(new Runnable() {
            public void run() {
                topo.processUpdateEvents();
            }
        });
    }

    /** The link manager has links to process; several requests before it runs make one pass. */
    protected synchronized void queueNetworkUpdateEvent() {
        if (networkUpdateQueued)
            return;
        networkUpdateQueued = true;
        updateQueue.execute(new Runnable() {
            public void run() {
                synchronized (Network.this) {
                    networkUpdateQueued = false;
                }
                NetLinkManager.instance().doAction();
            }
        });
    }

    // ------------------------------------------------------------------ notifiers

    public void addNetElementCreationObserver(IObserver o) {
        netElementCreationNotifier.addObserver(o);
    }

    public NetElementCreationNotifier getNetElementCreationNotifier() {
        return netElementCreationNotifier;
    }

    public NetLinkCreationNotifier getNetLinkCreationNotifier() {
        return netLinkCreationNotifier;
    }

    public TopologyCreationNotifier getTopologyCreationNotifier() {
        return topologyCreationNotifier;
    }

    public boolean isNetElementCreationNotifier(Observable o) {
        return o == netElementCreationNotifier;
    }

    public boolean isNetLinkCreationNotifier(Observable o) {
        return o == netLinkCreationNotifier;
    }

    public boolean isTopologyCreationNotifier(Observable o) {
        return o == topologyCreationNotifier;
    }

    // ------------------------------------------------------------------ whole network

    /** False once the network is destroyed (the client is logging out). */
    public boolean isActive() {
        return active;
    }

    /** Stops every topology and forgets all elements and links. */
    public void destroy() {
        active = false;
        Iterator it = getTopologies().iterator();
        while (it.hasNext()) {
            Topology topo = (Topology) it.next();
            if (topo.getTopoId() != 0)
                topo.destroy(true);
        }
        netLinks.clear();
        elements.clear();
        synchronized (Network.class) {
            instance = null;
        }
    }

    public void refresh() {
        Iterator it = getTopologies().iterator();
        while (it.hasNext())
            ((Topology) it.next()).refreshTopology();
    }

    public void prettyPrint(SDebug out) {
        out.println("Network: " + elements.size() + " elements, " + netLinks.size() + " links, "
                + topologies.size() + " topologies");
        for (Iterator it = getAllElements().iterator(); it.hasNext();)
            out.println("  NE " + ((INetElement) it.next()).prettyString());
        for (Iterator it = getNetLinks().iterator(); it.hasNext();)
            out.println("  NL " + ((INetLink) it.next()).prettyString());
    }
}
