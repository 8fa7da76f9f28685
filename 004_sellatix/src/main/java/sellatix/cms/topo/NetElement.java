package sellatix.cms.topo;

import sellatix.cms.fv.net.IFvNetNode;
import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.CmsObservable;
import sellatix.cms.model.Feature;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOspfTopologyModel;
import sellatix.cms.model.ITdmProtocolType;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NodeModel;
import sellatix.cms.ncp.PortGrouping;
import sellatix.launcher.CtcHttpRetriever;
import sellatix.util.IIPAddressTranslator;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.IPAddressTranslator;
import sellatix.util.ProxyConfigHelper;
import sellatix.util.SDebug;

import com.cisco.ctc.core.CoreVersionUtil;
import com.cisco.ctc.core.ICoreVersionUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.omg.CORBA.NO_IMPLEMENT;

/**
 * This class represents one network element in a Topology.
 *
 * It serves as a mediator between the NodeModel and the Topology
 * it belongs to.
 */
public class NetElement extends CmsObservable implements INetElement, IObserver {
    private static final ICoreVersionUtil cvu = CoreVersionUtil.instance();
    private static final SDebug dbg = new SDebug("NetElement");
    private NodeModel node;
    private int nodeId;
    private int oldNodeId;
    private int proxyState;
    private boolean connected;
    private boolean loXCon;
    private Topology topology;
    private Integer topoId;
    private String name;
    private String defaultName;
    private boolean inited;
    private boolean isTopoHost;
    private boolean isABR;
    private List ospfAreas;
    private boolean deleted;
    private String hostName;
    private String actualHostName;
    private List adjacencyList;
    private IOspfTopologyModel topoModel;
    private String swVersion;
    private boolean hasSecureIPAddress;
    private String secureIPAddress;
    private boolean forceFlag600 = false;
    private static final IIPAddressTranslator trans = IPAddressTranslator.instance();
    private NetElemDebug db;
    /**
     * Inner class, so it reads the enclosing element's fields directly and always shows their
     * current values.
     */
    public class NetElemDebug extends SDebug {
        public NetElemDebug(String name) {
        super(name);
        }
        public final void dumpNMObservers() {
        db.println("NM observers:");
        node.printObservers();
        }
        public final void dumpObservers() {
        db.println("NE observers");
        NetElement.this.printObservers();
        }
        public final void dump() {
        int address = 0;
        InetAddress actualAddr = trans.getActualAddress(hostName);
        String IPStr = (actualAddr == null ? "Unknown" : actualAddr.getHostAddress());
        db.println("=================================");
        db.println("NetElement state:");
        db.println("name = " + NetElement.this.name);
        db.println("defaultName = " + defaultName);
        db.println("IP address virtual = " + hostName);
        db.println("IP address actual = " + IPStr);
        db.println("Node ID = " + Integer.toHexString(nodeId));
        db.println("Connected = " + connected);
        db.println("Inited = " + inited);
        db.println("Topology Host = " + isTopoHost);
        db.println("TopoModel = " + topoModel);
        db.println("SW Version = " + swVersion);
        dumpAreas();
        db.println("loXCon = " + loXCon);
        db.println("Topology ID = " + topoId.intValue());
        }
        public final void dumpAreas() {
        db.println("----------------");
        db.println("ABR = " + isABR);
        db.println("OSPF area(s): ");
        Iterator it = getOspfAreas().iterator();
        while (it.hasNext())
           db.println("    " + ((Long)it.next()).longValue());
        }
        /**
         * Sends CHANGED to the element's observers even when no state has changed.
         */
        public final void testChangedUpdate() {
        NetElement.this.setChanged();
        NetElement.this.notifyObservers(ModelUpdateType.CHANGED);
        }
        // Set up a flag to test a 15600 node
        public final void forceFlag600(String flag) {
        if (flag.equals("true")) {
            forceFlag600 = true;
        } else if (flag.equals("false")) {
            forceFlag600 = false;
        } else {
            return;
        }
        db.println("15600 simulation flag set to " + flag + " for node " + NetElement.this.name);
        }
    }

    public String prettyString() {
    // Adds "v" when loXCon() is true and a single space otherwise, so both forms are the same
    // width.
    return getName() + (loXCon() ? "v" : " ");
    }

    /**
     * Create a new NetElement.
     */
    protected NetElement(NodeModel node, Topology topology, int topoId) throws AbstractCmsIOException {
    // The debug object is created first because every later step, including setTopology, logs
    // through it.
    db = new NetElemDebug("NetElement_" + getDebugName(node.getHostName()));
    if (dbg.on())
        db.set(true);
    if (db.on())
        db.println("NetElement: creating new NE instance");
    // topoId must be non-null before setTopology, because setTopology synchronizes on it.
    this.topoId = new Integer(0);
    deleted = false;
        topoModel = null;

    this.node = node;
    name = defaultName = node.getDefaultName();
    // The "unknown" and "" placeholders keep the equals() checks in the update methods from
    // meeting null, so the first real value counts as a change.
    hostName = "unknown";
    actualHostName = "unknown";
    swVersion = "";
    isTopoHost = false;
    isABR = false;
        hasSecureIPAddress = false;
        secureIPAddress = "unknown";
    proxyState = 0;

    // The topology is set before the update calls below, so updateHostName and
    // updateSecureIPAddress can notify it.
    setTopology(topology, topoId);

    ospfAreas = Collections.synchronizedList(new LinkedList());
    this.node.addObserver(this);
    this.node.getConnectionNotifier().addObserver(this);
    adjacencyList = Collections.synchronizedList(new LinkedList());

    // updateInitedState must run first: updateConnectionState reads the inited field, and the
    // later updates skip their work until the node is inited.
    updateInitedState();
    updateConnectionState();
    // Sets nodeId and oldNodeId to the same value without telling the topology. Only later changes
    // go through updateNodeId.
    initializeNodeId();
    updateName();
    updateLoXCon();
        updateProxyState();
        updateHostName();
        updateSecureIPAddress();
        updateSwVersion();
    // Changes made during construction are not broadcast. Observers read the initial state
    // directly.
    clearChanged();
    }

    public void update(IObservable o, Object arg) {
    if (o instanceof NodeModel) {
        if (arg == ModelUpdateType.DELETED) {
        if (db.on())
            db.println("update: received DELETED event from NM");
        dispose();
        } else if (arg == ModelUpdateType.CHANGED) {
        if (db.on())
            db.println("update: received CHANGED update from NM");
        updateName();
        updateLoXCon();
            updateProxyState();
        updateHostName();
            updateSecureIPAddress();
        notifyObservers(ModelUpdateType.CHANGED);
        if (hasNodeIdChanged())
            oldNodeId = nodeId;
        }
    } else if (o instanceof NodeModel.ConnectionNotifier) {
        if (db.on())
        db.println("update: received " + arg +
               " event from " +
               "ConnectionNotifier");
        updateInitedState();
        updateConnectionState();
        // Runs after updateInitedState, because updateNodeId does nothing until the element is
        // inited.
        updateNodeId();  // topology gets notified of this change
        updateName();
            updateProxyState();
        updateLoXCon();
        updateHostName();
            updateSecureIPAddress();
        // The SW version is fetched from the node over HTTP, so it is only attempted while
        // connected.
        if (connected)
        updateSwVersion();
            // The server trails are refreshed on every connection event, whether or not anything
            // changed.
            NetServerTrailManager.instance().updateServerTrails(this);
        notifyObservers(ModelUpdateType.CHANGED);
        if (hasNodeIdChanged())
        oldNodeId = nodeId;
    } else if (o instanceof IOspfTopologyModel) {
        if (arg == ModelUpdateType.CHANGED) {
        if (db.on())
            db.println("update: received CHANGED event from TopoModel");
        discoverAreas();
        notifyObservers(ModelUpdateType.CHANGED);
        } else if (arg == ModelUpdateType.DELETED) {
        if (db.on())
        db.println("update: received DELETED event from TopoModel");
        releaseTopoModel();
        }
    }
    }

    public boolean getConnectionState() {
    return connected;
    }

    public boolean isInited() {
    return inited;
    }

    public INodeModel getNodeModel() {
    return node;
    }
    
    /**
     * Get the TDM protocol type of this NetElement
     * @return tdmProtocolType constant from ITdmProtocolType interface
     * @see sellatix.cms.model.ITdmProtocolType
     */
    public int getTdmProtocolType() {
    return node.getTdmProtocolType();
    }
    
    /**
     * Get the ITdmProtocolType object of this NetElement
     * @return object implmenting ITdmProtocolType
     * @see sellatix.cms.model.ITdmProtocolType
     */
    public ITdmProtocolType getTdmProtocolTypeObj() {
    return node.getTdmProtocolTypeObj();
    }

    public int getNodeId() {
    return nodeId;
    }

    public int getOldNodeId() {
    return oldNodeId;
    }

    public boolean hasNodeIdChanged() {
    return (oldNodeId != nodeId);
    }

    public IOspfTopologyModel getOspfTopologyModel() {
        return topoModel;
    }

    private void updateInitedState() {
    boolean oldState = inited;
    inited = node.isInited();
    if (oldState != inited) {
        setChanged();
        if (db.on())
        db.println("updateInitedState: state change, " +
               "old = " + oldState + ", new = " + inited);
    }
    }

    /**
     * A connect that arrives before the node is inited leaves connected false, but the topo model
     * is still requested. A later event after init records the connection. A disconnect is always
     * recorded at once, and the topo model is released.
     */
    private void updateConnectionState() {
    boolean newState = node.getConnectionState();
    if (connected == newState)  // no change
        return;
    if (newState) {  // connected
        if (inited) {  // already inited, notify now
        if (db.on())
            db.println("updateConnectionState: state change, " +
                   "old = " + connected + ", new = " + newState);
            connected = newState;
        setChanged();
        }
            acquireTopoModel();
    } else {  // disconnected, notify immediately
        if (db.on())
        db.println("updateConnectionState: state change, " +
               "old = " + connected + ", new = " + newState);
            connected = newState;
            releaseTopoModel();
        setChanged();
    }
    }

    private void updateNodeId() {
    if (db.on())
        db.println("Entering updateNodeId");
    if (isInited()) {
        int newNodeId = node.getNodeId();
        if (nodeId != newNodeId) {
        if (topology != null) {
            // Set oldNodeId before the topology is told about the change.
            oldNodeId = nodeId;
            nodeId = newNodeId;
                String oldNodeIdStr;
            if (db.on())
                db.println("Calling Topology.updateNodeId for " + topology);
            topology.updateNodeId(this);
        }
        setChanged();
        if (db.on())
            db.println("updateNodeId: nodeId changed, " +
                   "old = " + Integer.toHexString(oldNodeId) +
                   ", new = " + Integer.toHexString(nodeId));
        }
    }
    if (db.on())
        db.println("Exitting updateNodeId");
    }

    private void initializeNodeId() {
    nodeId = oldNodeId = node.getNodeId();
    if (db.on())
        db.println("initializeNodeId: nodeId = " +
               Integer.toHexString(nodeId));
    }

    /**
     * Set the loXCon indicator based on the NE's features.
     */
    private void updateLoXCon() {
        boolean oldState = loXCon;
        if (node.isInited()) {
            // Either of the two cross-connect features is enough to set loXCon.
            loXCon = node.provides(Feature.XCVT) || node.provides(Feature.XCVXC);
            if (oldState != loXCon) {
            setChanged();
            if (db.on())
                db.println("updateLoXCon: loXCon changed, old = " + oldState +
                   ", new = " + loXCon);
            }
        }
    }

    private void updateName() {
    if (node.isInited()) {
        String oldName = name;
        name = node.getName();
            if (db.on())
        db.println("updateName = " + name);
        if (!oldName.equals(name)) {
            setChanged();
            if (db.on())
            db.println("updateName: name changed, " +
                   "old = " + oldName + ", new = " + name);
        }
    }
    }

    private void updateProxyState() {
    if (node.isInited()) {
            int oldState = proxyState;
            // The proxy state comes from ProxyConfigHelper, which is given this element rather
            // than the node.
            proxyState = ProxyConfigHelper.getProxyConfig(this);
        if (oldState != proxyState) {
        setChanged();
        if (db.on())
            db.println("updateProxyState: name changed, " +
                   " oldProxyState = " + oldState +
                   ", new = " + proxyState);
        }
    }
    }

    private void updateHostName() {
    String oldHost = hostName;
    hostName = node.getHostName();
    if (!oldHost.equals(hostName)) {
        // Let topology know if we need to.
        if (topology != null)
        topology.updateIPAddress(this, oldHost);
        setChanged();
        if (db.on())
        db.println("updateHostName: hostname changed, " +
               "old = " + oldHost + "(" + trans.getActualAddressDisplay(oldHost) + ")" +
               ", new = " + hostName + "(" + trans.getActualAddressDisplay(hostName) + ")");
        // The display form is cached here and returned by getActualAddressDisplay().
        actualHostName = trans.getActualAddressDisplay(hostName);
        db.setName("NetElement_" + getDebugName(actualHostName));
    }
    }

    private void updateSecureIPAddress() {
        if (node.isInited()){
            if (node.provides(Feature.TCC2P_SECURITY_MODE)) {
                hasSecureIPAddress = true;
                if (!hostName.equals(secureIPAddress)) {
                    String oldhost = secureIPAddress;
                    secureIPAddress = node.getSecureHostName();
                    // Let topology know ...
                    if (topology != null)
                    topology.updateSecureIPAddress(this, oldhost);
                    setChanged();
                    if (db.on())
                        db.println("updateSecureIPAddress: " + "old virtual " + oldhost + " new virtual " + secureIPAddress);
                }
            } else {
                hasSecureIPAddress = false;
                secureIPAddress = "unknown";
            }
        }
    }

    private void updateSwVersion() {
    String oldVersion = swVersion;
        try {
            swVersion = CtcHttpRetriever.getSwVersion(hostName);
            // A non-empty version is normalized through its ordinal. An empty result is kept as
            // "".
            if (swVersion.length() > 0) {
            Comparable versionOrdinal = cvu.createNeVersionOrdinal(swVersion);
            swVersion = cvu.prettyDottedString(versionOrdinal);
        }
        } catch (MalformedURLException e) {
            if (db.on()) {
                db.println("updateSwVersion: caught IO exception");
            }
        db.printStackTrace(e);
            // On any retrieval failure the version becomes "", which counts as a change when a
            // version was known before.
            swVersion = "";
        } catch (IOException e) {
        if (db.on()) {
            db.println("updateSwVersion: caught IO exception");
            db.printStackTrace(e);
        }
        swVersion = "";
    }
    if (!oldVersion.equals(swVersion)) {
        setChanged();
        if (db.on())
        db.println("updateSwVersion: SW version changed, " +
               "old = " + oldVersion + ", new = " + swVersion);
    }
    }

    /**
     * Set the Node ID of this NE.
     * @param nodeId New node id.
     */
    public void setNodeId(int nodeId) {
    if (db.on())
        db.println("setNodeId: nodeId = " + Integer.toHexString(nodeId));
    // Only nodeId changes here. oldNodeId, the topology and the changed flag are left as they
    // were.
    this.nodeId = nodeId;
    }

    /**
     * Determine if this NE can support the given circuit size.
     */
    public boolean canSupportCircuitSize(int low, int high) {
        // While a port grouping is being created, every circuit size is accepted.
        if (PortGrouping.getInstance().isInCreation())
        return true;
    // The result is false when node is null or when the check throws.
    boolean canSupport = false;
    try {
        if (node != null)
        canSupport = node.canSupportCircuitSize(low, high);
    } catch (Exception e) {
        if (db.on()) {
        db.println("canSupportCircuitSize( " + low + ", " + high +
               " ) encountered exception");
        db.printStackTrace(e);
        }
    }
    return canSupport;
    }

    public boolean loXCon() {
    // The test flag makes the element report no loXCon, whatever the node's features are.
    if (forceFlag600) return false;
    return loXCon;
    }

    public String getDefaultName() {
    return defaultName;
    }

    public String getName() {
    return name;
    }

    /**
     * Get the name or IP address of this NE.
     * @return Name or IP of this NE.
     */
    public String getHostName() {
    return hostName;
    }

    public String getSecureIPAddress() {
    return secureIPAddress;
    }

    public boolean hasSecureIPAddress() {
    // Both the feature flag and a real address are required for this to return true.
    return hasSecureIPAddress && !secureIPAddress.equals("unknown");
    }

    /**
     * Set the hostname or IP address of this NE on its NodeModel.
     * @param host IP address or host name that corresponds to this
     * NE
     * @exception java.net.UnknownHostException if the given hostname
     * cannot be resolved.
     */
    protected void setHostName(String host) throws UnknownHostException {
    try {
        // The node is updated first. If it throws UnknownHostException, the local fields stay as
        // they were.
        node.setHostName(host);
    } catch (UnknownHostException e) {
        throw e;
    }
    boolean changed = !hostName.equals(host);
    if (db.on())
        db.println("setHostName: changed from " + hostName + "(" +
               trans.getActualAddressDisplay(hostName) + ") to " + host + "(" +
               trans.getActualAddressDisplay(host) + ")");
    hostName = host;
    actualHostName = trans.getActualAddressDisplay(hostName);
    if (changed) {
        setChanged();
        notifyObservers(ModelUpdateType.CHANGED);
    }
    }

    /**
     * Returns the NE's CTC SW version string.
     */
    public String getSwVersion() {
    return swVersion;
    }

    /**
     * Returns the NE's CTC SW version as a Comparable object
     * that can be compared with other NEs.
     */
    public Comparable getSwVersionOrdinal() {
        // Example: "5.2.01" has its first '.' at index 1, so it becomes "05.2.01". A version with
        // no '.' (index -1) also gets the 0 prepended. An empty version is passed through
        // unchanged.
        String version = swVersion;

        // Prepend a 0 if the first '.' is missing or comes before index 2.
        // In other words 2.X.XX or 5.X.XX will have a prepended 0
        if (version != null && version.length() != 0 && version.indexOf(".") < 2) {
        version = "0" + version;
    }
    return cvu.createNeVersionOrdinal(version);
    }

    /**
     * Add a NetworkLink to the adjacencyList for this NE.
     */
    public void addAdjacentLink(INetLink link) {
    // The sort key is the source entity index, plus the HO number when the source HO is valid.
    int linkSrcEntityIndex = link.getSrcEntityIndex();

    if (link.isValidSrcHoNumber(link.getSrcHo()) && link.getSrcHo() != null) {
        linkSrcEntityIndex += link.getSrcHo().getHoNum();
    }
    int index = 0;
    // The list is kept in descending key order. A new link goes before the first entry with a
    // smaller key. For example, with keys 5 and 3, a link with key 4 ends up between them. A link
    // equal to one met before that point is not added again.
    for (Iterator it = adjacencyList.iterator(); it.hasNext(); index++) {
        INetLink nl = (INetLink)it.next();
        int nlSrcEntityIndex = nl.getSrcEntityIndex();

        if (nl.isValidSrcHoNumber(nl.getSrcHo()) && nl.getSrcHo() != null) {
            nlSrcEntityIndex += nl.getSrcHo().getHoNum();
        }
        if (linkSrcEntityIndex == nlSrcEntityIndex && link.equals(nl)) {
                // Don't add dupes now.
            return;
        }
        if (nlSrcEntityIndex < linkSrcEntityIndex) {
            // Start putting the NL's BEFORE this one.
            adjacencyList.add(index, link);
            return;
        }
    }
    // Got to the end of the list, tack this one on the end.
    adjacencyList.add(link);
    }

    /**
     * Remove the given NetworkLink from the adjacencyList for this
     * NE.
     */
    public void removeAdjacentLink(INetLink link) {
    adjacencyList.remove(link);
    }

    /**
     * get adjacentLink list
     * @returns list of NL objects
     */
    public Collection getAdjacencyList() {
    // This returns the live synchronized list, not a copy. Callers that iterate it must
    // synchronize on it.
    return adjacencyList;
    }

    /**
     * Get NetworkLinks that belong to the same BLSR as the given
     * NetworkLink.
     * @param nl NetworkLink to match on
     * @return LinkedList of NetworkLinks that have the same ring name as
     * the given NetworkLink.
     */
    public LinkedList getBlsrLinks(INetLink nl) {
        LinkedList list = new LinkedList();
        Collection adjacencyList = getAdjacencyList();
        Iterator linkItor;
        linkItor = adjacencyList.iterator();
        while (linkItor.hasNext()) {
        INetLink currLink = (INetLink)linkItor.next();
        if (currLink.originatingRingName().equals(nl.originatingRingName()))
                list.add(currLink);
        }
        return list;
    }

    /**
     * Set the Topology that this NetElement belongs to.
     */
    public void setTopology(Topology t, int id) {
    if (db.on())
        db.println("setTopology: topo = " + t + ", topo id = " + id);
    // The topology and its id are updated together under the topoId lock.
    synchronized (topoId) {
        topology = t;
        topoId = new Integer(id);
    }
    }

    /**
     * Had to use object instead of int because of synchronized block
     * back in setTopology.
     */
    public int getTopoId() {
    // Reads the current topoId, which is replaced on each setTopology call.
    return topoId.intValue();
    }

    /**
     * Return the topology object associated with this NetElement.
     */
    public Topology getTopology() {
    return topology;
    }

    protected void setTopoHost(boolean useAsTopoHost) {
    if (isTopoHost != useAsTopoHost) {
        isTopoHost = useAsTopoHost;
        if (db.on())
        db.println("setTopoHost: NE is topo host = " + isTopoHost);
        setChanged();
        notifyObservers(ModelUpdateType.CHANGED);
    }
    }

    public boolean isTopoHost() {
    return isTopoHost;
    }

    /**
     * The changed flag is set only on a real change, but while the element is an ABR the topology
     * is told on every call.
     */
    private void setIsABR(boolean abrStatus) {
    if (isABR != abrStatus) {
        setChanged();
        isABR = abrStatus;
        if (db.on())
        db.println("setIsABR: NE is ABR => " + isABR);
    }
    if (isABR && topology != null)
        topology.discoveredABR(this);
    }

    /**
     * Returns if this NE is an ABR or not.
     */
    public boolean isABR() {
    return isABR;
    }

    /**
     * This method is to be called when the ospf topoModel changes.  It
     * retrieves the most recent ospf areas from the topology.  Then it
     * sets the isABR flag if the size of the areas vector is greater
     * than 1.
     */
    private synchronized void discoverAreas() {
    if (topoModel == null) {
        if (db.on())
            db.println("discoverAreas: topoModel is null");
        return;
    }
    if (db.on())
        db.println("discoverAreas: retrieving OSPF areas from topoModel");
    int[] areaArray;
    // Nodes with the multi-area feature report a list of areas. Other nodes report one DCC area
    // id.
    if (node.provides(Feature.MULTI_OSPF_AREAS)) {
            try {
        areaArray = topoModel.getOspfAreas().getOspfAreaList();
        } catch (AbstractCmsIOException e) {
        // Print the exception and continue with an empty area list.
        if (db.on()) {
            db.println("discoverAreas: caught exception => " +
                   e.getMessage());
            db.printStackTrace(e);
        }
        // When the area list can't be read, the element ends up with no areas and is not an ABR.
        areaArray = new int[0];
        }
        if (db.on())
        db.println("discoverAreas: NE belongs to " +
               areaArray.length + " areas");

        ospfAreas.clear();
        for (int j = 0; j < areaArray.length; j++) {
        if (db.on())
            db.println("discoverAreas: adding area " + areaArray[j]);
        // Duplicate area ids are stored only once, so a repeated id does not make the element an
        // ABR.
        Long longId = new Long(areaArray[j]);
        if (!ospfAreas.contains(longId))
            ospfAreas.add(longId);
        }
    } else {
        long xAreaId;
        try {
                // The area id is given in dotted form and is converted to a long.
                xAreaId = Topology.ipAddrToLong(node.getOspfLanConfigModel().getDccOspfAreaId());
        } catch (NO_IMPLEMENT e) {
        // Area id not available from this node; use area 0.
        xAreaId = 0;
        } catch (AbstractMethodError e) {
        // Area id not available from this node; use area 0.
        xAreaId = 0;
        }
        ospfAreas.clear();
        ospfAreas.add(new Long(xAreaId));
    }
    // If this NE belongs to more than one area, then he's an ABR.
    if (ospfAreas.size() > 1)
        setIsABR(true);
    else
        setIsABR(false);
    }

    public boolean containsOspfArea(long areaId) {
    return ospfAreas.contains(new Long(areaId));
    }

    /**
     * Get a copy of the list of OSPF areas this NetElement belongs to.
     *
     * @return - the list of OSPF Areas to which this NE belongs.
     */
    public List getOspfAreas() {
        List sl = null;
        synchronized (ospfAreas) {
            // The copy is made while holding the list's lock, because iterating a synchronizedList
            // requires it.
            sl = new LinkedList(ospfAreas);
        }
        return sl;
    }

    public boolean isDeleted() {
    return deleted;
    }

    /**
     * Delete this net element by destroying its underlying node.
     */
    public void destroy() {
    if (db.on())
        db.println("destroy: destroying NM");
    if (isDeleted()) {
        if (db.on())
        db.println("destroy: NE already deleted");
        return;
    }
    // Only the connection observer is removed here. The NodeModel observer stays, so the DELETED
    // event from node.destroy() still reaches dispose().
    node.getConnectionNotifier().deleteObserver(this);
    node.destroy();
    }

    private void dispose() {
    if (db != null && db.on())
        db.println("dispose: disposing NE");
    // Observers are sent DELETED while the topology and topo model are still attached. Everything
    // is torn down afterwards.
    deleted = true;
    setChanged();
    notifyObservers(ModelUpdateType.DELETED);
    if (topology != null)
        topology.delete(this);
    releaseTopoModel();
    // super.destroy() runs after the DELETED notification has been sent.
    super.destroy();
    if (node != null)
        node.deleteObserver(this);
    if (db != null)
        db.dispose();
    }

    /**
     * Stop observing the cached topoModel and drop it.  The topoModel
     * is destroyed here if the node does not manage its lifecycle.
     */
    private synchronized void releaseTopoModel() {
    if (topoModel != null) {
        topoModel.deleteObserver(this);
            // Without the lifecycle feature, this element owns the topo model. It init()s the
            // model in acquireTopoModel and destroys it here.
            if (!node.provides(Feature.TOPO_LIFECYCLE_MGMT)) {
        if (db.on())
            db.println("releaseTopoModel: topoModel support not provided, destroying topoModel");
                topoModel.destroy();
            }
        topoModel = null;
        if (db.on())
            db.println("releaseTopoModel: released TopoModel");
    }
    }

    /**
     * Obtain the cached address for display.
     *
     * @return actual address string for display.
     */
    public String getActualAddressDisplay() {
        return actualHostName;
    }

    private void acquireTopoModel() {
    // Does nothing if a topo model is already held. This keeps it from being registered as an
    // observer, or init()ed, twice.
    if (node.isInited() && topoModel == null) {
        topoModel = node.getOspfTopologyModel();
        if (topoModel != null) {
        if (db.on())
            db.println("acquireTopoModel: acquired TopoModel");
                if (!node.provides(Feature.TOPO_LIFECYCLE_MGMT)) {
            if (db.on())
            db.println("acquireTopoModel: topoModel support not provided, initing topoModel");
                    topoModel.init();
                }
        topoModel.addObserver(this);
        // The areas are read at once, so the ABR state is set without waiting for the model's
        // first CHANGED event.
        discoverAreas();
        setChanged();
        }
    }
    }

    /**
     * returns the network node associated with this ne
     * @return IFvNetNode
     */
    public IFvNetNode getNetworkNode() {
        return node;
    }

    public static String getDebugName(String ip) {
    return NodeModel.getDebugName(ip);
    }

}
