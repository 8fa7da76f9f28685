package sellatix.cms.model;

import sellatix.cms.fv.net.IFvNetLink;
import sellatix.cms.fv.net.IFvVirtualLink;
import sellatix.cms.fv.net.IFvVirtualLinksDirector;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.topo.VirtualNetLink;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.InetUtil;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Network-wide view of the virtual links (provisionable patchcords, PPC). Each node holds the
 * terminations of its end (IVirtualLinksManager); the director knows the nodes of the network,
 * gathers their terminations, creates and deletes them, and answers for the virtual net links of
 * the topology which terminations make one patchcord. Written from its callers (PPC screens,
 * virtual links pane, network map, functional view, OCHNC filter, PPC repair).
 */
public class VirtualLinksDirector extends CmsObservable implements IFvVirtualLinksDirector, IObserver {

	private static final SDebug db = new SDebug("VirtualLinksDirector");
	private static VirtualLinksDirector me;

	private final Set knownNodes = new LinkedHashSet();

	public static synchronized VirtualLinksDirector instance() {
		if (me == null)
			me = new VirtualLinksDirector();
		return me;
	}

	private VirtualLinksDirector() {
		Network net = Network.instance();
		net.addNetElementCreationObserver(this);
		for (Iterator it = net.getElements().iterator(); it.hasNext();)
			addNode(((INetElement) it.next()).getNodeModel());
	}

	/** A new network element of the network brings its node. */
	public void update(IObservable o, Object arg) {
		if (arg instanceof INetElement) {
			addNode(((INetElement) arg).getNodeModel());
			setChanged();
			notifyObservers(arg);
		}
	}

	private void addNode(INodeModel node) {
		if (node == null)
			return;
		synchronized (knownNodes) {
			knownNodes.add(node);
		}
	}

	public void deleteNode(INodeModel node) {
		synchronized (knownNodes) {
			knownNodes.remove(node);
		}
		setChanged();
		notifyObservers(node);
	}

	public INodeModel[] getKnownNodes() {
		synchronized (knownNodes) {
			return (INodeModel[]) knownNodes.toArray(new INodeModel[0]);
		}
	}

	// ------------------------------------------------------------------ terminations of the nodes

	public IVirtualLinkModel[] getVirtualLinks(INodeModel node) {
		IVirtualLinksManager vlm = node == null ? null : node.getVirtualLinksManager();
		if (vlm == null)
			return new IVirtualLinkModel[0];
		IVirtualLinkModel[] links = vlm.getVirtualLinks();
		return links == null ? new IVirtualLinkModel[0] : links;
	}

	/** The terminations of all known nodes. */
	public Set getVirtualLinks() {
		Set result = new HashSet();
		INodeModel[] nodes = getKnownNodes();
		for (int i = 0; i < nodes.length; i++) {
			try {
				IVirtualLinkModel[] links = getVirtualLinks(nodes[i]);
				for (int j = 0; j < links.length; j++)
					result.add(links[j]);
			} catch (AbstractCmsIOException e) {
				if (db.on())
					SDebug.printStackTrace(e);
			}
		}
		return result;
	}

	/** The termination srcID at srcIP (on srcPort) towards dstID at dstIP (on dstPort), as a value. */
	public IVirtualLinkModel getVirtualLinkModel(short srcID, IIpAddr srcIP, IEntityModel srcPort,
			short dstID, IIpAddr dstIP, IEntityModel dstPort) {
		return new VirtualLinkModel(srcIP, srcPort, srcID, dstIP, dstPort, dstID);
	}

	private static boolean sameIp(IIpAddr a, IIpAddr b) {
		return a != null && b != null && a.compareTo(b) == 0;
	}

	/** The address the node is reached at: the secure one in secure mode (nodes with that feature). */
	static IIpAddr getIpAddr(INodeModel node) {
		return node.provides(Feature.TCC2P_SECURITY_MODE) && node.isSecureMode() ? node.getSecureIpConfig().getIpAddress() : node.getIpConfig().getIpAddress();
	}

	public INodeModel getNodeByIp(IIpAddr ip) {
		INodeModel[] nodes = getKnownNodes();
		for (int i = 0; i < nodes.length; i++)
			if (sameIp(getIpAddr(nodes[i]), ip))
				return nodes[i];
		return null;
	}

	public String getNodeNameByIp(IIpAddr ip) {
		INodeModel node = getNodeByIp(ip);
		return node != null ? node.getName() : ipToString(ip);
	}

	public static String ipToString(IIpAddr ip) {
		return ip == null ? "" : InetUtil.makeDottedString(ip);
	}

	/** Creates on node the termination localId on port, going to remoteId on remoteNode. */
	public void createVirtualLink(short localId, INodeModel node, IEntityModel port, short remoteId,
			INodeModel remoteNode) throws ProvisionError, DuplicateLocalVlinkId, DuplicateRemoteVlinkId,
			EndPointInUse, FeatureUnsupported {
		IVirtualLinksManager vlm = node.getVirtualLinksManager();
		if (vlm == null)
			throw new FeatureUnsupported("Node " + node.getName() + " has no provisionable patchcords.");
		vlm.createVirtualLink(localId, port, getIpAddr(remoteNode), remoteId);
		setChanged();
		notifyObservers(node);
	}

	public void deleteVirtualLink(IIpAddr nodeIp, int localId) throws NoSuchVirtualLink {
		INodeModel node = getNodeByIp(nodeIp);
		if (node == null || node.getVirtualLinksManager() == null)
			throw new NoSuchVirtualLink("No node " + ipToString(nodeIp) + " holds patchcord " + localId + ".");
		node.getVirtualLinksManager().deleteVirtualLink(localId);
		setChanged();
		notifyObservers(node);
	}

	/** A patchcord that carries circuits cannot be deleted. */
	public void deletionSanityCheck(IVirtualLinkModel vl) throws ResourceInUse {
		IEntityModel orig = vl.getOrigEntity();
		for (Iterator it = Network.instance().getNetLinks().iterator(); it.hasNext();) {
			Object o = it.next();
			if (!(o instanceof VirtualNetLink))
				continue;
			VirtualNetLink link = (VirtualNetLink) o;
			INodeModel src = link.getSrc() == null ? null : link.getSrc().getNodeModel();
			if (src == null || orig == null || !sameIp(getIpAddr(src), vl.getOrigNode())
					|| link.getSrcEntityIndex() != orig.getEntityIndex())
				continue;
			if (!NetCircuitManager.instance().getCircuits(link).isEmpty())
				throw new ResourceInUse("The patchcord is used by circuits.");
		}
	}

	/**
	 * Warns of IDs already used by a termination of the node, or of ports that already end a
	 * patchcord. An ID of -1 (no secondary) is not checked.
	 */
	public static void sanityCheck(INodeModel srcNode, short srcID, short secSrcID, IEntityModel srcPort,
			IEntityModel secSrcPort, INodeModel dstNode, short dstID, short secDstID, IEntityModel dstPort,
			IEntityModel secDstPort) throws WarningMessageException {
		StringBuffer sb = new StringBuffer();
		VirtualLinksDirector vld = instance();
		checkEnd(vld, srcNode, srcID, srcPort, sb);
		checkEnd(vld, srcNode, secSrcID, secSrcPort, sb);
		checkEnd(vld, dstNode, dstID, dstPort, sb);
		checkEnd(vld, dstNode, secDstID, secDstPort, sb);
		if (sb.length() > 0)
			throw new WarningMessageException(sb.toString());
	}

	private static void checkEnd(VirtualLinksDirector vld, INodeModel node, short id, IEntityModel port,
			StringBuffer sb) {
		if (node == null || id == -1)
			return;
		IVirtualLinkModel[] links = vld.getVirtualLinks(node);
		for (int i = 0; i < links.length; i++) {
			if (links[i].getOrigVLID() == id)
				sb.append("Node ").append(node.getName()).append(" already has patchcord ID ").append(id).append(".\n");
			else if (port != null && links[i].getOrigEntity() == port)
				sb.append("Port ").append(port.getEqTypeName()).append(" on slot ").append(port.getSlot())
						.append(" of node ").append(node.getName()).append(" already ends a patchcord.\n");
		}
	}

	// ------------------------------------------------------------------ ports

	/** The ports of the node a patchcord can end on: TDM, DWDM and optics ports. */
	public IEntityModel[] getVirtualLinkCandidates(INodeModel node) {
		List result = new ArrayList();
		for (Iterator it = getPorts(node).iterator(); it.hasNext();) {
			IEntityModel em = (IEntityModel) it.next();
			if (em instanceof ITdmPortModel || em instanceof IDwdmPortModel || em instanceof IOpticsPortModel)
				result.add(em);
		}
		return (IEntityModel[]) result.toArray(new IEntityModel[0]);
	}

	/** Data (layer 2) ports: the ports that are neither TDM nor optical. */
	public IEntityModel[] getVirtualLinkCandidatesForL2(INodeModel node) {
		List result = new ArrayList();
		for (Iterator it = getPorts(node).iterator(); it.hasNext();) {
			IEntityModel em = (IEntityModel) it.next();
			if (!(em instanceof ITdmPortModel || em instanceof IDwdmPortModel || em instanceof IOpticsPortModel))
				result.add(em);
		}
		return (IEntityModel[]) result.toArray(new IEntityModel[0]);
	}

	/** OTS (optics) ports: even indexes receive, odd transmit (as VirtualNetLink tells RX/TX). */
	public IEntityModel[] getVirtualLinkCandidatesForOTS(INodeModel node, boolean rx) {
		List result = new ArrayList();
		for (Iterator it = getPorts(node).iterator(); it.hasNext();) {
			IEntityModel em = (IEntityModel) it.next();
			if (em instanceof IOpticsPortModel && ((em.getEntityIndex() % 2) == 0) == rx)
				result.add(em);
		}
		return (IEntityModel[]) result.toArray(new IEntityModel[0]);
	}

	private static List getPorts(INodeModel node) {
		List ports = new ArrayList();
		IEntityTableModel table = node == null ? null : node.getEntityTable();
		if (table == null)
			return ports;
		Integer[] indices = table.getElementIndices();
		for (int i = 0; indices != null && i < indices.length; i++) {
			try {
				IEntityModel em = table.getEntityModelByIndex(indices[i].intValue());
				if (em instanceof IPortModel)
					ports.add(em);
			} catch (AbstractCmsNoSuchEntityException e) {
				// gone meanwhile
			}
		}
		return ports;
	}

	public IEntityModel isProtected(IEntityModel em) {
		return em == null ? null : em.isProtected();
	}

	public IEntityModel isYCableProtected(IEntityModel em) {
		return em == null ? null : em.isYCableProtected();
	}

	// ------------------------------------------------------------------ display order

	/** Ends can be swapped for display when both are known. */
	public static boolean isSwappable(IEntityModel a, IEntityModel b) {
		return a != null && b != null && a.getNodeModel() != null && b.getNodeModel() != null;
	}

	/** Ends are shown in node name, shelf, slot, entity order: true when b comes before a. */
	public static boolean shouldSwap(IEntityModel a, IEntityModel b) {
		if (!isSwappable(a, b))
			return false;
		int d = String.valueOf(a.getNodeModel().getName()).compareTo(String.valueOf(b.getNodeModel().getName()));
		if (d == 0)
			d = a.getShelfId() - b.getShelfId();
		if (d == 0)
			d = a.getSlot() - b.getSlot();
		if (d == 0)
			d = a.getEntityIndex() - b.getEntityIndex();
		return d > 0;
	}

	// ------------------------------------------------------------------ net links of the topology

	/**
	 * A link of separate TX and RX fibres: its source port is not one of the bidirectional kinds
	 * VirtualNetLink names (TDM, DWDM, equipment types 167 and 168).
	 */
	public static boolean hasSeparateTxRx(VirtualNetLink vl) {
		IEntityModel em = vl.getLinkModel() == null ? null : vl.getLinkModel().getEndEntityModel(true);
		return em != null && !(em instanceof IDwdmPortModel || em instanceof ITdmPortModel
				|| em.getEqType() == 167 || em.getEqType() == 168);
	}

	/**
	 * Two links of one patchcord with separate TX/RX: they join the same two nodes in opposite
	 * directions, and one's source port sits next to the other's destination port (TX odd, RX
	 * the even port before it).
	 */
	public static boolean arePeers(VirtualNetLink a, VirtualNetLink b) throws AbstractCmsNoSuchEntityException {
		if (a == b || a.getSrc() != b.getDst() || a.getDst() != b.getSrc())
			return false;
		return a.getSrcEntityIndex() / 2 == b.getDstEntityIndex() / 2
				&& b.getSrcEntityIndex() / 2 == a.getDstEntityIndex() / 2;
	}

	/** The other links of the patchcord: the reverse link, or for separate TX/RX the peer. */
	private static List findOtherTerminations(VirtualNetLink vl) {
		List others = new ArrayList();
		INetLink reverse = Network.instance().findReverseLink(vl);
		if (reverse != null && !reverse.isDeleted())
			others.add(reverse);
		if (hasSeparateTxRx(vl)) {
			Collection links = Network.instance().getNetLinks();
			for (Iterator it = links.iterator(); it.hasNext();) {
				Object o = it.next();
				try {
					if (o instanceof VirtualNetLink && !others.contains(o) && !((INetLink) o).isDeleted()
							&& arePeers(vl, (VirtualNetLink) o))
						others.add(o);
				} catch (AbstractCmsNoSuchEntityException e) {
					if (db.on())
						SDebug.printStackTrace(e);
				}
			}
		}
		return others;
	}

	/** All links of the patchcord; MissingLink when a part of it is not in the network. */
	public static INetLink[] getLinkTerminations(VirtualNetLink vl) throws MissingLink {
		List others = findOtherTerminations(vl);
		if (others.isEmpty())
			throw new MissingLink("The patchcord " + vl.prettyString() + " has no termination at its far end.");
		others.add(0, vl);
		return (INetLink[]) others.toArray(new INetLink[0]);
	}

	/** The links of the patchcord that are in the network, this one first. */
	public static INetLink[] getAvailLinkTerminations(VirtualNetLink vl) {
		List links = findOtherTerminations(vl);
		if (!vl.isDeleted())
			links.add(0, vl);
		return (INetLink[]) links.toArray(new INetLink[0]);
	}

	/** The links coupled in the patchcord, as far as they are known. */
	public static INetLink[] getCoupledLinkTerminations(VirtualNetLink vl) {
		return getAvailLinkTerminations(vl);
	}

	/** Up when every termination of the patchcord is present. */
	public boolean isLinkUp(VirtualNetLink vl) {
		try {
			getLinkTerminations(vl);
			return true;
		} catch (MissingLink e) {
			return false;
		}
	}

	// ------------------------------------------------------------------ functional view

	public IFvNetLink[] getTheLinkTerminations(IFvVirtualLink link) throws MissingLink {
		return getLinkTerminations((VirtualNetLink) link);
	}

	public IFvNetLink[] getTheAvailLinkTerminations(IFvVirtualLink link) {
		return getAvailLinkTerminations((VirtualNetLink) link);
	}

	public boolean hasASeparateTxRx(IFvVirtualLink link) {
		return hasSeparateTxRx((VirtualNetLink) link);
	}

	public boolean isTheLinkUp(IFvVirtualLink link) {
		return isLinkUp((VirtualNetLink) link);
	}
}
