package sellatix.cms.ncp;

import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IConnectionModels;
import sellatix.cms.model.IHoConnectionModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.ILoAditModel;
import sellatix.cms.model.ILoConnectionModel;
import sellatix.cms.model.ILoDefModel;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.util.SDebug;
import sellatix.util.SonetLoNum;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Convenient class to work a bit easier with the tree of NetElements for a Network
 **/
public class DNode {
	/**
	 * Entity indexes of up to two left and two right path ends; -1 means the slot is unused, and
	 * populate skips it.
	 */
	int l1 = -1;
	int l2 = -1;
	int r1 = -1;
	int r2 = -1;
	/**
	 * Starting HO (STS) number and VT number per slot; VT stays -1 for HO connections, which
	 * getConnModels uses to choose HO lookup.
	 */
	int sts_l1 = -1;
	int vt_l1 = -1;
	int sts_l2 = -1;
	int vt_l2 = -1;
	int sts_r1 = -1;
	int vt_r1 = -1;
	int sts_r2 = -1;
	int vt_r2 = -1;
	/**
	 * Neighbour nodes reached through each slot; null until populate links them, and possibly
	 * shared with other nodes taken from nodeMap.
	 */
	DNode nl1 = null;
	DNode nl2 = null;
	DNode nr1 = null;
	DNode nr2 = null;
	INetElement ne;
	String id = null;
	String name = null;
	/**
	 * Shared Network collections; populate removes used links from linkSet, so traversal consumes
	 * it for every node.
	 */
	List linkSet = null;
	Map nodeMap = null;
	/**
	 * Guards toString against revisiting shared nodes or looping around a ring.
	 */
	boolean visited = false;

	private static SDebug db = new SDebug("DNode");

/**
 * DebugFile set to true
 **/
	public DNode(INetElement ne, int l1) {
		db.set(true);
		this.ne = ne;
		this.l1 = l1;
	}
/**
 * DebugFile set to true
 **/
	public DNode(INetElement ne, Object model) {
		db.set(true);
		this.linkSet = Network.instance().getLinkSet();
		this.nodeMap = Network.instance().getNodeMap();
		this.ne = ne;
		this.id = prettyString(((IConnectionModel) model).getCircuitId());
		this.name = ((IConnectionModel) model).getConnectionName();
		if (model instanceof IHoConnectionModel) {
			db.println("Now constructing dnode with HoConnModel..");
			IHoPathDefModel paths[] = ((IHoConnectionModel) model).getPaths(); // max of 4 paths (L1, L2, R1, R2)
			switch (paths.length) {
				case 2 :
					this.l1 = paths[0].getPool().getEntityIndex(); // entityIndex
					this.sts_l1 = paths[0].getStartingHo().getHoNum(); // sts part
					this.l2 = paths[1].getPool().getEntityIndex();
					this.sts_l2 = paths[1].getStartingHo().getHoNum();
					db.println("l1=" + l1 + ",sts_l1=" + sts_l1 + ",l2=" + l2 + ",sts_l2="+sts_l2);
					break;
				case 3 :
					this.l1 = paths[0].getPool().getEntityIndex(); // entityIndex
					this.sts_l1 = paths[0].getStartingHo().getHoNum(); // sts part
					this.l2 = paths[1].getPool().getEntityIndex();
					this.sts_l2 = paths[1].getStartingHo().getHoNum();
					this.r1 = paths[2].getPool().getEntityIndex();
					this.sts_r1 = paths[2].getStartingHo().getHoNum();
					db.println("l1=" + l1 + ",sts_l1=" + sts_l1 + ",l2=" + l2 + ",sts_l2="+sts_l2+",r1=" + r1 + ",sts_r1=" + sts_r1);
					break;
				case 4 :
					this.l1 = paths[0].getPool().getEntityIndex(); // entityIndex
					this.sts_l1 = paths[0].getStartingHo().getHoNum(); // sts part
					this.l2 = paths[1].getPool().getEntityIndex();
					this.sts_l2 = paths[1].getStartingHo().getHoNum();
					this.r1 = paths[2].getPool().getEntityIndex();
					this.sts_r1 = paths[2].getStartingHo().getHoNum();
					this.r2 = paths[3].getPool().getEntityIndex();
					this.sts_r2 = paths[3].getStartingHo().getHoNum();
					db.println("l1=" + l1 + ",sts_l1=" + sts_l1 + ",l2=" + l2 + ",sts_l2="+sts_l2+",r1=" + r1 + ",sts_r1=" + sts_r1+",r2=" + r2 + ",sts_r2=" + sts_r2);
					break;
			}
		} else if (model instanceof ILoConnectionModel) {
			ILoDefModel paths[] = ((ILoConnectionModel) model).getPaths();
			switch (paths.length) {
				case 2 :
					this.l1 = paths[0].getPortIndex(); // entityIndex
					this.sts_l1 = paths[0].getLoAdit().getHo().getStartingHo().getHoNum(); // sts part
					// Assumes every LO path number is a SonetLoNum; another type throws
					// ClassCastException.
					this.vt_l1 = ((SonetLoNum) paths[0].getLoNum()).getVtNum();
					this.l2 = paths[1].getPortIndex();
					this.sts_l2 = paths[1].getLoAdit().getHo().getStartingHo().getHoNum();
					this.vt_l2 = ((SonetLoNum) paths[1].getLoNum()).getVtNum();
					db.println("l1=" + l1 + ",sts_l1=" + sts_l1 + ",vt_l1="+vt_l1+",l2=" + l2 + ",sts_l2="+sts_l2+",vt_l2=" + vt_l2);
					break;
				case 3 :
					this.l1 = paths[0].getPortIndex(); // entityIndex
					this.sts_l1 = paths[0].getLoAdit().getHo().getStartingHo().getHoNum();
					this.vt_l1 = ((SonetLoNum) paths[0].getLoNum()).getVtNum();
					this.l2 = paths[1].getPortIndex();
					this.sts_l2 = paths[1].getLoAdit().getHo().getStartingHo().getHoNum();
					this.vt_l2 = ((SonetLoNum) paths[1].getLoNum()).getVtNum();
					this.r1 = paths[2].getPortIndex();
					this.sts_r1 = paths[2].getLoAdit().getHo().getStartingHo().getHoNum();
					this.vt_r1 = ((SonetLoNum) paths[2].getLoNum()).getVtNum();
					db.println("l1=" + l1 + ",sts_l1=" + sts_l1 + ",vt_l1="+vt_l1+",l2=" + l2 + ",sts_l2="+sts_l2+",vt_l2=" + vt_l2 + ",r1=" + r1 + ",sts_r1=" + sts_r1 + ",vt_r1=" + vt_r1);
					break;
				case 4 :
					this.l1 = paths[0].getPortIndex(); // entityIndex
					this.sts_l1 = paths[0].getLoAdit().getHo().getStartingHo().getHoNum();
					this.vt_l1 = ((SonetLoNum) paths[0].getLoNum()).getVtNum();
					this.l2 = paths[1].getPortIndex();
					this.sts_l2 = paths[1].getLoAdit().getHo().getStartingHo().getHoNum();
					this.vt_l2 = ((SonetLoNum) paths[1].getLoNum()).getVtNum();
					this.r1 = paths[2].getPortIndex();
					this.sts_r1 = paths[2].getLoAdit().getHo().getStartingHo().getHoNum();
					this.vt_r1 = ((SonetLoNum) paths[2].getLoNum()).getVtNum();
					this.r2 = paths[3].getPortIndex();
					this.sts_r2 = paths[3].getLoAdit().getHo().getStartingHo().getHoNum();
					this.vt_r2 = ((SonetLoNum) paths[3].getLoNum()).getVtNum();
					db.println("l1=" + l1 + ",sts_l1=" + sts_l1 + ",vt_l1="+vt_l1+",l2=" + l2 + ",sts_l2="+sts_l2+",vt_l2=" + vt_l2 + ",r1=" + r1 + ",sts_r1=" + sts_r1 + ",vt_r1=" + vt_r1+",r2=" + r2 + ",sts_r2=" + sts_r2 + ",vt_r2=" + vt_r2);
					break;
			}
		}
	}
	/**
	 * Formats a circuit id as the node id in hex, then "::" and the unique id, e.g. node 255 gives
	 * "ff::<uniqueId>".
	 */
	private String prettyString(ICircuitId cid) {
		if (cid == null || cid.getUniquePart() == null)
			return "<null>";
		else
			return Integer.toHexString(cid.getNodeId()) + "::" + cid.getUniquePart().getUniqueId();
	}
	/**
	 * Finds the connection on nel that uses the given slot. With vt set, it returns the first LO
	 * connection matching VT, STS and entity; otherwise it tries an LO ADIT on this entity and STS
	 * and returns all LO connections on that entity and STS; failing that, the first HO
	 * connection matching STS and entity. Returns null if nothing matches.
	 */
	private List getConnModels(INetElement nel, int entity, int sts, int vt) {
		List l = new LinkedList();
		Object gen = null;
		IConnectionModels mods = nel.getNodeModel().getConnectionModels();
		if (vt != -1) {
			IConnectionModel conns[] = mods.getLoConnectionModels();
			List llist = Arrays.asList(conns);
			for (Iterator i = llist.iterator(); i.hasNext();) {
				gen = i.next();
				ILoDefModel paths[] = ((ILoConnectionModel) gen).getPaths();
				for (int j = 0; j < paths.length; j++) {
					// Non-Sonet LO numbers are skipped rather than cast.
					if (paths[j].getLoNum() instanceof SonetLoNum)
						if (((SonetLoNum) paths[j].getLoNum()).getVtNum() == vt
							&& paths[j].getLoAdit().getHo().getStartingHo().getHoNum() == sts
							&& paths[j].getPortIndex() == entity) {
							// Entity is compared too, so a match on another port with the
							// same STS/VT is skipped.
							l.add(gen);
							return l;
						}
				} // for j
			} // for i
		} else if (vt == -1) {
			ILoAditModel mods2[] = mods.getLoAditModels();
			List llist = Arrays.asList(mods2);
			for (Iterator i = llist.iterator(); i.hasNext();) {
				ILoAditModel mod3 = (ILoAditModel) i.next();
				IHoPathDefModel path = mod3.getHo();
				if (path.getStartingHo().getHoNum() == sts)
					if (path.getPool().getEntityIndex() == entity) {
						// collect all LO for this HO
						IConnectionModel conns[] = mods.getLoConnectionModels();
						List llist2 = Arrays.asList(conns);
						for (Iterator j = llist2.iterator(); j.hasNext();) {
							gen = j.next();
							ILoDefModel paths[] = ((ILoConnectionModel) gen).getPaths();
							for (int k = 0; k < paths.length; k++) {
								if (paths[k].getLoNum() instanceof SonetLoNum)
									if (paths[k].getLoAdit().getHo().getStartingHo().getHoNum() == sts
										&& paths[k].getLoAdit().getHo().getPool().getEntityIndex() == entity) {
										l.add(gen);
										// we don't necessarily have to return here, could possibly have more than one LO conn per HO
									}
							} //k
						} // j
						// Returns as soon as a matching ADIT yields LO connections; otherwise the
						// search goes on.
						if (!l.isEmpty())
							return l;
					}
			} // for i
		} // if-else
		// Reached when no LO match was found, including a VT search that failed.
		IConnectionModel conns[] = mods.getHoConnectionModels();
		List llist = Arrays.asList(conns);
		for (Iterator i = llist.iterator(); i.hasNext();) {
			gen = i.next();
			IHoPathDefModel paths[] = ((IHoConnectionModel) gen).getPaths();
			for (int j = 0; j < paths.length; j++) {
				if (paths[j].getStartingHo().getHoNum() == sts)
					if (paths[j].getPool().getEntityIndex() == entity) {
						l.add(gen);
						return l;
					}
			} // for j
		} // for i
		// Callers skip the slot when the result is null.
		return null;
	}
	/**
	 * Walks outward from this node along each used slot, building the tree of DNodes depth-first.
	 * Each slot follows only the first unused, non-LO-tunnel link whose source entity equals the
	 * slot index.
	 */
	public void populate() {
		INetElement rem = null;
		int index = -1;
		INetLink nl = null;
		INetLink rnl = null;
		List l = Network.instance().findAllNetLinksWithSource(this.ne);
		Iterator i = l.iterator();
		if (l1 != -1) { //do l1 if it's legit
			while (i.hasNext()) {
				nl = (INetLink) i.next();
				// Checking linkSet stops a link from being walked twice, since both directions are
				// removed once used.
				if (!nl.isLOTunnel() && linkSet.contains(nl)) {
					if (nl.getSrcEntityIndex() == l1) {
						//now we go to the other end of the net link
						rem = nl.getDst();
						index = nl.getDstEntityIndex();
						List conModels = getConnModels(rem, index, sts_l1, vt_l1);
						if (conModels == null)
							break;
						DNode dn = new DNode(rem, index, conModels.get(0));
						rnl = nl.getReverseLink();
						// Removing the reverse link too keeps the far node from walking back to
						// this one.
						linkSet.remove(nl);
						linkSet.remove(rnl);
						//find out if this dnode already exists in the map
						DNode temp = (DNode) nodeMap.get(new Integer(rem.getNodeId()));
						if (temp != null)
							nl1 = temp;
						else {
							nl1 = dn;
							// Recursion depth grows with path length; only the link removal above
							// limits it.
							dn.populate();
						}
						break;
					} //if
				} //if
			} //while
		} //if
		if (l2 != -1) {
			// The iterator is renewed for each slot because the previous loop may have consumed
			// it.
			i = l.iterator();
			while (i.hasNext()) {
				nl = (INetLink) i.next();
				if (!nl.isLOTunnel() && linkSet.contains(nl)) {
					if (nl.getSrcEntityIndex() == l2) {
						//now we go to the other end of the net link
						rem = nl.getDst();
						index = nl.getDstEntityIndex();
						List conModels = getConnModels(rem, index, sts_l2, vt_l2);
						if (conModels == null)
							break;
						DNode dn = new DNode(rem, index, conModels.get(0));
						rnl = nl.getReverseLink();
						linkSet.remove(nl);
						linkSet.remove(rnl);
						//find out if this dnode already exists in the map
						DNode temp = (DNode) nodeMap.get(new Integer(rem.getNodeId()));
						if (temp != null)
							nl2 = temp;
						else { //create the DNode and dive
							nl2 = dn;
							dn.populate();
						}
						break;
					} //if
				} //if
			} //while
		} //if
		if (r1 != -1) {
			i = l.iterator();
			while (i.hasNext()) {
				nl = (INetLink) i.next();
				if (!nl.isLOTunnel() && linkSet.contains(nl)) {
					if (nl.getSrcEntityIndex() == r1) {
						//now we go to the other end of the net link
						rem = nl.getDst();
						index = nl.getDstEntityIndex();
						List conModels = getConnModels(rem, index, sts_r1, vt_r1);
						if (conModels == null)
							break;
						DNode dn = new DNode(rem, index, conModels.get(0));
						rnl = nl.getReverseLink();
						linkSet.remove(nl);
						linkSet.remove(rnl);
						//find out if this dnode already exists in the map
						DNode temp = (DNode) nodeMap.get(new Integer(rem.getNodeId()));
						if (temp != null)
							nr1 = temp;
						else {
							nr1 = dn;
							dn.populate();
						}
						break;
					} //if
				} //if
			} //while
		} //if
		if (r2 != -1) {
			i = l.iterator();
			while (i.hasNext()) {
				nl = (INetLink) i.next();
				if (!nl.isLOTunnel() && linkSet.contains(nl)) {
					if (nl.getSrcEntityIndex() == r2) {
						//now we go to the other end of the net link
						rem = nl.getDst();
						index = nl.getDstEntityIndex();
						List conModels = getConnModels(rem, index, sts_r2, vt_r2);
						if (conModels == null)
							break;
						DNode dn = new DNode(rem, index, conModels.get(0));
						rnl = nl.getReverseLink();
						linkSet.remove(nl);
						linkSet.remove(rnl);
						//find out if this dnode already exists in the map
						DNode temp = (DNode) nodeMap.get(new Integer(rem.getNodeId()));
						if (temp != null)
							nr2 = temp;
						else {
							nr2 = dn;
							dn.populate();
						}
						break;
					} //if
				} //if
			} //while
		} //if
	}
/**
 * @param entityIndex entity index of the link end on this node (not used)
 **/
	public DNode(INetElement ne, int entityIndex, Object model) {
		// Unlike the other constructors, sets ne before enabling debug output; the order has no
		// effect.
		this.ne = ne;
		db.set(true);
		this.nodeMap = Network.instance().getNodeMap();
		this.linkSet = Network.instance().getLinkSet();
		id = prettyString(((IConnectionModel) model).getCircuitId());
		name = ((IConnectionModel) model).getConnectionName();
		if (model instanceof IHoConnectionModel) {
			IHoPathDefModel paths[] = ((IHoConnectionModel) model).getPaths(); // max of 4 paths (L1, L2, R1, R2)
			switch (paths.length) {
				case 2 :
					this.l1 = paths[0].getPool().getEntityIndex(); // entityIndex
					this.sts_l1 = paths[0].getStartingHo().getHoNum(); // sts part
					this.l2 = paths[1].getPool().getEntityIndex();
					this.sts_l2 = paths[1].getStartingHo().getHoNum();
					db.println("l1=" + l1 + ",sts_l1=" + sts_l1 + ",l2=" + l2 + ",sts_l2="+sts_l2);
					break;
				case 3 :
					this.l1 = paths[0].getPool().getEntityIndex(); // entityIndex
					this.sts_l1 = paths[0].getStartingHo().getHoNum(); // sts part
					this.l2 = paths[1].getPool().getEntityIndex();
					this.sts_l2 = paths[1].getStartingHo().getHoNum();
					this.r1 = paths[2].getPool().getEntityIndex();
					this.sts_r1 = paths[2].getStartingHo().getHoNum();
					db.println("l1=" + l1 + ",sts_l1=" + sts_l1 + ",l2=" + l2 + ",sts_l2="+sts_l2+",r1=" + r1 + ",sts_r1=" + sts_r1);
					break;
				case 4 :
					this.l1 = paths[0].getPool().getEntityIndex(); // entityIndex
					this.sts_l1 = paths[0].getStartingHo().getHoNum(); // sts part
					this.l2 = paths[1].getPool().getEntityIndex();
					this.sts_l2 = paths[1].getStartingHo().getHoNum();
					this.r1 = paths[2].getPool().getEntityIndex();
					this.sts_r1 = paths[2].getStartingHo().getHoNum();
					this.r2 = paths[3].getPool().getEntityIndex();
					this.sts_r2 = paths[3].getStartingHo().getHoNum();
					db.println("l1=" + l1 + ",sts_l1=" + sts_l1 + ",l2=" + l2 + ",sts_l2="+sts_l2+",r1=" + r1 + ",sts_r1=" + sts_r1+",r2=" + r2 + ",sts_r2=" + sts_r2);
					break;
			}
		} else if (model instanceof ILoConnectionModel) {
			ILoDefModel paths[] = ((ILoConnectionModel) model).getPaths();
			switch (paths.length) {
				case 2 :
					this.l1 = paths[0].getPortIndex(); // entityIndex
					this.sts_l1 = paths[0].getLoAdit().getHo().getStartingHo().getHoNum(); // sts part
					this.vt_l1 = ((SonetLoNum) paths[0].getLoNum()).getVtNum();
					this.l2 = paths[1].getPortIndex();
					this.sts_l2 = paths[1].getLoAdit().getHo().getStartingHo().getHoNum();
					this.vt_l2 = ((SonetLoNum) paths[1].getLoNum()).getVtNum();
					db.println("l1=" + l1 + ",sts_l1=" + sts_l1 + ",vt_l1="+vt_l1+",l2=" + l2 + ",sts_l2="+sts_l2+",vt_l2=" + vt_l2);
					break;
				case 3 :
					this.l1 = paths[0].getPortIndex(); // entityIndex
					this.sts_l1 = paths[0].getLoAdit().getHo().getStartingHo().getHoNum();
					this.vt_l1 = ((SonetLoNum) paths[0].getLoNum()).getVtNum();
					this.l2 = paths[1].getPortIndex();
					this.sts_l2 = paths[1].getLoAdit().getHo().getStartingHo().getHoNum();
					this.vt_l2 = ((SonetLoNum) paths[1].getLoNum()).getVtNum();
					this.r1 = paths[2].getPortIndex();
					this.sts_r1 = paths[2].getLoAdit().getHo().getStartingHo().getHoNum();
					this.vt_r1 = ((SonetLoNum) paths[2].getLoNum()).getVtNum();
					db.println("l1=" + l1 + ",sts_l1=" + sts_l1 + ",vt_l1="+vt_l1+",l2=" + l2 + ",sts_l2="+sts_l2+",vt_l2=" + vt_l2 + ",r1=" + r1 + ",sts_r1=" + sts_r1 + ",vt_r1=" + vt_r1);
					break;
				case 4 :
					this.l1 = paths[0].getPortIndex(); // entityIndex
					this.sts_l1 = paths[0].getLoAdit().getHo().getStartingHo().getHoNum();
					this.vt_l1 = ((SonetLoNum) paths[0].getLoNum()).getVtNum();
					this.l2 = paths[1].getPortIndex();
					this.sts_l2 = paths[1].getLoAdit().getHo().getStartingHo().getHoNum();
					this.vt_l2 = ((SonetLoNum) paths[1].getLoNum()).getVtNum();
					this.r1 = paths[2].getPortIndex();
					this.sts_r1 = paths[2].getLoAdit().getHo().getStartingHo().getHoNum();
					this.vt_r1 = ((SonetLoNum) paths[2].getLoNum()).getVtNum();
					this.r2 = paths[3].getPortIndex();
					this.sts_r2 = paths[3].getLoAdit().getHo().getStartingHo().getHoNum();
					this.vt_r2 = ((SonetLoNum) paths[3].getLoNum()).getVtNum();
					db.println("l1=" + l1 + ",sts_l1=" + sts_l1 + ",vt_l1="+vt_l1+",l2=" + l2 + ",sts_l2="+sts_l2+",vt_l2=" + vt_l2 + ",r1=" + r1 + ",sts_r1=" + sts_r1 + ",vt_r1=" + vt_r1+",r2=" + r2 + ",sts_r2=" + sts_r2 + ",vt_r2=" + vt_r2);
					break;
			}
		}
	}
	/**
	 * Prints this node and then its neighbours depth-first through the debug log, and returns
	 * null, so string concatenation yields "null". The visited flag is never reset, so a second
	 * call prints nothing.
	 */
	@Override
	public String toString() {
		if (!visited) {
			visited = true;
			db.println("<-----------------------");
			db.println("This conn is on Node-" + ne.getName());
			db.println("CktId = " + this.id);
			db.println("CktName=" + this.name);
			if (l1 != -1)
				db.println("left1=" + Integer.toHexString(l1) + "::sts=" + sts_l1 + "::" + vt_l1);
			if (l2 != -1)
				db.println("left2=" + Integer.toHexString(l2) + "::sts=" + sts_l2 + "::" + vt_l2);
			if (r1 != -1)
				db.println("right1=" + Integer.toHexString(r1) + "::sts=" + sts_r1 + "::" + vt_r1);
			if (r2 != -1)
				db.println("right2=" + Integer.toHexString(r2) + "::sts=" + sts_r2 + "::" + vt_r2);
			db.println("--------------------------->");
			db.println("");
			if (nl1 != null)
				nl1.toString(); //continue down this conn
			if (nl2 != null)
				nl2.toString();
			if (nr1 != null)
				nr1.toString();
			if (nr2 != null)
				nr2.toString();
		}
		return null;
	}
}
