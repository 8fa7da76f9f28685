/*
 * Decides whether topology items (OSPF LSA and advertisement pairs, LMP control channels, server
 * trail ends and virtual links) belong to a partition by checking the IP address of each node they
 * touch. Each public check turns IP objects into display strings through the shared address
 * translator. An address the Network already knows as an element counts as a member; any other
 * address goes to the subclass's string-based isMember. processCandidate is called with each
 * endpoint's verdict and the matching postProcess hook after the whole item; both are empty here
 * so subclasses can observe decisions. Enablement and built-in setup are delegated to
 * ManualPartitioner.
 */
package sellatix.cms.topo;

import sellatix.cms.model.IIpAddr;
import sellatix.cms.model.IIpConfig;
import sellatix.cms.model.ILmpCtrlChannelModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOspfAdv;
import sellatix.cms.model.IOspfLSA;
import sellatix.cms.model.ISecureIpConfig;
import sellatix.cms.model.IServerTrailEnd;
import sellatix.cms.model.IVirtualLinkModel;
import sellatix.util.IIPAddressTranslator;
import sellatix.util.IPAddressTranslator;
import sellatix.util.SDebug;
import sellatix.util.proxy.CtcProxyFactory;

import java.net.InetAddress;

public abstract class AbstractNodeIpPartitioner implements IPartitioner {

  /**
   * Shared debug channel that an instance uses when its constructor is given null.
   */
  private static final SDebug sdb = new SDebug("Partitioner");
  protected static final IIPAddressTranslator trans = IPAddressTranslator.instance();
  /**
   * Passed as the area id by the LMP, trail-end and virtual-link checks, which have no OSPF area
   * to supply.
   */
  public static final int UNDEFINED_AREA_ID = -1;

  /**
   * Per-instance debug channel; the constructor's fallback to sdb keeps it non-null.
   */
  private SDebug db;

  /**
   * Every address compared against the Network or handed to the subclass goes through this
   * translation first, so both sides see the same display form.
   */
  protected static String toActual(final String nodeIpAddress) {
    return trans.getActualAddressDisplay(nodeIpAddress);
  }

  protected static String toActual(final IIpAddr ip) {
    return toActual(Topology.IpAddrString(ip));
  }

  protected AbstractNodeIpPartitioner(final SDebug db) {
    this.db = db != null ? db : sdb;
  }

  protected AbstractNodeIpPartitioner() {
    this(null);
  }

  /**
   * Enablement is a single global setting read from ManualPartitioner, not per instance.
   */
  public boolean isEnabled() {
    return ManualPartitioner.isPartitionerEnabled();
  }

  /**
   * A null address counts as a member. Any RuntimeException from the network lookup or the
   * subclass check is printed when debug is on, and the result stays false.
   */
  protected boolean isMember(final IIpAddr ip, final int nodeId, final long areaId,
      final boolean odin) {
    if (ip == null) // assume originating node belongs to partition
      return true;
    final String nodeIpAddress = toActual(Topology.IpAddrString(ip));
    boolean result = false;
    final Network net = Network.instance();
    try {
      // Short-circuit: the subclass is consulted only when the address is not already a known
      // network element.
      result = net.findNetElemByIp(nodeIpAddress) != null || isMember(nodeIpAddress, nodeId, areaId, odin);
    } catch (final RuntimeException e) {
      if (db.on())
        SDebug.printStackTrace(e);
    }
    return result;
  }

  // partitioner specific implementation
  protected abstract boolean isMember(String nodeIpAddress, int nodeId, long areaId, boolean odin);

  // lists all members
  protected abstract String getAllMembers();


  /**
   * Check if a particular OSPF LSA and ADV belongs to a partition.
   *
   * @param lsa
   *          An object implementing the IOspfLSA interface.
   * @param adv
   *          An object implementing the IOspfAdv interface.
   * @param areaId
   *          The OSPF area id.
   * @return True if belongs to partition else False is returned.
   */
  public final boolean isMember(final IOspfLSA lsa, final IOspfAdv adv, final long areaId,
      final TopologyAgent TA) {
    String lsanode = "null";
    // Starts true, so a call with both lsa and adv null reports membership.
    boolean result = true;
    if (lsa != null) {
      final IIpAddr lsaIp = lsa.getNodeIp();
      final int lsaId = lsa.getNodeId();
      result = isMember(lsaIp, lsaId, areaId, false /*odin*/);
      lsanode = Topology.IpAddrString(lsaIp);
      processCandidate(toActual(lsanode), lsaId, result);
    }
    // The advertising node is examined only when the LSA node passed. A rejected LSA node skips
    // the adv check and its processCandidate call, and the method returns false.
    if (result && adv != null) {
      final IIpAddr advIp = adv.getNodeIp();
      final int advId = adv.getNodeId();
      result = isMember(advIp, advId, areaId, false /*odin*/);
      processCandidate(toActual(Topology.IpAddrString(advIp)), advId, result);
    }
    // Runs whatever the verdict, so the hook also sees rejected items.
    postProcess(lsa, adv, areaId);
    if (db.isFinestEnabled()) {
      final String lsaDesc = "LSA for " + lsanode;
      final String advAddr = adv != null ? toActual(Topology.IpAddrString(adv.getNodeIp())) : "null";
      db.finest("isMember(" + lsaDesc + ", " + advAddr + ", " + areaId + ") returned: " + result);
    }
    return result;
  }

  /**
   * Check if the LMP Ctrl Channel and its node belong to a partition.
   *
   * @param lmp
   *          An object implementing the ILmpCtrlChannelModel interface.
   * @param localNode
   *          An object implementing the INodeModel interface.
   * @return True if belongs to partition else False is returned.
   */
  public boolean isMember(final ILmpCtrlChannelModel lmp, final INodeModel localNode) {
    // Starts true so that a null localNode leaves the decision to the remote end alone.
    boolean result = true;
    final Network net = Network.instance();
    if (localNode != null) {
      final int nodeId = localNode.getNodeId();
      final String localIp = toActual(getIIpAddr(localNode.getIpConfig(), localNode.getSecureIpConfig()));
      result = net.findNetElemByIp(localIp) != null || isMember(localIp, nodeId, UNDEFINED_AREA_ID, false /*odin*/);
      processCandidate(localIp, nodeId, result);
    }
    // Stays "???" in the log when the remote end is never examined.
    String remoteIp = "???";
    try {
      if (result && lmp != null) {
        // Only a remote CRS end is checked; any other remote end makes the channel a non-member.
        // This is the only check that passes odin as true.
        if (lmp.isRemoteCrs()) {
          remoteIp = toActual(lmp.getIRemoteNodeIpAddress());
          // The remote node's id is not available here, so -1 is passed to the subclass.
          final int nodeId = -1;
          result &= net.findNetElemByIp(remoteIp) != null ||
            isMember(remoteIp, nodeId, UNDEFINED_AREA_ID, true /*odin*/);
          processCandidate(remoteIp, nodeId, result);
        } else {
          if (db.on())
            db.println("WARNING!!! isMember: remote node is  not CRS1");
          result &= false;
        }
       }
    } catch(final Exception e) {
      // Any exception, including one from the subclass, turns the result false. postProcess still
      // runs afterwards.
      result &= false;
      if (db.on())
        SDebug.printStackTrace(e);
    }
    postProcess(lmp, localNode);
    if (db.isFinestEnabled()) {
      String itemDesc;
      if (lmp == null)
        itemDesc = "null";
      else {
        // Cuts the package prefix for the log. For "a.b.Foo", lastIndexOf gives 3, pos becomes 4
        // and "Foo" remains. With no dot, pos is 0 and the full name stays.
        itemDesc = lmp.getClass().getName();
        int pos = itemDesc.lastIndexOf(".");
        if (pos < 0)
          pos = 0;
        else
          pos += 1;
        itemDesc = itemDesc.substring(pos) + " to peer: " + remoteIp;
      }
      final String nodeName = localNode == null ? "null" : localNode.getName();
      db.finest("isMember(" + itemDesc + ", " + nodeName + ") returned: " + result);
    }
    return result;
  }

  /**
   * Check if the ServerTrailEnd and its node belong to a partition.
   *
   * @param trailEnd
   *          An object implementing the IServerTrailEnd interface.
   * @param localNode
   *          An object implementing the INodeModel interface.
   * @return True if belongs to partition else False is returned.
   */
  public boolean isMember(final IServerTrailEnd trailEnd, final INodeModel localNode) {
    // Works like the LMP check, with two differences: the peer is taken from getPeerIpAddr with no
    // CRS requirement, and there is no try/catch, so exceptions from the lookup or the subclass
    // reach the caller.
    boolean result = true;
    final Network net = Network.instance();
    if (localNode != null) {
      final int nodeId = localNode.getNodeId();
      final String localIp = toActual(getIIpAddr(localNode.getIpConfig(), localNode.getSecureIpConfig()));
      result = net.findNetElemByIp(localIp) != null || isMember(localIp, nodeId, UNDEFINED_AREA_ID, false /*odin*/);
      processCandidate(localIp, nodeId, result);
    }
    String remoteIp = "???";
    if (result && trailEnd != null) {
      remoteIp = toActual(trailEnd.getPeerIpAddr());
      final int nodeId = -1;
      result &= net.findNetElemByIp(remoteIp) != null ||
          isMember(remoteIp, nodeId, UNDEFINED_AREA_ID, false /*odin*/);
      processCandidate(remoteIp, nodeId, result);
    }
    postProcess(trailEnd, localNode);
    if (db.isFinestEnabled()) {
      String itemDesc;
      if (trailEnd == null)
        itemDesc = "null";
      else {
        itemDesc = trailEnd.getClass().getName();
        int pos = itemDesc.lastIndexOf(".");
        if (pos < 0)
          pos = 0;
        else
          pos += 1;
        itemDesc = itemDesc.substring(pos) + " to peer: " + remoteIp;
      }
      final String nodeName = localNode == null ? "null" : localNode.getName();
      db.finest("isMember(" + itemDesc + ", " + nodeName + ") returned: " + result);
    }
    return result;
  }

  /**
   * Check if a virtual link and its orig and term nodes belong to a partition.
   *
   * @param vlink
   *          An object implementing the IVirtualLinkModel interface.
   * @param localNode
   *          An object implementing the INodeModel interface.
   * @return True if belongs to partition else False is returned.
   */
  public boolean isMember(final IVirtualLinkModel vlink, final INodeModel localNode) {
    // Both ends of the virtual link are always checked once the local node passes. Each end goes
    // into result with AND, so one failing end makes the link a non-member.
    boolean result = true;
    final Network net = Network.instance();
    if (localNode != null) {
      final String localIp = toActual(getIIpAddr(localNode.getIpConfig(), localNode.getSecureIpConfig()));
      final int nodeId = localNode.getNodeId();
      result = net.findNetElemByIp(localIp) != null || isMember(localIp, nodeId, UNDEFINED_AREA_ID, false /*odin*/);
      processCandidate(localIp, nodeId, result);
    }
    String origIp = "???";
    String termIp = "???";
    if (result && vlink != null) {
      origIp = toActual(vlink.getOrigNode());
      final int nodeId = -1;
      final boolean origMember = net.findNetElemByIp(origIp) != null ||
        isMember(origIp, nodeId, UNDEFINED_AREA_ID, false /*odin*/);
      result &= origMember;
      // Each end's processCandidate gets that end's own verdict, not the running result. An
      // accepted term end is reported as true even when the orig end failed.
      processCandidate(origIp, nodeId, origMember);
      termIp = toActual(vlink.getTermNode());
      final boolean termMember = net.findNetElemByIp(termIp) != null ||
        isMember(termIp, nodeId, UNDEFINED_AREA_ID, false /*odin*/);
      result &= termMember;
      processCandidate(termIp, nodeId, termMember);
    }
    postProcess(vlink, localNode);
    if (db.isFinestEnabled()) {
      String itemDesc;
      if (vlink == null)
        itemDesc = "null";
      else {
        itemDesc = vlink.getClass().getName();
        int pos = itemDesc.lastIndexOf(".");
        if (pos < 0)
          pos = 0;
        else
          pos += 1;
        itemDesc = itemDesc.substring(pos) + "from orig: " + origIp + " to term: " + termIp;
      }
      final String nodeName = localNode == null ? "null" : localNode.getName();
      db.finest("isMember(" + itemDesc + ", " + nodeName + ") returned: " + result);
    }
    return result;
  }

  /**
   * Chooses the node address. A null ipConfig gives null. On an IPv6 network with node mode set,
   * the IPv6 address is used. Otherwise the secure config's address is preferred over the plain
   * one whenever a secure config exists.
   */
  protected IIpAddr getIIpAddr(final IIpConfig ipConfig, final ISecureIpConfig secIpConfig) {
    IIpAddr result = null;
    if (ipConfig != null) {
      if ( CtcProxyFactory.isIPv6Network() && ipConfig.getNodeMode() )
        result = ipConfig.getIpv6Address();
      else {
        if (secIpConfig != null)
          result = secIpConfig.getIpAddress();
        else
          result = ipConfig.getIpAddress();
      }
    }
    return result;
  }

  /**
   * The base implementation never places two addresses in the same topology; subclasses may
   * override it.
   */
  public boolean areNodesInSameTopo(final InetAddress ipOrig, final InetAddress ipTerm) {
    return false;
  }

  /**
   * Empty hooks for subclasses: processCandidate is called once per examined endpoint, and
   * postProcess once per public isMember call.
   */
  protected void processCandidate(final String candidateIp, final int candidateId, final boolean result) {}
  protected void postProcess(final IOspfLSA lsa, final IOspfAdv adv, final long areaId) {}
  protected void postProcess(final IServerTrailEnd trailEnd, final INodeModel localNode) {}
  protected void postProcess(final ILmpCtrlChannelModel lmp, final INodeModel localNode) {}
  protected void postProcess(final IVirtualLinkModel vlink, final INodeModel localNode) {}

  /**
   * Only logs entry when debug is on; subclasses may override it to act at the end of a batch.
   */
  public void lastMember(final long areaId, final TopologyAgent TA) {
    if (db.on()) {
      final String topoHost =
          TA == null ? "null" : TA.getTopoHost().getActualAddressDisplay();
      db.println("AbstractIpPartitioner.lastMember(" + areaId + ", for topo host: "
          + topoHost + ") enter");
    }
  }

  public void lastMember(final INodeModel node, final AdjacencyType linkType) {
    if (db.on()) {
      final String nodeName = node == null ? "null" : node.getName();
      db.println("AbstractIpPartitioner.lastMember('" + nodeName + "', " + linkType + ") enter");
    }
  }

  /**
   * Package-level entry point that hands built-in partitioner setup to ManualPartitioner.
   */
  static void initBuiltInPartitionerIfConfigured(final Network net) {
    ManualPartitioner.initBuiltInPartitionerIfConfigured(net);
  }
}
