package sellatix.cms.topo;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.Busy;
import sellatix.cms.model.CircuitId;
import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.CircuitType;
import sellatix.cms.model.Feature;
import sellatix.cms.model.FramingType;
import sellatix.cms.model.IFramingType;
import sellatix.cms.model.HoPathDefModel;
import sellatix.cms.model.ICircuitSize;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IConnectionModels;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IHoServerTrailEnd;
import sellatix.cms.model.ILoAditModel;
import sellatix.cms.model.ILoServerTrailEnd;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPoolModel;
import sellatix.cms.model.IServerTrailEnd;
import sellatix.cms.model.IServerTrailLinkId;
import sellatix.cms.model.ITdmPortModel;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.NoMoreLoCapableHo;
import sellatix.cms.model.PathInUse;
import sellatix.cms.ncp.Endpoints;
import sellatix.cms.ncp.HoCircuitEnd;
import sellatix.cms.ncp.LoCircuitEnd;
import sellatix.cms.ncp.NetCircuitEnd;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.util.EnumStrings;
import sellatix.util.HoLoComparator;
import sellatix.util.HoLoFactory;
import sellatix.util.IHoLoNum;
import sellatix.util.IHoNum;
import sellatix.util.ILabel;
import sellatix.util.ILoNum;
import sellatix.util.SDebug;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/** Object containing information about one or more server trails in an SvTrail;
 * based on circuit ends */
public class ServerTrailPrefs {
	/** Source INetElement */
	private INetElement source;

	/** Destination INetElement */
	private INetElement dest;

	/** Source Entity */
	private int srcEntityIndex;

	/** The start label for the source pool of server trails */
	private ILabel srcPoolStart;

	/** The end label for the source pool of server trails */
	private ILabel srcPoolEnd;

	/** Destination Entity */
	private int destEntityIndex;

	/** The start label for the destination pool of server trails */
	private ILabel destPoolStart;

	/** The end label for the destination pool of server trails */
	private ILabel destPoolEnd;

	/** Physical Link Type */
	private int physicalLinkType;

	/** Trail circuit size */
	private ICircuitSize trailCktSize;

	/** Circuit type */
	private ICircuitType trailCktType;

	/** Protection type as passed to setProtectionType */
	private int idlProtType;

	private int protType;

	/** Shared risk Link Grouping */
	private String srlg;

	/** Cost */
	private int cost;

	/** Is this a LoTrail? */
	private boolean isLoTrail;

	/** Number of ServerTrails in the pool */
	private int Nx;

	/** Server Trail Id */
	private IServerTrailLinkId svId;

	private boolean discovered;

	private static final SDebug db = new SDebug("ServerTrail");

	private static final HoLoComparator hoLoComp = HoLoComparator.instance();

	private final INetServerTrailManager netSvMgr;

	/**
	 * Starts from the empty state in initPrefs; the entity indexes and protection fields keep the
	 * int default of 0.
	 */
	public ServerTrailPrefs() {
		netSvMgr = NetServerTrailManager.instance();
		if (db.on()) {
			db.println("Creating a new ServerTrailPrefs");
		}
		initPrefs();
	}

	/**
	 * Field-by-field copy. Labels, sizes, types and the trail id are shared references, so the
	 * copy and the original point at the same label objects.
	 */
	public ServerTrailPrefs(final ServerTrailPrefs stp) {
		netSvMgr = NetServerTrailManager.instance();
		source = stp.getSrc();
		dest = stp.getDest();
		srcEntityIndex = stp.getSrcEntity();
		srcPoolStart = stp.getSrcPoolStart();
		srcPoolEnd = stp.getSrcPoolEnd();

		destEntityIndex = stp.getDestEntity();
		destPoolStart = stp.getDestPoolStart();
		destPoolEnd = stp.getDestPoolEnd();

		physicalLinkType = stp.getPhyLinkType();
		trailCktSize = stp.getCircuitSize();
		trailCktType = stp.getCircuitType();
		idlProtType = stp.getIdlProtectionType();
		protType = stp.getProtectionType();
		srlg = stp.getSrlg();
		cost = stp.getCost();
		isLoTrail = stp.isLoTrail();
		Nx = stp.getNx();
		svId = stp.getTrailId();
		discovered = stp.isDiscovered();
	}

	// swap the source and destination
	public ServerTrailPrefs(final ServerTrailPrefs stp, final boolean swap) {
		// With swap, the source and destination nodes, entity indexes and pool labels trade
		// places. Size, type, protection, cost, Nx, trail id and the discovered flag carry over
		// unchanged in both branches.
		netSvMgr = NetServerTrailManager.instance();
		if (swap) {
			source = stp.getDest();
			dest = stp.getSrc();

			srcEntityIndex = stp.getDestEntity();
			srcPoolStart = stp.getDestPoolStart();
			srcPoolEnd = stp.getDestPoolEnd();

			destEntityIndex = stp.getSrcEntity();
			destPoolStart = stp.getSrcPoolStart();
			destPoolEnd = stp.getSrcPoolEnd();

			physicalLinkType = stp.getPhyLinkType();
			trailCktSize = stp.getCircuitSize();
			trailCktType = stp.getCircuitType();
			idlProtType = stp.getIdlProtectionType();
			protType = stp.getProtectionType();
			srlg = stp.getSrlg();
			cost = stp.getCost();
			isLoTrail = stp.isLoTrail();
			Nx = stp.getNx();
			svId = stp.getTrailId();
			discovered = stp.isDiscovered();
		}
		else {
			source = stp.getSrc();
			dest = stp.getDest();

			srcEntityIndex = stp.getSrcEntity();
			srcPoolStart = stp.getSrcPoolStart();
			srcPoolEnd = stp.getSrcPoolEnd();

			destEntityIndex = stp.getDestEntity();
			destPoolStart = stp.getDestPoolStart();
			destPoolEnd = stp.getDestPoolEnd();
			physicalLinkType = stp.getPhyLinkType();
			trailCktSize = stp.getCircuitSize();
			trailCktType = stp.getCircuitType();
			idlProtType = stp.getIdlProtectionType();
			protType = stp.getProtectionType();
			srlg = stp.getSrlg();
			cost = stp.getCost();
			isLoTrail = stp.isLoTrail();
			Nx = stp.getNx();
			svId = stp.getTrailId();
			discovered = stp.isDiscovered();
		}
	}

	/** Init fields to their empty state */
	public void initPrefs() {
		// Resets only the pool, size, type, count, id and flag fields. Entity indexes, link type
		// and protection keep their current values.
		source = null;
		dest = null;

		srcPoolStart = null;
		srcPoolEnd = null;
		destPoolStart = null;
		destPoolEnd = null;
		trailCktSize = null;
		trailCktType = null;
		Nx = 0;
		srlg = "";
		// Default cost when none is set.
		cost = 1024;
		isLoTrail = false;
		svId = null;
		discovered = false;
	}

	/** The Entity indexes and Start Label uniquely identify a CTP; compare that;
	 * srcEntity is the property on the Node that this Prefs is associated. */
	public boolean equals(final ServerTrailPrefs stp) {

		// This overloads equals(Object) rather than overriding it, so hash-based collections and
		// List.contains do not use it. It throws if source is null. It matches on the same source
		// side, or (below) on the other prefs' destination side, so a reversed copy of the same
		// trail also compares equal.
		if (source.equals(stp.getSrc()) && srcEntityIndex == stp.getSrcEntity()) {

			// either ho or lo at start of subnet
			if ((getSrcPoolStart() instanceof IHoNum && stp.getSrcPoolStart() instanceof IHoNum
					&& ((IHoNum) getSrcPoolStart()).equals((IHoNum) stp.getSrcPoolStart()))
					||

					(getSrcPoolStart() instanceof IHoLoNum && stp.getSrcPoolStart() instanceof IHoLoNum
							&& ((IHoLoNum) getSrcPoolStart()).equals((IHoLoNum) stp.getSrcPoolStart()))) {
				return true;
			}
		}

		// Reversed match: this source node and entity against the other prefs' destination. It
		// then compares this source pool start with the other prefs' destination pool start.
		if (source.equals(stp.getDest()) && srcEntityIndex == stp.getDestEntity()) {

			// either ho or lo at end of subnet
			if ((getSrcPoolStart() instanceof IHoNum && stp.getDestPoolStart() instanceof IHoNum
					&& ((IHoNum) getSrcPoolStart()).equals((IHoNum) stp.getDestPoolStart()))
					||

					(getSrcPoolStart() instanceof IHoLoNum && stp.getDestPoolStart() instanceof IHoLoNum
							&& ((IHoLoNum) getSrcPoolStart()).equals((IHoLoNum) stp.getDestPoolStart()))) {
				return true;
			}
		}
		return false;
	}

	public void setSrc(final INetElement node) {
		source = node;
	}

	public INetElement getSrc() {
		return source;
	}

	public void setSrcEntity(final int index) {
		srcEntityIndex = index;
	}

	public int getSrcEntity() {
		return srcEntityIndex;
	}

	/**
	 * An IHoLoNum with no Lo part is stored as its bare IHoNum. This lets the HO-trail code cast
	 * the stored label straight to IHoNum. The same rule applies to all four pool setters.
	 */
	public void setSrcPoolStart(final ILabel label) {

		// if HoLabel that has no Lo, just set the Ho.
		if (label instanceof IHoLoNum && ((IHoLoNum) label).getLoNum() == null) {
			srcPoolStart = ((IHoLoNum) label).getHoNum();
		}
		else
			srcPoolStart = label;
	}

	public ILabel getSrcPoolStart() {
		return srcPoolStart;
	}

	public void setSrcPoolEnd(final ILabel label) {

		// if HoLabel that has no Lo, just set the Ho.
		if (label instanceof IHoLoNum && ((IHoLoNum) label).getLoNum() == null) {
			srcPoolEnd = ((IHoLoNum) label).getHoNum();
		}
		else
			srcPoolEnd = label;
	}

	public ILabel getSrcPoolEnd() {
		return srcPoolEnd;
	}

	public void setDest(final INetElement node) {
		dest = node;
	}

	public INetElement getDest() {
		return dest;
	}

	public void setDestEntity(final int index) {
		destEntityIndex = index;
	}

	public int getDestEntity() {
		return destEntityIndex;
	}

	public void setDestPoolStart(final ILabel label) {

		// if HoLabel that has no Lo, just set the Ho.
		if (label instanceof IHoLoNum && ((IHoLoNum) label).getLoNum() == null) {
			destPoolStart = ((IHoLoNum) label).getHoNum();
		}
		else
			destPoolStart = label;
	}

	public ILabel getDestPoolStart() {
		return destPoolStart;
	}

	public void setDestPoolEnd(final ILabel label) {

		// if HoLabel that has no Lo, just set the Ho.
		if (label instanceof IHoLoNum && ((IHoLoNum) label).getLoNum() == null) {
			destPoolEnd = ((IHoLoNum) label).getHoNum();
		}
		else
			destPoolEnd = label;
	}

	public ILabel getDestPoolEnd() {
		return destPoolEnd;
	}

	public void setPhyLinkType(final int type) {
		physicalLinkType = type;
	}

	public int getPhyLinkType() {
		return physicalLinkType;
	}

	public void setCircuitSize(final ICircuitSize tcSize) {
		trailCktSize = tcSize;
	}

	public ICircuitSize getCircuitSize() {
		return trailCktSize;
	}

	public void setCircuitType(final ICircuitType tcType) {
		trailCktType = tcType;
	}

	/**
	 * Leaves the type unchanged when the size or the source is still unset. Otherwise it picks the
	 * end or pass-through type for the source or the destination side.
	 */
	public void discoverCircuitType(final boolean isSrc) {

		// if the size is STS/VC/STM (termination size);
		// set type as termination
		if (trailCktSize == null || source == null)
			return;
		if (trailCktSize.isSonetTerminationSize()) {
			if (isSrc)
				trailCktType = CircuitType.getCircuitType(1);
			else
				trailCktType = CircuitType.getCircuitType(2);
		}

		else { // pass-thru
			if (isSrc)
				trailCktType = CircuitType.getCircuitType(4);
			else
				trailCktType = CircuitType.getCircuitType(5);
		}
	}

	public ICircuitType getCircuitType() {
		return trailCktType;
	}

	// maps the given protection type to the internal protection type
	public void setProtectionType(final int type) {
		// 0, 1 and 2 map to their own internal values; any other input falls into the final
		// branch. The raw input is kept in idlProtType so copies can carry both values.
		if (type == 0)
			protType = 14;
		else if (type == 1)
			protType = 3;
		else if (type == 2)
			protType = 11;
		else
			protType = 17;
		idlProtType = type;
	}

	public int getProtectionType() {
		return protType;
	}

	public int getIdlProtectionType() {
		return idlProtType;
	}

	public void setSrlg(final String srlgGroup) {
		srlg = srlgGroup;
	}

	public String getSrlg() {
		return srlg;
	}

	public void setCost(final int n) {
		cost = n;
	}

	public int getCost() {
		return cost;
	}

	/** Set isLo variable for this trail */
	public void setLoTrail() {
		// With no source set, the trail counts as LO. Otherwise the circuit type and size must
		// both be set, because both are dereferenced to work out the framing type.
		ICircuitSize size = null;
		if (getSrc() != null) {
			isLoTrail = false;
			final int framingType = NetCircuitManager.instance().calcFramingType(getCircuitType()
					.getEnum(), getCircuitSize().getEnum());

			size = getCircuitSize();
			if (size.isLo(framingType))
				isLoTrail = true;
			else
				isLoTrail = false;
		}
		else {
			isLoTrail = true;
		}
	}

	/** Reset isLo variable for this trail */
	public void resetLoTrail() {
		isLoTrail = false;
	}

	public boolean isLoTrail() {
		return isLoTrail;
	}

	public void setNx(final int n) {
		Nx = n;
	}

	public int getNx() {
		return Nx;
	}

	/** Calculate the no. of CTPs */
	public void calculateNx(final ILabel startAt, final ILabel endAt) {

		// Counts the labels from startAt to endAt inclusive. In the HO case it steps by the
		// circuit size through addOffset. For example, if each step advances 3 from HO 1 to HO 7,
		// it visits 1, 4 and 7, giving Nx = 3. Mixed label types leave Nx unchanged.
		final ICircuitSize size = getCircuitSize();
		// If both are HO
		if (startAt instanceof IHoNum && endAt instanceof IHoNum) {

			final IHoNum startHo = (IHoNum) startAt;
			final IHoNum endHo = (IHoNum) endAt;

			int counter = 0;
			IHoNum tempHo = startHo;

			for (; tempHo.getHoNum() <= endHo.getHoNum(); tempHo = HoLoFactory.addOffset(tempHo, size)) {
				counter++;
			}
			setNx(counter);
			if (db.on())
				db.println("For Ho Trail startHo = " + startHo.prettyString() + " endHo = "
						+ endHo.prettyString() + " cktSize = " + size.getCircuitSizeString() + " Nx = "
						+ counter);

			return;
		}
		// If both are LO
		else if (startAt instanceof IHoLoNum && endAt instanceof IHoLoNum) {

			final IHoLoNum startHoLo = (IHoLoNum) startAt;
			final IHoLoNum endHoLo = (IHoLoNum) endAt;
			int counter = 0;
			IHoLoNum currentHoLo = startHoLo;
			// LO case: steps one Ho-Lo position at a time until it reaches endHoLo exactly. If it
			// passes endHo's HO number first, Nx is left unchanged and only a debug message is
			// printed.
			while (currentHoLo.getHoNum().getHoNum() <= endHoLo.getHoNum().getHoNum()) {
				counter++;
				if (currentHoLo.equals(endHoLo)) {
					if (db.on())
						db.println("For Lo Trail startHoLo = " + startHoLo.prettyString(":") + " endHoLo = "
								+ endHoLo.prettyString(":") + " cktSize " + size.getCircuitSizeString()
								+ " Nx = " + counter);
					setNx(counter);
					return;
				}
				currentHoLo = HoLoFactory.addNeBasedOffset(currentHoLo, 1);
			}

			if (db.on())
				db.println("ERROR getting Nx for LoTrail startHoLo = " + startHoLo.prettyString(":")
						+ " endHoLo = " + endHoLo.prettyString(":") + " cktSize = "
						+ size.getCircuitSizeString() + " Nx = " + counter);
			return;
		}
	}

	/** Set pool ends based on the number of CTPs */
	protected void setPoolEnds() {

		// Recomputes isLoTrail first, because the branch below and the label casts depend on it.
		// Nx must already be set.
		setLoTrail();
		final ILabel startP1 = getSrcPoolStart();
		final ILabel startP2 = getDestPoolStart();
		final int pktNx = getNx();
		final ICircuitType pktCktType = getCircuitType();
		final ICircuitSize pktCktSize = getCircuitSize();

		if (isLoTrail()) {

			IHoLoNum endP1 = null;
			IHoLoNum endP2 = null;
			final IHoLoNum startP1Lo = (IHoLoNum) startP1;
			final IHoLoNum startP2Lo = (IHoLoNum) startP2;
			endP1 = startP1Lo;
			endP2 = startP2Lo;
			// LO: with Nx <= 1, the end equals the start. Otherwise the end is Nx-1 positions past
			// the start on each side.
			if (pktNx > 1) {
				endP1 = HoLoFactory.addNeBasedOffset(startP1Lo, pktNx - 1);
				endP2 = HoLoFactory.addNeBasedOffset(startP2Lo, pktNx - 1);
			}
			setSrcPoolEnd(endP1);
			setDestPoolEnd(endP2);

		}
		else {

			final short size = pktCktSize.size2widthOfHoCircuit();
			IHoNum startP1Ho = (IHoNum) getSrcPoolStart();
			IHoNum startP2Ho = (IHoNum) getDestPoolStart();
			IHoNum endP1;
			IHoNum endP2;
			final int frameType = NetCircuitManager.instance().calcFramingType(pktCktType.getEnum(), pktCktSize
					.getEnum());
			final IFramingType pktFramingType = FramingType.getFramingType(frameType);
			final int pktWidth = pktFramingType.getFramingTypeHoPathWidth(size);
			final int sstart = 0;

			// HO: the end is offset by Nx * width - 1 from the start. For example, Nx = 3 with a
			// framing width of 3 gives an offset of 8 (the last of 9 HO positions). The same
			// offset is applied to both sides.
			final int endNo = sstart + (pktNx * pktWidth) - 1;

			endP1 = HoLoFactory.addOffset(startP1Ho, endNo);
			endP2 = HoLoFactory.addOffset(startP2Ho, endNo);
			setSrcPoolEnd(endP1);
			setDestPoolEnd(endP2);

		}
	}

	/** Convert this prefs into circuit ends and return as List */
	public List getCktEnds(final INetElement nElem) {

		// Returns an empty list if nElem is neither the source nor the destination, or if its
		// entity index is not found on the node.
		boolean isSrc;
		final List ctpList = new LinkedList();
		final INodeModel nodeModel = nElem.getNodeModel();

		// figure out if this node should be the source of the connection
		if (nElem.equals(source))
			isSrc = true;
		else if (nElem.equals(dest))
			isSrc = false;
		else {
			return ctpList;
		}

		// Get the Entity Model associated with this circuit
		IEntityModel entityModel = null;
		try {
			if (isSrc)
				entityModel = nodeModel.getEntityTable().getEntityModelByIndex(srcEntityIndex);
			else
				entityModel = nodeModel.getEntityTable().getEntityModelByIndex(destEntityIndex);

		}
		catch (final AbstractCmsNoSuchEntityException e) {
			if (db.on())
				db.println("Error getting EntityModel");
			return ctpList;
		}

		if (isLoTrail()) {
			// auto assigned ctps
			final LoCircuitEnd loAutoAssignedCTP = Endpoints.instance().getAutoAssignedLoCktEnd(nodeModel,
					entityModel, getCircuitType());

			// An auto-assigned end, when present, is returned alone in place of the Nx individual
			// ends.
			if (loAutoAssignedCTP == null) {

				IHoLoNum ctp;
				if (isSrc)
					ctp = (IHoLoNum) getSrcPoolStart();
				else
					ctp = (IHoLoNum) getDestPoolStart();

				for (int i = 0; i < getNx(); i++) {
					final IHoLoNum cur = HoLoFactory.addNeBasedOffset(ctp, i);
					ctpList.add(new LoCircuitEnd(nodeModel, entityModel, cur.getHoNum(), cur.getLoNum(),
							false));
				}
			}
			else {
				ctpList.add(loAutoAssignedCTP);
			}
		}
		else {

			final HoCircuitEnd hoAutoAssignedCTP = Endpoints.instance().getAutoAssignedHoCktEnd(nodeModel,
					entityModel, getCircuitType());
			if (hoAutoAssignedCTP == null) {

				IHoNum ho;
				if (isSrc)
					ho = (IHoNum) getSrcPoolStart();
				else
					ho = (IHoNum) getDestPoolStart();

				final ICircuitType type = getCircuitType();
				final ICircuitSize size = getCircuitSize();
				final int pktNx = getNx();

				IHoNum poolStart;

				final short cktSize = size.size2widthOfHoCircuit();
				final IFramingType pktFramingType = FramingType.getFramingType(NetCircuitManager
						.instance().calcFramingType(type.getEnum(), size.getEnum()));
				final int framingTypeWidth = pktFramingType.getFramingTypeHoPathWidth(cktSize);
				// One HO end per trail, each spaced by the framing width. For example, with width
				// 3 the offsets are 0, 3, 6 and so on.
				for (int start = 0; start < pktNx; start++) {
					poolStart = HoLoFactory.addOffset(ho, start * framingTypeWidth);

					ctpList.add(new HoCircuitEnd(nodeModel, entityModel, poolStart, null, false));
				}
			}
			else {
				ctpList.add(hoAutoAssignedCTP);
			}
		}
		return ctpList;
	}

	// get the source End's HoNum
	protected IHoNum getSrcEndHoNum() {
		// The pool end must already be set and must match isLoTrail(), or the cast fails.
		final ILabel label = getSrcPoolEnd();
		if (this.isLoTrail())
			return ((IHoLoNum) label).getHoNum();
		else
			return (IHoNum) label;
	}

	// get the destination End's HoNum
	protected IHoNum getDstEndHoNum() {
		final ILabel label = getDestPoolEnd();
		if (this.isLoTrail())
			return ((IHoLoNum) label).getHoNum();
		else
			return (IHoNum) label;
	}

	// get the source Start's HoNum
	protected IHoNum getSrcStartHoNum() {
		// Unlike the end getters, this checks the label type instead of relying on isLoTrail(). It
		// returns null for a null or unknown label.
		final ILabel label = getSrcPoolStart();
		if (label instanceof IHoNum)
			return (IHoNum) label;
		else if (label instanceof IHoLoNum)
			return ((IHoLoNum) label).getHoNum();
		return null;
	}

	// get the dst Start's HoNum
	protected IHoNum getDstStartHoNum() {

		final ILabel label = getDestPoolStart();

		if (label instanceof IHoNum)
			return (IHoNum) label;
		else if (label instanceof IHoLoNum)
			return ((IHoLoNum) label).getHoNum();
		return null;
	}

	/** Verify that the start ends are ok */
	protected boolean validateTrailCktEnds() {
		// Both entity indexes are resolved before any availability check. If either one is
		// missing, validation fails.
		IEntityModel srcEntityModel = null;
		IEntityModel destEntityModel = null;
		final INodeModel srcNodeModel = getSrc().getNodeModel();
		final INodeModel destNodeModel = getDest().getNodeModel();

		// get the entity models for src and dst
		try {
			srcEntityModel = srcNodeModel.getEntityTable().getEntityModelByIndex(srcEntityIndex);
			destEntityModel = destNodeModel.getEntityTable().getEntityModelByIndex(destEntityIndex);
		}
		catch (final AbstractCmsNoSuchEntityException e) {
			if (db.on())
				db.println("ServerTrailPrefs: Src or Dst entity index invalid");
			return false;
		}
		// Every end produced for a side must appear in that side's available list (matched by
		// List.contains). The first missing end makes validation fail.
		final List avail = netSvMgr.getAvailServerTrailPoints(srcNodeModel, srcEntityModel, this);

		for (final Object element : getCktEnds(getSrc())) {
			final NetCircuitEnd ncktEnd = (NetCircuitEnd) element;
			if (!avail.contains(ncktEnd)) {
				if (db.on())
					db.println("SvTrail srcCktEnd not available " + ncktEnd.prettyString());
				return false;
			}
		}
		final List availDest = netSvMgr.getAvailServerTrailPoints(destNodeModel, destEntityModel, this);

		// get the start ends for the destination side
		for (final Object element : getCktEnds(getDest())) {
			final NetCircuitEnd ncktEnd = (NetCircuitEnd) element;
			if (!availDest.contains(ncktEnd)) {
				if (db.on())
					db.println("SvTrail dstCktEnd not available " + ncktEnd.prettyString());
				return false;
			}

		}
		return true;
	}

	/** Check that the LoNums of the source pool start and the destination pool start
	 * match */
	protected boolean validateLoNums() {
		// Only compared when both starts carry a Lo part. In every other case the check passes.
		if (srcPoolStart instanceof IHoLoNum && destPoolStart instanceof IHoLoNum) {
			final ILoNum srcLoNum = ((IHoLoNum) srcPoolStart).getLoNum();
			final ILoNum dstLoNum = ((IHoLoNum) destPoolStart).getLoNum();

			if (hoLoComp.compare(srcLoNum, dstLoNum) != 0) {
				return false;
			}
		}
		return true;
	}

	// get the dstHo corresponding to this srcHo
	public IHoNum getDstHo(final IHoNum srcHo) {

		// HO trails only. It walks the source and destination pools in lockstep by circuit size
		// until it hits srcHo. If srcHo is not within the first Nx labels, the result is the
		// destination label Nx steps past its start.
		if (isLoTrail())
			return null;

		final IHoNum startSrcHo = (IHoNum) getSrcPoolStart();
		final IHoNum startDstHo = (IHoNum) getDestPoolStart();

		final ICircuitSize size = getCircuitSize();

		IHoNum curSrcHo = startSrcHo;
		IHoNum curDstHo = startDstHo;

		for (int i = 0; i < getNx() && hoLoComp.compare(srcHo, curSrcHo) != 0; i++) {
			curSrcHo = HoLoFactory.addOffset(curSrcHo, size);
			curDstHo = HoLoFactory.addOffset(curDstHo, size);
		}

		return curDstHo;
	}

	// get the dstHoLo corresponding to this srcHo and srcLo
	public IHoLoNum getDstHoLo(final IHoNum srcHo, final ILoNum srcLo) {

		// if not an LO app, don't bother
		if (isLoTrail() != true)
			return null;

		final IHoLoNum srcStart = (IHoLoNum) getSrcPoolStart();
		final IHoLoNum dstStart = (IHoLoNum) getDestPoolStart();
		IHoLoNum srcHoLo = HoLoFactory.createHoLoNum(srcHo, srcLo);

		// If srcHo/srcLo is not among the first Nx source labels, index stays 0 and the
		// destination pool start is returned.
		int index = 0;
		for (int i = 0; i < getNx(); i++) {
			final IHoLoNum cur = HoLoFactory.addNeBasedOffset(srcStart, i);
			if (hoLoComp.compare(srcHoLo, cur) == 0) {
				index = i;
				break;
			}
		}

		return HoLoFactory.addNeBasedOffset(dstStart, index);
	}

	/** Is the Ho-Lo combination within the pool range. Thus valid
	 * 
	 * @return true if ho-Lo is within the pool range, false otherwise
	 * @param useSrc if true, algorithm uses the srcPoolStart as the start of pool
	 *          range. If false, uses destPoolStart as start of range to check for */
	public boolean isValidHoLoNum(final IHoNum srcHo, final ILoNum srcLo, final boolean useSrc) {
		// if not an LO app, don't bother
		if (isLoTrail() != true)
			return false;

		// Only LO trails can match. It returns true just for the first Nx labels counted from the
		// chosen pool start.
		IHoLoNum poolStart;

		if (useSrc)
			poolStart = (IHoLoNum) getSrcPoolStart();
		else
			poolStart = (IHoLoNum) getDestPoolStart();

		final IHoLoNum srcHoLo = HoLoFactory.createHoLoNum(srcHo, srcLo);

		for (int i = 0; i < getNx(); i++) {
			final IHoLoNum poolLabel = HoLoFactory.addNeBasedOffset(poolStart, i);
			if (hoLoComp.compare(srcHoLo, poolLabel) == 0)
				return true;
		}

		return false;

	}

	/** Returns a List containing loLabels in the given Server Trail Pref class.
	 * 
	 * @return a list containing loLabels in the given Server Trail Pref class. */
	protected List getAllLoLabels(final ICircuitType type, final ICircuitSize size,
			final INetElement nElem) {
		final List loLabs = new LinkedList();
		final int framingType = NetCircuitManager.instance().calcFramingType(type.getEnum(), size
				.getEnum());

		// Any element other than the source is treated as the destination side.
		boolean isSrc = false;
		if (nElem.equals(getSrc()))
			isSrc = true;

		// LOTRAIL
		if (isLoTrail()) {
			ILoNum startLabelLo = null;
			IHoLoNum startLabel = null;
			IHoLoNum curLabel = null;

			if (isSrc)
				startLabel = (IHoLoNum) getSrcPoolStart();
			else
				startLabel = (IHoLoNum) getDestPoolStart();

			// if required size is same as actual trail size
			if (size.getEnum() == getCircuitSize().getEnum()) {

				loLabs.add(startLabel);
				for (int start = 1; start < getNx(); start++) {
					curLabel = HoLoFactory.addNeBasedOffset(startLabel, start);
					if (curLabel != null)
						loLabs.add(curLabel);
				}
				if (db.on())
					db.println("SvTrPrefs: Returning " + loLabs.size() + " loLabels " + prettyString());
			}
			// converting VC3 -> VC12
			else if (size.getEnum() == 10 && getCircuitSize().getEnum() == 11) {

				for (int i = 0; i < getNx(); i++) {

					curLabel = HoLoFactory.addNeBasedOffset(startLabel, i);
					startLabelLo = curLabel.getLoNum();
					final short au4 = startLabelLo.getVc3OrSts1();

					// Each trail label expands into 21 consecutive labels, starting from the first
					// position under the same HO number.
					final ILoNum idlLo = HoLoFactory.idlVtStruct2LoNum(framingType, 10, au4, 1, 1);

					final IHoLoNum newLabel = HoLoFactory.createHoLoNum(curLabel.getHoNum(), idlLo);
					curLabel = null;
					for (int start = 0; start < 21; start++) {
						curLabel = HoLoFactory.addNeBasedOffset(newLabel, start);
						if (curLabel != null)
							loLabs.add(curLabel);
					}
				}
				if (db.on())
					db.println("SvTrPrefs: Returning " + loLabs.size() + " VC12-loLabels in link " + prettyString());

			}
			// converting VC12 -> VC3
			else if (size.getEnum() == 11 && getCircuitSize().getEnum() == 10) {

				for (int i = 0; i < getNx(); i++) {

					curLabel = HoLoFactory.addNeBasedOffset(startLabel, i);
					startLabelLo = curLabel.getLoNum();
					final short au4 = startLabelLo.getVc3OrSts1();

					final ILoNum idlLo = HoLoFactory.idlVtStruct2LoNum(framingType, 11, au4, 1, 1);
					final IHoLoNum newLabel = HoLoFactory.createHoLoNum(curLabel.getHoNum(), idlLo);
					// Several trail labels can map to the same converted label; contains keeps
					// each one only once.
					if (!loLabs.contains(newLabel)) {
						loLabs.add(newLabel);
					}
				}
				if (db.on())
					db.println("SvTrPrefs: Returning " + loLabs.size() + " VC3-loLabels in ServerTrailPrefs "
							+ prettyString());
			}
		}
		// HOTRAIL
		else {
			IHoNum startLabel = null;
			IHoNum cur = null;

			if (isSrc)
				startLabel = (IHoNum) getSrcPoolStart();
			else
				startLabel = (IHoNum) getDestPoolStart();

			for (int i = 0; i < getNx(); i++) {

				// HO trail: for each of the Nx HO numbers, every Lo number of the requested size
				// is paired with it.
				cur = HoLoFactory.addOffset(startLabel, i);
				final List list = HoLoFactory.getAllLoNums(framingType, size.getEnum());
				for (final Iterator it = list.iterator(); it.hasNext();) {

					final ILoNum lo = (ILoNum) it.next();

					final IHoLoNum holo = HoLoFactory.createHoLoNum(cur, lo);
					loLabs.add(holo);
				}
			}
			if (db.on())
				db.println("SvTrPrefs: Returning " + loLabs.size() + " LoLabels of type "
						+ size.getCircuitSizeString() + " in prefs " + prettyString());
		}
		return loLabs;

	}

	protected static void addVc12Labels(final IHoLoNum ctp, final List loLabs) {

		if (ctp == null || loLabs == null)
			return;

		final ILoNum lo = ctp.getLoNum();
		final short au4 = lo.getVc3OrSts1();
		IHoLoNum curLabel = null;
		final ILoNum idlLo = HoLoFactory.createSdhAu4LoNum(10, au4, 1, 1);
		final IHoLoNum newLabel = HoLoFactory.createHoLoNum(ctp.getHoNum(), idlLo);
		// Adds 21 consecutive labels from the first position under ctp's HO number. Null offsets
		// are skipped.
		for (int start = 0; start < 21; start++) {
			curLabel = HoLoFactory.addNeBasedOffset(newLabel, start);
			if (curLabel != null)
				loLabs.add(curLabel);
		}

	}

	protected static void addVc3Labels(final IHoLoNum ctp, final List loLabs) {

		if (ctp == null || loLabs == null)
			return;

		final ILoNum lo = ctp.getLoNum();
		final short au4 = lo.getVc3OrSts1();
		final ILoNum idlLo = HoLoFactory.createSdhAu4LoNum(11, au4, 1, 1);
		final IHoLoNum newLabel = HoLoFactory.createHoLoNum(ctp.getHoNum(), idlLo);

		// Adds one label per HO number and skips duplicates already in the list.
		if (!loLabs.contains(newLabel))
			loLabs.add(newLabel);

	}

	/**
	 * Builds labels from the trail end's own start and end labels rather than from this prefs. It
	 * returns an empty list for any trail end that is neither LO nor HO.
	 */
	protected static List getAllLoLabels(final ICircuitSize size, final IServerTrailEnd trailEnd) {

		final List loLabs = new LinkedList();

		// LOTRAIL (pools indexed by Ho-Lo numbers)
		if (trailEnd instanceof ILoServerTrailEnd) {

			final ILoServerTrailEnd loTrailEnd = (ILoServerTrailEnd) trailEnd;
			loTrailEnd.getTrailStart().getLoAdit().getHo().getStartingHo().getFramingType();

			IHoLoNum startLabel = HoLoFactory.createHoLoNum(loTrailEnd.getTrailStart().getLoAdit().getHo()
					.getStartingHo(), loTrailEnd.getTrailStart().getLoNum());
			final IHoLoNum endLabel = HoLoFactory.createHoLoNum(loTrailEnd.getTrailEnd().getLoAdit().getHo()
					.getStartingHo(), loTrailEnd.getTrailEnd().getLoNum());
			IHoLoNum curLabel = null;

			// if required size is same as actual trail size
			if (size.getEnum() == trailEnd.getTrailSize()) {
				loLabs.add(startLabel);
				curLabel = startLabel;
				// Walks one position at a time up to endLabel inclusive. If an offset returns null
				// or runs past the end HO number, the labels gathered so far are returned.
				while (!curLabel.equals(endLabel)) {
					curLabel = HoLoFactory.addNeBasedOffset(curLabel, 1);
					if (curLabel == null || curLabel.getHoNum().getHoNum() > endLabel.getHoNum().getHoNum()) {
						if (db.on())
							db.println("SvTrPrefs: ERROR calculating lolabels ");
						return loLabs;
					}
					loLabs.add(curLabel);
				}
				if (db.on())
					db.println("SvTrPrefs: Returning " + loLabs.size() + " loLabels ");
			}

			// converting VC3 -> VC12
			else if (size.getEnum() == 10 && trailEnd.getTrailSize() == 11) {
				addVc12Labels(startLabel, loLabs);
				curLabel = startLabel;

				while (!curLabel.equals(endLabel)) {

					curLabel = HoLoFactory.addNeBasedOffset(curLabel, 1);
					if (curLabel == null || curLabel.getHoNum().getHoNum() > endLabel.getHoNum().getHoNum()) {
						if (db.on())
							db.println("SvTrPrefs: ERROR converting Lolabels ");
						return loLabs;
					}
					addVc12Labels(curLabel, loLabs);
				}
				if (db.on())
					db.println("SvTrPrefs: Returning " + loLabs.size() + " VC12-loLabels in ctp");

			}
			// converting VC12 -> VC3
			else if (size.getEnum() == 11 && trailEnd.getTrailSize() == 10) {
				addVc3Labels(startLabel, loLabs);
				curLabel = startLabel;

				while (!curLabel.equals(endLabel)) {
					curLabel = HoLoFactory.addNeBasedOffset(curLabel, 1);
					if (curLabel == null || curLabel.getHoNum().getHoNum() > endLabel.getHoNum().getHoNum()) {
						if (db.on())
							db.println("SvTrPrefs: ERROR converting Lolabels ");
						return loLabs;
					}
					addVc3Labels(curLabel, loLabs);
				}

				if (db.on())
					db.println("SvTrPrefs: Returning " + loLabs.size() + " VC3-loLabels in ctp");

			}
		}

		// HOTRAIL (Pools indexed by Ho numbers)
		else if (trailEnd instanceof IHoServerTrailEnd) {

			final IHoServerTrailEnd hoTrailEnd = (IHoServerTrailEnd) trailEnd;
			final IHoNum startHoNum = hoTrailEnd.getTrailStart().getStartingHo();
			final IHoNum endHoNum = hoTrailEnd.getTrailEnd().getStartingHo();
			IHoNum cur = null;
			final int framingType = startHoNum.getFramingType();

			// Steps one HO at a time from the start to the end HO number inclusive.
			for (cur = startHoNum; cur.getHoNum() <= endHoNum.getHoNum(); cur = HoLoFactory
					.addOffset(cur, 1)) {

				final List list = HoLoFactory.getAllLoNums(framingType, size.getEnum());
				for (final Iterator it = list.iterator(); it.hasNext();) {

					final ILoNum lo = (ILoNum) it.next();
					final IHoLoNum holo = HoLoFactory.createHoLoNum(cur, lo);
					loLabs.add(holo);
				}
			}
			if (db.on())
				db.println("SvTrPrefs: Returning " + loLabs.size() + " LoLabels of type "
						+ size.getCircuitSizeString());
		}

		return loLabs;
	}

	/** Set the Unique Server Trail ID associated with this prefs */
	public void setTrailId(final IServerTrailLinkId linkId) {
		svId = linkId;
	}

	/** Get the Unique Server Trail ID associated with this prefs */
	public IServerTrailLinkId getTrailId() {
		return svId;
	}

	/** Get the Unique Server Trail ID associated with this prefs as a string */
	public String getTrailIdString() {
		String str = "";
		// Returns an empty string when there is no id or when its node is not found in the
		// Network.
		final IServerTrailLinkId svId = getTrailId();
		if (svId == null)
			return str;
		final int nodeId = svId.getNodeId();
		final INetElement nElem = Network.instance().getNetElem(nodeId);
		if (nElem == null) {
			return str;
		}
		final int uniqueId = svId.getUniqueId();
		str += nElem.getName() + ":" + uniqueId;
		return str;
	}

	/** Get the circuit size */
	public String getCircuitSizeString() {
		return trailCktSize.getCircuitSizeString();
	}

	/** Mark this trail as discovered */
	public void setDiscovered() {
		discovered = true;
		return;
	}

	/** Is this a Discovered Server Trail */
	public boolean isDiscovered() {
		return discovered;
	}

	/** If Lo trail and no Loadit exists, try creating a loadit */
	public void checkLoAdits() throws ServerTrailException {
		// if not Low Order, return
		if (isLoTrail() != true)
			return;

		// Makes sure each HO number in the source and destination pool ranges has an LO adit. The
		// first failure throws; adits already created are left in place.
		IHoNum startHo;

		// check for the source side
		IHoNum startP1 = ((IHoLoNum) getSrcPoolStart()).getHoNum();
		IHoNum endP1 = ((IHoLoNum) getSrcPoolEnd()).getHoNum();

		for (startHo = startP1; startHo.getHoNum() <= endP1.getHoNum(); startHo = HoLoFactory.addOffset(
				startHo, 1)) {

			ILoAditModel loadit = getLoAdit(startHo, getSrc().getNodeModel(), getSrcEntity());
			if (loadit == null) {
				loadit = createLoAdit(getSrc(), startHo, getSrcEntity());
			}
		}
		startP1 = ((IHoLoNum) getDestPoolStart()).getHoNum();
		endP1 = ((IHoLoNum) getDestPoolEnd()).getHoNum();
		for (startHo = startP1; startHo.getHoNum() <= endP1.getHoNum(); startHo = HoLoFactory.addOffset(
				startHo, 1)) {
			ILoAditModel loadit = getLoAdit(startHo, getDest().getNodeModel(), getDestEntity());
			if (loadit == null) {
				loadit = createLoAdit(getDest(), startHo, getDestEntity());
			}
		}
	}

	/** Get the LoAdit associated with this pool. If exists, return. Else return null;
	 * 
	 * @return ILoAditModel for this ho in this pool, null if doesn't exist;
	 * @param ho the Ho level of loAdit desired
	 * @param nodeModel the NodeModel of the pool
	 * @param entityIndex the entity Index of the pool */
	protected static ILoAditModel getLoAdit(final IHoNum ho, final INodeModel nodeModel,
			final int entityIndex) {

		// Empty, null or vanished adit entries are skipped. The match is made on the physical HO
		// of each adit.
		ILoAditModel loAdits[];
		final IPoolModel pool = nodeModel.getPoolModels().getPoolModel(entityIndex);
		final IConnectionModels connectionModels = nodeModel.getConnectionModels();
		loAdits = connectionModels.getLoAditsInPool(pool);
		if (loAdits != null) {
			for (int i = 0; i < loAdits.length; i++) {
				try {
					if (loAdits[i] == null)
						continue;
					if (HoPathDefModel.physicalHo(loAdits[i].getHo()).equals(ho)) {
						return loAdits[i];
					}
				}
				catch (final AbstractCmsObjectNotExistException e) {
					continue;
				}
			}
		}
		return null;
	}

	/** Create a Low Order adit for this Ho in this circuit end. Called while checking
	 * the LoAdits of a LoTrail
	 * 
	 * @param nElem the NetElement on which to create a loAdit
	 * @param ho the Ho on which to create the loadit
	 * @param entityIndex the Entity Index of the pool */
	private ILoAditModel createLoAdit(final INetElement nElem, final IHoNum ho, final int entityIndex)
			throws ServerTrailException {

		final INodeModel nodeModel = ((NetElement) (nElem)).getNodeModel();
		final IConnectionModels connectionModels;

		connectionModels = nodeModel.getConnectionModels();

		final IPoolModel poolModel = nodeModel.getPoolModels().getPoolModel(entityIndex);
		HoPathDefModel pdm = null;
		final int framingType = ho.getFramingType();
		// The adit is sized by the LO tunnel size for the HO's framing type.
		final short cktSize = CircuitSize.getCircuitSize(CircuitSize.getLoTunnelSize(framingType)
				.getEnum()).size2widthOfHoCircuit();

		IHoNum hoStart;
		// Nodes with the SDH_AU3 feature take the pool's starting HO for this framing type. The
		// resulting offset is relative to the pool, which is the form HoPathDefModel is built
		// from.
		if (Feature.provides(poolModel.getNodeModel(), Feature.SDH_AU3))
			hoStart = poolModel.includedPath().getStartingHo(framingType);
		else
			hoStart = poolModel.includedPath().getStartingHo();
		// convert into relative pool level
		final IHoNum tmpHo = HoLoFactory.removeOffset(ho, hoStart);

		pdm = new HoPathDefModel(poolModel, cktSize, tmpHo, (short) 0);

		try {
			// Each creation failure is rethrown as a ServerTrailException with a user-facing
			// message.
			return connectionModels.createLoAdit(new CircuitId(nElem.getNodeId(), 0), pdm, 3);
		}
		catch (final PathInUse e) {
			if (db.on())
				db.println("SVTrail: Failure to create LoAdit at ho " + ho.prettyString() + " pathInUse ");

			throw new ServerTrailException("An LO adit could not be created for the HO "
					+ ho.prettyString() + ". The path is in use.");
		}
		catch (final InvalidPath e) {
			if (db.on())
				db.println("SVTrail: Failure to create LoAdit at ho " + ho.prettyString()
						+ " InvalidPath ");
			throw new ServerTrailException("An LO adit could not be created for the HO "
					+ ho.prettyString() + ". The path is invalid.");
		}
		catch (final NoMoreLoCapableHo e) {
			if (db.on())
				db.println("SVTrail: Failure to create LoAdit at ho " + ho.prettyString()
						+ " NoMoreLoCapableHo ");
			throw new ServerTrailException(
					"The operation contains too many server trails. Please try again with fewer server trails.");
		}
	}

	/** Check if the given loAdit is being used by another CTP
	 * 
	 * @return true if the LO Adit is in use by another CTP, false if not in use */
	private boolean aditInUseByAnotherCTP(final ILoAditModel loAdit, final IServerTrailEnd checkForThis) {

		IServerTrailLinkId thisLinkId = null;

		IServerTrailEnd ctp;
		boolean ret = false;

		// A null adit, or a checkForThis that is not an LO end, is reported as not in use. With
		// checkForThis null, no trail is excluded from the check.
		if (loAdit == null)
			return ret;

		if (checkForThis != null) {

			// if not Lo CTP, return
			if ((checkForThis instanceof ILoServerTrailEnd) != true)
				return ret;
			thisLinkId = checkForThis.getServerTrailLinkId();
		}

		final short startHo1 = loAdit.getHo().getStartingHo().getHoNum();

		LinkedList ctps = null;
		try {
			ctps = (LinkedList) NetServerTrailManager.instance().findCTPs(loAdit.getHo().getPool().getEntityModel());
		}
		catch (final AbstractCmsNoSuchEntityException e) {
			if (db.on())
				db.println("Error getting EntityModel");
			return ret;
		}

		for (final Iterator it = ctps.iterator(); it.hasNext();) {

			ctp = (IServerTrailEnd) it.next();

			// if not Lo CTP, continue
			if ((ctp instanceof ILoServerTrailEnd) != true)
				continue;

			final ILoServerTrailEnd loCtp = (ILoServerTrailEnd) ctp;

			if (checkForThis != null) {
				// if the same trail, leave
				final IServerTrailLinkId svId1 = loCtp.getServerTrailLinkId();
				// Ends of the trail being checked (same node id and unique id) are skipped so that
				// it does not count as its own user.
				if (svId1.getNodeId() == thisLinkId.getNodeId()
						&& svId1.getUniqueId() == thisLinkId.getUniqueId()) {
					continue;
				}
			}
			final short startHo2 = loCtp.getTrailStart().getLoAdit().getHo().getStartingHo().getHoNum();
			final short endHo2 = loCtp.getTrailEnd().getLoAdit().getHo().getStartingHo().getHoNum();
			// Inclusive range test: the adit's HO number lies anywhere from the other trail's
			// start HO to its end HO.
			if (startHo1 == startHo2 || startHo1 == endHo2 || (startHo1 > startHo2 && startHo1 < endHo2)) {
				ret = true;
				break;
			}
		}
		return ret;

	}

	/** Cleanup the currently unused loAdits associated with this trail */
	public void cleanupLoAdits(final IServerTrailEnd ste) {

		// if not Lo CTP, return
		if ((ste instanceof ILoServerTrailEnd) != true)
			return;

		final ILoServerTrailEnd ilo = (ILoServerTrailEnd) ste;

		// Both the range and the pool come from the trail end's start adit. The end adit supplies
		// only the upper HO bound.
		final IHoNum startP1 = ilo.getTrailStart().getLoAdit().getHo().getStartingHo();
		final IHoNum endP1 = ilo.getTrailEnd().getLoAdit().getHo().getStartingHo();
		IHoNum start;

		for (start = startP1; start.getHoNum() <= endP1.getHoNum(); start = HoLoFactory.addOffset(start, 1)) {
			// remove the loadit

			final ILoAditModel loadit = getLoAdit(start, ilo.getTrailStart().getLoAdit().getHo()
					.getNodeModel(), ilo.getTrailStart().getLoAdit().getHo().getPool().getEntityIndex());

			if (loadit != null) {
				if (db.on())
					db.println(" Checking LoAdit at Ho : " + loadit.getHo().getStartingHo().prettyString());

				// An adit is destroyed only if no other LO trail covers it and it reports that it
				// is not in use. Busy is ignored and the loop carries on.
				if (aditInUseByAnotherCTP(loadit, ste) == true || loadit.inUse()) {
					if (db.on())
						db.println("LoAdit is in Use");
				}
				else {
					try {
						if (db.on())
							db.println(" Removing LoAdit at Ho : " + loadit.getHo().getStartingHo().prettyString());

						loadit.localDestroy();
					}
					catch (final Busy e) {
						;
					}
					catch (final AbstractCmsObjectNotExistException e) {
						if (db.on())
							db.println("LoAdit already deleted");
					}
				}
			}
		}
	}

	/** Cleanup the currently unused loAdits associated with this trail */
	public void cleanupLoAdits() {
		// if not Lo trail, return
		if (isLoTrail() != true)
			return;

		final IHoNum startP1 = ((IHoLoNum) getSrcPoolStart()).getHoNum();
		final IHoNum endP1 = ((IHoLoNum) getSrcPoolEnd()).getHoNum();
		IHoNum start;

		// start is advanced before any continue, so skipped adits do not stall the loop.
		for (start = startP1; start.getHoNum() <= endP1.getHoNum();) {
			final ILoAditModel loadit = getLoAdit(start, getSrc().getNodeModel(), getSrcEntity());
			start = HoLoFactory.addOffset(start, 1);

			if (loadit != null) {
				if (aditInUseByAnotherCTP(loadit, null) == true) {
					if (db.on())
						db.println("Another CTP using LoAdit at Ho : " + loadit.getHo().getStartingHo().prettyString());
					continue;
				}

				if (db.on())
					db.println(" Removing LoAdit at Ho : " + loadit.getHo().getStartingHo().prettyString());
				// remove the loadit

				if (loadit.inUse() == true) {
					if (db.on())
						db.println("LoAdit is in Use");
					continue;
				}

				try {
					loadit.localDestroy();
				}
				catch (final Busy e) {
					;
				}
				catch (final AbstractCmsObjectNotExistException e) {
					if (db.on())
						db.println("LoAdit deleted");
				}
			}
		}
		final IHoNum startP2 = ((IHoLoNum) getDestPoolStart()).getHoNum();
		final IHoNum endP2 = ((IHoLoNum) getDestPoolEnd()).getHoNum();

		// Same cleanup as for the source pool, applied to the destination pool.
		for (start = startP2; start.getHoNum() <= endP2.getHoNum();) {
			final ILoAditModel loadit = getLoAdit(start, getDest().getNodeModel(), getDestEntity());
			start = HoLoFactory.addOffset(start, 1);
			if (loadit != null) {
				if (aditInUseByAnotherCTP(loadit, null) == true) {
					if (db.on())
						db.println("Another CTP using LoAdit at Ho : " + loadit.getHo().getStartingHo().prettyString());
					continue;
				}

				if (db.on())
					db.println(" Removing LoAdit at Ho : " + loadit.getHo().getStartingHo().prettyString());

				if (loadit.inUse() == true) {
					if (db.on())
						db.println("LoAdit is in Use");
					continue;
				}
				try {
					loadit.localDestroy();
				}
				catch (final Busy e) {
					;
				}
				catch (final AbstractCmsObjectNotExistException e) {
					if (db.on())
						db.println("LoAdit deleted");
				}
			}
		}
	}

	public static boolean isServerTrailPort(final IEntityModel cmod) {
		if (cmod == null)
			return false;

		// first check for special server trail ports by equipment type
		final int eqType = cmod.getEqType();
		// The entity's own equipment type is checked first; these two values qualify regardless of
		// the module.
		if (eqType == 31 || eqType == 114) {
			return true;
		}

		// then check the equipment type of the module
		final IModuleModel module = cmod.getModuleModel();
		if (module != null) {
			switch (module.getEqType()) {
				case 12:
				case 13:
				case 31:
				case 113:
				case 114:
				case 201:
				case 202:
				case 203:
				case 209:
					return true;
				case 185:
				case 233:
				case 234:
				case 235:
					return eqType == 31;
				// This module type returns false before the optical TDM check below can apply.
				case 248:
					return false;
				default:
					break;
			}
		}

		// an optical TDM port is a server trail port, unless it is a SonetDCC Termination
		if (cmod instanceof ITdmPortModel) {
			// Reached only when no rule above decided. Optical ports qualify except for DCC
			// terminations.
			final ITdmPortModel portModel = (ITdmPortModel) cmod;
			if (portModel.isOptical()) {
				if (portModel.isSonetDccTermination())
					return false;
				else
					return true;
			}
		}

		return false;
	}

	/** @return String representation of the trailconstraints */
	public String prettyString() {

		// Requires source, destination and circuit size to be set; the pool labels may be null.
		String str = "\n" + "\tServerTrail Preferences: ";

		str += " Src " + source.prettyString() + "(" + Integer.toHexString(srcEntityIndex) + ")" + "->"
				+ " Dst " + dest.prettyString() + "(" + Integer.toHexString(destEntityIndex) + "). ";

		str += "SourcePool Start: ";
		if (getSrcPoolStart() != null)
			if (getSrcPoolStart() instanceof IHoNum)
				str += ((IHoNum) getSrcPoolStart()).prettyString();
			else if (getSrcPoolStart() instanceof IHoLoNum)
				str += ((IHoLoNum) getSrcPoolStart()).prettyString();
			else
				str += " WRONG type of SourceStart Label";

		str += "SourcePool End: ";
		if (getSrcPoolEnd() != null)
			if (getSrcPoolEnd() instanceof IHoNum)
				str += ((IHoNum) getSrcPoolEnd()).prettyString();
			else if (getSrcPoolEnd() instanceof IHoLoNum)
				str += ((IHoLoNum) getSrcPoolEnd()).prettyString();
			else
				str += " WRONG type of SourceEnd Label";

		str += "DestPool Start: ";
		if (getDestPoolStart() != null)
			if (getDestPoolStart() instanceof IHoNum)
				str += ((IHoNum) getDestPoolStart()).prettyString();
			else if (getDestPoolStart() instanceof IHoLoNum)
				str += ((IHoLoNum) getDestPoolStart()).prettyString();
			else
				str += " WRONG type of DestStart Label";

		str += "DestPool End: ";
		if (getDestPoolEnd() != null)
			if (getDestPoolEnd() instanceof IHoNum)
				str += ((IHoNum) getDestPoolEnd()).prettyString();
			else if (getDestPoolEnd() instanceof IHoLoNum)
				str += ((IHoLoNum) getDestPoolEnd()).prettyString();
			else
				str += " WRONG type of DestEnd Label";

		str += "TrailCktSize: ";
		str += EnumStrings.getString(ICircuitSize.class, getCircuitSize().getEnum());

		str += "ProtectionType: " + protType;
		str += "SRLG: " + srlg;
		str += "Cost: " + cost;
		str += "isLo: " + isLoTrail;
		str += "Nx : " + Nx;
		str += getTrailIdString();
		str += " ======================== ";
		return str;
	}

}
