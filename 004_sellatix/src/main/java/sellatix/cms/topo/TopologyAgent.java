/*
 * Tracks the OSPF topology seen from one topology host NetElement and feeds the elements and links
 * it finds into the owning Topology. The agent observes both the host and the host's OSPF topology
 * model: host changes drive the connected, active and ABR state, while model changes are queued on
 * the Topology, which later runs the discovery pass. A pass runs discoverAreas, then getNewTopo,
 * which for each active area marks the area's links as checking, runs every accepted advertisement
 * through updateLink, and lets finishLinkUpdate mark links not seen again as down. Shared state is
 * the area map, the element map keyed by node id, the link map ordered by NetLinkComparator and
 * the reachable set; the stopped, isActive and destroyed flags are checked between steps to end a
 * pass early. Every Network.isMember sequence for an area is closed with lastMember before the
 * pass leaves that area.
 */
package sellatix.cms.topo;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.CmsObservable;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IIpAddr;
import sellatix.cms.model.ILinkCapacityType;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.ILinkType;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOspfAdv;
import sellatix.cms.model.IOspfLSA;
import sellatix.cms.model.IOspfLSTopology;
import sellatix.cms.model.IOspfTopologyModel;
import sellatix.cms.model.IProtectionType;
import sellatix.cms.model.LinkCapacityType;
import sellatix.cms.model.LinkModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.UnsupportedOperation;
import sellatix.cms.model.User;
import sellatix.util.EnumStrings;
import sellatix.util.IIPAddressTranslator;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.IPAddressTranslator;
import sellatix.util.KDebug;
import sellatix.util.SDebug;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Discovers the OSPF topology seen from one topology host.
 * <BR>
 * The agent observes its topology host and the host's OSPF topology model,
 * and collects the NetElements and NetLinks it discovers, associated with
 * the OSPF area(s) they were found in. The collected objects are added to
 * the owning Topology.
 */
public class TopologyAgent extends CmsObservable implements IObserver
{
  private int nodeId;
  
  /**
   * A TopologyAgent can only be active while the topology host is connected
   */
  private boolean isActive;
  /**
   * The NetElement whose OSPF view this agent reports; its connection, init and ABR state are
   * copied into connected, isActive and isABR by update.
   */
  private NetElement topologyHost;
  /**
   * The host's OSPF topology model while this agent is registered as its observer;
   * acquireTopoModel sets it only when null and releaseTopoModel unregisters and clears it, so at
   * most one registration is held at a time.
   */
  private IOspfTopologyModel topoModel;
  /**
   * OspfArea objects keyed by Long area id in a synchronized TreeMap, so iteration runs in
   * ascending id order; getAreas copies the values under the map lock.
   */
  private Map areas;
  
  /**
   * holds the current number of active areas
   */
  private int activeAreaCount;

  /**
   * Links held by this agent, each stored as its own key and value and ordered by
   * NetLinkComparator, so containsKey and remove find a link the comparator treats as equal, not
   * only the same object.
   */
  private Map topoAgentLinks;
  /**
   * NetElements keyed by Integer node id; the constructor puts the host in, so the map holds at
   * least the host until destroy clears it.
   */
  private Map topoAgentElems;
  /**
   * True only while the host reports both a connection and isInited(); setActive(true) and
   * setAllAreas(true) do nothing while it is false.
   */
  private boolean connected;
  private TopologyAgentDebug dbTA;
  /**
   * Read from the node model's features each time the connection comes up; MOA support picks the
   * per-area topology and the area list, OSPF TLV support picks capacity and cross-connect flags
   * from the advertisement itself.
   */
  private boolean isMoaSupported;
  private boolean isOSPFTLVSupported;
  /**
   * Mirrors the host's isABR() through setABRState; a change only marks this observable as
   * changed.
   */
  private boolean isABR;
  /**
   * Set by the first enable() call and cleared by disable(); it decides whether enable queues a
   * fresh update and whether disable clears links.
   */
  private boolean enabled;
  /**
   * Set by stop() and never cleared in this class; once set, discovery releases the Network and
   * returns at its next check, and putNetElement, putNetLink and finishLinkUpdate do nothing.
   */
  private boolean stopped;
  /**
   * Makes destroy run once; getNewTopo also checks it after each LSA and ends the pass when it is
   * set.
   */
  private boolean destroyed;
  /**
   * The owning Topology, which receives discovered NEs and NLs, holds the update queue for this
   * agent and counts how many agents hold a link.
   */
  private Topology topo;
  /**
   *  holds the net elements reached by OSPF during the last discovery
   */
  private Set reachableNetElems = null;

  /**
   *  holds the net elements of this agent that were not reached
   *  during the last discovery
   */
  private Collection unreachableNetElems = null;

  /**
   * Used in this class only to format addresses for debug output.
   */
  private static final IIPAddressTranslator trans =
    IPAddressTranslator.instance();

  /**
   * Every field is first reset, then the debug channel is built from the host name so later steps
   * can log; the maps are created before setConnectionState, because a connected host makes it run
   * discoverAreas, which fills the area map.
   */
  protected TopologyAgent(NetElement topologyHost, Topology topo, SDebug debug)
  {
    nodeId = 0;
    isActive = false;
    this.topologyHost = null;
    topoModel = null;
    areas = null;
    activeAreaCount = 0;
    connected = false;
    dbTA = null;
    isMoaSupported = false;
    isOSPFTLVSupported = false;
    isABR = false;
    enabled = false;
    stopped = false;
    destroyed = false;
    this.topo = null;
    reachableNetElems = null;
    unreachableNetElems = null;

    this.dbTA =
      new TopologyAgentDebug(
        debug,
        "TopoAgent" + NetElement.getDebugName(topologyHost.getHostName()));
    // A parent debug channel that is on turns this agent's channel on too; the reverse is not
    // done.
    if (debug.on())
    {
      this.dbTA.set(true);
    }
    if (dbTA.on())
    {
      dbTA.println("TopologyAgent: creating new TopoAgent");
    }

    this.topologyHost = topologyHost;
    this.topo = topo;
    // The host is flagged as a topology host and observed before its state is read, so a CHANGED
    // event sent afterwards still reaches update.
    topologyHost.setTopoHost(true);
    this.activeAreaCount = 0;
    topologyHost.addObserver(this);
    areas = Collections.synchronizedMap(new TreeMap());
    topoAgentLinks =
      Collections.synchronizedMap(new TreeMap(new NetLinkComparator()));
    topoAgentElems = Collections.synchronizedMap(new TreeMap());
    reachableNetElems = Collections.synchronizedSet(new HashSet());
    unreachableNetElems = Collections.synchronizedCollection(new HashSet());

    // connected starts false, so a connected and inited host passes the equality guard in
    // setConnectionState and activates the agent, reads the feature flags and discovers areas
    // right here; otherwise the agent starts inactive.
    setConnectionState(
      topologyHost.getConnectionState() && topologyHost.isInited());
    setABRState(topologyHost.isABR());
    // The host is always an element of its own agent, keyed by its node id.
    topoAgentElems.put(new Integer(topologyHost.getNodeId()), topologyHost);
    // Done last; if the host has no model yet, topoModel stays null and the next CHANGED event
    // from the host retries through update.
    acquireTopoModel();
  }

  /**
   * Runs the full pass: area discovery, per-area link discovery and, when no area is known,
   * virtual links.
   */
  protected void refresh()
  {
    doMoaDiscovery();
  }

  /**
   * Builds the active flag, the host's string and one tab-indented line per area, in ascending
   * area id order.
   */
  public String prettyString()
  {
    String str = "";
    str += "IsActive: ";
    if (isActive)
    {
      str += "true ";
    }
    else
    {
      str += "false ";
    }
    str += "TopoHost: " + topologyHost.prettyString();

    str += "\nAreas:";
    str += "\n";
    for (Iterator iter = areas.values().iterator(); iter.hasNext();)
    {
      OspfArea area = (OspfArea) iter.next();
      str += "\t" + area.prettyString() + "\n";

    }
    return str;
  }

  public boolean getIsMoaSupported()
  {
    return isMoaSupported;
  }

  public boolean getIsOSPFTLVSupported()
  {
    return isOSPFTLVSupported;
  }

  /**
   * Read from the node model on every call, not cached; true makes dumpAdv and updateLink use
   * getBlsrRingName, false makes them use the numeric ring id as text.
   */
  public boolean getIs6CharBlsrRingNameSupported()
  {
    return topologyHost.getNodeModel().provides(
      Feature.BLSR_PATRIOT_EXTENSIONS);
  }

  /**
   * Tests the same feature as getIsSideSupported; in updateLink a true result makes an OscNetLink
   * get setOptAttribs() with no arguments instead of the advertised ring and direction.
   */
  public boolean isAbove80()
  {
    return topologyHost.getNodeModel().provides(Feature.OPTICAL_SIDE);
  }

  /**
   * Compares the first five characters of the software version with "04.50" as strings, not
   * numbers. Example: "04.60.02" gives "04.60", which sorts at or after "04.50", so true; "04.31"
   * gives false; null, empty or shorter than five characters gives false.
   */
  public boolean isAbove45()
  {

    INodeModel nm = topologyHost.getNodeModel();
    String swVersionString = nm.getSwVersion();
    if (dbTA.on())
    {
      dbTA.println(
        "Checking if above 4.5 --> IP Address : "
          + nm.getHostName()
          + "Software Version: "
          + swVersionString);
    }

    if ((swVersionString == null)
      || (swVersionString.equals(""))
      || (swVersionString.length() < 5))
    {
      if (dbTA.on())
      {
        dbTA.println("Unable to determine the Software Version");
      }
      return false;
    }
    else
    {
      // The first five characters are compared by String.compareTo, which works here only while
      // both sides share the two-digit, dot, two-digit layout.
      String version = swVersionString.substring(0, 5);
      if (dbTA.on())
      {
        dbTA.println("Version " + version);
      }
      if (version.compareTo("04.50") >= 0)
      {
        return true;
      }
      else
      {
        return false;
      }
    }
  }

  /**
   * Called only from setConnectionState on a new connection, so while the host is disconnected the
   * value from the last connection remains.
   */
  private void setIsMoaSupported()
  {
    if (topologyHost.getNodeModel().provides(Feature.MULTI_OSPF_AREAS))
    {
      isMoaSupported = true;
    }
    else
    {
      isMoaSupported = false;
    }
    if (dbTA.on())
      dbTA.println(
        "setIsMoaSupported: isMoaSupported => " + isMoaSupported);
  }

  /**
   * Same pattern as setIsMoaSupported; the flag selects how dumpAdv prints and how updateLink
   * derives capacity, type and cross-connect flags, and clearLinks uses it for the no-area case.
   */
  private void setIsOSPFTLVSupported()
  {
    if (topologyHost.getNodeModel().provides(Feature.OSPF_TLV))
    {
      isOSPFTLVSupported = true;
    }
    else
    {
      isOSPFTLVSupported = false;
    }
    if (dbTA.on())
      dbTA.println(
        "setIsOSPFTLVSupported: isOSPFTLVSupported => "
          + isOSPFTLVSupported);
  }

  private void setIs6CharBlsrNameSupported()
  {
  }

  /**
   * When true, getNewTopo reads virtual links for an area that has at most one LSA, and
   * doMoaDiscovery reads them when no area is known.
   */
  public boolean getIsVirtualLinkSupported()
  {
    return topologyHost.getNodeModel().provides(Feature.VLINK_PROVISIONING);
  }

  private void setVirtualLinkSupported()
  {
  }

  public boolean getIsSideSupported()
  {
    return topologyHost.getNodeModel().provides(Feature.OPTICAL_SIDE);
  }

  private void setSideSupported()
  {
  }

  /**
   * A repeated value returns at once, so repeated CHANGED events do not rerun discovery. On
   * connect the flag is stored before setActive(true), which refuses while it is false, and the
   * feature flags are read before discoverAreas because they choose its MOA or single-area path.
   * On disconnect the areas go inactive before the agent. Only setChanged is called; update
   * notifies observers itself.
   */
  private void setConnectionState(boolean isConnected)
  {
    if (this.connected == isConnected)
    {
      return;
    }

    if (dbTA.on())
      dbTA.println(
        "setConnectionState: old => "
          + connected
          + ", new => "
          + isConnected);
    connected = isConnected;
    if (isConnected)
    {
      setActive(true);

      // Feature flags must be current before discoverAreas, which branches on getIsMoaSupported.
      setIsMoaSupported();
      setIsOSPFTLVSupported();

      discoverAreas();
    }
    else
    {
      setAllAreas(false);
      setActive(false);
    }

    setChanged();
  }

  /**
   * Ignores an unchanged value; a change only marks this observable changed, so observers hear of
   * it on the next notifyObservers call.
   */
  private void setABRState(boolean ABR)
  {
    if (isABR == ABR)
    {
      return;
    }

    if (dbTA.on())
      dbTA.println("setABRState: old => " + isABR + ", new => " + ABR);
    isABR = ABR;

    setChanged();
  }

  /**
   * Dispatches on the event source. Host CHANGED recomputes connection and ABR state, retries
   * acquiring the model and forwards CHANGED to this agent's observers; host DELETED disconnects
   * and destroys the agent with link deletion. Model CHANGED does not run discovery here but hands
   * the agent to the Topology's update queue; model DELETED drops the registration so a later host
   * CHANGED can acquire a new model. Any other argument is ignored.
   */
  public void update(IObservable o, Object arg)
  {
    if (o instanceof NetElement)
    {
      NetElement ne = (NetElement) o;
      if (arg.equals(ModelUpdateType.CHANGED))
      {

        if (dbTA.on())
        {
          dbTA.println(
            "update: received CHANGED event for "
              + ne.getActualAddressDisplay());
        }
        setConnectionState(ne.getConnectionState() && ne.isInited());
        setABRState(ne.isABR());
        acquireTopoModel();
        this.notifyObservers(ModelUpdateType.CHANGED);
      }
      else if (arg.equals(ModelUpdateType.DELETED))
      {
        if (dbTA.on())
        {
          dbTA.println(
            "update: received DELETE event for "
              + ne.getActualAddressDisplay());
        }
        // Disconnecting first makes all areas and the agent inactive before destroy clears and
        // deletes the links.
        setConnectionState(false);
        destroy(true);
      }
    }
    else if (o instanceof IOspfTopologyModel)
    {
      if (arg.equals(ModelUpdateType.CHANGED))
      {
        if (dbTA.on())
        {
          dbTA.println(
            "update: received a CHANGED event from the topo model from "
              + topologyHost.getActualAddressDisplay());
        }
        // Discovery is queued on the Topology rather than run inside this callback; the queued
        // work reaches this agent again through processOSPFUpdateEvent or refresh.
        topo.queueOSPFUpdateEvent(this);
      }
      else if (arg.equals(ModelUpdateType.DELETED))
      {
        if (dbTA.on())
        {
          dbTA.println(
            "update: received a DELETE event from the topo model from "
              + topologyHost.getActualAddressDisplay());
        }
        // After release acquireTopoModel can register again, since it only acts while topoModel is
        // null.
        releaseTopoModel();
      }
    }
  }

  /**
   * Activation needs connected to be true and is otherwise refused with only a debug line;
   * deactivation is always applied; an unchanged value does nothing.
   */
  protected void setActive(boolean newActiveState)
  {
    if (isActive == newActiveState)
    {
      return;
    }
    else
    {
      if (newActiveState)
      {
        if (!connected)
        {
          if (dbTA.on())
          {
            dbTA.println(
              "setActive: not connected, cannot set to active");
          }
          return;
        }
        else
        {
          isActive = newActiveState;
        }
      }
      else
      {
        isActive = newActiveState;
      }
      if (dbTA.on())
      {
        dbTA.println("setActive: state changed, active => " + isActive);
      }
    }
  }

  public boolean isActive()
  {
    return isActive;
  }

  public boolean isConnected()
  {
    return connected;
  }
  /**
   * An unknown id is ignored; the method is synchronized on the agent while the map has its own
   * lock.
   */
  protected synchronized void setAreaIsActive(long id, boolean flag)
  {
    OspfArea area = (OspfArea) areas.get(new Long(id));
    if (area != null)
    {
      area.setActive(flag);
    }
  }

  /**
   * Linear search over a snapshot of the areas; an unknown id gives false.
   */
  public boolean getAreaIsActive(long id)
  {
    boolean state = false;
    OspfArea area = null;
    for (Iterator iter = getAreas().iterator(); iter.hasNext();)
    {
      area = (OspfArea) iter.next();
      if (area.getAreaId() == id)
      {
        state = area.isActive();
        break;
      }
    }
    return state;
  }

  /**
   * Both overloads look up the Long area id in the map, so an OspfArea from another agent with the
   * same id also matches.
   */
  public boolean containsArea(OspfArea area)
  {
    return areas.containsKey(new Long(area.getAreaId()));

  }

  public boolean containsArea(long id)
  {
    return areas.containsKey(new Long(id));

  }

  /**
   * Activating is refused while disconnected; deactivating is applied to every known area
   * regardless of the connection.
   */
  protected void setAllAreas(boolean activeState)
  {
    if (activeState && !connected)
    {
      if (dbTA.on())
      {
        dbTA.println(
          "setAllAreas: not connected, cannot set areas active");
      }
      return;
    }

    for (Iterator iter = areas.values().iterator(); iter.hasNext();)
    {
      OspfArea area = (OspfArea) iter.next();
      if (dbTA.on())
      {
        dbTA.println(
          "setAllAreas: setting area "
            + area.getAreaId()
            + " to "
            + (activeState ? "active" : "inactive"));
      }
      area.setActive(activeState);
    }
  }

  protected NetElement getTopoHost()
  {
    return topologyHost;
  }

  public int getElementCount()
  {
    return topoAgentElems.size();
  }

  public int getLinkCount()
  {
    return topoAgentLinks.size();
  }

  /**
   * Returns a new LinkedList copied while holding the map's lock, since iterating a synchronized
   * map's view needs that lock; callers may change the list, as findUnreachableNetElems does with
   * removeAll.
   */
  public Collection getElements()
  {
    LinkedList list = null;
    synchronized (topoAgentElems)
    {
      list = new LinkedList(topoAgentElems.values());
    }
    return list;
  }

  /**
   * Returns a separate synchronized TreeMap holding the same NetElement objects; adding or
   * removing entries in the copy leaves the agent's map unchanged.
   */
  protected Map getTopoAgentElems()
  {

    if (dbTA.on())
    {
      dbTA.println(
        "getTopoAgentElems: topoAgentElems original size => "
          + topoAgentElems.size());
    }

    Map copy = Collections.synchronizedMap(new TreeMap());
    synchronized (topoAgentElems)
    {
      copy.putAll(topoAgentElems);
    }
    if (dbTA.on())
    {
      dbTA.println(
        "getTopoAgentElems: topoAgentElems copy size => " + copy.size());
    }
    return copy;
  }

  public Collection getLinks()
  {
    LinkedList list = null;
    synchronized (topoAgentLinks)
    {
      list = new LinkedList(topoAgentLinks.values());
    }
    return list;
  }

  /**
   * Looks the link up by NetLinkComparator, so a different object describing the same link also
   * counts as present.
   */
  public boolean linkExist(INetLink link)
  {
    boolean linkExists = false;
    if (topoAgentLinks.containsKey(link))
    {
      linkExists = true;
    }

    return linkExists;
  }

  protected Map getTopoAgentLinks()
  {
    if (dbTA.on())
    {
      dbTA.println(
        "getTopoAgentLinks: topoAgentLinks original size => "
          + topoAgentLinks.size());
    }

    // The copy uses the same comparator, so lookups in it match links the same way as the original
    // map.
    Map copy = Collections.synchronizedMap(new TreeMap(new NetLinkComparator()));
    synchronized (topoAgentLinks)
    {
      copy.putAll(topoAgentLinks);
    }
    if (dbTA.on())
    {
      dbTA.println(
        "getTopoAgentLinks: topoAgentLinks copy size => " + copy.size());
    }
    return copy;
  }

  /**
   * Filters a snapshot of the elements by containsOspfArea; an element can appear for several
   * areas.
   */
  public Collection getElementsForArea(long area)
  {
    Collection result = new LinkedList();
    NetElement elem;
    for (Iterator iter = getElements().iterator(); iter.hasNext();)
    {
      elem = (NetElement) iter.next();
      if (elem.containsOspfArea(area))
      {
        result.add(elem);
      }
    }
    return result;
  }

  /**
   * Matches the exact area id stored on each link; links recorded by getOspfVLs carry area id 0.
   */
  public Collection getLinksForArea(long area)
  {
    Collection result = new LinkedList();
    INetLink link;
    for (Iterator iter = getLinks().iterator(); iter.hasNext();)
    {
      link = (INetLink) iter.next();
      if (link.getOspfAreaId() == area)
      {
        result.add(link);
      }
    }
    return result;
  }

  /**
   * Returns null when no element with that node id is held by this agent.
   */
  protected INetElement findNetElem(int nodeId)
  {
    return ((INetElement) topoAgentElems.get(new Integer(nodeId)));
  }

  /**
   * Two agents are equal when their hosts have the same node id; the constant hashCode keeps equal
   * agents at equal hashes, at the cost of every agent sharing one hash bucket.
   */
  public boolean equals(Object o)
  {
    if (o instanceof TopologyAgent)
    {
      return (
        ((TopologyAgent) o).getTopoHost().getNodeId()
          == getTopoHost().getNodeId());
    }
    else
    {
      return false;
    }
  }

  public int hashCode()
  {
    return 0;
  }
  /**
   * Main link discovery pass, run only while active. For each active area it fetches the LSAs,
   * marks the area's links as checking, passes every LSA and advertisement accepted by the Network
   * through updateLink, reports ABR nodes to the Topology and finally downs links not seen again.
   * Early returns for stop, deactivation or destroy always call network.lastMember for the current
   * area first, and skip the unreachable check and redundant link removal.
   */
  private void getNewTopo()
  {
    // if the TopoAgent is not active we should not attempt to run discovery
    if (!isActive)
    {
      if (dbTA.on())
      {
        dbTA.println("getNewTopo: TopoAgent inactive, returning");
      }
      return;
    }
    // The reachable set is rebuilt on each pass, starting with the host; putNetElement adds every
    // other element it records.
    reachableNetElems.clear();
    reachableNetElems.add(topologyHost);
    // Iterate through all of the active OSPF areas of this agent
    for (Iterator iter = getActiveAreas().iterator(); iter.hasNext();)
    {
      IOspfLSTopology topology;
      OspfArea area = (OspfArea) iter.next();

      // getting the topology for each area
      try
      {
        // Fetched from the host for each area rather than using topoModel; a null model ends the
        // whole pass, including for areas not yet processed.
        IOspfTopologyModel ospfTopologyModel =
          topologyHost.getOspfTopologyModel();
        if (ospfTopologyModel == null)
        {
          if (dbTA.on())
          {
            dbTA.println("getNewTopo: topoModel is null, returning");
          }
          return;
        }

        // With MOA the long area id is cast to int for the per-area topology; without it the
        // single whole topology is used for the one area.
        topology =
          getIsMoaSupported()
            ? ospfTopologyModel.areaTopology((int) area.getAreaId())
            : ospfTopologyModel.getTopology();

      }
      catch (AbstractCmsIOException e)
      {
        if (dbTA.on())
        {
          dbTA.println("getNewTopo: caught exception => " + e.getMessage());
          TopologyAgentDebug.printStackTrace(e);
        }
        continue;
      }

      IOspfLSA[] lsa = topology.getLsaList();
      int lsaLength = lsa.length;

      if (dbTA.on())
      {
        dbTA.println(
          "getNewTopo: getting Topology from topo host "
            + topologyHost.getActualAddressDisplay());
        dbTA.println(
          "getNewTopo: getting Topology for area => " + area.getAreaId());
        dbTA.println("getNewTopo: LSA count = " + lsaLength);
      }

      long areaId = area.getAreaId();
      // Must precede LSA processing: each link of the area becomes checking, updateLink clears the
      // flag on every link it sees again, and finishLinkUpdate downs the rest.
      startLinkUpdate(areaId);

      // if the topology is disconnected or
      // only contains the current element
      // dont bother to run the rest of the discovery for this area
      if (lsaLength <= 1)
      {
        finishLinkUpdate(areaId);
        if (getIsVirtualLinkSupported())
        {
          getOspfVLs();
        }
        continue;
      }

      // Update the node ids of already known network elements
      // whose node Ip appears in the topo model with another node Id
      updateChangedNodeIds(topology);

      // The network is used to filter unwanted LSAs
      Network network = Network.instance();

      // Iterate through the lsa to get the Advertising routers  for each one of them
      for (int i = 0; i < lsaLength; i++) // for i
      {
        IOspfLSA lsa1 = lsa[i];
        IOspfAdv adv[] = lsa1.getAdvList();

        if (dbTA.on())
        {
          dbTA.println("getNewTopo: Adv count = " + adv.length);
        }

        // LSA-level filter with a null advertisement; a rejected LSA skips all of its
        // advertisements, and the pass ends if the agent has been stopped.
        if (!network.isMember(lsa1, null, areaId, this))
        {
          if (dbTA.on())
          {
            dbTA.println("skipping by request LSA: " + lsa1);
          }

          if (stopped)
          {
            network.lastMember(areaId, this);
            return;
          }
        }
        else
        {
          int advLength = adv.length;

          // Iterate now through all of the advertising routers
          for (int j = 0; j < advLength; j++) // for j
          {
            if (dbTA.on())
            {
              dbTA.println("=====================================");
              dbTA.println(
                "getNewTopo: Node IP: "
                  + trans.getActualAddressDisplay(
                    Topology.IpAddrString(lsa1.getNodeIp()))
                  + ", Node ID: "
                  + Integer.toHexString(lsa1.getNodeId()));
            }
            IOspfAdv advertisement = adv[j];
            if (dbTA.on())
            {
              dumpAdv(areaId, advertisement);
            }

            // Advertisement-level filter; a rejected advertisement only skips that one link.
            if (!network.isMember(lsa1, advertisement, areaId, this))
            {
              if (dbTA.on())
              {
                dbTA.println("skipping by request ADV: " + advertisement);
              }
              if (stopped)
              {
                network.lastMember(areaId, this);
                return;
              }
            }
            else
            {
              try
              {
                // A failure on one advertisement is logged when debugging and the loop continues
                // with the next.
                updateLink(lsa1.getNodeId(), lsa1.getNodeIp(), advertisement, area.getAreaId());
              }
              catch (AbstractCmsIOException ex)
              {
                if (dbTA.on())
                {
                  dbTA.println(
                    "getNewTopo: Caught exception " + ex.getMessage());
                  TopologyAgentDebug.printStackTrace(ex);
                }
              }

              if (stopped)
              {
                network.lastMember(areaId, this);
                return;
              }
            }

          } // for j
          // After all advertisements of the LSA, its node is looked up in the Topology by node id
          // and reported as an ABR unless the agent has been stopped.
          NetElement ne =
            (NetElement) topo.findNetElem(lsa1.getNodeId());

          if (ne != null)
          {
            if (ne.isABR())
            {
              if (dbTA.on())
              {
                dbTA.println(
                  "getNewTopo: Node "
                    + ne.getActualAddressDisplay()
                    + " is an ABR");
              }
              if (!stopped)
              {
                topo.discoveredABR(ne);
              }
            }
            else
            {
              if (dbTA.on())
              {
                dbTA.println(
                  "getNewTopo: Node "
                    + ne.getActualAddressDisplay()
                    + " is not an ABR");
              }
            }
          }
          // Checked once per LSA, so deactivation or destroy from another call ends the pass after
          // the current LSA, without finishLinkUpdate for this area, leaving its links in
          // checking.
          if (!isActive || destroyed)
          {
            // give up the network first
            network.lastMember(areaId, this);
            return;
          }
        }

      } // for i
      // release the network for this area before
      // continuing with the other areas
      if (lsaLength > 0)
      {
        // Closes the Network membership sequence for this area before the next area starts its
        // own.
        network.lastMember(areaId, this);
      }

      finishLinkUpdate(area.getAreaId());

    } // for iter
    // Reached only when the pass ran through every active area without an early return.
    findUnreachableNetElems();
    // remove redundant
    topo.removeRedundantLinks();

  }

  /**
   * For each LSA whose node id the Network does not know, collects the advertising routers it does
   * know; if there is at least one, resolves the LSA's node IP and searches the Network for
   * another element with that address, leaving those routers out. A match gets the LSA's node id
   * through the translator. Example: a node renumbered from id A to B sends an LSA with B; B is
   * unknown, its neighbours are known, the IP search finds the element still stored under A, and
   * updateNodeId maps its host name to B.
   */
  private void updateChangedNodeIds(IOspfLSTopology topology)
  {
    Network network = Network.instance();
    
    // getLsaList is called again on each iteration below; only its length is kept here.
    int lsacount = topology.getLsaList().length;
    ArrayList knownAdvRouters = new ArrayList();
    
    for (int i = 0; i < lsacount; i++)
    {
      // The one list is reused for every LSA and emptied first so routers from the previous LSA do
      // not exclude anything.
      knownAdvRouters.clear();
      IOspfLSA lsa = topology.getLsaList()[i];
      if (network.findNetElem(lsa.getNodeId()) == null)
      {
        // this NE is not already known to the Network by its node Id

        // collect the known advertising routers of the LSA
        for (int j = 0; j < lsa.getAdvList().length; j++)
        {
          INetElement advRouter;
          if ((advRouter = network.findNetElem(lsa.getAdvList()[j].getNodeId())) != null)
          {
            // the known advertising routers are left out when
            // searching the network for the node ip of the LSA
            knownAdvRouters.add(advRouter);
          }
        }

        // An LSA with no known advertising router is skipped entirely.
        if (knownAdvRouters.size() > 0)
        {
          // When the address cannot be resolved, inetAddr stays null and is still passed to the
          // Network search below.
          InetAddress inetAddr = null;
          try
          {
            inetAddr = InetAddress.getByName(Topology.IpAddrString(lsa.getNodeIp()));

          }
          catch (UnknownHostException e)
          {
            if (dbTA.on())
            {
              dbTA.println(
                "updateChangedNodeIds: Caught InetAddress::getByName exception "
                  + e.getMessage());
              TopologyAgentDebug.printStackTrace(e);
            }

          }

          // Search for another neNode with same ip address,
          // except the list of advertising routers.
          INetElement duplicate =
            network.findNetElem(inetAddr, knownAdvRouters);
          if (duplicate != null)
          {
            try
            {
              if (dbTA.on())
              {
                dbTA.println(
                  "updateChangedNodeIds: updating "
                    + duplicate.getActualAddressDisplay()
                    + " with nodeId "
                    + Integer.toHexString(lsa.getNodeId()));
              }
              IPAddressTranslator.instance().updateNodeId(
                duplicate.getHostName(),
                lsa.getNodeId());
            }
            catch (UnknownHostException e)
            {
              if (dbTA.on())
              {
                dbTA.println(
                  "updateChangedNodeIds: Caught IPAddressTranslator::updateNodeId exception "
                    + e.getMessage());
                TopologyAgentDebug.printStackTrace(e);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Reads the single virtual-link LSA from the host model and handles each of its advertisements
   * as a link in area 0. Filtered-out LSAs and advertisements have their IPs recorded in this
   * Topology's unprocessed virtual-link list; when a destination element's own non-zero topology
   * is waiting on this source, the source is removed from its list and that topology refreshes its
   * agents. Link checking is bracketed by startLinkUpdate(0) and finishLinkUpdate(0).
   */
  private void getOspfVLs()
  {
    if (dbTA.on())
    {
      dbTA.println("getOspfVLs:");
    }

    IOspfTopologyModel ospfTopologyModel =
      topologyHost.getOspfTopologyModel();
    if (ospfTopologyModel == null)
    {
      if (dbTA.on())
      {
        dbTA.println("getOspfVLs: topoModel is null");
      }
      return;
    }

    IOspfLSA vlinkLsa = ospfTopologyModel.getOspfVlinks();
    // Marks every checked link stored with area id 0, which covers virtual links and also any real
    // area with id 0.
    startLinkUpdate(0);
    if (dbTA.on())
    {
      dbTA.println("getOspfVLs: Adv count = " + vlinkLsa.getAdvList().length);
    }

    Network network = Network.instance();

    // A rejected LSA records its source IP, closes the membership and returns without
    // finishLinkUpdate, so the area-0 links stay in checking until a later pass.
    if (!network.isMember(vlinkLsa, null, 0, this))
    {
      if (dbTA.on())
      {
        dbTA.println("skipping by request VL LSA: " + vlinkLsa);
      }
      topo.addToUnprocessedVlinkNEs(Topology.IpAddrString(vlinkLsa.getNodeIp()));
      network.lastMember(0, this);
      return;
    }

    // The source IP is kept as text to match entries in other topologies' unprocessed virtual-link
    // lists.
    String vlinkSrcNeIp = Topology.IpAddrString(vlinkLsa.getNodeIp());

    IOspfAdv adv[] = vlinkLsa.getAdvList();

    // Iterate now through all of the advertising routers
    int advLength = vlinkLsa.getAdvList().length;
    for (int j = 0; j < advLength; j++) // for j
    {
      if (dbTA.on())
      {
        dbTA.println("=====================================");
        dbTA.println(
          "getOspfVLs: Node IP: "
            + Topology.IpAddrString(vlinkLsa.getNodeIp())
            + ", Node ID: "
            + Integer.toHexString(vlinkLsa.getNodeId()));
      }
      IOspfAdv vlAdv = adv[j];
      if (dbTA.on())
      {
        dumpAdv(0, vlAdv);
      }

      if (!network.isMember(vlinkLsa, vlAdv, 0, this))
      {
        if (dbTA.on())
        {
          dbTA.println("skipping by request VL ADV: " + vlAdv);
        }
        topo.addToUnprocessedVlinkNEs(Topology.IpAddrString(vlAdv.getNodeIp()));
        if (stopped)
        {
          network.lastMember(0, this);
          return;
        }
      }
      else
      {
        try
        {
          // Virtual links are recorded with area 0 regardless of the area the advertisement names.
          updateLink(vlinkLsa.getNodeId(), vlinkLsa.getNodeIp(), vlAdv, 0);
          String vlinkDestNeIp = Topology.IpAddrString(vlAdv.getNodeIp());
          INetElement destNe =
            Network.instance().findNetElemByIp(vlinkDestNeIp);

          if (destNe != null)
          {
            Topology topology = destNe.getTopology();
            // A topology with id 0 is skipped, as is one that is not waiting on this source.
            if ((topology != null)
              && (topology.getTopoId() != 0)
              && (topology.getUnprocessedVLinkNEs().contains(vlinkSrcNeIp)))
            {
              topology.removeFromUnprocessedVlinkNEs(vlinkSrcNeIp);
              // let the destination topology refresh its topo agents
              topology.putUpdateForTopoAgents();
            }
          }
          else
          {
            // A destination the Network does not know by IP is recorded as unprocessed in this
            // Topology.
            topo.addToUnprocessedVlinkNEs(Topology.IpAddrString(vlAdv.getNodeIp()));

          }
        }
        catch (AbstractCmsIOException ex)
        {
          dbTA.println("getOspfVLs: Caught exception " + ex.getMessage());
          TopologyAgentDebug.printStackTrace(ex);
        }

        if (stopped)
        {
          network.lastMember(0, this);
          return;
        }

      }

    } // for j
    // Closes the membership for area 0 only when at least one advertisement was examined.
    if (vlinkLsa.getAdvList().length > 0)
    {
      network.lastMember(0, this);
    }
    finishLinkUpdate(0);
    // remove redundant
    topo.removeRedundantLinks();
  }

  /**
   * Debug output only; called only when debugging is on. What is printed depends on the flags: TLV
   * adds capacity and cross-connect flags, MOA prints the advertisement's own area as a dotted
   * address instead of the passed id, link type 6 labels the interface indexes as link ids and
   * adds a direction, protection types 0 and 4 add BLSR fields, and link types 4 and 7 add the
   * optical direction.
   */
  private void dumpAdv(long areaId, IOspfAdv adv)
  {
    dbTA.println(
      "dumpAdv:    linktype: "
        + EnumStrings.getString(ILinkType.class, adv.getLinkType()));
    if (getIsOSPFTLVSupported())
    {
      dbTA.println(
        "dumpAdv:    linkCapacity: "
          + EnumStrings.getString(
            ILinkCapacityType.class,
            adv.getLinkCapacity()));
      dbTA.println("dumpAdv:    my xcCapable: " + adv.isXcCapable());
      dbTA.println("dumpAdv:    nbr xcCapable: " + adv.isNbrXcCapable());
    }

    dbTA.println("dumpAdv:    nbr nodeId: " + Integer.toHexString(adv.getNodeId()));
    dbTA.println(
      "dumpAdv:    nbr nodeIp: "
        + trans.getActualAddressDisplay(Topology.IpAddrString(adv.getNodeIp())));

    if (getIsMoaSupported())
    {
      dbTA.println(
        "dumpAdv:    OSPF area: " + Topology.IpAddrString(adv.getAreaId()));
    }
    else
    {
      dbTA.println("dumpAdv:    OSPF area: " + areaId);
    }

    if (adv.getLinkType() == 6)
    {
      dbTA.println("dumpAdv:    my linkId: " + adv.getIfIx());
      dbTA.println("dumpAdv:    nbr linkId: " + adv.getNeighborIfIx());
    }
    else
    {
      dbTA.println("dumpAdv:    my ifIx   : " + adv.getIfIx());
      dbTA.println("dumpAdv:    nbr ifIx  : " + adv.getNeighborIfIx());
    }

    dbTA.println("dumpAdv:    my entIx  : " + Integer.toHexString(adv.getEntIx()));
    dbTA.println("dumpAdv:    nbr entIx : " + Integer.toHexString(adv.getNbrEntIx()));
    dbTA.println(
      "dumpAdv:    protType  : "
        + EnumStrings.getString(IProtectionType.class, adv.getProtType()));

    if ((adv.getProtType() == 0) || (adv.getProtType() == 4))
    {
      dbTA.println("dumpAdv:    blsr nodeId: " + adv.getBlsrNodeId());

      if (getIs6CharBlsrRingNameSupported())
      {
        dbTA.println("dumpAdv:    blsr ringName: " + adv.getBlsrRingName());

      }
      else
      {
        try
        {
          dbTA.println(
            "dumpAdv:    blsr ringName: " + Short.toString(adv.getBlsrRingId()));

        }
        catch (UnsupportedOperation ex)
        {
          dbTA.println("dumpAdv: caught exception => ");
          TopologyAgentDebug.printStackTrace(ex);
        }
      }

    }

    dbTA.println("dumpAdv:    cost      : " + adv.getCost());

    if (adv.getLinkType() == 6)
    {
      dbTA.println("dumpAdv:    linkDirection      : " + adv.getLinkDir());
    }

    if ((adv.getLinkType() == 4) || (adv.getLinkType() == 7))
    {
      dbTA.println(
        "dumpAdv:    optlinkDir : " + ((adv.isOptLinkEast()) ? "E-W" : "W-E"));
    }

  }

  /**
   * Areas are discovered before the topology so newly reported areas take part in this pass and
   * dropped ones are cleared first; with no area at all, virtual links are read directly. Both
   * refresh and processOSPFUpdateEvent come here.
   */
  private void doMoaDiscovery()
  {
    if (dbTA.on())
    {
      dbTA.println("doMoaDiscovery: starting MOA discovery");
    }

    discoverAreas();
    getNewTopo();

    if (dbTA.on())
    {
      dbTA.println("doMoaDiscovery: area size: " + getAreas().size());
    }

    if (getAreas().isEmpty() && getIsVirtualLinkSupported())
    {
      // without any OSPF area only the virtual links are discovered
      getOspfVLs();
    }

    if (dbTA.on())
    {
      dbTA.println("doMoaDiscovery: MOA discovery completed");
    }
  }

  /**
   * Needs a connection. Builds the list of area ids the host reports now, adds new ones, and for
   * any known area no longer reported clears and deletes its links, removes it and tells the
   * Topology; the Topology hears of additions once at the end. Without MOA the single area comes
   * from the DCC OSPF area id of the LAN config, converted by Topology.ipAddrToLong.
   */
  protected void discoverAreas()
  {
    if (!isConnected())
    {
      if (dbTA.on())
        dbTA.println("discoverAreas: not connected, returning");
      return;
    }

    // if the current area set differs from the old area set then an area
    // must have recently joined or left the network.
    // This will carry the current area set OSPF returns
    List currentAreaList = new LinkedList();

    boolean areaAdded = false;

    if (getIsMoaSupported())
    {
      int[] ids;
      try
      {
        IOspfTopologyModel ospfTopologyModel =
          topologyHost.getOspfTopologyModel();
        if (ospfTopologyModel == null)
        {
          if (dbTA.on())
          {
            dbTA.println("discoverAreas: topoModel is null, returning");
          }
          return;
        }
        // A null model returns with the areas unchanged, but a failed read below yields an empty
        // list, which then removes every known area.
        ids = ospfTopologyModel.getOspfAreas().getOspfAreaList();

      }
      catch (AbstractCmsIOException e)
      {
        if (dbTA.on())
        {
          dbTA.println("discoverAreas: caught exception => " + e.getMessage());
          TopologyAgentDebug.printStackTrace(e);
        }
        ids = new int[0];
      }
      if (dbTA.on())
      {
        dbTA.println("discoverAreas: length => " + ids.length);
      }

      for (int i = 0; i < ids.length; i++)
      {
        // if the area was added we must notify the network
        if (addArea(ids[i]))
        {
          areaAdded = true;
        }

        currentAreaList.add(new Long(ids[i]));

      }
    }
    else
    {
      if (dbTA.on())
      {
        dbTA.println("discoverAreas: using old method");
      }

      long areaId;
      try
      {
        areaId =
          Topology.ipAddrToLong(
            topologyHost.getNodeModel().getOspfLanConfigModel()
              .getDccOspfAreaId());
      }
      catch (AbstractCmsIOException e)
      {
        if (dbTA.on())
        {
          dbTA.println("discoverAreas: caught exception => " + e.getMessage());

          TopologyAgentDebug.printStackTrace(e);
        }
        // A failed read or an AbstractMethodError from a model lacking the call both fall back to
        // area 0.
        areaId = 0;
      }
      catch (AbstractMethodError e)
      {
        // the OSPF LAN config model does not implement this call
        areaId = 0;
      }

      if (addArea(areaId))
      {
        areaAdded = true;
      }

      currentAreaList.add(new Long(areaId));
    }
    // Recorded after areas were added; enable compares this count with the live one to decide
    // whether to queue another update.
    this.activeAreaCount = this.getNumActiveAreas();

    // if the number of known areas differs from the number of areas
    // just collected, the links of the areas that are no longer
    // reported for this TopoAgent have to be deleted.
    if (areas.size() != currentAreaList.size())
    {
      if (dbTA.on())
      {
        dbTA.println(
          "discoverAreas: # of areas changed, old = "
            + areas.size()
            + ", new = "
            + currentAreaList.size());
      }
      OspfArea area = null;

      // using getAreas() instead of areas because the getAreas() method creates
      // a copy of the areas in a LinkedList, so areas can be deleted
      // while iterating.
      for (Iterator iter = getAreas().iterator(); iter.hasNext();)
      {
        area = (OspfArea) iter.next();
        if (!(currentAreaList.contains(new Long(area.getAreaId()))))
        {
          if (dbTA.on())
          {
            dbTA.println(
              "discoverAreas: area "
                + area.getAreaId()
                + " no longer part of TA");
          }
          // Links are cleared with deletion, then the area is removed, then the Topology is told,
          // so it sees the area after its links are gone.
          clearLinks(area, true);
          deleteArea(area.getAreaId());
          topo.deleteOspfArea(this, area);
        }
      }
    }

    if (areaAdded)
    {
      // notifies the Topology of the new areas
      topo.addOspfAreas(this);
    }

  }

  /**
   * Returns true only for a new id; an area already present keeps its existing object, so its
   * active flag is not reset by rediscovery.
   */
  private boolean addArea(long id)
  {
    boolean result = false;
    OspfArea area = new OspfArea(dbTA, id, true);
    if (!areas.containsKey(new Long(id)))
    {
      if (dbTA.on())
      {
        dbTA.println("addArea: adding area " + area.prettyString());
      }
      areas.put(new Long(area.getAreaId()), area);
      result = true;
    }
    else
    {
      if (dbTA.on())
      {
        dbTA.println("addArea: area " + id + " already known");
      }

    }
    return result;
  }

  protected void deleteArea(long id)
  {
    areas.remove(new Long(id));
  }

  /**
   * Both getAreaIds and getAreas copy under the map's lock and return lists the caller may change
   * without affecting the map.
   */
  public Collection getAreaIds()
  {
    Set areaIds = null;
    LinkedList returnList = null;
    synchronized (areas)
    {
      areaIds = areas.keySet();
      returnList = new LinkedList(areaIds);
    }
    return returnList;
  }

  public Collection getAreas()
  {
    Collection areaValues = null;
    LinkedList returnList = null;
    synchronized (areas)
    {
      areaValues = areas.values();
      returnList = new LinkedList(areaValues);
    }
    return returnList;
  }

  /**
   * Built from a snapshot, so areas changed meanwhile may still appear in the returned list.
   */
  public List getActiveAreas()
  {
    LinkedList returnList = new LinkedList();
    for (Iterator iter = getAreas().iterator(); iter.hasNext();)
    {
      OspfArea area = (OspfArea) iter.next();
      if (area.isActive())
      {
        returnList.add(area);
      }
    }
    return returnList;
  }

  public int getNumActiveAreas()
  {
    return getActiveAreas().size();
  }

  public int getNumAreas()
  {
    return areas.size();
  }

  protected String getAreasAsString()
  {
    String areaString = "\n";
    for (Iterator iter = getAreas().iterator(); iter.hasNext();)
    {
      OspfArea area = (OspfArea) iter.next();
      areaString +=
        "  Area "
          + area.getAreaId()
          + " => "
          + area.isActive()
          + "\n";
    }
    return areaString;
  }

  /**
   * Returns the live synchronized set, not a copy; getNewTopo clears and refills it at the start
   * of each pass.
   */
  protected Collection getReachableNetElems()
  {
    return reachableNetElems;
  }

  protected boolean isReachable(INetElement netElem)
  {
    if (reachableNetElems.contains(netElem))
    {
      return true;
    }
    return false;
  }

  /**
   * True when no known area is active, which includes having no areas at all.
   */
  protected boolean isRedundant()
  {
    boolean activeAreaExists = false;
    OspfArea area = null;

    for (Iterator iter = areas.values().iterator(); iter.hasNext();)
    {
      area = (OspfArea) iter.next();
      if ((area.isActive()))
      {
        activeAreaExists = true;
        break;
      }

    }
    if (activeAreaExists)
    {
      return false;
    }
    else
    {
      if (dbTA.on())
      {
        dbTA.println("isRedundant: TopoAgent contains no active areas");
      }

      return true;
    }
  }

  /**
   * Needs an active agent. The first call marks the agent enabled and the host as topology host,
   * records the active area count, waits on the Topology for OSPF convergence and queues an
   * update. Later calls queue another update only when the number of active areas differs from the
   * recorded count, then record the new count.
   */
  protected void enable()
  {
    if (!isActive())
    {
      if (dbTA.on())
      {
        dbTA.println("enable: TA inactive, cannot enable");
      }

      return;
    }

    if (enabled)
    {
      if (dbTA.on())
      {
        dbTA.println("enable: TopoAgent already enabled");
      }

      if (activeAreaCount != getNumActiveAreas())
      {
        if (dbTA.on())
        {
          dbTA.println(
            "enable: Active area count changed, old = "
              + activeAreaCount
              + ", new = "
              + getNumActiveAreas());
        }
        activeAreaCount = getNumActiveAreas();

        topo.queueOSPFUpdateEvent(this);
      }

    }
    else
    {
      if (dbTA.on())
      {
        dbTA.println("enable: enabling TopoAgent");
      }

      enabled = true;
      topologyHost.setTopoHost(true);
      activeAreaCount = getNumActiveAreas();
      topo.waitForOSPFConvergence();
      topo.queueOSPFUpdateEvent(this);
    }

  }

  /**
   * An ABR host keeps its agent: the host loses its topology-host flag and, if the agent was
   * enabled, all links are cleared with deletion. Any other host destroys the agent with link
   * deletion. enabled is cleared in both cases.
   */
  protected void disable()
  {
    if (dbTA.on())
    {
      dbTA.println("disable: disabling TopoAgent");
    }

    if (topologyHost.isABR())
    {

      if (topologyHost != null)
      {
        topologyHost.setTopoHost(false);
      }
      if (enabled)
      {
        clearLinks(true);
      }
    }
    else
    {
      destroy(true);
    }
    enabled = false;
  }

  /**
   * Only sets the flag; a pass already running sees it at its next check, not in the middle of a
   * call.
   */
  protected void stop()
  {
    if (dbTA.on())
    {
      dbTA.println("stop: stopping TopoAgent");
    }

    stopped = true;
  }

  /**
   * A second call does nothing. The agent is deactivated and stopped first so a running pass halts
   * at its next check, then links are cleared, observers get DELETED, the host and model are
   * released, and the maps are emptied last.
   */
  public void destroy(boolean delLinks)
  {
    if (destroyed)
    {
      return;
    }

    if (dbTA.on())
    {
      dbTA.println("destroy: starting destroy procedure");
    }

    setActive(false);
    stop();
    clearLinks(delLinks);
    setChanged();
    notifyObservers(ModelUpdateType.DELETED);

    deleteTopoHost();

    areas.clear();
    topoAgentElems.clear();
    topoAgentLinks.clear();
    dbTA.dispose();

    destroyed = true;
  }

  /**
   * Removes the NL of this TopoAgent. With delLinks, a NL that is held
   * by no other TopoAgent is marked down and deleted from the topo.
   */
  private void clearLinks(boolean delLinks)
  {
    if (getAreas().isEmpty() && isOSPFTLVSupported)
    {
      if (dbTA.on())
      {
        dbTA.println("clearLinks: no Areas - VL count: " + getLinkCount());
      }

      for (Iterator iter = getLinks().iterator(); iter.hasNext();)
      {
        AbstractNetLink nl = (AbstractNetLink) iter.next();
        // A link also held by another agent is only removed from this agent's map and stays in the
        // Topology.
        if (delLinks && (topo.inNumberOfTopoAgent(nl) == 1))
        {
          if (dbTA.on())
          {
            dbTA.println(
              "clearLinks: NL " + nl.prettyString() + " marked down");
          }
          nl.newState(2);
          topo.delete(nl);
        }
        delete(nl);
      }

    }
    for (Iterator iter = getAreas().iterator(); iter.hasNext();)
    {
      OspfArea area = (OspfArea) iter.next();
      clearLinks(area, delLinks);
    }
  }

  /**
   * Handles the links of one area. With delLinks every link held only by this agent is marked down
   * and deleted from the Topology; without it only PCA links held only by this agent are. Each
   * link of the area is removed from this agent's map either way.
   */
  private void clearLinks(OspfArea area, boolean delLinks)
  {
    if (dbTA.on())
    {
      dbTA.println("clearLinks: for area " + area.getAreaId());
    }

    for (Iterator iter =
      (getLinksForArea(area.getAreaId())).iterator();
      iter.hasNext();
      )
    {
      AbstractNetLink nl = (AbstractNetLink) iter.next();
      if (delLinks)
      {
        // only when no other TopoAgent holds the NL
        if (topo.inNumberOfTopoAgent(nl) == 1)
        {
          if (dbTA.on())
          {
            dbTA.println(
              "clearLinks: NL " + nl.prettyString() + " marked down");
          }
          nl.newState(2);
          topo.delete(nl);
        }

      }
      else
      {
        if (nl.isPca())
        {
          // without delLinks only the PCA NL are marked down
          if (topo.inNumberOfTopoAgent(nl) == 1)
          {
            if (dbTA.on())
            {
              dbTA.println(
                "clearLinks: NL " + nl.prettyString() + " marked down");
            }
            nl.newState(2);
            topo.delete(nl);
          }
        }
      }
      delete(nl);
    }
  }

  /**
   * Sets connected directly instead of through setConnectionState, so no discovery runs, then
   * deactivates areas and agent and notifies observers with CHANGED.
   */
  private void replaceTopoHost()
  {
    if (dbTA.on())
    {
      dbTA.println("replaceTopoHost: replacing topo host");
    }

    connected = false;
    setAllAreas(false);
    setActive(false);
    setChanged();
    notifyObservers(ModelUpdateType.CHANGED);
  }

  /**
   * Releases the model and stops observing the host; the host keeps its topology-host flag when
   * its topology id no longer matches this Topology's.
   */
  private void deleteTopoHost()
  {
    if (dbTA.on())
    {
      dbTA.println("deleteTopoHost: deleting topologyHost");
    }

    releaseTopoModel();

    if (topologyHost != null)
    {
      topologyHost.deleteObserver(this);
      if (topologyHost.getTopoId() == topo.getTopoId())
      {
        if (dbTA.on())
        {
          dbTA.println(
            "deleteTopoHost: deleting topo host "
              + topologyHost.getActualAddressDisplay());
        }
        topologyHost.setTopoHost(false);
      }
    }
  }

  /**
   * Does nothing while a model is held; a null model from the host leaves topoModel null for a
   * later retry.
   */
  private void acquireTopoModel()
  {
    if ((topoModel == null) && (topologyHost != null))
    {
      topoModel = topologyHost.getOspfTopologyModel();
      if (topoModel != null)
      {
        topoModel.addObserver(this);
        if (dbTA.on())
        {
          dbTA.println("acquireTopoModel: acquired topoModel");
        }
      }
    }
  }

  private void releaseTopoModel()
  {
    if (topoModel != null)
    {
      if (dbTA.on())
      {
        dbTA.println("releaseTopoModel: topoModel released");
      }

      topoModel.deleteObserver(this);
      topoModel = null;
    }
  }

  /**
   * Turns one advertisement into a link. The source element is added to the Topology by node id
   * and IP; for a virtual link its IP must map to a virtual address and a zero node id is replaced
   * by the translator's actual node id. The destination comes from the Topology, or for virtual
   * links from the Network, created there if unknown. The link model is built, matched against the
   * Topology's existing link, refreshed and recorded with its area id.
   */
  private void updateLink(int advIpId, IIpAddr naddr, IOspfAdv adv, long area)
  {
    NetElement src = null, dst = null;

    String advIpAddr = Topology.IpAddrString(naddr);

    // Link type 6 is treated as a virtual link everywhere below: address lookups, missing entity
    // index, protection, link ids, cost and which ends are recorded.
    boolean isVirtualLink = (adv.getLinkType() == 6) ? true : false;

    if (isVirtualLink)
    {
      InetAddress naddrAddress;
      InetAddress virtualAddress;
      try
      {
        naddrAddress = InetAddress.getByName(advIpAddr);
        virtualAddress = IPAddressTranslator.instance().findVirtualAddress(naddrAddress);

      }
      catch (UnknownHostException e)
      {
        dbTA.println(
          "updateLink: caught UnknownHostException " + e.getMessage());
        return;
      }

      if (virtualAddress == null)
      {
        if (dbTA.on())
        {
          dbTA.println(
            "updateLink: ERROR virtual link src "
              + trans.getActualAddressDisplay(advIpAddr)
              + "("
              + Integer.toHexString(advIpId)
              + ")"
              + " is unknown");
        }
        return;
      }

      if (advIpId == 0)
      {
        advIpId = IPAddressTranslator.instance().getActualNodeId(virtualAddress);
      }
    }

    if (dbTA.on())
    {
      dbTA.println(
        "updateLink: processing src "
          + trans.getActualAddressDisplay(advIpAddr)
          + "("
          + Integer.toHexString(advIpId)
          + ")"
          + " isVirtualLink "
          + isVirtualLink);
    }

    // Added before the stop check, so a stop during the call can leave the source in the Topology
    // but not in this agent.
    src = topo.addNetElement(advIpId, naddr);
    if (stopped)
    {
      // dont add source if stopped
      return;
    }
    if (isVirtualLink)
    {
      Network network = Network.instance();

      // Lets see if we can find the virtual NetElement on the network
      dst = (NetElement) network.getNetElem(adv.getNodeId());

      if (dst == null)
      {
        User user = NetworkModel.instance().getUser();
        InetAddress advNodeIpAddress;
        InetAddress virtualAddress;
        try
        {
          advNodeIpAddress = InetAddress.getByName(Topology.IpAddrString(adv.getNodeIp()));
          virtualAddress = IPAddressTranslator.instance().findVirtualAddress(advNodeIpAddress);

        }
        catch (UnknownHostException e)
        {
          dbTA.println(
            "updateLink: caught UnknownHostException " + e.getMessage());
          return;
        }

        String dIpText = null;
        String dst_nodeId;
        // Without a virtual address the raw advertised IP is used and the debug id shows as zeros;
        // otherwise the node id comes from the translator.
        if (virtualAddress == null)
        {
          dIpText = Topology.IpAddrString(adv.getNodeIp());
          dst_nodeId = "00000000";
        }
        else
        {
          dIpText = advNodeIpAddress.getHostAddress();
          dst_nodeId =
            Integer.toHexString(
              IPAddressTranslator.instance().getActualNodeId(virtualAddress));
        }

        if (dbTA.on())
        {
          dbTA.println(
            "updateLink: processing dst "
              + trans.getActualAddressDisplay(dIpText)
              + "("
              + dst_nodeId
              + ")");
        }

        // A filtered node leaves dst null, which ends processing at the null check below; a
        // created element uses the current user's name and password and gets a topology from the
        // Network.
        if (!network.filterNode(dIpText))
        {
          try
          {
            dst =
              (NetElement) network.addNetElement(
                dIpText,
                user.getName(),
                user.getPassword());
          }
          catch (Exception ex)
          {
            if (dbTA.on())
            {
              dbTA.println("addNetElement to network encountered exception");
              TopologyAgentDebug.printStackTrace(ex);
            }
          }
          Network.instance().createTopology(dst);
        }
      }
    }
    else
    {
      dst = topo.addNetElement(adv.getNodeId(), adv.getNodeIp());

    }
    if (stopped)
    {
      // dont waste time by processing links if stopped
      return;
    }
    // no links processing if we don't have both links ends
    if ((src == null) || (dst == null))
    {
      if (dbTA.on())
      {
        dbTA.println(
          "updateLink: src or dst NE is null, cannot create NL");
      }
      return;
    }

    // a virtual link is still processed with an invalid entity index
    if ((adv.getEntIx() == 0) || (adv.getNbrEntIx() == 0))
    {
      if (dbTA.on())
      {
        dbTA.println(
          "updateLink: ignoring LSA because of invalid (0) entity index");
      }

      if (!isVirtualLink)
      {
        putNetElement(src);
        putNetElement(dst);
        return;
      }
    }

    // protection is disabled for protection types 5 and 6 and for virtual links
    boolean isProtEnabled =
      (adv.getProtType() != 5)
        && (adv.getProtType() != 6)
        && (!isVirtualLink);

    // Stays 0 when the advertisement implementation does not provide getRevertMode.
    int revertMode = 0;
    try
    {
      revertMode = adv.getRevertMode();
    }
    catch (AbstractMethodError ex)
    {
      if (dbTA.on())
      {
        dbTA.println("getRevertMode() not supported");
      }
    }

    // With OSPF TLV, capacity is the physical type derived from the advertised capacity, the type
    // is the advertised link type and the cross-connect flags come from the advertisement. Without
    // it both ends count as cross-connect capable, capacity is the advertised link type, and the
    // type is 1 for SONET or 2 otherwise, read from the source's node model or, if the source is
    // not connected, the destination's; it stays 0 when neither is connected or the read fails.
    boolean sourceXcCapable = true;
    boolean destXcCapable = true;
    int capacity = adv.getLinkType();
    int typeCapacity = 0;
    if (getIsOSPFTLVSupported())
    {
      sourceXcCapable = adv.isXcCapable();
      destXcCapable = adv.isNbrXcCapable();

      capacity = LinkCapacityType.getLinkPhysicalType(adv.getLinkCapacity());
      typeCapacity = adv.getLinkType();
    }
    else
    {
      INodeModel nm = null;
      if (src.getConnectionState())
      {
        nm = src.getNodeModel();
      }
      else if (dst.getConnectionState())
      {
        nm = dst.getNodeModel();
      }

      if (nm != null)
      {
        try
        {
          if (nm.getTdmProtocolTypeObj().isSonet())
          {
            typeCapacity = 1;
          }
          else
          {
            typeCapacity = 2;
          }

        }
        catch (AbstractCmsIOException ex)
        {
          if (dbTA.on())
          {
            dbTA.println(
              "updateLink: exception, setting link type to UNKNOWN");
            TopologyAgentDebug.printStackTrace(ex);
          }
        }
      }
      else
      {
        if (dbTA.on())
          dbTA.println("updateLink: NM is null, UNKNOWN link type");
      }
      // unless we find a way to determine what physical type
      // the link type capacity is this will be sent unknown
      capacity = adv.getLinkType();
    }
    // Either the six-character ring name or the numeric ring id as text; it stays empty when the
    // numeric id is unsupported.
    String prRingName = "";

    if (getIs6CharBlsrRingNameSupported())
    {
      prRingName = adv.getBlsrRingName();
    }
    else
    {
      try
      {
        prRingName = Short.toString(adv.getBlsrRingId());
      }
      catch (UnsupportedOperation ex)
      {
        dbTA.println("updateLink: caught  exception => ");
        TopologyAgentDebug.printStackTrace(ex);
      }
    }

    // These info are needed to provide a VLink
    int myLinkId = -1;
    // Link ids -1 and direction 0 are used for ordinary links; only virtual links carry the
    // advertised values.
    int nbrLinkId = -1;
    int linkDir = 0;
    if (isVirtualLink)
    {
      myLinkId = adv.getIfIx();
      nbrLinkId = adv.getNeighborIfIx();
      linkDir = adv.getLinkDir();

    }
    int cost = adv.getCost();

    // Every virtual link gets the same cost of 1024 instead of the advertised cost.
    if (isVirtualLink)
    {
      // Make the cost  to a constant 1024.
      cost = 1024;
    }
    // The link model's type is 6 for a virtual link and 1 otherwise; both endpoint names are
    // passed as null.
    ILinkModel lm =
      new LinkModel(
        src.getNodeModel(),
        adv.getEntIx(),
        null,
        dst.getNodeModel(),
        adv.getNbrEntIx(),
        null,
        (isVirtualLink ? 6 : 1),
        capacity,
        typeCapacity,
        sourceXcCapable,
        destXcCapable,
        myLinkId,
        nbrLinkId,
        adv.getProtType(),
        prRingName,
        adv.getBlsrNodeId(),
        0,
        adv.getProtRole(),
        cost,
        revertMode,
        linkDir);

    // The Topology may return an existing link that has its own model; the model built here is
    // then destroyed so only one stays in use, and clearing the checking flag spares the link from
    // finishLinkUpdate.
    INetLink nl = topo.addNetLink(src, dst, lm, isProtEnabled);

    if (nl.getLinkModel() != lm)
    {
      lm.destroy();
    }
    ((AbstractNetLink) nl).setChecking(false);
    if (dbTA.on())
    {
      dbTA.println("updateLink: refreshing NL " + nl.prettyString());
    }

    ((AbstractNetLink) nl).refresh(
      adv.getProtType(),
      prRingName,
      adv.getBlsrNodeId(),
      cost,
      capacity,
      adv.getProtRole(),
      revertMode);

    // only add the NE or NL to the topo if it is part of this topoAgent.
    putNetElement(src);
    // The destination of a virtual link is not recorded in this agent's elements, while the source
    // always is.
    if (!isVirtualLink)
    {
      putNetElement(dst);
    }
    // putNetLink only adds a link it does not hold yet; the area id is then set on every pass, so
    // a link seen in another area is retagged and later checked under that area.
    putNetLink(nl);

    ((AbstractNetLink) nl).setOspfAreaId(area);

    // When OPTICAL_SIDE is not provided, the ring name or numeric id and the east flag from the
    // advertisement are set on each refresh; otherwise the no-argument form is used.
    if (nl instanceof OscNetLink)
    {
      OscNetLink onl = (OscNetLink) nl;

      // set the optical attributes after each refresh
      if (!isAbove80())
      {
        if (getIs6CharBlsrRingNameSupported())
        {
          onl.setOptAttribs(
            adv.getOptRingName(),
            adv.isOptLinkEast());
        }
        else
        {
          String optId = "";
          try
          {
            optId = Short.toString(adv.getOptRingId());
          }
          catch (UnsupportedOperation ex)
          {
            dbTA.println("updateLink: WARNING UNSUPPORTED OPERATION");
            TopologyAgentDebug.printStackTrace(ex);
          }
          onl.setOptAttribs(optId, adv.isOptLinkEast());
        }
      }
      else
      {
        onl.setOptAttribs();

      }
    }
  }

  /**
   * Marks each link of the given area as checking, except links of type 2, while holding the map
   * lock so no link is added or removed during the loop.
   */
  private void startLinkUpdate(long areaId)
  {
    if (dbTA.on())
    {
      dbTA.println("startLinkUpdate: setting all NL to checking");
    }

    synchronized (topoAgentLinks)
    {
      for (Iterator iter = topoAgentLinks.values().iterator(); iter.hasNext();)
      {
        INetLink link = (INetLink) iter.next();
        if (link.getOspfAreaId() == areaId)
        {
          // links of type 2 are not checked
          if (link.getLinkType() != 2)
          {
            if (dbTA.on())
            {
              dbTA.println(
                "startLinkUpdate: checking " + link.prettyString());
            }
            ((AbstractNetLink) link).setChecking(true);
          }
        }
      }
    }
  }

  /**
   * Does nothing once stopped. Iterates a copy taken under the lock, so the lock is not held while
   * newState and topo.delete run. Links of other areas and of type 2 are skipped; a link still
   * checking was not seen again and is marked down and deleted from the Topology, the rest get
   * state 1.
   */
  private void finishLinkUpdate(long areaId)
  {
    if (stopped)
    {
      return;
    }

    if (dbTA.on())
    {
      dbTA.println("finishLinkUpdate");
    }

    AbstractNetLink link = null;
    List links = new LinkedList();
    synchronized (topoAgentLinks)
    {
      links = new LinkedList(topoAgentLinks.values());
    }

    for (Iterator iter = links.iterator(); iter.hasNext();)
    {
      link = (AbstractNetLink) iter.next();

      if (link.getOspfAreaId() != areaId)
      {
        // we are here only checking for the links of the current ospf area
        continue;
      }

      if (dbTA.on())
      {
        dbTA.println("finishLinkUpdate: for link " + link.prettyString());
      }
      if (link.getLinkType() == 2)
      {
        continue;
      }

      if (dbTA.on())
      {
        dbTA.println(
          "finishLinkUpdate: inChecking = " + link.inChecking());
      }
      // links still in checking were not seen again and go down
      if (link.inChecking())
      {
        link.newState(2);
        topo.delete(link);
      }
      else
      {
        link.newState(1);
      }
    }
  }

  /**
   * Compares the size of the reachable set with the element map; when they differ, the elements
   * not in the reachable set are stored in unreachableNetElems, which otherwise keeps its previous
   * content.
   */
  private void findUnreachableNetElems()
  {
    if (reachableNetElems.size() != topoAgentElems.size())
    {
      if (dbTA.on())
      {
        dbTA.println("findUnreachableNetElems: Reachable NEs missing");
      }

      unreachableNetElems = getElements();
      unreachableNetElems.removeAll(reachableNetElems);

      INetElement netElem = null;
      for (Iterator iter = unreachableNetElems.iterator(); iter.hasNext();)
      {
        netElem = (INetElement) iter.next();
      }
    }
    else
    {
      if (dbTA.on())
      {
        dbTA.println("findUnreachableNetElems: All NEs accounted for");
      }
    }
  }

  /**
   * Ignored once stopped; otherwise the element is always added to the reachable set. An element
   * with another topology id and a topology is reported to this Topology as foreign-owned and
   * then, unless stopped meanwhile, moved to this Topology and stored, replacing any entry with
   * the same node id. Any other element is assigned to this Topology, stored only if its node id
   * is new, and added to the Topology.
   */
  private void putNetElement(NetElement ne)
  {
    if (stopped)
    {
      if (dbTA.on())
      {
        dbTA.println("putNetElement: topo stopped, ignoring request");
      }

      return;
    }

    if (dbTA.on())
    {
      dbTA.println(
        "putNetElement: attempting to add NE "
          + ne.getActualAddressDisplay()
          + ", topo ID => "
          + ne.getTopoId()
          + ", Node ID => "
          + ne.getNodeId());
    }

    // we make the assumption that regardless if we have topoId == 0
    // or not, we still want to add the netElement in the reachable one
    reachableNetElems.add(ne);

    // Compares the element's topology id with this Topology's; the name is used as it stands.
    boolean isTopoHost = (ne.getTopoId() == topo.getTopoId()) ? true : false;

    if ((!isTopoHost) && (ne.getTopology() != null))
    {

      // the NE belongs to another topo; notify the Topology
      // before taking the NE over
      if (dbTA.on())
      {
        dbTA.println(
          "putNetElement: NE belongs to another topo " + ne.getTopoId());
      }

      topo.discoveredForeignOwnedNE(ne);

      if (!stopped)
      {
        ne.setTopology(topo, topo.getTopoId());

        topoAgentElems.put(new Integer(ne.getNodeId()), ne);
        topo.addToTopology(ne);

        if (dbTA.on())
        {
          dbTA.println(
            "putNetElement: NE added to this topo , size => "
              + topoAgentElems.size());
        }
      }
      else
      {
        if (dbTA.on())
        {
          dbTA.println("putNetElement: TopoAgent stopped");
        }
      }

    }
    else
    {
      ne.setTopology(topo, topo.getTopoId());

      if (!topoAgentElems.containsKey(new Integer(ne.getNodeId())))
      {
        topoAgentElems.put(new Integer(ne.getNodeId()), ne);
        if (dbTA.on())
        {
          dbTA.println(
            "putNetElement: NE belongs to this topo ,added to list, size => "
              + topoAgentElems.size());

        }
      }
      else
      {
        if (dbTA.on())
        {
          dbTA.println(
            "putNetElement: NE belongs to this topo , already in list, size => "
              + topoAgentElems.size());
        }
      }

      topo.addToTopology(ne);
    }
  }

  /**
   * The element is assigned to this Topology before putNetElement, so the assignment happens even
   * when the agent is stopped and nothing is recorded.
   */
  protected void addNetElement(NetElement ne)
  {
    ne.setTopology(topo, topo.getTopoId());
    putNetElement(ne);
  }

  /**
   * As with addNetElement, the link gets this Topology before putNetLink checks the stop flag.
   */
  protected void addNetLink(INetLink link)
  {
    ((AbstractNetLink) link).setTopology(topo, topo.getTopoId());
    putNetLink(link);
  }

  /**
   * Ignored once stopped. The link's topology is set on every call; only a link not yet held is
   * cleared of checking, given state 1, stored as its own key and added to the Topology.
   */
  private void putNetLink(INetLink nl)
  {
    if (stopped)
    {
      if (dbTA.on())
      {
        dbTA.println("putNetLink: topo stopped, ignoring request");
      }

      return;
    }

    ((AbstractNetLink) nl).setTopology(topo, topo.getTopoId());
    // only add the newly discovered link to this list if it is part of this
    // topoAgent.
    if (!(topoAgentLinks.containsKey(nl)))
    {
      ((AbstractNetLink) nl).setChecking(false);
      ((AbstractNetLink) nl).newState(1);
      topoAgentLinks.put(nl, nl);

      if (dbTA.on())
      {
        dbTA.println(
          "putNetLink: added NL "
            + nl.prettyString()
            + " to list, size = "
            + topoAgentLinks.size());
      }

      topo.addToTopology(nl);
    }
  }

  /**
   * Runs the same full discovery pass as refresh.
   */
  protected void processOSPFUpdateEvent()
  {
    doMoaDiscovery();
  }

  /**
   * Removes the element from this agent's map only, by node id; the Topology is not changed here.
   */
  protected void delete(INetElement ne)
  {
    if (dbTA.on())
    {
      dbTA.println(
        "delete: deleting NE " + ne.getActualAddressDisplay());
    }

    topoAgentElems.remove(new Integer(ne.getNodeId()));

  }

  /**
   * Removes the link from this agent's map only, matched by NetLinkComparator.
   */
  protected void delete(INetLink nl)
  {

    if (dbTA.on())
    {
      dbTA.println(
        "delete: deleting NL " + nl.prettyString());
    }

    topoAgentLinks.remove(nl);
  }

  /**
   * Sub class of SDebug
   */
  public class TopologyAgentDebug
    extends
      SDebug
  {

    /**
     * A debug channel named after the host, whose dump methods print the enclosing agent's state.
     */
    public TopologyAgentDebug(KDebug parent, String name)
    {
      super(parent, name);

    }

    /**
     * Prints its own lines without checking dbTA.on(), while the list helpers it calls check it
     * for each item.
     */
    public final void dumpAll()
    {
      dbTA.println("===========================================");
      dbTA.println("IsActive => " + TopologyAgent.this.isActive());
      dbTA.println(
        "Topology Host => "
          + topologyHost.getActualAddressDisplay());
      dbTA.println("connected => " + TopologyAgent.this.connected);
      dbTA.println("enabled => " + TopologyAgent.this.enabled);
      dbTA.println("isMoaSupported => " + getIsMoaSupported());
      dbTA.println("topoModel => " + topoModel);
      dbTA.println("ABR => " + topologyHost.isABR());

      dbTA.println("OSPF areas:");
      dumpTopoAgentAreas(getAreas());

      dbTA.println(
        "NE list: count => " + topoAgentElems.size());
      dumpTopoAgentNEs();

      dbTA.println(
        "NL list: count => " + topoAgentLinks.size());
      dumpTopoAgentNLs();

    }

    /**
     * Accepts any collection of OspfArea, such as the snapshot from getAreas, and prints each id
     * with its active flag.
     */
    public final void dumpTopoAgentAreas(Collection levelList)
    {
      Iterator iter = levelList.iterator();
      while (iter.hasNext())
      {
        OspfArea area = (OspfArea) iter.next();
        if (dbTA.on())
        {
          dbTA.println(
            "  Area " + area.getAreaId() + " => " + area.isActive());
        }
      }
    }

    /**
     * Both element and link dumps iterate snapshots, so the agent's maps can change while they
     * print.
     */
    public final void dumpTopoAgentNEs()
    {
      Iterator iter = getElements().iterator();
      while (iter.hasNext())
      {
        NetElement ne = (NetElement) iter.next();
        if (dbTA.on())
        {
          dbTA.println("  " + ne.getActualAddressDisplay());
        }
      }
    }

    public final void dumpTopoAgentNLs()
    {
      Iterator iter = getLinks().iterator();
      while (iter.hasNext())
      {
        INetLink link = (INetLink) iter.next();
        if (dbTA.on())
        {
          dbTA.println("  " + link.prettyString());
        }
      }
    }
  }
}
