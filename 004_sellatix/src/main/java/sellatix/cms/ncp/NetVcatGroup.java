package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AllocFailed;
import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.CannotDeleteLastDrop;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.VcatNotReconfigurable;
import sellatix.cms.route.RoutePrefs;
import sellatix.util.SDebug;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds the member circuits and vcat terminations of one direction of a vcat circuit; every change
 * to either map marks the owning circuit as changed.
 */
public class NetVcatGroup implements INetVcatGroup {
	private final static SDebug db = new SDebug("NetVcatGroup");
	private NetVcatCircuit circuit;

	// key: NetCcatCircuit, value: member status map
	private Map memberCircuits;

	// key: net circuit end of the termination, value: NetVcatTermination
	private Map vcatTerms;

	/**
	 * Set only by createMemberCircuit and holds just the circuits made by its last call;
	 * insertions and removals through the maps never update it.
	 */
	private List memCkts;

	protected NetVcatGroup(NetVcatCircuit circuit) {
		this.circuit = circuit;
		memberCircuits = Collections.synchronizedMap(new HashMap());
		vcatTerms = Collections.synchronizedMap(new HashMap());
	}

	protected boolean dbgOn() {
		return db.on() || NetCircuitManager.pkgDbgOn();
	}

	public NetVcatCircuit getNetVcatCircuit() {
		return this.circuit;
	}

	// creates the member circuits and adds just the source vcat termination
	protected void addCreatedVcatTerm(CircuitCreatInfo info, int memberCount,
			INetCircuitEnd src, INetCircuitEnd drop, NetVcatTermination srvt) {
		createMemberCircuit(info, memberCount, src, drop);
		insertVcatTermination(srvt);
	}

	// creates the member circuits and adds both the source and the drop
	// vcat terminations
	protected void addCreatedVcatTerm(CircuitCreatInfo info, int memberCount,
			INetCircuitEnd src, INetCircuitEnd drop, NetVcatTermination srvt,
			NetVcatTermination drvt) {
		createMemberCircuit(info, memberCount, src, drop);
		insertVcatTermination(srvt);
		insertVcatTermination(drvt);
	}

	/**
	 * The termination learns all its members before it is keyed into the group.
	 */
	protected void addDiscoveredVcatTerm(NetVcatTermination vcatTerm) {
		if (dbgOn())
			db.println("addDiscoveredVcatTerm() for node "
					+ vcatTerm.getNodeName());
		vcatTerm.addAllMembers();
		insertVcatTermination(vcatTerm);
	}

	// call NetCircuitFactory to actually create member circuits
	protected INetCircuit[] createMemberCircuit(CircuitCreatInfo info,
			int memberCount, INetCircuitEnd src, INetCircuitEnd drop) {
		INetCircuit[] circuits = new INetCircuit[memberCount];
		int circuitType = circuit.getMemberCktType();
		CircuitCreatInfo info2 = new CircuitCreatInfo(circuitType, info.size(),
				info.dir(), info.monitor(), "", info.adminState(), info
						.tl1Compatible(), info.getTrafficDir());
		for (int i = 0; i < memberCount; i++) {
			NetCcatCircuit memberCircuit = (NetCcatCircuit) NetCircuitFactory
					.newCircuit(info2, src, drop);
			memberCircuit.initVcatGroup(this);
			insertMemberCircuit(memberCircuit);
			circuits[i] = memberCircuit;
		}
		memCkts = new LinkedList();
		// Arrays.asList gives a fixed-size view of the array, so add or remove on memCkts throws.
		memCkts = Arrays.asList(circuits);

		return circuits;
	}

	protected void insertMemberCircuit(NetCcatCircuit memberCkt) {
		synchronized (memberCircuits) {
			memberCircuits.put(memberCkt, memberCkt.getMemberStatusMap());
		}
		circuit.setChanged();
	}

	protected void removeMemberCircuit(NetCcatCircuit memberCkt) {
		synchronized (memberCircuits) {
			memberCircuits.remove(memberCkt);
		}
		circuit.setChanged();
	}

	/**
	 * Returns a copy taken under the map lock, so callers may iterate while members are added or
	 * removed.
	 */
	public List getAllMemberCircuits() {
		List v;
		synchronized (memberCircuits) {
			v = new LinkedList(memberCircuits.keySet());
		}
		return v;
	}

	/**
	 * Unlocked read; it may be stale relative to concurrent inserts.
	 */
	public int getMemberCircuitsSize() {
		return memberCircuits.size();
	}

	protected void insertVcatTermination(NetVcatTermination vcatTerm) {
		synchronized (vcatTerms) {
			vcatTerms.put(vcatTerm.getNetCktEnd(), vcatTerm);
			if (dbgOn())
				db.println("put vcat term: "
						+ ((NetCircuitEnd) vcatTerm.getNetCktEnd())
								.prettyString());
		}
		circuit.setChanged();
	}

	protected void removeVcatTermination(NetVcatTermination vcatTerm) {
		synchronized (vcatTerms) {
			vcatTerms.remove(vcatTerm.getNetCktEnd());
		}
		circuit.setChanged();
	}

	public List getAllVcatTerms() {
		List v;
		synchronized (vcatTerms) {
			v = new LinkedList(vcatTerms.values());
		}
		return v;
	}

	public int getVcatTermsSize() {
		return vcatTerms.size();
	}

	/**
	 * Builds a new end of this circuit's type rather than changing the caller's end, then nulls
	 * its slot numbers because the termination keys are stored without them.
	 */
	protected NetVcatTermination getVcatTermFromCktEnd(INetCircuitEnd ckEnd) {
		INetCircuitEnd keyCkEnd = NetCircuitEndFactory.createCircuitEnd(circuit
				.getCircuitType(), ckEnd);
		// clear slot numbers so the end matches the termination key
		if (keyCkEnd != null) {
			keyCkEnd.setHoNum(null);
			keyCkEnd.setLoNum(null);
		}
		return (NetVcatTermination) vcatTerms.get(keyCkEnd);
	}

	protected String getCircuitName() {
		return circuit.getCircuitName();
	}

	/**
	 * Each member gets the drop with its own HO/LO number: the first drop of a member uses
	 * memberDropHoLo, a later one memberSecDropHoLo.
	 */
	protected void addDrop(INetCircuitEnd drop, RoutePrefs rp)
			throws AllocFailed, CircuitDropOutstanding, ObjNotFound,
			SanityCheckFailed, IncorrectCircuitState {
		db.fine("addDrop called");
		// call add drop on all member circuits
		List memCkts = getAllMemberCircuits();
		for (Iterator iter = memCkts.iterator(); iter.hasNext();) {
			NetCcatCircuit memberCkt = (NetCcatCircuit) iter.next();
			db.fine("memberDropHoLo=" + memberCkt.memberDropHoLo);
			INetCircuitEnd memberDrop = drop;
			if (memberCkt.getDropsSize() == 0) {
				if (memberCkt.memberDropHoLo != null) {
					// The rebuilt end is kept for this member only, so a member with no stored
					// HO/LO number receives the caller's end.
					memberDrop = NetCircuitEndFactory.createCircuitEnd(circuit
							.getCircuitType(), drop);
					memberDrop.setHoLoNum(memberCkt.memberDropHoLo);
				}
			} else {
				if (memberCkt.memberSecDropHoLo != null) {
					memberDrop = NetCircuitEndFactory.createCircuitEnd(circuit
							.getCircuitType(), drop);
					memberDrop.setHoLoNum(memberCkt.memberSecDropHoLo);
				}
			}
			// A failure stops the loop and leaves earlier members with the drop already added.
			memberCkt.addDrop(memberDrop, rp);
		}
	}

	protected void deleteDrop(INetCircuitEnd drop) throws CircuitDropOutstanding, ObjNotFound, CannotDeleteLastDrop, IncorrectCircuitState,
			SanityCheckFailed, DeletionError, AbstractCmsIOException {
		List memCkts = getAllMemberCircuits();
		for (Iterator iter = memCkts.iterator(); iter.hasNext();) {
			NetCcatCircuit memberCkt = (NetCcatCircuit) iter.next();
			// A failure here leaves earlier members with the drop already deleted.
			memberCkt.deleteDrop(drop);
		}
	}

	/**
	 * Members are disposed before terminations; each entry is removed through its iterator so the
	 * map empties without a concurrent-modification error.
	 */
	protected void dispose() {
		// call dispose() on all members
		synchronized (memberCircuits) {
			for (Iterator it = memberCircuits.keySet().iterator(); it.hasNext();) {
				NetCcatCircuit ckt = (NetCcatCircuit) it.next();
				ckt.dispose();
				it.remove();
			}
		}
		// call vcat term dispose()
		synchronized (vcatTerms) {
			for (Iterator it = vcatTerms.values().iterator(); it.hasNext();) {
				NetVcatTermination t = (NetVcatTermination) it.next();
				t.dispose();
				it.remove();
			}
		}
	}

	/**
	 * Unlike dispose, this clears without disposing and notifies the circuit.
	 */
	protected void finalDispose() {
		memberCircuits.clear();
		vcatTerms.clear();
		circuit.setChanged();
	}

	/**
	 * Direction 1 always reads index 2. Otherwise the index depends on the end's role and this
	 * group's direction: a source in the forward group uses 0, a drop in the forward group uses 1,
	 * and the reverse group swaps them. An end that is neither gives 0.
	 */
	protected int getConfiguredNumOfMembers(NetVcatTermination vcatTerm) {
		if (vcatTerm.getDirection() == 1) {
			return vcatTerm
					.getConfiguredNumOfMembers(2);
		}
		if (circuit.getCktSources().contains((NetCircuitEnd) vcatTerm
				.getNetCktEnd())) {
			if (this == circuit.getForwardVcatGroup())
				return vcatTerm
						.getConfiguredNumOfMembers(0);
			else if (this == circuit.getReverseVcatGroup())
				return vcatTerm
						.getConfiguredNumOfMembers(1);
		} else if (circuit.isDrop((NetCircuitEnd) vcatTerm.getNetCktEnd())) {
			if (this == circuit.getForwardVcatGroup())
				return vcatTerm
						.getConfiguredNumOfMembers(1);
			else if (this == circuit.getReverseVcatGroup())
				return vcatTerm
						.getConfiguredNumOfMembers(0);
		}
		return 0;
	}

	/**
	 * Same index choice as getConfiguredNumOfMembers, counting the member nodes that are really
	 * present.
	 */
	protected int getActualNumOfMembers(NetVcatTermination vcatTerm) {
		if (vcatTerm.getDirection() == 1)
			return vcatTerm.getAllMemberNodes(
					2).size();

		if (circuit.getCktSources().contains((NetCircuitEnd) vcatTerm
				.getNetCktEnd())) {
			if (this == circuit.getForwardVcatGroup())
				return vcatTerm.getAllMemberNodes(0)
						.size();
			else if (this == circuit.getReverseVcatGroup())
				return vcatTerm.getAllMemberNodes(1)
						.size();
		} else if (circuit.isDrop((NetCircuitEnd) vcatTerm.getNetCktEnd())) {
			if (this == circuit.getForwardVcatGroup())
				return vcatTerm.getAllMemberNodes(1)
						.size();
			else if (this == circuit.getReverseVcatGroup())
				return vcatTerm.getAllMemberNodes(0)
						.size();
		}

		return 0;
	}

	// called to check the vcat circuit complete status before checking
	// the member circuit complete status
	protected boolean completeCheck() {
		int vcatTermCnt = getVcatTermsSize();
		int memberCnt = getMemberCircuitsSize();
		circuit.setOVcat(false);

		if (vcatTermCnt == 0 || memberCnt == 0) {
			if (dbgOn())
				db.println("completeCheck: number of vcat term is "
						+ vcatTermCnt + ", number of member circuits is "
						+ memberCnt);
			return false;
		}

		// if it does not have all it's vcat termination then it's not
		// complete
		if ((circuit.getSourcesSize() + circuit.getDropsSize()) != vcatTermCnt)
			return false;

		Iterator iter = getAllVcatTerms().iterator();
		// for unidirectional vcat circuit
		if (vcatTermCnt == 1
				|| (vcatTermCnt == 2 && NetCircuit
						.isBackHaulVcatCircuit(circuit))) {
			NetVcatTermination t = (NetVcatTermination) iter.next();
			int cn = getConfiguredNumOfMembers(t);
			int acn = getActualNumOfMembers(t);
			// Configured, actual and group member counts must all be equal; for example, 4
			// configured, 3 present and 4 circuits fails.
			if (cn != memberCnt || cn != acn) {
				if (dbgOn())
					db.println("completeCheck: vcat term at " + t.getNodeName()
							+ " is configured with " + cn + " members, "
							+ "but vcat term only has " + acn + " members, "
							+ "and there are " + memberCnt
							+ " circuits in vcat group");
				return false;
			}
			circuit.setOVcat(true);

		} else {
			// bi-directional ckt
			while (iter.hasNext()) {
				NetVcatTermination t = (NetVcatTermination) iter.next();
				int cn = getConfiguredNumOfMembers(t);
				int acn = getActualNumOfMembers(t);
				// both have to be equals to members in ckt group
				if (cn != memberCnt || cn != acn) {
					if (dbgOn())
						db.println("completeCheck: vcat term at " + t.getNodeName()
								+ " is configured with " + cn + " members, " 
								+ "but vcat term only has " + acn + " members, "
								+ "and there are " + memberCnt
								+ " circuits in vcat group");
					return false;
				}
			}
		}

		iter = getAllMemberCircuits().iterator();
		while (iter.hasNext()) {
			NetCcatCircuit ckt = (NetCcatCircuit) iter.next();

			// Members not backed by active circuit info are judged by the TL1 check instead.
			if (!ckt.circuitInfoActive()) {
				if (!ckt.tl1CircuitCompleteCheck()) {
					if (dbgOn())
						db.println("completeCheck: Tl1 circuit completeness failed");
					return false;
				}
			} else {
				if (!ckt.completeCheck()) {
					if (dbgOn())
						db.println("completeCheck: CTC circuit completeness failed");
					return false;
				}
			}
		}

		return true;
	}

	// if this returns false, means VCAT group cannot be unified
	protected boolean unify(NetVcatGroup o, boolean updateState) {
		// get references
		NetVcatCircuit src = this.circuit;
		NetVcatCircuit o_src = o.circuit;
		NetVcatCircuit o_in_o = this.circuit;

		// make sure we start with active compatable source circuit
		if (!src.circuitInfoActive()) {
			if (o_src.circuitInfoActive()) {
				if (dbgOn()) {
					db.println("Unify: swapping source ckt "
							+ NetVcatCircuit.prettyString(src.getCircuitId())
							+ " with matchCkt "
							+ NetVcatCircuit.prettyString(o_src.getCircuitId()));
				}
				NetVcatCircuit tmp = src;
				src = o_src;
				o_src = tmp;
				if (dbgOn()) {
					db
							.println("After the SWAP: source ckt "
									+ NetVcatCircuit.prettyString(src
											.getCircuitId())
									+ " with matchCkt "
									+ NetVcatCircuit.prettyString(o_src
											.getCircuitId()));
				}
			}
		}

		// if source is still not acompatable, that means both circuits
		// are incompatable and can't be unified -- just need to report one
		if (!src.unify(o_src))
			return false;

		if (updateState) {
			// After VCAT unfication, we may need to change circuit state
			if (!src.circuitInfoActive()) {
				if (!src.tl1CircuitCompleteCheck()) {
					// Tl1 Circuit
					if (src.inRoll()) {
						// State 8 is used while rolling in both branches; otherwise inactive
						// circuits get 6 and active ones get 4.
						src
								.setState(8);
					} else {
						src.setState(6);
					}
				}
			} else {
				if (!src.completeCheck()) {
					if (src.inRoll()) {
						src
								.setState(8);
					} else {
						src.setState(4);
					}
				}
			}
			// Making sure the reference is notify.
			src.setChanged();
		}

		// obsolete the matched circuit if it is not this group's circuit
		if (o_src != o_in_o) {
			o_src.notifyDeleted();
		}
		return true;
	}

	/**
	 * A status for an end with no matching termination is silently ignored.
	 */
	protected void setMemberStatus(NetCircuitEnd ckEnd, int status)
			throws CTCUserException {
		// get the appropriate vcat endpoint based on the source endpoint
		NetVcatTermination vcatTerm = getVcatTermFromCktEnd(ckEnd);

		if (vcatTerm != null) {
			vcatTerm.setMemberStatus(ckEnd, status);
			circuit.setChanged();
		}
	}

	// convert member circuits back to CCAT circuits
	protected void convertMemberCircuits() {
		if (dbgOn())
			db.println("convertMemberCircuits: convert member circuit back to CCAT circuit");

		// Iterates over a copy, so removeMemberCircuit may change the map during the loop.
		Iterator iter = getAllMemberCircuits().iterator();
		while (iter.hasNext()) {
			NetCcatCircuit memberCkt = (NetCcatCircuit) iter.next();
			// remove member circuit from member circuit group
			removeMemberCircuit(memberCkt);

			// change member status to non-member and convert back to
			// CCAT circuit - do not delete the circuit though
			// first get rid of the vcatGroup reference in it's MemberStatus
			if (memberCkt.isMemberOfVcat()) {
				memberCkt.deleteVcatGroup();
			}
			circuit.ncMgr.convertMemberToCcat(memberCkt);
		}

	}

	protected void memberChanged() {
		// sync on the outer circuit while checking completeness
		synchronized (circuit) {
			if (dbgOn())
				db.println("memberChanged: check circuit's completeness");

			if (!circuit.circuitInfoActive()) {
				if (!circuit.tl1CircuitCompleteCheck())
					circuit.checkAndUpdateCircuit();
			} else {
				if (!circuit.completeCheck())
					circuit.checkAndUpdateCircuit();
			}

			circuit.setChanged();
		}

		if (!circuit.isCircuitRefValid()) {
			circuit.notifyDeleted();
		} else {
			circuit.notifyChanged();
		}
	}

	protected void sanityCheckVcatRoutingPref(NetCcatCircuit memberCkt,
			List memberPath) throws SanityCheckFailed {
		List path = new LinkedList();
		// Only each span's link counts, so the fiber comparison ignores other span details.
		for (Iterator iter = memberPath.iterator(); iter.hasNext();) {
			NetCircuitSpan span = (NetCircuitSpan) iter.next();
			path.add(span.getLink());
		}
		int sfr = circuit.getVcatRoutingPref();

		// 1: common fiber routing
		if (sfr == 1) {
			if (!circuit.isCommonFiberRouted(memberCkt, path))
				throw new SanityCheckFailed(
						"Common fiber routing requires all"
								+ " member circuits to traverse through same sets"
								+ " of fibers.");
		} else {
			if (!circuit.isCommonFiberRouted(memberCkt, path)
					&& !circuit.isSplitRoutingEnabled())
				throw new SanityCheckFailed("Split fiber routing is not"
						+ " enabled");
		}
	}

	// Cleans up all the member circuits in memberCircuits map.
	public void clearMemberCircuits() {
		// Unlike removeMemberCircuit, this does not mark the circuit changed.
		memberCircuits.clear();
	}

	
	
	// Clears the vcat terminations map.
	public void clearVcatTerms() {
		vcatTerms.clear();
	}

	
	
	public List getMemCkts() {
		 return memCkts;
	}

	
	
	/**
	 * Gets the number of allowed back haul members. Returns the lowest allowed
	 * number of new members over the terminations if there are 3 or 4 of them,
	 * otherwise -1.
	 * @return max number of back haul members (-1 if not allowed to change)
	 */
	public int getAllowedBackHaulMembers() throws VcatNotReconfigurable {
		int allowedMembers = -1;
		List terminations = getNetVcatCircuit().getAllVcatTerms();
		// Only if 3 or 4 we return the lowest configured value
		// otherwise we return -1
		int terminationsSize = terminations.size();
		// For example, allowances 2, 5 and 3 give 2; any other number of terminations gives -1.
		if (terminationsSize == 3) {
			allowedMembers = Math.min(Math
							.min(((INetVcatTermination) terminations.get(0))
									.getNumOfNewMembersAllowed(),
									((INetVcatTermination) terminations.get(1))
											.getNumOfNewMembersAllowed()),
									((INetVcatTermination) terminations.get(2))
											.getNumOfNewMembersAllowed());
		} else if (terminationsSize == 4) {
			allowedMembers = Math.min(Math
							.min(((INetVcatTermination) terminations.get(0))
									.getNumOfNewMembersAllowed(),
									((INetVcatTermination) terminations.get(1))
											.getNumOfNewMembersAllowed()), Math
							.min(((INetVcatTermination) terminations.get(2))
									.getNumOfNewMembersAllowed(),
									((INetVcatTermination) terminations.get(3))
											.getNumOfNewMembersAllowed()));
		}
		return allowedMembers;
	}
}
