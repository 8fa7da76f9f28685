package sellatix.cms.topo;

import sellatix.cms.fv.net.IFvLinkModel;
import sellatix.cms.fv.net.IFvNetElement;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.CircuitType;
import sellatix.cms.model.CmsObservable;
import sellatix.cms.model.Feature;
import sellatix.cms.model.FramingType;
import sellatix.cms.model.HoPathDefModel;
import sellatix.cms.model.ICircuitSize;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.IFramingType;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.ILinkPhysicalType;
import sellatix.cms.model.ILinkType;
import sellatix.cms.model.ILoAditModel;
import sellatix.cms.model.ILoPathInfo;
import sellatix.cms.model.INetLinkType;
import sellatix.cms.model.INetProtectionType;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPathInfo;
import sellatix.cms.model.IPoolModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IServerTrailLinkId;
import sellatix.cms.model.LinkModel;
import sellatix.cms.model.LinkPhysicalType;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NetLinkType;
import sellatix.cms.model.NetProtectionType;
import sellatix.cms.ncp.SanityCheckFailed;
import sellatix.cms.route.HoLabelSet;
import sellatix.cms.route.HoLoSrg;
import sellatix.cms.route.ILabelSet;
import sellatix.cms.route.INetLinkSpan;
import sellatix.cms.route.ISrg;
import sellatix.cms.route.LoLabelSet;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.route.NodeSrg;
import sellatix.cms.route.PortSrg;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.route.SlotSrg;
import sellatix.cms.route.SptCompositeNetLink;
import sellatix.cms.route.SrgList;
import sellatix.cms.route.xLinkNotUsable;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.util.ComparisonUtil;
import sellatix.util.EnumStrings;
import sellatix.util.HoLoComparator;
import sellatix.util.HoLoFactory;
import sellatix.util.IHoLoNum;
import sellatix.util.IHoNum;
import sellatix.util.ILabel;
import sellatix.util.ILoNum;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.SDebug;

import java.lang.reflect.Array;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Set;
import java.util.TreeSet;

public abstract class AbstractNetLink extends CmsObservable implements INetLink, IObserver {

	protected static final HoLoComparator holoComp = HoLoComparator.instance();

	protected static final ILoAditModel[] ILoAditModelArrayTemplate = new ILoAditModel[0];

	protected Network net;
	protected ILinkModel linkModel;
	/** Source element of this link */
	protected INetElement src;
	/** Same as src except it refers to the destination*/
	protected INetElement dst;
	protected ArrayList nodesList;// List of INetElement. Contains Src & Dest Node plus intermediate nodes.
	protected ArrayList linksList; //List of input INetLinks
	protected boolean srcExtendable;
	protected boolean dstExtendable;

	protected boolean deleted;// tracks whether this link has been disposed
	protected int srcShelf = 1; 	// which shelf the src node is on
	protected int srcSlot = 0; 		// which card/slot is src for this connection
	protected int[] srcPort = new int[0]; 		// which port on src node is used
	protected int dstShelf = 1; 	// which shelf the dst node is on
	protected int dstSlot = 0; 		// which card/slot is dst for this connection
	protected int[] dstPort = new int[0]; 		// which port on dst node is used

	protected boolean sdccLink;
	protected int topoId;
	protected Topology topology;
	protected Integer sla;
	protected SDebug db;
	protected static SDebug dbg = new SDebug("NetLink");

	private long timestamp;// creation time of this link

	// ************************************************************************************
	// Inner classes
	// ************************************************************************************
	public class AbstractNetLinkDebug extends sellatix.util.SDebug {
		public AbstractNetLinkDebug(String spec) {
			super(spec);
		}

		public final void dump() {
			db.println("NetLink state:");
			db.println("Src = " + src.getHostName());
			db.println("Dst = " + dst.getHostName());
			db.println("Deleted = " + deleted);
			db.println("Topology ID = " + topoId);

			db.println("NetLink Type = " + getLinkTypeObj());
			db.println("Protection Type = " + getProtectionTypeObj());
			db.println("Physical Type = " + getPhysicalTypeObj().getDisplayString(isSonetCapable()));
			db.println("Physical Link Type = " +
				EnumStrings.getString(ILinkType.class, getPhysicalLinkType()));
			db.println("Src XC Capable = " + isXcCapable());
			db.println("Dst XC Capable = " + isNbrXcCapable());

			db.println("Src Slot = " + srcSlot);
			db.println("Src Port = " + PortHelper.getConcatenatedString(srcPort));
			db.println("Dst Slot = " + dstSlot);
			db.println("Dst Port = " + PortHelper.getConcatenatedString(dstPort));

			db.println("  Nodes List: ");
			synchronized (nodesList) {
				for (Iterator i = nodesList.iterator(); i.hasNext();) {
					INetElement ne = (INetElement) i.next();
					db.println("    " + ne.getHostName());
				}
			}
			db.println("  Links List:");
			synchronized (linksList) {
				for (Iterator i = linksList.iterator(); i.hasNext();) {
					INetLink nLink = (INetLink) i.next();
					db.println("    " + nLink.prettyString());
				}
			}
		}

		public final void setLinkCost(int cost) {
			setCost(cost);
		}

		public final void dumpObservers() {
			db.println("NL observers:");
			printObservers();
		}
	}

	// ************************************************************************************
	// Instantiation
	// ************************************************************************************
	protected AbstractNetLink(Network n, ILinkModel linkModel, INetElement src, INetElement dst, boolean sdccLink,
			Topology topo, int topoId) {
		this.net = n;
		this.linkModel = linkModel;
		this.src = src;
		this.dst = dst;
		linksList = new ArrayList();
		// A freshly built link contains itself as its only inner link, so the isFully* checks and
		// getCounterpartLink look at this link's own protection and counterpart.
		linksList.add(this);
		nodesList = new ArrayList();
		srcExtendable = true;
		dstExtendable = true;
		this.sdccLink = sdccLink;
		this.topology = topo;
		this.topoId = topoId;

		sla = null;

		// The node list always starts with src then dst; intermediate nodes come only from the
		// composite constructor.
		nodesList.add(src);
		nodesList.add(dst);
		deleted = false;

		timestamp = System.currentTimeMillis();

		initializeDebug();
		if (dbg.on()) {
			db.set(true);
		}

		// Needs linkModel and db set first, since the entity index comes from linkModel and the
		// debug prints use db.
		acquireSrcSlotAndPort();
		acquireDstSlotAndPort();
	}

	protected AbstractNetLink(Network n, ILinkModel linkModel, INetElement src, INetElement dst, boolean sdccLink) {
		// Uses the network's default topology with topology id 0.
		this(n, linkModel, src, dst, sdccLink, n.getDefaultTopo(), 0);
	}

	protected AbstractNetLink(INetElement src, INetElement dst) {
		// Passes a null link model, yet acquireSrcSlotAndPort reads the source entity index from
		// the model during construction.
		this(Network.instance(), null, src, dst, false, Network.instance().getDefaultTopo(), 0);
	}

	/** Adds src and dst to the given node list and fills this link's node and link lists
	 * from the given lists, skipping duplicates. */
	protected AbstractNetLink(Network n, ILinkModel linkModel,
			INetElement src, INetElement dst,
			Topology topology, int topoId, boolean sdccLink, LinkedList nodes, LinkedList links) {
		this.net = n;
		this.linkModel = linkModel;
		this.src = src;
		this.dst = dst;
		this.sdccLink = sdccLink;
		linksList = new ArrayList();
		nodesList = new ArrayList();
		this.topology = topology;
		this.topoId = topoId;
		// This changes the caller's list, and src and dst end up after the given nodes, unlike the
		// simple constructor which puts them first.
		nodes.add(src);
		nodes.add(dst);
		srcExtendable = true;
		dstExtendable = true;
		deleted = false;

		initializeDebug();
		if (dbg.on()) {
			db.set(true);
		}

		// Called before the node and link lists are filled in, so acquisition must not rely on
		// them.
		acquireSrcSlotAndPort();
		acquireDstSlotAndPort();

		for (Iterator it = nodes.iterator(); it.hasNext();) {
			INetElement ne = (INetElement) it.next();
			if (!nodesList.contains(ne))
			{
				nodesList.add(ne);
			}
		}

		// Unlike the simple constructor, this link is not added to its own links list unless the
		// caller's list contains it.
		for (Iterator it = links.iterator(); it.hasNext();) {
			INetLink link = (INetLink) it.next();
			if (!linksList.contains(link))
			{
				linksList.add(link);
			}
		}

		timestamp = System.currentTimeMillis();
	}

	public long getTimestamp() {
		return timestamp;
	}

	/** This is to update the connection state of this link.*/
	public abstract void newState(int state);

	protected abstract void setChecking(boolean checking);

	protected abstract boolean inChecking();

	/**
	 * Maps the numeric protection type to a short label for debug strings; unknown codes print as
	 * "?????".
	 */
	protected String protectionTypeToString() {
		switch (getProtectionType()) {
			case 17:
				return "None";
			case 3:
				return "Unprotected";
			case 13:
				return "UPSR";
			case 12:
				return "BLSR";
			case 14:
				return "PCA";
			case 11:
				return "Protected";
			case 16:
				return "Unknown";
			case 15:
				return "Lost";
			case 0:
				return "2F-BLSR";
			case 5:
				return "2F-PCA";
			case 4:
				return "4F-BLSR";
			case 6:
				return "4F-PCA";
			case 1:
				return "1+1";
			case 2:
				return "LOT";
			case 18:
				return "DRI";
			case 7:
				return "Y-Cable";
			case 8:
				return "Splitter";
			default:
				return "?????";
		}
	}

	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append(!isPca() ? "[NL_" : "[NLp_");
		buff.append(src.getName() + "/");
		buff.append("s" + getSrcSlotNumber() + "/");
		buff.append("p" + PortHelper.getConcatenatedString(getSrcPortNumber()) + " -> ");
		buff.append(dst.getName() + "/");
		buff.append("s" + getDstSlotNumber() + "/");
		// Protection role 0 prints as {P} and any other role as {W}.
		buff.append("p" + PortHelper.getConcatenatedString(getDstPortNumber()) + (getProtectionRole() == 0 ? " {P}" : " {W}"));
		buff.append(" (" + timestamp + ")]");
		return buff.toString();
	}

	public String getString() {
		StringBuffer buff = new StringBuffer();
		buff.append(src.getName() + "/");
		buff.append("s" + getSrcSlotNumber() + "/");
		buff.append("p" + PortHelper.getConcatenatedString(getSrcPortNumber()) + " -> ");
		buff.append(dst.getName() + "/");
		buff.append("s" + getDstSlotNumber() + "/");
		buff.append("p" + PortHelper.getConcatenatedString(getDstPortNumber()) + (getProtectionRole() == 0 ? " {P}" : " {W}"));
		return buff.toString();
	}

	public String prettyString() {
		StringBuilder sb = new StringBuilder();
		// Entity indexes print in hex; the HO suffix is left out when the model has none.
		sb.append(src.prettyString()).append("(").append(Integer.toHexString(linkModel.srcEntityIndex())).append(linkModel.srcHo() == null ? "" : ":" + linkModel.srcHo() + "").append(")").append("->").append(dst.prettyString()).append("(")
				.append(Integer.toHexString(linkModel.dstEntityIndex())).append((linkModel.dstHo() == null ? "" : ":" + linkModel.dstHo() + "")).append("). ").append("(").append(EnumStrings.getString(INetLinkType.class, getLinkType())).
				append(", ").append(EnumStrings.getString(ILinkType.class, getPhysicalLinkType()))
				.append(getSla() != null ? "SLA " + getSla().shortValue() + ", " : " ")
				.append(protectionTypeToString()).append(", ")
				.append("State=").append(state() == 1 ? "Up)." : "Down).");
		return sb.toString();
	}

	public String prettyStringDetail() {
		return prettyString(); // default, may override in subclasses.
	}

	public ILinkModel getLinkModel() {
		return linkModel;
	}

	public INodeModel topoHost() {
		return linkModel.topoHost();
	}

	public int getDstEntityIndex() {
		return linkModel.dstEntityIndex();
	}

	public int getSrcEntityIndex() {
		return linkModel.srcEntityIndex();
	}

	public int[] getDstPortNumber() {
		return dstPort;
	}

	public int getDstShelfNumber() {
		return dstShelf;
	}

	public int getDstSlotNumber() {
		return dstSlot;
	}

	public int[] getSrcPortNumber() {
		return srcPort;
	}

	public int getSrcShelfNumber() {
		return srcShelf;
	}

	public int getSrcSlotNumber() {
		return srcSlot;
	}

	public IHoNum getSrcHo() {
		return linkModel.srcHo();
	}

	public IHoNum getDstHo() {
		return linkModel.dstHo();
	}

	// Mainly refer to connections associated with the NetLink
	public abstract int state();

	public int getCost() {
		return linkModel.cost();
	}

	// SRLGs are not supported by default.

	public void addSrlg(ISrg srg) throws SanityCheckFailed {
		throw new SanityCheckFailed("SRLG not supported for link :" + prettyString());
	}

	public void removeSrlg(ISrg srg) throws SanityCheckFailed {
		throw new SanityCheckFailed("SRLG not supported for link :" + prettyString());
	}

	public void clearSrlg() throws SanityCheckFailed {
		throw new SanityCheckFailed("SRLG not supported for link :" + prettyString());
	}

	public LinkedList getSrlgList() throws SanityCheckFailed {
		throw new SanityCheckFailed("SRLG not supported for link :" + prettyString());
	}

	public int getProtectionRole() {
		return linkModel.protectionRole();
	}

	public int getPhysicalType() {
		return linkModel.physicalType();
	}

	public ILinkPhysicalType getPhysicalTypeObj() {
		return LinkPhysicalType.getLinkPhysicalType(linkModel.physicalType());
	}

	/** Subclass can override this method if connection link type is not the same as link type. */
	public int getPhysicalLinkType() {
		return linkModel.physicalLinkType();
	}

	public INetElement getDst() {
		return dst;
	}

	/** Returns the STS capacity of the physical type, or 0 if unknown.*/
	public int getPhysicalSize() {
		// The lenient lookup may return null, in which case 0 is returned instead of failing.
		ILinkPhysicalType linkPhysicalType = LinkPhysicalType.getLinkPhysicalType(getPhysicalType(), true);
		return linkPhysicalType == null ? 0 : linkPhysicalType.getStsCapacity();
	}

	public ILinkPhysicalType getPhysicalSizeObj() {
		return LinkPhysicalType.getLinkPhysicalType(getPhysicalType(), true);
	}

	public boolean isSdccLink() {
		return sdccLink;
	}

	public int getProtectionGroup() {
		return linkModel.protectionGroup();
	}

	public INetElement getSrc() {
		return src;
	}

	/** Should be a list of INetLink contained within this link. */
	public ArrayList getLinksList() {
		return linksList;
	}

	public ArrayList getNodesList() {
		Object tempToHelpWithJavadoc = null;
		synchronized (nodesList)
		{
			// Copied under the list's lock, so callers can iterate the result while other threads
			// change the node list.
			return new ArrayList(nodesList); // return a copy, so concurrent mods are not applied to the returned list
		}
	}

	public int getLinkType() {
		return linkModel.linkType();
	}

	/** Get the netLink Type object */
	public INetLinkType getLinkTypeObj() {
		return NetLinkType.getNetLinkType(getLinkType());
	}

	/** protection type*/
	public int getProtectionType() {
		return linkModel.protectionType();
	}

	public int getSrcLinkId() {
		return -1;
	}

	public int getDstLinkId() {
		return -1;
	}

	public int getLinkDir() {
		return 0;
	}

	public INetProtectionType getProtectionTypeObj() {
		return NetProtectionType.getNetProtectionType(getProtectionType());
	}

	/** Returns whether this link has been deleted.*/
	public boolean isDeleted() {
		return deleted;
	}

	protected void setDeleted(boolean deleted) {
		if (db.on()) {
			db.println("setDeleted: deleted state = " + deleted);
		}
		this.deleted = deleted;
	}

	public void setCost(int cost) {
		if (linkModel.cost() != cost) {
			if (db.on()) {
				db.println("setCost: " + linkModel.cost() + " --> " + cost);
			}
			linkModel.setCost(cost);
			setChanged();
			notifyObservers(ModelUpdateType.CHANGED);
		}
	}

	public void setPhysicalType(int type) {
		if (linkModel.physicalType() != type) {
			if (db.on()) {
				db.println("setPhysicalType: " + linkModel.physicalType() + " --> " + type);
			}
			linkModel.setPhysicalType(type);
			setChanged();
			notifyObservers(ModelUpdateType.CHANGED);
		}
	}

	public void setProtectionGroup(int protectionGroup) {
		if (linkModel.protectionGroup() != protectionGroup) {
			if (db.on()) {
				db.println("setProtectionGroup: " + linkModel.protectionGroup() + " --> " + protectionGroup);
			}
			linkModel.setProtectionGroup(protectionGroup);
			// Unlike setCost and setProtectionType, this only marks the link changed and does not
			// notify observers.
			setChanged();
		}
	}

	public void setLinkType(int type) {
		if (linkModel.linkType() != type) {
			if (db.on()) {
				db.println("setLinkType: " + linkModel.linkType() + " --> " + type);
			}
			// Marks the link changed without notifying observers; the next notifyObservers call
			// will report it.
			linkModel.setLinkType(type);
			setChanged();
		}
	}

	/** Updates the link model protection type*/
	public void setProtectionType(int type) {
		if (linkModel.protectionType() != type) {
			if (db.on()) {
				db.println("setProtectionType: " + linkModel.protectionType() + " --> " + type);
			}
			linkModel.setProtectionType(type);
			setChanged();
			notifyObservers(ModelUpdateType.CHANGED);
		}
	}

	protected void setTopology(Topology topo, int topoId) {
		if (db.on()) {
			db.println("setTopology: topo = " + topo + ", topo id = " + topoId);
		}
		// Topology and its id are set together under the object lock so readers synchronizing on
		// this link never see a mismatched pair.
		synchronized (this) {
			this.topology = topo;
			this.topoId = topoId;
		}
	}

	/** Return the Topology for this link.*/
	public Topology getTopology() {
		return topology;
	}

	/** Returns the topologyId for this link. */
	public int getTopoId() {
		return topoId;
	}

	protected abstract void setOspfAreaId(long areaId);

	public abstract long getOspfAreaId();

	// ************************************************************************************
	// Update
	// ************************************************************************************

	protected void refresh(int protectionType, String blsrRingName,
			byte blsrEdge, int sourceSlot, int sourcePort, int destinationSlot, int destPort) {
	}

	public void setSla(short sla) {
		// Stored boxed so getSla can return null until an SLA has been set.
		this.sla = new Integer(sla);
	}

	public Integer getSla() {
		return sla;

	}

	// ************************************************************************************
	// Route stuff
	// ************************************************************************************

	public void containsSrg(Collection srgList) throws xLinkNotUsable {
		// check node
		if (SrgList.contains(srgList, new NodeSrg(getSrc(), 2))) {
			throw new xLinkNotUsable(" Src node is excluded");
		}
		if (SrgList.contains(srgList, new NodeSrg(getDst(), 1)))
		{
			throw new xLinkNotUsable(" Dst node is excluded");
		}
		for (Iterator i = srgList.iterator(); i.hasNext();) {
			ISrg srg = (ISrg) i.next();
			if (srg instanceof SlotSrg) {
				SlotSrg slotSrg = (SlotSrg) srg;
				// A slot SRG with direction true is matched against the source end and one with
				// direction false against the destination end; && binds tighter than ||, so each
				// side is one whole condition.
				if (getSrc().equals(slotSrg.getNe()) && (getSrcShelfNumber() == slotSrg.getShelf())
						&& (getSrcSlotNumber() == slotSrg.getSlot())
						&& slotSrg.getDirection() || getDst().equals(slotSrg.getNe()) && (getDstShelfNumber() == slotSrg.getShelf()) && (getDstSlotNumber() == slotSrg.getSlot())
						&& !slotSrg.getDirection()) {
					throw new xLinkNotUsable(" Link contains SRG: " + srg.prettyString());
				}
			}

			if (srg instanceof PortSrg) {
				PortSrg portSrg = (PortSrg) srg;
				// A port SRG matches either end regardless of direction when node, shelf, slot and
				// full port array are all equal.
				if (getSrc().equals(portSrg.getNe()) && (getSrcShelfNumber() == portSrg.getShelf()) && (getSrcSlotNumber() == portSrg.getSlot())
						&& (ComparisonUtil.compare(getSrcPortNumber(), portSrg.getPort()) == 0) || getDst().equals(portSrg.getNe()) && (getDstSlotNumber() == portSrg.getSlot())
						&& (getDstShelfNumber() == portSrg.getShelf()) && (ComparisonUtil.compare(getDstPortNumber(), portSrg.getPort()) == 0)) {
					throw new xLinkNotUsable(" Link contains SRG: " + srg.prettyString());
				}
			}

			// Only server trails (link type 9) are checked against HO/LO SRGs; the cast to
			// ServerTrailLink relies on that type.
			if (srg instanceof HoLoSrg && getLinkType() == 9) {
				HoLoSrg hLsrg = (HoLoSrg) srg;
				ServerTrailLink trail = (ServerTrailLink) this;
				ServerTrailPrefs myprefs = trail.getPrefs();
				ILabel srcLabel = myprefs.getSrcPoolStart();
				IHoLoNum startHoLo;
				IHoLoNum endHoLo;
				// An HO-only source label is mapped to the destination HO across the trail; an
				// HO/LO label maps its HO and LO together.
				if (srcLabel instanceof IHoNum) {
					IHoNum startHoNum = (IHoNum) srcLabel;
					startHoLo = HoLoFactory.createHoLoNum(startHoNum, null);
					IHoNum endHo = trail.getDstHo(startHoNum);
					endHoLo = HoLoFactory.createHoLoNum(endHo, null);
				} else {
					startHoLo = (IHoLoNum) srcLabel;
					endHoLo = trail.getDstHoLo(startHoLo.getHoNum(), startHoLo.getLoNum());
				}
				HoLoComparator hlComparator = HoLoComparator.instance();

				if (getSrc().equals(hLsrg.getNe()) && (getSrcShelfNumber() == hLsrg.getShelf()) && (getSrcSlotNumber() == hLsrg.getSlot())
						&& (ComparisonUtil.compare(getSrcPortNumber(), hLsrg.getPort()) == 0) && (hlComparator.compare(startHoLo, hLsrg.getHoLoNum()) == 0) || getDst().equals(hLsrg.getNe())
						&& (getDstSlotNumber() == hLsrg.getSlot()) && (getDstShelfNumber() == hLsrg.getShelf()) && (ComparisonUtil.compare(getDstPortNumber(), hLsrg.getPort()) == 0)
						&& (hlComparator.compare(endHoLo, hLsrg.getHoLoNum()) == 0)) {
					throw new xLinkNotUsable(" Link contains SRG: " + srg.prettyString());
				}
			}
		}
	}

	public boolean isUsable(RoutePrefs prefs, INetLink linkToMeasure)
			throws xLinkNotUsable {
		return true; // default if not overriden in the subclass
	}

	public abstract boolean isRoutable();

	/** Fields db and dbg are defined ... this method should fill in names for them */
	protected abstract void initializeDebug();

	/**
	 * Equal when ends, entity indexes, HO numbers and the SDCC flag match; shelf, slot, port, type
	 * and protection are ignored.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof AbstractNetLink)) {
			return false;
		}

		AbstractNetLink n = (AbstractNetLink) o;
		if (!physicalLinkEquals(n)) {
			return false;
		}
		if (!areHosEqual(n.getSrcHo(), getSrcHo())) {
			return false;
		}
		if (!areHosEqual(n.getDstHo(), getDstHo())) {
			return false;
		}
		if (n.isSdccLink() != isSdccLink()) {
			return false;
		}

		return true;
	}

	/**
	 * Hashes the same fields equals compares, with a null HO counting as 0, so equal links hash
	 * alike.
	 */
	public int hashCode() {
		int rtn = 17;
		rtn = 37 * rtn + src.hashCode();
		rtn = 37 * rtn + getSrcEntityIndex();
		rtn = 37 * rtn + (getSrcHo() == null ? 0 : getSrcHo().hashCode());
		rtn = 37 * rtn + dst.hashCode();
		rtn = 37 * rtn + getDstEntityIndex();
		rtn = 37 * rtn + (getDstHo() == null ? 0 : getDstHo().hashCode());
		rtn = 37 * rtn + (isSdccLink() ? 1 : 0);
		return rtn;
	}

	/** Checks only source and destination elements and entity indexes but not the inventory position
	 * of these entities. */
	public boolean physicalLinkEquals(INetLink n) {
		if (!n.getSrc().equals(src)) {
			return false;
		}
		if (n.getSrcEntityIndex() != getSrcEntityIndex()) {
			return false;
		}
		if (!n.getDst().equals(dst)) {
			return false;
		}
		if (n.getDstEntityIndex() != getDstEntityIndex()) {
			return false;
		}

		return true;
	}

	/** Returns true if the NetLink is a physical (connection) link, false otherwise. */
	public boolean isPhysical() {
		return getLinkType() == 1;
	}

	/** Returns true if we are a phantom link, false otherwise.*/
	public boolean isPhantom() {
		return getLinkType() == 3;
	}

	/** Returns true if the NetLink is a server trail, false otherwise. */
	public boolean isServerTrail() {
		return getLinkType() == 9;
	}

	/** Returns null by default. */
	public IServerTrailLinkId getServerTrailId() {
		return null;
	}

	/** Returns "" by default. */
	public String getServerTrailIdString() {
		return "";
	}

	public String getServerTrailCktSizeString() {
		return "";
	}

	protected boolean isXcCapable() {
		return linkModel.isXcCapable();
	}

	protected boolean isNbrXcCapable() {
		return linkModel.isNbrXcCapable();
	}

	static final short NOT_BLSR = -1;
	static final short ANY_BLSR = -1;
	static final short NO_SLOT = -1;

	/** Returns false by default. */
	public boolean inWorkingBLSR() {
		return false;
	}

	public short blsrRingId() {
		return 0;
	}

	public boolean isPca() {
		return getProtectionTypeObj().isPca();
	}

	public boolean inBLSR() {
		return false;
	} // default

	/** gets blsr ring name, default "" */
	public String blsrRingName() {
		return "";
	}

	/** gets blsr ring name, default "" */
	public String blsrRingName(INetElement ne) {
		return "";
	}

	/** return  true if this is a protect connection.*/
	public boolean isPca(INetElement ne) {
		INetLink peer = null;
		if (isLOTunnel() || isLAP()) {
			if (ne == getSrc()) {
				// For LO tunnels and LAP links the PCA state comes from the other link at that end
				// sharing entity index and HO; an element that is neither end, or has no such
				// link, gives false.
				peer = net.findNetLinkFromSource(false, ne, getSrcEntityIndex(), getSrcHo());
			} else if (ne == getDst()) {
				peer = net.findNetLinkFromDestination(false, ne, getDstEntityIndex(), getDstHo());
			}
			return (peer != null && peer.isPca());
		} else {
			return isPca();
		}
	}

	public abstract boolean isBlsrCapable();

	/** Returns true for LAP links or when both the source and destination support LO cross connects,
	 * false otherwise. */
	public boolean isLOCapable() {
		// LAP links are always LO capable, whatever their ends support.
		if (getLinkType() == 7) {
			return true;
		}
		return getSrc().loXCon() && getDst().loXCon();
	}

	/** Returns true if the connection is 2F-BLSR/4F-BLSR/1+1/LOT.
	If the connection is a server_trail, then it returns true for
	protected protection type and false for all other protection types.*/
	public boolean isProtected() {
		// Server trails count as protected only for type 11; other links for types 0, 4, 1 and 2
		// (2F-BLSR, 4F-BLSR, 1+1, LOT).
		if (isServerTrail()) {
			return getProtectionType() == 11;
		} else {
			return (getProtectionType() == 0) || (getProtectionType() == 4)
					|| (getProtectionType() == 1)
					|| (getProtectionType() == 2);
		}
	}

	// ************************************************************************************
	// Route Query
	// ************************************************************************************

	/** returns false if any link in this link is protected or PCA, otherwise true.
	 * We do not check the capacity of the link(getAvailSpan), just its protection
	 * type. */
	public boolean isFullyUnprotected() {
		ArrayList tdmLinks = getLinksList();
		Iterator it = tdmLinks.iterator();
		while (it.hasNext()) {
			INetLink pNetLink = (INetLink) it.next();
			// PCA links also break the unprotected condition, even though isProtected is false for
			// them.
			if (pNetLink.isProtected() || pNetLink.isPca()) {
				return false;
			}
		}
		return true;
	}

	/** returns true if ALL the links in this link are protected or false.
	 * We do not check the capacity of the link(getAvailSpan), just its protection
	 * type. */
	public boolean isFullyProtected() {
		ArrayList tdmLinks = getLinksList();
		Iterator it = tdmLinks.iterator();
		while (it.hasNext()) {
			INetLink pNetLink = (INetLink) it.next();
			if (!pNetLink.isProtected()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Same test as isFullyProtected: every inner link must report isProtected.
	 */
	public boolean isFullyLineProtected() {
		ArrayList tdmLinks = getLinksList();
		Iterator it = tdmLinks.iterator();
		while (it.hasNext()) {
			INetLink pNetLink = (INetLink) it.next();
			if (!pNetLink.isProtected()) {
				return false;
			}
		}
		return true;
	}

	/** return true if this link is a LO tunnel, false otherwise */
	public boolean isLOTunnel() {
		return getLinkType() == 2;
	}

	/** return true if this link is a LAP tunnel, false otherwise */
	public boolean isLAP() {
		return getLinkType() == 7;
	}

	public boolean isOchTrailTunnel() {
		return getLinkType() == 8;
	}

	/** Returns an available span for this link that will accommodate the
	 * given circuitSize for the given direction, or null if none available. */
	public INetLinkSpan getAvailSpan(int direction, int circuitSize) {
		INetLinkSpan spans[] = getNAvailSpans(direction, circuitSize, 1);

		if (spans.length == 0) {
			return null;
		} else {
			return spans[0];
		}
	}

	/** Returns all available spans for this link that will accommodate the
	 * given circuitSize for the given direction. The array has zero
	 * length if none are available. */
	public INetLinkSpan[] getAllAvailSpans(int direction, int circuitSize) {
		return getNAvailSpans(direction, circuitSize, 100000); // large enough to hold all spans
	}

	public INetLinkSpan[] getNAvailSpans(int direction, int circuitSize, int N) {
		if (db.on()) {
			db.println("getNAvailSpans: N = " + N);
		}
		int spanIndex = 0;
		INetLinkSpan[] spans = null;
		INetLink reverseLink = getReverseLink();

		// Without a reverse link no span can be built, since every NetLinkSpan pairs this link
		// with its reverse; an empty array is returned, never null.
		if (reverseLink == null) {
			if (db.on()) {
				db.println("getNAvailSpans: ReverseLink is Null. Error");
			}
			spans = new INetLinkSpan[0];
			return spans;
		}

		// project upstreamLabelSet through this link
		ILabelSet upstreamLabelSet = getSrcLabelSet(direction, circuitSize);
		ILabelSet downstreamLabelSet = getDstLabelSet(direction, circuitSize);
		// For a LAP link the labels are taken from the far end alone when the destination is
		// extendable; other links keep only labels usable at both ends.
		if (getLinkType() == 7) {
			//for LAP outgoing labels will be  at the farther end 
			if (isDstExtendable()) {
				upstreamLabelSet = downstreamLabelSet;
			}
		} else {
			// inherited label range
			upstreamLabelSet.intersectSelf(downstreamLabelSet);
		}
		// Sized to the full label set, not to N, so with N smaller than the set size the trailing
		// entries stay null and length does not reflect how many spans were filled.
		spans = new INetLinkSpan[upstreamLabelSet.size()];
		// Stops after N spans; getAvailSpan passes 1 and getAllAvailSpans passes 100000, so the
		// label set's iteration order decides which span comes first.
		for (Iterator i = upstreamLabelSet.getLabelSet().iterator(); i.hasNext() && spanIndex < N;) {
			ILabel label = (ILabel) i.next();
			spans[spanIndex++] = new NetLinkSpan(this, reverseLink, label, label);
		}
		if (dbg.on()) {
			db.println("getNAvailSpans: Number of Spans: " + spans.length);
		}
		return spans;
	}

	/** Check if ho number is a valid source ho number by examining whether the <code>ho</code>
	 * argument is between {@link #getFirstValidSrcHo(int) getFirstValidSrcHo} and
	 * {@link #getLastValidSrcHo(int) getLastValidSrcHo}. */
	public boolean isValidSrcHoNumber(IHoNum ho) {
		if (isLOTunnel() || isLAP()) {
			return holoComp.isEqual(getSrcHo(), ho);
		} else {
			return isValidHoNumber(ho);
		}
	}

	/** Check if ho number is a valid destination ho number by examining whether the <code>ho</code>
	 * argument is between {@link #getFirstValidSrcHo(int) getFirstValidSrcHo} and
	 * {@link #getLastValidSrcHo(int) getLastValidSrcHo}. */
	public boolean isValidDstHoNumber(IHoNum ho) {
		if (isLOTunnel() || isLAP()) {
			return holoComp.isEqual(getDstHo(), ho);
		} else {
			return isValidHoNumber(ho);
		}
	}

	/** Check if ho number is a valid ho number by examining whether the <code>ho</code>
	 * argument is between {@link #getFirstValidSrcHo(int) getFirstValidSrcHo} and
	 * {@link #getLastValidSrcHo(int) getLastValidSrcHo}. */
	public boolean isValidHoNumber(IHoNum ho) {
		if (ho == null) {
			return false;
		} else {
			int framingType = ho.getFramingType();
			// The range always uses the source-side bounds, even for a destination HO.
			return (holoComp.compare(getFirstValidSrcHo(framingType), ho) <= 0) && (holoComp.compare(ho, getLastValidSrcHo(framingType)) <= 0);
		}
	}

	public IHoNum get2fBlsrStartingPcaHo(int framingType) {
		// Start of the upper half of the physical size: a 48 STS link gives 48 / 2 + 1 = 25.
		return HoLoFactory.idlSts2HoNum(framingType, getPhysicalSize() / 2 + 1);
	}

	/** Gets the pool model of the given element for this NetLink. */
	protected IPoolModel getPool(INetElement ne, int poolId) {
		INodeModel nodeModel = ne.getNodeModel();

		// PCA links outside server trails draw from the protect pool; all others use the normal
		// pool with the same id.
		if (isPca(ne) && !isServerTrail()) {
			return nodeModel.getPoolModels().getProtectPoolModel(poolId);
		} else {
			return nodeModel.getPoolModels().getPoolModel(poolId);
		}
	}

	public IPoolModel getSrcPool() {
		return getPool(getSrc(), getSrcEntityIndex());
	}

	public IPoolModel getDstPool() {
		return getPool(getDst(), getDstEntityIndex());
	}

	/** Returns the reverse link for this
	 * link, or null if there is none. */
	public INetLink getReverseLink() {
		return net.findReverseLink(this);
	}

	/** Finds a counterpart for this link among the links adjacent to the source.
	 * LO tunnels are matched by destination, ring names and contained links;
	 * other links by source entity index.
	 * @return null if no counterpart can be found.*/
	public INetLink getCounterpartLink() {
		if (db.on()) {
			db.println("getCounterpartLink: link: " + prettyString());
		}
		for (Iterator it = getSrc().getAdjacencyList().iterator(); it.hasNext();) {
			INetLink adjLink = (INetLink) it.next();

			if (db.on()) {
				db.println("getCounterpartLink: adjLink: " + adjLink.prettyString());
			}
			if (isLOTunnel()) // special case
			{
				if (!adjLink.isLOTunnel()) {
					continue;
				}

				// LO tunnels are counterparts only if they share the destination, both ring names,
				// and the number of inner links.
				if ((adjLink != this) && (adjLink.getDst() == getDst())
						&& adjLink.originatingRingName().equals(originatingRingName())
						&& terminatingRingName().equals(originatingRingName())
						&& adjLink.terminatingRingName().equals(terminatingRingName())
						&& (adjLink.getLinksList().size() == getLinksList().size())) {
					// further check to see if all links in this link matches
					// those in adjLink link
					boolean allMatched = true;
					for (Iterator theseLinks = getLinksList().iterator(); theseLinks.hasNext();) {
						INetLink thisLink = (INetLink) theseLinks.next();
						INetLink counterPart = thisLink.getCounterpartLink();
						if (counterPart == null) {
							allMatched = false;
							if (db.on()) {
								db.println("getCounterpartLink: adjLink is not counterPart. There is no counterPart  for " + thisLink.prettyString());
							}
							break;
						}
						// An inner counterpart whose reverse link is null is accepted even if
						// adjLink does not contain it.
						if (!adjLink.getLinksList().contains(counterPart) && !(counterPart.getReverseLink() == null)) {
							if (db.on()) {
								db.println("getCounterpartLink: revLink not found");
							}
							allMatched = false;
							break;
						}
					}

					if (allMatched) {
						if (db.on()) {
							db.println("getCounterpartLink: link is Counterpart");
						}
						return adjLink;
					}
				} else {
					if (db.on()) {
						db.println("getCounterpartLink: adjLink is not counterPart ");
					}
				}
			} else // standard
			{
				// A non-tunnel counterpart is any other link at the source sharing the source
				// entity index; the first in adjacency order wins.
				if ((adjLink != this) && (adjLink.getSrcEntityIndex() == getSrcEntityIndex())) {
					return adjLink;
				}
			}
		}
		return null; // not found.
	}

	/** return empty string "" by default.*/
	public String originatingRingName() {
		return "";
	}

	/** return empty string "" by default.*/
	public String terminatingRingName() {
		return "";
	}

	/** return false by default.*/
	public boolean originatingInRing() {
		return false;
	}

	/** return false by default.*/
	public boolean terminatingInRing() {
		return false;
	}

	/** Outside a BLSR, true for physical, OCH trail tunnel and phantom links; inside a BLSR,
	 * true only when the link starts and ends in the same ring (and, for LO tunnels, is fully protected). */
	public boolean shouldSrcDstLabelsMatch() {
		if (!inBLSR()) {
			if (isPhysical() || isOchTrailTunnel() || isPhantom()) {
				return true;
			} else {
				return false;
			}
		} else {
			if (isLAP()) {
				return false;
			}
			// An empty ring name on either end means the ends cannot be compared, so labels need
			// not match.
			if (originatingRingName().equals("") ||
					terminatingRingName().equals("")) {
				return false;
			} else if (originatingRingName().equals(terminatingRingName())) {
				if (isLOTunnel()) {
					return isFullyProtected();
				} else {
					return true;
				}
			} else {
				return false;
			}
		}
	}

	/** returns whether we can support the requested capacity.*/
	public boolean canSupportCircuitSize(int circuitSize, int circuitDir) {
		return src.canSupportCircuitSize(circuitSize, circuitDir) && dst.canSupportCircuitSize(circuitSize, circuitDir);
	}

	public boolean canSupportCircuitDirection(int direction) {
		return true;
	}

	/** Returns false by default. */
	public boolean availBW(RoutePrefs prefs) {
		return false;
	}

	public abstract List getAvailableHoNumbers(int direction, int circuitSize);

	/** Returns an empty LO label set for LO circuit types, otherwise an empty HO label set. */
	public ILabelSet getSrcLabelSet(int direction, int circuitSize) {
		ICircuitType circType = CircuitType.getCircuitType(circuitSize);
		boolean isLoCircuit = circType.isLoCircuitType() || circType.isLoVcatCircuitType();

		return isLoCircuit ? (ILabelSet) new LoLabelSet() : (ILabelSet) new HoLabelSet();
	}

	public ILabelSet getDstLabelSet(int direction, int circuitSize) {
		ICircuitType circType = CircuitType.getCircuitType(circuitSize);
		boolean isLoCircuit = circType.isLoCircuitType() || circType.isLoVcatCircuitType();

		return isLoCircuit ? (ILabelSet) new LoLabelSet() : (ILabelSet) new HoLabelSet();
	}

	public abstract List getAvailableLoNumbers(IHoNum ho, int circuitSize);

	// ************************************************************************************
	// Slot & Port information
	// ************************************************************************************

	/** Get the Source Slot and port; observes the connection notifier until they are known. */
	protected void acquireSrcSlotAndPort() {
		INodeModel nm = getSrc().getNodeModel();

		boolean observing = false;
		if (nm.isInited()) {
			try {
				IEntityTableModel etm = nm.getEntityTable();
				if (etm != null) {
					IEntityModel entity = etm.getEntityModelByIndex(getSrcEntityIndex());
					if (entity != null) {
						// Shelf is read only on multishelf nodes; otherwise srcShelf keeps its
						// initial value of 1.
						if (nm.provides(Feature.MULTISHELF)) {
							srcShelf = entity.getShelfId();
						}
						srcSlot = entity.getSlot();
						srcPort = getPortNum(entity);

						if (db.on()) {
							db.println("acquireSrcSlotAndPort: slot => " + srcSlot + ", port => " + PortHelper.getConcatenatedString(srcPort));
						}

						// The notifier observer is dropped only once both a nonzero slot and at
						// least one port are known; until then the link keeps listening so a later
						// CHANGED event can fill them in.
						if (srcSlot != 0 && srcPort.length > 0) {// only if it has info do we "close"
							if (nm.getConnectionNotifier() != null) {
								if (db.on()) {
									db.println("acquireSrcSlotAndPort: deleting SRC NM ConnNotifier observer.");
								}
								nm.getConnectionNotifier().deleteObserver(this);
							}
							// Marks this observable as changed so the notifyObservers call made by
							// _update after acquisition actually reaches observers.
							setChanged(); // needed to tell we changed
						}
					} else {
						observing = true;
					}
				} else {
					observing = true;
				}
			} catch (AbstractCmsNoSuchEntityException ex) {
				observing = true;
				if (db.on()) {
					db.println("acquireSrcSlotAndPort: entity index invalid");
				}
			}

		} else {
			observing = true;
		}

		// observe connectionNotifier if we need to
		if (observing) {
			// A null notifier leaves the link with no way to learn its slot and port later; the
			// warning is printed even when debugging is off.
			if (nm.getConnectionNotifier() != null) {
				nm.getConnectionNotifier().addObserver(this);
				if (db.on()) {
					db.println("acquireSrcSlotAndPort: observing NM conn notifier");
				}
			} else {
				db.println("acquireSrcSlotAndPort: WARNING NM ConnNotifier is null");
			}
		}
	}

	/** Get the Destination Slot and port */
	protected void acquireDstSlotAndPort() {
		INodeModel nm = getDst().getNodeModel();

		boolean observing = false;
		if (nm.isInited()) {
			try {
				IEntityTableModel etm = nm.getEntityTable();
				if (etm != null) {
					IEntityModel entity = etm.getEntityModelByIndex(getDstEntityIndex());
					if (entity != null) {
						if (nm.provides(Feature.MULTISHELF)) {
							dstShelf = entity.getShelfId();
						}
						dstSlot = entity.getSlot();
						dstPort = getPortNum(entity);

						if (db.on()) {
							db.println("acquireDstSlotAndPort: slot => " + dstSlot + ", port => " + PortHelper.getConcatenatedString(dstPort));
						}

						// Same rule as the source side: stop observing only when slot and port are
						// both known.
						if (dstSlot != 0 && dstPort.length > 0) {// only if it has info do we "close"
							if (nm.getConnectionNotifier() != null) {
								if (db.on()) {
									db.println("acquireDstSlotAndPort: deleting DST NM ConnNotifier observer.");
								}
								nm.getConnectionNotifier().deleteObserver(this);
							}
							setChanged(); // needed to tell we changed
						}
					} else {
						observing = true;
					}
				} else {
					observing = true;
				}
			} catch (AbstractCmsNoSuchEntityException ex) {
				observing = true;
				if (db.on()) {
					db.println("acquireDstSlotAndPort: entity index invalid");
				}
			}
		} else {
			if (db.on()) {
				db.println("acquireDstSlotAndPort: DST NE not inited");
			}
			observing = true;
		}
		// add observer if we need to
		if (observing) {
			if (nm.getConnectionNotifier() != null) {
				nm.getConnectionNotifier().addObserver(this);
				if (db.on()) {
					db.println("acquireDstSlotAndPort: observing NM conn notifier");
				}
			} else {
				db.println("acquireDstSlotAndPort: WARNING NM ConnNotifier is null");
			}
		}
	}
	//-------- Updates

	/** Delegates the call to _update for implementation. */
	public final void update(IObservable o, Object updateInfo) {
		_update(o, updateInfo);
	}

	public final void update(Observable o, Object updateInfo) {
		_update(o, updateInfo);
	}

	/** Listen to the NodeModel connection notifier. */
	protected void _update(Object o, Object arg) {
		// Only events from a node model's connection notifier are handled; all other sources and
		// arguments are ignored.
		if (o instanceof INodeModel.AbstractConnectionNotifier) {
			// attribute change
			if (arg == ModelUpdateType.CHANGED) {
				if (db.on()) {
					db.println("update: received CHANGED update event");
				}

				// update the slot and ports of both the source and destinations
				acquireSrcSlotAndPort();
				acquireDstSlotAndPort();

				// tell all our observers about us
				notifyObservers(ModelUpdateType.CHANGED);
			}
			// model deleted, dispose out
			else if (arg == ModelUpdateType.DELETED) {
				if (db.on()) {
					db.println("update: received DELETED update event");
				}
				((INodeModel.AbstractConnectionNotifier) o).deleteObserver(this);

				// tell our observers
				setChanged();
				notifyObservers(ModelUpdateType.DELETED);
			}
		}
	}

	// ************************************************************************************
	// Clean up
	// ************************************************************************************
	/**
	 * Clean up the NetLink and all observers. Sets deleted = true.
	 */
	public void dispose() {
		if (db.on()) {
			db.println("dispose: disposing link");
		}

		// notify observers to cleanup and delete themselves
		deleted = true;
		setChanged();
		notifyObservers(ModelUpdateType.DELETED);
		// Observers are notified before super.destroy, which runs while they are still registered.
		super.destroy();

		// clean out our collections
		linksList.clear();
		nodesList.clear();
		if (linkModel != null) {
			linkModel.destroy();
		}

		// delete from connection notifier list
		INodeModel srcNM = getSrc().getNodeModel();
		INodeModel dstNM = getDst().getNodeModel();

		if (srcNM.getConnectionNotifier() != null) {
			if (db != null && db.on()) {
				db.println("dispose: deleting SRC NM ConnNotifier observer.");
			}
			srcNM.getConnectionNotifier().deleteObserver(this);
		}
		if (dstNM.getConnectionNotifier() != null) {
			if (db != null && db.on()) {
				db.println("dispose: deleting DST NM ConnNotifier observer.");
			}
			dstNM.getConnectionNotifier().deleteObserver(this);
		}

		// lastly, get rid of the debug stuff
		db.dispose();
	}

	public void disposed() {
		dispose();
	}

	/**
	 * Get the NetLink debug name by converting the given string (requires
	 * IP addr) to reverse w/o leading 0s. e.g. 	10.0.0.1 -->  1-0-0-10
	 */
	public static String getDebugName(String s) {
		Object tempToHelpWithJavadoc = null;
		try {
			InetAddress addr = InetAddress.getByName(s);
			if (addr == null) {
				return s;
			}
			byte[] ipbuf = addr.getAddress();
			return "" + (ipbuf[3] & 0xff) + "-" + (ipbuf[2] & 0xff) + "-" + (ipbuf[1] & 0xff) + "-" + (ipbuf[0] & 0xff);
		} catch (UnknownHostException ex) {
			return s;
		}
	}

	protected static boolean areHosEqual(IHoNum a, IHoNum b) {
		return holoComp.isEqual(a, b);
	}

	protected static boolean areLosEqual(ILoNum a, ILoNum b) {
		return holoComp.isEqual(a, b);
	}

	/** Strips out AditModels that do not have any available lo spaces */
	protected static List _aditsWithCapacity(ILoAditModel[] adits, ICircuitSize linkSize) {
		// Keeps only adits with at least one free LO path of this circuit's width; a null array
		// yields an empty list.
		short loWidth = linkSize.size2widthOfLoCircuit();

		int naditModels = (adits == null ? 0 : adits.length);
		List els = new ArrayList();
		for (int i = 0; i < naditModels; ++i) {
			try {
				ILoAditModel adit = adits[i];
				ILoPathInfo[] lopaths = adit.getAvailableLos(loWidth);
				if (lopaths != null && lopaths.length > 0) {
					els.add(adit);
				}
			} catch (AbstractCmsObjectNotExistException ex) {
				ex.printStackTrace();
			}
		}
		return els;
	}

	protected static ILoAditModel[] aditsWithCapacity(ILoAditModel[] adits, ICircuitSize linkSize) {
		ILoAditModel[] els;
		// A null size skips filtering and returns the given array itself.
		if (linkSize == null) {
			els = adits;
		} else {
			List tmp = _aditsWithCapacity(adits, linkSize);
			els = (ILoAditModel[]) tmp.toArray(ILoAditModelArrayTemplate);
		}
		return els;
	}

	/** Returns the starting ho of the pool's included path. */
	protected static IHoNum getBaseHo(IPoolModel pool, int framingType) {
		// AU3 nodes need the framing type to find the starting HO; other nodes use the
		// framing-independent form.
		if (Feature.provides(pool.getNodeModel(), Feature.SDH_AU3)) {
			return pool.includedPath().getStartingHo(framingType);
		} else {
			return pool.includedPath().getStartingHo();
		}
	}

	protected static IHoNum physicalHo(ILoAditModel adit) {
		return HoPathDefModel.physicalHo(adit.getHo());
	}

	protected static IHoNum physicalHo(INodeModel nm, IHoNum baseHo, IPathInfo path) {
		IHoNum relativeStartHo;
		if (nm.provides(Feature.SDH_AU3)) {
			relativeStartHo = path.getStartingHo(baseHo.getFramingType());
		} else {
			relativeStartHo = path.getStartingHo();
		}
		// The path's start is relative to the pool base, so adding the two gives the absolute HO
		// number.
		return HoLoFactory.addOffset(baseHo, relativeStartHo);
	}

	protected static Set getCommonHoNums(ILoAditModel[] adits1, ILoAditModel[] adits2) {
		Set common = getAllHoNums(adits1);
		Set nums2 = getAllHoNums(adits2);

		// The first set is narrowed in place; each call builds fresh sets, so callers' data is
		// untouched.
		common.retainAll(nums2);
		return common;
	}

	protected static Set getCommonLoNums(ILoPathInfo[] adits1, ILoPathInfo[] adits2) {
		Set common = getAllLoNums(adits1);
		Set nums2 = getAllLoNums(adits2);

		common.retainAll(nums2);
		return common;
	}

	/** Returns the first LoNum if more than one is common in the 2 arguments,
	 * or null if there is no common LO number. */
	protected static ILoNum getFirstCommonLoNum(ILoPathInfo[] adits1, ILoPathInfo[] adits2) {
		Set common = getCommonLoNums(adits1, adits2);
		// Sets come from createLoSet, sorted by HoLoComparator, so this is the lowest common LO
		// number.
		ILoNum commonLoNum = (common.size() > 0 ? (ILoNum) common.iterator().next() : null);
		return commonLoNum;
	}

	protected static Set getAllHoNums(INodeModel nm, IPathInfo[] path, IHoNum baseHo) {
		// Natural ordering is used here, so the HO numbers must be Comparable.
		Set hoNums = new TreeSet();

		for (int i = 0; i < path.length; ++i) {
			IPathInfo lpath = path[i];
			hoNums.add(physicalHo(nm, baseHo, lpath));
		}
		return hoNums;
	}

	protected static Set getAllHoNums(ILoAditModel[] adits) {
		Set hoNums = new TreeSet();

		for (int i = 0; i < adits.length; ++i) {
			ILoAditModel adit = adits[i];
			hoNums.add(physicalHo(adit));
		}
		return hoNums;
	}

	protected static Set getAllLoNums(ILoPathInfo[] adits) {
		Set loNums = createLoSet();
		for (int i = 0; i < adits.length; ++i) {
			ILoPathInfo adit = adits[i];
			loNums.add(adit.getLoNum());
		}
		return loNums;
	}

	/** Returns the first element in the <code>haystack</code>
	 * array that matches the <code>needle</code> parameter, or null if none is found.
	 * The <code>haystack</code> param should be an array, while the
	 * <code>needle</code> param should be a single instance. The
	 * {@link java.util.Comparator Comparator} param decides a match when it returns 0.*/
	protected static Object linearSearch(Object haystack, Object needle, Comparator compy) {
		// haystack must be an array, or Array.getLength throws; needle is passed as the
		// comparator's second argument.
		int max = Array.getLength(haystack);

		Object match = null;
		for (int i = 0; i < max; ++i) {
			Object candidate = Array.get(haystack, i);
			if (compy.compare(candidate, needle) == 0) {
				match = candidate;
				break;
			}
		}
		return match;
	}

	protected static TreeSet createLoSet() {
		HoLoComparator hlcompy = HoLoComparator.instance();
		return new TreeSet(hlcompy);
	}

	/** Return the LO tunnel size of the given framing type. */
	protected static int getLoTunnelSize(int tdmProtocolType) {
		return FramingType.getFramingType(tdmProtocolType).getLoTunnelSize();
	}

	public boolean isSonetCapable() {
		if (getSrc().getTdmProtocolTypeObj().isSonet()) {
			return true;
		} else {
			return false;
		}
	}

	/** Returns -1 by default. */
	public int getEndProtectionSwitchState(boolean isSrc) {
		return -1;
	}

	protected static int[] getPortNum(IEntityModel entity) {
		if (entity instanceof IPortModel) {
			IPortModel pmodel = (IPortModel) entity;
			// Nodes with explicit port numbering give the full port array; others give a single
			// port; non-port entities give an empty array.
			if (entity.getNodeModel().provides(Feature.EXP_PORT_NUM)) {
				return pmodel.getPortNum();
			} else {
				return new int[]{entity.getPort()};
			}
		}
		return new int[0];
	}

	protected int getPhysicalMaxStsBandwidth() {
		// LO tunnels and LAP links report 0, which getValidHo reads as a single-HO range.
		return (this.isLOTunnel() || this.isLAP()) ? 0 : this.getPhysicalTypeObj().getStsCapacity();
	}

	public IHoNum getFirstValidSrcHo(int framingType) {
		return getValidHo(framingType, true, true);
	}

	public IHoNum getLastValidSrcHo(int framingType) {
		return getValidHo(framingType, false, true);
	}

	public IHoNum getFirstValidDstHo(int framingType) {
		return getValidHo(framingType, true, false);
	}

	public IHoNum getLastValidDstHo(int framingType) {
		return getValidHo(framingType, false, false);
	}

	/** For LO tunnel and LAP links returns the source or destination HO number. Otherwise
	 * returns the first or last valid HO number for the given framing type, adjusted
	 * for 2F-PCA and 2F-BLSR protection. */
	private IHoNum getValidHo(int framingType, boolean first, boolean del) {
		// The del flag picks the source HO when true and the destination HO when false; for these
		// link types first and last are the same HO.
		if (isLOTunnel() || isLAP()) {
			return del ? getSrcHo() : getDstHo();
		}

		IFramingType _framingType = FramingType.getFramingType(framingType);
		IHoNum firsthoLabel = HoLoFactory.createFirstHoNum(framingType);
		IHoNum lasthoLabel;
		if (first) {
			lasthoLabel = firsthoLabel;
		} else {
			int numStsWidth = _framingType.getFramingTypeHoPathWidth(getPhysicalMaxStsBandwidth());
			// A zero width, as for LO tunnels and LAP links whose STS bandwidth is 0, makes the
			// range a single HO.
			if (numStsWidth == 0) {
				lasthoLabel = firsthoLabel;
			} else {
				// Last HO is the first HO plus the path width minus one, so a width of 48 gives
				// the first HO offset by 47.
				lasthoLabel = HoLoFactory.addOffset(firsthoLabel, numStsWidth - 1);
			}
		}

		// For protection type 5 (printed as 2F-PCA) the first valid HO moves to the start of the
		// upper half of the link.
		if (first && getProtectionType() == 5) {
			lasthoLabel = get2fBlsrStartingPcaHo(framingType);
		}

		// For protection type 0 (printed as 2F-BLSR) the last valid HO is the one just below the
		// upper half, so working traffic keeps the lower half.
		if (!first && getProtectionType() == 0) {
			lasthoLabel = HoLoFactory.addOffset(get2fBlsrStartingPcaHo(framingType), -1);
		}

		return lasthoLabel;
	}

	public boolean isSrcExtendable() {
		return srcExtendable;
	}

	public boolean isDstExtendable() {
		return dstExtendable;
	}

	/** Returns false by default. */
	public boolean isVirtual() {
		return false;
	}

	public boolean isTemporarySptLink() {
		return false;
	}

	public boolean needsSptCompositeLink(RoutePrefs prefs) {
		return false;
	}

	public SptCompositeNetLink getSptCompositeLink(RoutePrefs prefs) {
		return null;
	}

	public IHoNum get2fBlsrStartingPcaHo(boolean noIdl) {
		// Framing type is 0 when the source TDM protocol type is 0 and 1 for any other value; the
		// noIdl argument is not read.
		int framingType = (src.getTdmProtocolType() == 0 ? 0 : 1);
		return HoLoFactory.idlSts2HoNum(framingType, getPhysicalSize() / 2 + 1);
	}

	public IFvLinkModel getTheLinkModel() {
		return (LinkModel) linkModel;
	}

	public IFvNetElement getDestination() {
		return getDst();
	}

	public IFvNetElement getSource() {
		return getSrc();
	}

	
}
