/*
 * Holds the process-wide network model: one instance, whose class is chosen by name from
 * RemoteEleConstants.MODE, that forwards most topology work to the singleton Network of
 * sellatix.cms.topo. The first net element whose node model is a NodeModel becomes the cms host,
 * and its credentials become the stored User that later additions reuse. Additions and deletions
 * either run inline (addNetElementBlocking) or are queued as NodeAdder and NodeDeleter jobs on the
 * shared ThreadPool, which report back only through logging or a deletion handler. A map of
 * renumbered node ids lets a lookup by an old id reach the node's current id, and destroy tears
 * down the network before shutting down the ORB.
 */
package sellatix.cms.model;

import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.NetElementDeletionException;
import sellatix.cms.topo.Network;
import sellatix.util.AnnotatedException;
import sellatix.util.DetailedLog;
import sellatix.util.EventBus;
import sellatix.util.EventBusServices;
import sellatix.util.OutOfVirtualAddressesException;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.TDMTerminology;
import sellatix.util.orb.OngORB;
import sellatix.util.threadpool.IActionClient;
import sellatix.util.threadpool.IThreadWorker;
import sellatix.util.threadpool.ThreadPool;

import com.cisco.ctc.RemoteEleConstants;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Observable;
import java.util.Properties;

/**
 * Singleton container for the INodeModels of the network.
 *
 * @see Model
 * @see NodeModel
 */
public class NetworkModel extends Model {

  private static final String PROP_CTC = "ctc";
  private static final String PROP_CTM_MODE = "ctmmode";

  protected static NetworkModel instance;

  private NodeModel cmsHost;

  private INetElement cmsHostNetElement;

  private User user;

  /**
   * Static so isCtcInCtmMode can answer without an instance; each constructor refreshes it from
   * the preferences, and it keeps its previous value if reading them throws.
   */
  protected static boolean ctcRunningInCtmMode;

  static {
    ctcRunningInCtmMode = false;
  }

  // Reads the CTM mode flag from the preferences.
  private void getCtmMode() {

    //Default is regular CTC
    try {
      // Reads the "ctmmode" key of the "ctc" preference group, and uses false when the key is
      // absent.
      boolean mode = Preferences.instance().getBoolean(PROP_CTC, PROP_CTM_MODE, false);

      if (mode != NetworkModel.ctcRunningInCtmMode) {
        NetworkModel.ctcRunningInCtmMode = mode;
      }
    }
    catch (Exception cce) {
      db.fine("Exception while getting ctmmode");
      db.fine("The current value is: " + NetworkModel.ctcRunningInCtmMode);
    }
  }

  public static boolean isCtcInCtmMode() {

    return ctcRunningInCtmMode;
  }

  /**
   *  Constructs a new NetworkModel representing an empty network.
   */
  protected NetworkModel() {

    this(new SDebug("NetworkModel"));
  }

  protected NetworkModel(SDebug db) {

    super(db);
    getCtmMode();

  }

  /**
   *  Allows client to initialize OngORB with its own Properties.
   */
  public void init(String[] args) throws Exception {

    if (db.on()) {
      db.println("NetworkModel init(): ");
    }

    // The ORB is started with the caller's arguments and an empty Properties set.
    OngORB.init(args, new Properties());
  }

  /**
   *  Gets the singleton NetworkModel. NetworkModel is a lightweight wrapper around a sellatix.cms.topo.Network.
   */
  public static synchronized NetworkModel instance() {

    String className = "";
    // Creation happens under the class lock, so concurrent first callers all get the same
    // instance.
    if (instance == null) {
      try {
        className = RemoteEleConstants.MODE.networkModelClassName;
        // Reflective creation lets the running mode pick a subclass, which must have a no-argument
        // constructor reachable from here.
        instance = (NetworkModel) (Class.forName(className)).newInstance();
        instance.db.println("CTC running in mode: " + RemoteEleConstants.MODE.modeName);
      } catch (Exception e) {
        // Any failure, from a missing class to a failed cast, falls back to the base class;
        // className is still empty in the log if reading the mode name itself threw.
        instance = new NetworkModel();
        instance.db.println("Caught Exception while trying to instantiate " + className);
        SDebug.printStackTrace(e);
        instance.db.println("Running CTC under the default single-process mode");
      }
    }

    return instance;

  }

  public void setExcludeDyn(boolean excludeDyn) {

    sellatix.cms.topo.Network.instance().setExcludeDyn(excludeDyn);
  }

  public void setEnableCircuitDiscovery(boolean enableCircuitDiscovery) {

    sellatix.cms.topo.Network.instance().setEnableCircuitDiscovery(enableCircuitDiscovery);
  }

  /**
   *  Creates a network element and, if requested, its topology.
   */
  public synchronized INetElement addNetElementBlocking(String hostName, String userName, String password, boolean initializeTopo)
      throws UnknownHostException {

    if (db.on()) {
      db.println("Adding new topo host=" + hostName + " user=" + userName);
    }

    INetElement ne = sellatix.cms.topo.Network.instance().addNetElement(hostName, userName, password);
    // Runs before topology creation, so the first qualifying element becomes cms host even if
    // createTopology throws afterwards.
    updateCmsHost(ne, hostName, userName, password);

    if (initializeTopo) {
      sellatix.cms.topo.Network.instance().createTopology(ne);
    }

    return ne;
  }

  private void updateCmsHost(INetElement ne, String hostName, String userName, String password) {

    // Only the first qualifying element is taken; later calls leave the cms host and the stored
    // credentials alone until destroyCmsHost clears the host.
    if ( (cmsHost == null) && (ne.getNodeModel() instanceof NodeModel)) {
      cmsHost = (NodeModel) ne.getNodeModel();
      cmsHostNetElement = ne;
      user = new User(userName, password);
      cmsHost.setCmsHost(true); // indicates this host is actually the host that cmp is running against.
      if (db.on()) {
        db.println("Topo host set to cms host");
      }
    }
  }

  public void addNetElement(String hostName, String userName, String password) throws UnknownHostException {

    if (db.on()) {
      db.println("Adding new net element:" + hostName);
    }

    // fall back to the stored user's credentials
    if (user != null) {
      if (userName == null) {
        userName = user.getName();
      }
      if (password == null) {
        password = user.getPassword();
      }
    }

    // The element is added later on a pool thread, so this returns before it exists, and host
    // resolution errors are only logged there.
    ThreadPool.instance().enqueueClient(new NodeAdder(hostName, userName, password));

  }

  public void deleteNetElement(INetElement ne, INodeDeletionHandler ndh) {

    // Deletion runs on a pool thread; the caller learns the outcome only through ndh.
    ThreadPool.instance().enqueueClient(new NodeDeleter(ne, ndh));

  }

  public synchronized void destroyCmsHost() {

    if (cmsHost != null) {
      try {
        if (db.on()) {
          db.println("invoking Network.deleteNetElement ne=" + cmsHostNetElement);
        }
        sellatix.cms.topo.Network.instance().deleteNetElement(cmsHostNetElement);
      } catch (NetElementDeletionException e) {
        SDebug.printStackTrace(e);
      }
      // Cleared even when deletion threw, so a later addition can choose a new cms host.
      cmsHost = null;
      cmsHostNetElement = null;
    }
  }

  public Network.NetElementCreationNotifier getNetElementCreationNotifier_2() {

    return sellatix.cms.topo.Network.instance().getNetElementCreationNotifier();
  }

  public Network.NetLinkCreationNotifier getNetLinkCreationNotifier_2() {

    return sellatix.cms.topo.Network.instance().getNetLinkCreationNotifier();
  }

  public synchronized INodeModel getCmsHostModel() {

    return cmsHost;
  }

  public User getUser() {

    return user;
  }
  public void setUser(String userName, String password) {

    db.println("setUser: user = " + user + ", userName = " + userName);

    // Sets credentials only while none are stored; existing credentials are never replaced.
    if (user == null) {
      user = new User(userName, password);
    }
  }

  /**
   *  Releases the cms host, destroys the network and shuts down the ORB.
   */
  @Override
  public void destroy() {

    super.destroy();

    if (cmsHost != null) {
      cmsHost = null;
    }

    //clear data structures
    sellatix.cms.topo.Network.instance().destroy();

    //shut down the ORB
    OngORB.instance().shutdown(true);

    db.println("Destruction completed");
  }

  @Override
  public void update(Observable o, Object arg) {
  }

  public INodeModel getNodeModel(int nodeId) throws AbstractCmsIOException {

    // Resolves a possibly renumbered id first, so a caller holding an id from before a change
    // still finds the node.
    return sellatix.cms.topo.Network.instance().getNodeModel(getMostCurrentNodeId(nodeId));
  }

  public NodeModel getNodeModelForDelegate(INodeModel nodeModel) {

    // Returns the argument itself when it is a NodeModel, otherwise the topology network's model
    // for the same node id, or null when that is not a NodeModel either.
    NodeModel nodeModelToReturn = null;
    if (nodeModel instanceof NodeModel) {
      nodeModelToReturn = (NodeModel) nodeModel;
    }
    else {
      INodeModel topoNodeModel = sellatix.cms.topo.Network.instance().getNodeModel(nodeModel.getNodeId());
      if (topoNodeModel instanceof NodeModel) {
        nodeModelToReturn = (NodeModel) topoNodeModel;
      }
    }

    return nodeModelToReturn;
  }

  @Override
  public INodeModel getNodeModel() {

    return cmsHost;
  }

  /**
   * Maps a node's old id to the id it changed to; entries are never removed, so successive changes
   * form a chain.
   */
  private HashMap nodeIdMap = new HashMap();

  public int getMostCurrentNodeId(int oldNodeId) {

    Integer oldNodeIdInteger = new Integer(oldNodeId);
    Integer currentNodeId = (Integer) nodeIdMap.get(oldNodeIdInteger);
    // Follows the chain until an id has no successor. Example: after nodeIdChanged(5, 9) and
    // nodeIdChanged(9, 12), getMostCurrentNodeId(5) returns 12, while an id never renumbered, such
    // as 7, comes back as 7.
    while (currentNodeId != null) {
      oldNodeIdInteger = currentNodeId;
      currentNodeId = (Integer) nodeIdMap.get(oldNodeIdInteger);
    }
    if (db.on()) {
      db.println("getMostCurrentNodeId " + oldNodeId + "->" + oldNodeIdInteger);
    }
    return oldNodeIdInteger.intValue();
  }

  public void nodeIdChanged(int oldNodeId, int newNodeId) {

    if (db.on()) {
      db.println("nodeIdChanged " + oldNodeId + "->" + newNodeId);
    }
    nodeIdMap.put(new Integer(oldNodeId), new Integer(newNodeId));
  }


  /**
   * Queued job that adds one element on a pool thread; unlike addNetElementBlocking it always
   * builds the topology, and does so before the cms host check.
   */
  private class NodeAdder implements IActionClient {
    private String userName;
    private String password;
    private String hostName;

    public NodeAdder(String hostName, String userName, String password) {

      this.hostName = hostName;
      this.userName = userName;
      this.password = password;
    }

    public void doAction() {

      try {
        INetElement ne = sellatix.cms.topo.Network.instance().addNetElement(hostName, userName, password);
        // A null element means nothing was added, so the topology and cms host steps are skipped.
        if (ne != null) {
          sellatix.cms.topo.Network.instance().createTopology(ne);
          updateCmsHost(ne, hostName, userName, password);
        }
      } catch (java.net.UnknownHostException uhe) {
        db.println("Caught exception in doAction() for " + this);
        SDebug.printStackTrace(uhe);
      } catch (OutOfVirtualAddressesException oveae) {
        // Running out of virtual addresses is reported to the background status collector as a
        // DetailedLog built from the exception message.
        EventBus.instance().notifyEvent(EventBusServices.BG_STATUS_COLLECTOR, new DetailedLog(3,
            oveae.getMessage()));
      }
    }

    @Override
    public String toString() {

      return "Node Adder for " + hostName + "/" + user;
    }

    public void failedAction(IThreadWorker worker) {

      db.println("Node Addition failed for " + this);
    }

    public void dispose() {

      db.println("Disposing " + this);
    }

  }

  private class NodeDeleter implements IActionClient {
    private INetElement ne;
    private String hostName;
    private INodeDeletionHandler ndh;

    public NodeDeleter(INetElement ne, INodeDeletionHandler ndh) {

      this.ne = ne;
      this.ndh = ndh;
      // The name is read when the job is created, so ne must already have a node model when
      // deleteNetElement is called.
      this.hostName = ne.getNodeModel().getName();
    }

    public void doAction() {

      NetElementDeletionException error = null;
      // The id is read before deletion so the handler still receives it once the element is gone.
      int nodeId = ne.getNodeId();
      try {
        sellatix.cms.topo.Network.instance().deleteNetElement(ne);
      } catch (NetElementDeletionException nede) {
        db.println("Caught exception while deleting net element");
        SDebug.printStackTrace(nede);
        error = nede;
      }
      if (ndh != null) {
        // The handler hears both outcomes: error is null on success and holds the caught exception
        // on failure.
        ndh.handleResult(nodeId, error, ne);
      }
    }

    @Override
    public String toString() {

      return "NodeDeleter for " + hostName;
    }

    public void failedAction(IThreadWorker worker) {

      db.println("Node Deletion failed for " + hostName);
    }

    public void dispose() {

      db.println("Disposing " + this);
    }

  }

  public TDMTerminology getTDMTerminology() throws AnnotatedException {

    // Terminology is taken from the cms host, which stays null until the first qualifying element
    // is added.
    return Model.getTDMTerminology(cmsHost);
  }
}
