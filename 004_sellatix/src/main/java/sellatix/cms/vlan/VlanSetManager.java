/*
 * Keeps VLAN definitions in step across the VLAN-capable network elements of each topology, and
 * answers queries about them. The update() observer callbacks fill three queues: new nodes, nodes
 * whose VLANs changed, and phantom links. A worker thread drains those queues every 6 seconds. New
 * nodes are probed for VLAN capability and registered for events, and then every capable node gets
 * the VLANs found elsewhere in its topology. Phantom links copy VLANs between the topologies of
 * their two ends. The public create, delete and lookup methods act on the capable nodes of one
 * topology, which by default is Network's non-default topology of smallest id. The per-topology
 * map built by allVlansMap is cached until an invalidate call drops it, and observers are then
 * sent a CHANGED notification.
 */
package sellatix.cms.vlan;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.CmsObservable;
import sellatix.cms.model.DuplicateVlan;
import sellatix.cms.model.IEtherBridgeModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IVlanInfo;
import sellatix.cms.model.IVlanModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NoMoreVlan;
import sellatix.cms.model.NoSuchVlan;
import sellatix.cms.model.VlanIdOutOfRange;
import sellatix.cms.model.VlanInUse;
import sellatix.cms.model.VlanNameTooLong;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.ITopology;
import sellatix.cms.topo.NetElemComparator;
import sellatix.cms.topo.NetElement;
import sellatix.cms.topo.NetLinkComparator;
import sellatix.cms.topo.Network;
import sellatix.util.ComparisonUtil;
import sellatix.util.IIPAddressTranslator;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.IPAddressTranslator;
import sellatix.util.SDebug;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class VlanSetManager extends CmsObservable implements IObserver {

	public static String DEFAULT_VLAN_NAME = "default";

	/**
	 * Id looked up by defaultVlan().
	 */
	public static short DEFAULT_VLAN_ID = 1;

	public static short MAX_VLAN_ID = 4093;

	public static short MAX_VLAN_NAME_LEN = 32;

	/**
	 * Lazily created by instance(); because the constructor starts the worker thread, the first
	 * instance() call is what starts background processing.
	 */
	private static VlanSetManager manager;

	/**
	 * Nodes waiting for first-time processing, ordered by NetElemComparator, so adding an element
	 * that compares equal to a queued one leaves a single entry; processNewNode drains it and puts
	 * nodes that failed back for the next pass.
	 */
	private SortedSet newNodeSet = Collections.synchronizedSortedSet(new TreeSet(new NetElemComparator()));

	/**
	 * Nodes whose VLAN table or VLANs reported an event in update(); processChangedNodes copies
	 * and clears it in one synchronized block.
	 */
	private SortedSet changedNodeSet = Collections.synchronizedSortedSet(new TreeSet(new NetElemComparator()));

	/**
	 * Phantom links whose ends may sit in different topologies; a link that hits an IoError is put
	 * back and retried on the next pass.
	 */
	private SortedSet phantomLinkSet = Collections.synchronizedSortedSet(new TreeSet(new NetLinkComparator()));

	/**
	 * Maps a topology id (Integer) to a sorted set of NetVlanInfo built by allVlansMap; null means
	 * not built yet or invalidated.
	 */
	private Map vlanModelMap;
	/**
	 * Monitor for reads and writes of vlanModelMap.
	 */
	private Object vlanModelMapLockObject;

	// Filled by the worker thread and emptied by observer callbacks while callers read it, so it is
	// synchronized and iterated over a copy.
	private Set vlanCapableNodes = Collections.synchronizedSet(new HashSet());

	private static final IIPAddressTranslator trans = IPAddressTranslator.instance();

	/**
	 * Synchronized so two first callers cannot each build a manager, which would start two worker
	 * threads.
	 */
	public static synchronized VlanSetManager instance() {
		return (manager == null ? manager = new VlanSetManager() : manager);
	}

	private VlanSetManager() {
		vlanModelMap = null;
		vlanModelMapLockObject = new Object();
		// The loop never ends: each pass sleeps 6 seconds, then handles new nodes, changed nodes
		// and phantom links in that order, so a node registered in the first step is already in
		// vlanCapableNodes when links are processed. Any exception is logged and the next pass
		// still runs.
		Thread vlanProcessThread = new Thread("VlanSetManager") {
			@Override
			public void run() {
				while (true) {
					try {
						sleep(6000);
						processNewNode();
						processChangedNodes();
						processPhantomLinks();
					}
					catch (Exception e) {
						dbg.println("Vlan Set Manager hit an exception");
						SDebug.printStackTrace(e);
					}
				}
			}
		};
		// This name replaces the one given to the constructor.
		vlanProcessThread.setName("CTC VLanProcessThread");
		vlanProcessThread.start();
	}

	/**
	 * Null is ignored, and an element equal under NetElemComparator to one already queued is not
	 * added twice.
	 */
	private void newNetElement(INetElement newNode) {
		if (newNode != null) {
			newNodeSet.add(newNode);
		}
	}

	private void newPhantomLink(INetLink newLink) {
		if (newLink != null) {
			phantomLinkSet.add(newLink);
		}
	}

	/**
	 * Returns the bridge only when the node model exists and is initialized; otherwise returns
	 * null and logs with funcName as the tag. Callers either skip such a node or raise IoError.
	 */
	private IEtherBridgeModel getEtherBridge(INodeModel nm, String funcName) {
		IEtherBridgeModel result = null;
		if (nm != null && nm.isInited()) {
			result = nm.getEtherBridgeModel();
			if (result == null && dbg.on()) {
				dbg.println(funcName + ": unable to get EtherBridgeModel on " + getNameOf(nm));
			}
		}
		else {
			if (dbg.on()) {
				dbg.println(funcName + ": node " + getNameOf(nm) + " is not initialized");
			}
		}
		return result;
	}

	/**
	 * @stereotype accessor
	 */
	public Collection allVlansList() {
		// Flattens the per-topology cache into one set of IVlanModel ordered by
		// VlanInfoComparator, so VLANs it ranks equal across topologies appear once.
		Collection vlanCol = allVlansMap().values();
		TreeSet vlansList = new TreeSet(new VlanInfoComparator());

		for (Iterator iter = vlanCol.iterator(); iter.hasNext();) {
			TreeSet netVlanList = (TreeSet) iter.next();
			for (Iterator netVlanIter = netVlanList.iterator(); netVlanIter.hasNext();) {
				vlansList.add(((NetVlanInfo) netVlanIter.next()).getVlan());
			}
		}
		return vlansList;
	}

	/**
	 * @stereotype accessor
	 */
	public Collection allNetVlansList() {
		// Unlike allVlansList(), keeps the NetVlanInfo entries, which carry the topology id,
		// merged under NetVlanInfoComparator.
		Collection vlanCol = allVlansMap().values();
		TreeSet vlansList = new TreeSet(new NetVlanInfoComparator());
		for (Iterator iter = vlanCol.iterator(); iter.hasNext();) {
			TreeSet netVlanList = (TreeSet) iter.next();
			vlansList.addAll(netVlanList);
		}
		return vlansList;
	}

	/**
	 * Returns the cached map when its keys match the current topologies. Example: topologies 1 and
	 * 3 with cache keys {1,3} reuse the cache; once topology 5 appears, {1,3} no longer equals
	 * {1,3,5} and every entry is rebuilt.
	 */
	private Map allVlansMap() {
		Collection topoList = Network.instance().getTopologies();
		synchronized (vlanModelMapLockObject) {
			if (vlanModelMap != null) {
				// the cached map is valid while it holds exactly the current topology ids
				Set topoIds = new HashSet();
				Iterator iter = topoList.iterator();
				while (iter.hasNext()) {
					topoIds.add(new Integer(((ITopology) iter.next()).getTopoId()));
				}
				if (vlanModelMap.keySet().equals(topoIds)) {
					return vlanModelMap;
				}
			}
		}

		// Rebuild path: the topology list is read again and each topology gets one entry computed
		// live by allVlansList(topo).
		topoList = Network.instance().getTopologies();
		ITopology iTemp;
		TreeSet vlanSet = new TreeSet(new NetVlanInfoComparator());
		if (vlanModelMap == null) {
			// first execution

			vlanModelMap = new HashMap();
		}
		else {
			vlanModelMap.clear();
		}
		if (dbg.on()) {
			dbg.println("Update vlanModelMap");
		}
		for (Iterator iter = topoList.iterator(); iter.hasNext();) {
			iTemp = (ITopology) iter.next();
			int topoId = iTemp.getTopoId();
			vlanSet.addAll(allVlansList(iTemp));
			synchronized (vlanModelMapLockObject) {
				// A fresh copy is stored because vlanSet is cleared and reused for the next
				// topology; storing vlanSet itself would empty the entry just stored.
				TreeSet vlanSet2 = new TreeSet(new NetVlanInfoComparator());
				vlanSet2.addAll(vlanSet);
				vlanModelMap.put(new Integer(topoId), vlanSet2);
			}
			vlanSet.clear();
		}
		return vlanModelMap;
	}

	public Collection allVlansList(INetElement ne) {
		ITopology topo = ne.getTopology();
		return allVlansList(topo);
	}

	/**
	 * Reads each capable node of the topology live. It wraps every VLAN from a node's bridge in a
	 * NetVlanInfo tagged with topoId and merges them under NetVlanInfoComparator. A node with no
	 * bridge, or whose VLAN list cannot be read, is skipped. A VLAN whose NetVlanInfo cannot be
	 * built is dropped alone. With no capable nodes the result is empty.
	 */
	public Collection allVlansList(ITopology topo) {
		int topoId = topo.getTopoId();
		List vlanListTopo = getNodesWithTopoId(topoId);
		Iterator iter = vlanListTopo.iterator();
		TreeSet vlansList = new TreeSet(new VlanInfoComparator());
		TreeSet netVlansList = new TreeSet(new NetVlanInfoComparator());
		TreeSet totalVlansList = new TreeSet(new NetVlanInfoComparator());
		while (iter.hasNext()) {
			INetElement ne = (INetElement) iter.next();
			INodeModel nm = ne.getNodeModel();
			IEtherBridgeModel bridge = getEtherBridge(nm, "allVlansList");
			if (bridge == null) {
				continue;
			}
			try {
				Collection tempList = Arrays.asList(bridge.getVlanList());
				vlansList.addAll(tempList);
			}
			catch (AbstractCmsIOException e) {
				if (dbg.on()) {
					dbg.println("allVlansList: Cms IO Exception on " + getNameOf(ne));
				}
				vlansList.clear();
				continue;
			}
			for (Iterator iterVlans = vlansList.iterator(); iterVlans.hasNext();) {
				NetVlanInfo tempNetVlan = null;
				try {
					tempNetVlan = new NetVlanInfo((IVlanModel) iterVlans.next(), topoId);
				}
				catch (Exception e) {
					if (dbg.on()) {
						dbg.println("initialize NetVlanInfo: hit exception on " + getNameOf(ne));
					}
					continue;
				}
				netVlansList.add(tempNetVlan);
			}
			totalVlansList.addAll(netVlansList);
			if (dbg.on()) {
				dbg.println("allVlansList: adding " + netVlansList.size() + " Vlans" + " from "
						+ getNameOf(ne) + " to topo id = " + topoId);
				dbg.println("Total Vlans = " + totalVlansList.size() + " in topology of id = " + topoId);
			}
			// Both buffers are reused per node; clearing them keeps one node's VLANs from being
			// added again under the next node.
			vlansList.clear();
			netVlansList.clear();
		}
		return totalVlansList;
	}

	/**
	 * Result has the same length and order as vList.
	 */
	public static IVlanInfo[] vlanModelToVlanInfo(IVlanModel[] vList) {
		IVlanInfo[] vInfoList = new IVlanInfo[vList.length];
		for (int i = 0; i < vList.length; i++) {
			vInfoList[i] = vList[i].getVlanInfo();
		}
		return vInfoList;
	}

	/**
	 * Targets the non-default topology of smallest id and checks for duplicates.
	 */
	public void createVlan(short vlanId, String vlanName) throws DuplicateVlan, NoMoreVlan, VlanIdOutOfRange, VlanNameTooLong {
		createVlan(vlanId, vlanName, Network.instance().getNonDefaultTopoOfSmallestId(), true);
	}

	public void createVlan(short vlanId, String vlanName, ITopology topo) throws DuplicateVlan, NoMoreVlan,
			VlanIdOutOfRange, VlanNameTooLong {
		createVlan(vlanId, vlanName, topo, true);
	}

	/**
	 * With ensureUniqueness, the call is rejected before any node is touched if either the id or
	 * the name already exists in the topology. Example: with VLAN 10 "sales" present, both
	 * (10,"eng") and (20,"sales") throw DuplicateVlan. Nodes that already hold the VLAN, or fail
	 * with I/O, are logged and skipped. NoMoreVlan, VlanIdOutOfRange or VlanNameTooLong from a
	 * bridge leaves the loop, and nodes already handled keep the VLAN.
	 */
	private void createVlan(short vlanId, String vlanName, ITopology topo, boolean ensureUniqueness) throws DuplicateVlan,
			NoMoreVlan, VlanIdOutOfRange, VlanNameTooLong {
		int topoId = topo.getTopoId();
		List vlanListTopo = getNodesWithTopoId(topoId);
		Iterator iter = vlanListTopo.iterator();
		if (dbg.on()) {
			dbg.println("createVlan() in topoId = " + topo.getTopoId());
		}
		if (ensureUniqueness && containsVlan(vlanId, vlanName, topo)) {
			throw new DuplicateVlan("The VLAN is a duplicate.");
		}
		while (iter.hasNext()) {
			INetElement ne = (INetElement) iter.next();
			INodeModel nm = ne.getNodeModel();
			IEtherBridgeModel bridge = getEtherBridge(nm, "createVlan");
			if (bridge == null) {
				continue;
			}
			try {
				bridge.createVlan(vlanId, vlanName);
			}
			catch (DuplicateVlan dv) {
				if (dbg.on()) {
					dbg.println("createVlan: VLAN already known to " + getNameOf(ne));
				}
			}
			catch (AbstractCmsIOException e) {
				if (dbg.on()) {
					dbg.println("createVlan: CMS IO exception at " + getNameOf(ne));
				}
			}
		}
	}

	/**
	 * Skips the duplicate check, because nodes still holding the VLAN would make it throw. All
	 * checked errors are logged and swallowed, so the caller's own exception is what surfaces.
	 */
	private void restoreVlan(short vlanId, String vlanName, ITopology topo) {
		try {
			createVlan(vlanId, vlanName, topo, false);
		}
		catch (VlanIdOutOfRange oor) {
			if (dbg.on()) {
				dbg.println("OutOfRangeEx while trying to restore VLAN");
			}
		}
		catch (DuplicateVlan dv) {
			if (dbg.on()) {
				dbg.println("DuplicateEx while trying to restore VLAN");
			}
		}
		catch (NoMoreVlan nmv) {
			if (dbg.on()) {
				dbg.println("NoMoreVlanEx while trying to restore VLAN");
			}
		}
		catch (VlanNameTooLong vntl) {
			if (dbg.on()) {
				dbg.println("NameTooLongEx while trying to restore VLAN");
			}
		}
	}

	public void deleteVlan(IVlanModel vlan) throws VlanInUseInNetwork, IoError {
		deleteVlan(vlan, Network.instance().getNonDefaultTopoOfSmallestId());
	}

	/**
	 * Returns true at the first capable node that reports this id in use. A node without a bridge
	 * raises IoError, since use cannot be ruled out there. With no capable nodes the result is
	 * false.
	 */
	private boolean inUse(short vlanId, ITopology topo) throws IoError {
		int topoId = topo.getTopoId();
		List vlanListTopo = getNodesWithTopoId(topoId);
		for (Iterator iter = vlanListTopo.iterator(); iter.hasNext();) {
			INetElement ne = (INetElement) iter.next();
			INodeModel nm = ne.getNodeModel();
			IEtherBridgeModel bridge = getEtherBridge(nm, "deleteVlan");
			if (bridge == null) {
				throw new IoError("VLAN use cannot be verified on the node " + getNameOf(ne) + ".");
			}
			Collection vlanList = Arrays.asList(bridge.getVlanList());
			for (Iterator vlanIter = vlanList.iterator(); vlanIter.hasNext();) {

				IVlanModel vm = (IVlanModel) vlanIter.next();

				if (vm.getId() == vlanId && vm.inUse()) {
					if (dbg.on()) {
						dbg.println("vlan in use at " + getNameOf(ne));
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The topology-wide in-use check runs before any deletion. Deletion then goes node by node,
	 * and a node that lacks the VLAN is only logged. If a node refuses because the VLAN is in use,
	 * the VLAN is re-created on the topology's nodes to put back deletions already made, and
	 * VlanInUseInNetwork is thrown. A node without a bridge stops the loop with IoError, and
	 * earlier deletions stay.
	 */
	public void deleteVlan(IVlanModel vlan, ITopology topo) throws VlanInUseInNetwork, IoError {
		int topoId = topo.getTopoId();
		List vlanListTopo = getNodesWithTopoId(topoId);
		Iterator iter = vlanListTopo.iterator();

		if (inUse(vlan.getId(), topo)) {
			throw new VlanInUseInNetwork("The VLAN is in use in topology " + topo.getTopoId() + ".");
		}

		while (iter.hasNext()) {
			INetElement ne = (INetElement) iter.next();
			INodeModel nm = ne.getNodeModel();
			IEtherBridgeModel bridge = getEtherBridge(nm, "deleteVlan");
			if (bridge == null) {
				throw new IoError("The VLAN on the node " + getNameOf(ne) + " cannot be deleted.");
			}
			try {
				bridge.deleteVlan(vlan.getId());
			}
			catch (NoSuchVlan ns) {
				if (dbg.on()) {
					dbg.println("deleteVlan: VLAN not known at " + getNameOf(ne));
				}
			}
			catch (VlanInUse vu) {
				if (dbg.on()) {
					dbg.println("deleteVlan: VLAN in use at " + getNameOf(ne));
				}
				try {
					restoreVlan(vlan.getId(), vlan.getName(), topo);
				}
				catch (AbstractCmsIOException e) {
					if (dbg.on()) {
						dbg.println("deleteVlan: CMS IO exception at " + getNameOf(ne));
					}
				}
				throw new VlanInUseInNetwork("The VLAN on the node " + getNameOf(ne) + " is in use.");
			}
		}
	}

	/**
	 * Returns null when no node of the smallest non-default topology has VLAN DEFAULT_VLAN_ID.
	 */
	public IVlanModel defaultVlan() {
		return findVlanModel(DEFAULT_VLAN_ID);
	}

	/**
	 * 
	 * @param vlanId
	 *            unsigned short int
	 * @return IVlanModel
	 */
	public IVlanModel findVlanModel(short vlanId) {
		// find VLAN only of one topology

		return findVlanModel(vlanId, Network.instance().getNonDefaultTopoOfSmallestId());
	}

	/**
	 * 
	 * @param vlanId
	 *            unsigned short int
	 * @param topo
	 *            sellatix.cms.topo.ITopology
	 * @return sellatix.cms.model.IVlanModel
	 */
	public IVlanModel findVlanModel(short vlanId, ITopology topo) {

		// Scans a live allVlansList(topo) rather than the cache and returns the first id match in
		// NetVlanInfoComparator order, or null.
		Collection vList = allVlansList(topo);

		for (Iterator iter = vList.iterator(); iter.hasNext();) {
			NetVlanInfo netVlan = (NetVlanInfo) iter.next();
			IVlanModel vlan = netVlan.getVlan();
			if (vlanId == vlan.getId()) {

				return vlan;
			}
		}
		return null;
	}

	public boolean containsVlan(short vlanId) {
		return containsVlan(vlanId, Network.instance().getNonDefaultTopoOfSmallestId());
	}

	/**
	 * Matches on id only, reading the nodes live each call.
	 */
	public boolean containsVlan(short vlanId, ITopology topo) {
		Collection vList = allVlansList(topo);
		for (Iterator iter = vList.iterator(); iter.hasNext();) {
			if (vlanId == ((NetVlanInfo) iter.next()).getVlan().getId()) {
				return true;
			}
		}
		return false;
	}

	public boolean containsVlan(String vlanName) {
		return containsVlan(vlanName, Network.instance().getNonDefaultTopoOfSmallestId());
	}

	/**
	 * A VLAN whose name cannot be read is skipped and logged at finest level, so an unreachable
	 * node's VLANs can make this return false.
	 */
	public boolean containsVlan(String vlanName, ITopology topo) {
		Collection vList = allVlansList(topo);
		for (Iterator iter = vList.iterator(); iter.hasNext();) {
			IVlanModel vlan = ((NetVlanInfo) iter.next()).getVlan();
			try {
				if (vlan.getName().equals(vlanName)) {
					return true;
				}
			}
			catch (AbstractCmsIOException e) {
				dbg.finest("AbstractCmsIOException in containsVlan(), vlan=" + vlanName + " " + e);
			}
		}
		return false;
	}

	public boolean containsVlan(short vlanId, String vlanName) {
		return containsVlan(vlanId, vlanName, Network.instance().getNonDefaultTopoOfSmallestId());
	}

	/**
	 * True when either the id or the name matches; this is the test createVlan uses. Because ||
	 * short-circuits, a name that cannot be read only matters for VLANs whose id differs.
	 */
	public boolean containsVlan(short vlanId, String vlanName, ITopology topo) {
		Collection vList = allVlansList(topo);
		for (Iterator iter = vList.iterator(); iter.hasNext();) {
			IVlanModel vlan = ((NetVlanInfo) iter.next()).getVlan();
			try {
				if ((vlanId == vlan.getId()) || (vlan.getName().equals(vlanName))) {
					return true;
				}
			}
			catch (AbstractCmsIOException e) {
				dbg.finest("AbstractCmsIOException in containsVlan(), vlan=" + vlanName + ", vlanId=" + vlanId + " " + e);
			}
		}
		return false;
	}

	/**
	 * Takes queued nodes one at a time. Deleted nodes and nodes without a model are dropped, and
	 * nodes without a bridge are kept for retry. A node whose getVlanIdList throws a CMS I/O
	 * exception counts as not VLAN-capable and is not queued again. An AbstractMethodError, from a
	 * bridge implementation lacking that method, still counts as capable. Capable nodes get this
	 * manager as observer on the bridge and on each VLAN.
	 */
	public void processNewNode() {
		NetElement copyOfNode = null;
		boolean success = false;
		List failedNeList = new LinkedList();
		// The size check runs outside the lock, so the NoSuchElementException catch covers the set
		// being emptied before first() is called.
		while (newNodeSet.size() != 0) {
			try {
				try {
					synchronized (newNodeSet) {
						// first() and remove() share one lock so no other synchronized user sees
						// the set between them.
						copyOfNode = (NetElement) newNodeSet.first();
						newNodeSet.remove(copyOfNode);
					}
				}
				catch (NoSuchElementException e) {
					if (dbg.on()) {
						dbg.println("Somehow the vlan nodeset list became empty!");
					}
					break;
				}
				if (copyOfNode == null || copyOfNode.isDeleted()) {
					if (dbg.on()) {
						dbg.println("Vlan: NetElem is null!");
					}
					continue;
				}
				INodeModel nm = copyOfNode.getNodeModel();

				if (nm == null) {
					if (dbg.on()) {
						dbg.println("NodeModel is null!");
					}
					continue;
				}

				IEtherBridgeModel bridge = getEtherBridge(nm, "newNode");
				if (bridge == null) {
					if (dbg.on()) {
						dbg.println(getNameOf(copyOfNode)
								+ " failed to get EtherBridgeModel"
								+ " - will retry");
					}
					if (copyOfNode != null) {
						failedNeList.add(copyOfNode);
					}
					continue;
				}

				//check if node is vlan-capable
				try {
					bridge.getVlanIdList();
					if (dbg.on()) {
						dbg.println(getNameOf(copyOfNode) + " is vlan capable");
					}
					vlanCapableNodes.add(copyOfNode);
				}
				catch (AbstractCmsIOException e) {
					if (dbg.on()) {
						dbg.println(getNameOf(copyOfNode) + " is not vlan capable");
					}
					continue;
				}
				catch (AbstractMethodError e) {
					if (dbg.on()) {
						dbg.println(getNameOf(copyOfNode) + " is vlan capable");
					}
					vlanCapableNodes.add(copyOfNode);
				}

				List vlansList = new LinkedList();
				vlansList.addAll(Arrays.asList(bridge.getVlanList()));
				for (Iterator iter = vlansList.iterator(); iter.hasNext();) {
					IVlanModel vlan = (IVlanModel) iter.next();
					vlan.addObserver(this);
					try {
						// getId() serves as an existence probe: a VLAN that no longer exists
						// throws, and the observer just added is removed.
						vlan.getId();
					}
					catch (AbstractCmsObjectNotExistException ee) {
						vlan.deleteObserver(this);
					}
				}
				vlansList.clear();

				bridge.addObserver(this);
				success = true;
				// Drops the cache so the next read includes this node's VLANs.
				invalidate();
			}
			catch (AbstractCmsIOException e) {
				if (dbg.on()) {
					dbg.println(e.toString() + " exception at node " + getNameOf(copyOfNode)
							+ ", will try after 6 seconds");
				}
				if (copyOfNode != null) {
					failedNeList.add(copyOfNode);
				}
				continue;
			}
		}

		// success is set once per pass. Example: if A succeeds and B has no bridge, the sync below
		// runs and B is requeued at the end; if only B was queued, it is requeued here with no
		// notification. An empty queue also returns here at once.
		if (!success) {
			newNodeSet.addAll(failedNeList);
			return;
		}

		// Syncs every capable node, not just the new ones, so each gets the VLANs found anywhere
		// in its topology; a node failing with IoError is queued again as a new node.
		for (Iterator iter = new LinkedList(vlanCapableNodes).iterator(); iter.hasNext();) {
			NetElement ne = (NetElement) iter.next();
			try {
				if (ne.getNodeModel() == null) {
					if (dbg.on()) {
						dbg.println("NodeModel is null!!!!");
					}
					continue;
				}
				ensureAllVlansExist(ne);
			}
			catch (IoError e) {
				if (dbg.on()) {
					dbg.println(e.toString() + " IoError at node " + getNameOf(ne)
							+ ", will try after 6 seconds");
				}
				failedNeList.add(ne);
				continue;
			}
		}
		newNodeSet.addAll(failedNeList);
		sendOutNotification();
	}

	/**
	 * Snapshot and clear happen under the lock, so events arriving during processing wait for the
	 * next pass. Each listed node has observers re-registered on all its current VLANs, which
	 * covers VLANs added since the last pass. The cache is dropped and observers notified once,
	 * even if every node lacked a bridge.
	 */
	private void processChangedNodes() {
		List changedNodeList;
		if (changedNodeSet.size() != 0) {
			synchronized (changedNodeSet) {
				changedNodeList = new LinkedList(changedNodeSet);
				changedNodeSet.clear();
			}

			for (Iterator iter = changedNodeList.iterator(); iter.hasNext();) {
				INetElement ne = (INetElement) iter.next();
				IEtherBridgeModel bridge = getEtherBridge(ne.getNodeModel(), "changedNodes");
				if (bridge == null) {
					continue;
				}
				List vlansList = new LinkedList();
				vlansList.addAll(Arrays.asList(bridge.getVlanList()));
				for (Iterator iterVlans = vlansList.iterator(); iterVlans.hasNext();) {
					IVlanModel vlan = (IVlanModel) iterVlans.next();
					vlan.addObserver(this);
					try {
						vlan.getId();
					}
					catch (AbstractCmsObjectNotExistException ee) {
						vlan.deleteObserver(this);
					}
				}
			}
			invalidateAndNotify();
		}
	}

	/**
	 * For each link, VLANs are copied both ways between the topologies of its ends, which is a
	 * no-op when both are in one topology. Then only those two cache entries are dropped. A link
	 * that fails goes back into the set, which was cleared before the loop, so it is retried on
	 * the next pass, not this one.
	 */
	private void processPhantomLinks() {
		List phantomLinkList;
		if (phantomLinkSet.size() != 0) {
			synchronized (phantomLinkSet) {
				phantomLinkList = new LinkedList(phantomLinkSet);
				phantomLinkSet.clear();
			}

			for (Iterator iter = phantomLinkList.iterator(); iter.hasNext();) {
				INetLink tempLink = (INetLink) iter.next();
				INetElement src = tempLink.getSrc();
				INetElement dst = tempLink.getDst();
				try {
					ensureVlansExist(src.getTopology(), dst);
					ensureVlansExist(dst.getTopology(), src);
					invalidateAndNotify(src.getTopology());
					invalidateAndNotify(dst.getTopology());
				}
				catch (IoError e) {
					if (dbg.on()) {
						dbg.println(e.toString() + " IoError at either node " + getNameOf(src)
								+ " or " + getNameOf(dst) + ", will try after 6 seconds");
					}
					phantomLinkSet.add(tempLink);
					continue;
				}
			}
		}
	}

	/**
	 * Creates on one node any listed VLAN whose id is absent; presence uses VlanComparator, so ids
	 * alone decide. Example: node has 1 and 10, vlans are 1, 10 and 20, so only 20 is created.
	 * Only I/O failure stops the loop with IoError; other refusals are logged. Without a bridge it
	 * returns quietly.
	 */
	public void ensureVlansExist(INodeModel nm, IVlanModel[] vlans) throws IoError {

		IEtherBridgeModel bridge = getEtherBridge(nm, "ensureVlansExist");
		if (bridge == null) {
			return;
		}
		TreeSet existingVlans = new TreeSet(new VlanComparator());
		existingVlans.addAll(Arrays.asList(bridge.getVlanList()));

		for (Iterator iter = Arrays.asList(vlans).iterator(); iter.hasNext();) {
			IVlanModel newVlan = (IVlanModel) iter.next();
			if (existingVlans.contains(newVlan)) {
				continue;
			}
			try {
				bridge.createVlan(newVlan.getId(), newVlan.getName());
			}
			catch (VlanNameTooLong vntle) {
				if (dbg.on()) {
					dbg.println("ensureVlansExist: VLAN name too long");
				}
			}
			catch (VlanIdOutOfRange oore) {
				if (dbg.on()) {
					dbg.println("ensureVlansExist: VLAN id out of range");
				}
			}
			catch (DuplicateVlan dv) {
				if (dbg.on()) {
					dbg.println("ensureVlansExist: vlan already known");
				}
			}
			catch (NoMoreVlan nmv) {
				if (dbg.on()) {
					dbg.println("ensureVlansExist: No more vlans");
				}
			}
			catch (AbstractCmsIOException e) {
				if (dbg.on()) {
					dbg.println("ensureVlansExist: I/O error with network element");
				}
				throw new IoError("An I/O error occurred.");
			}
		}
		existingVlans.clear();
	}

	/**
	 * The target set is the live union over the element's topology, which includes the element's
	 * own VLANs; those already present under VlanInfoComparator are skipped. The first I/O failure
	 * aborts with IoError, and VLANs created before it stay.
	 */
	private void ensureAllVlansExist(INetElement ne) throws IoError {
		INodeModel nm = ne.getNodeModel();
		IEtherBridgeModel bridge = getEtherBridge(nm, "ensureAllVlansExist");
		if (bridge == null) {
			return;
		}
		if (dbg.on()) {
			dbg.println("ensureAllVlansExist: processing " + getNameOf(nm));
		}
		Collection allVlans = allVlansList(ne);
		TreeSet existingVlans = new TreeSet(new VlanInfoComparator());
		existingVlans.addAll(Arrays.asList(bridge.getVlanList()));

		for (Iterator iter = allVlans.iterator(); iter.hasNext();) {
			IVlanModel vlan = ((NetVlanInfo) iter.next()).getVlan();
			if (existingVlans.contains(vlan)) {
				continue;
			}
			try {
				bridge.createVlan(vlan.getId(), vlan.getName());
			}
			catch (DuplicateVlan dv) {
				if (dbg.on()) {
					dbg.println("ensureAllVlansExist: vlan already known for " + getNameOf(nm));
				}
			}
			catch (VlanIdOutOfRange oor) {
				if (dbg.on()) {
					dbg.println("ensureAllVlansExist: VLAN id out of range for " + getNameOf(nm));
				}
			}
			catch (NoMoreVlan nmv) {
				if (dbg.on()) {
					dbg.println("ensureAllVlansExist: No more vlans for " + getNameOf(nm));
				}
			}
			catch (VlanNameTooLong vntl2) {
				if (dbg.on()) {
					dbg.println("ensureAllVlansExist: VLAN name too long for " + getNameOf(nm));
				}
			}
			catch (AbstractCmsIOException e) {
				if (dbg.on()) {
					dbg.println("ensureAllVlansExist: I/O error with network element " + getNameOf(nm));
				}
				throw new IoError("The VLAN(s) cannot be created on the node "
						+ getNameOf(nm) + " because it is "
						+ "temporarily unavailable.");
			}
		}
		existingVlans.clear();
	}

	/**
	 * Pushes the VLAN union of src's topology onto every capable node of dstmst, skipping nodes
	 * without a bridge. The first I/O failure aborts with IoError; nodes already handled keep
	 * their new VLANs, and the whole link is redone on retry.
	 */
	private void ensureVlansExist(ITopology dstmst, INetElement src) throws IoError {
		if (dstmst.getTopoId() == src.getTopoId()) {
			return;
		}
		if (dbg.on()) {
			dbg.println("ensureVlansExist: adding vlans from topoId " + src.getTopoId()
					+ " to topoId " + dstmst.getTopoId());
		}
		Collection plusVlans = allVlansList(src);
		int topoId = dstmst.getTopoId();
		List vlanListTopo = getNodesWithTopoId(topoId);

		Iterator iter = vlanListTopo.iterator();
		while (iter.hasNext()) {
			INetElement ne = (INetElement) iter.next();
			INodeModel nm = ne.getNodeModel();
			IEtherBridgeModel bridge = getEtherBridge(nm, "ensureVlansExist");
			if (bridge == null) {
				continue;
			}
			TreeSet existingVlans = new TreeSet(new VlanInfoComparator());
			existingVlans.addAll(Arrays.asList(bridge.getVlanList()));
			Iterator iterAllVlans = plusVlans.iterator();
			while (iterAllVlans.hasNext()) {
				IVlanModel vlan = ((NetVlanInfo) iterAllVlans.next()).getVlan();
				if (existingVlans.contains(vlan)) {
					continue;
				}
				try {
					bridge.createVlan(vlan.getId(), vlan.getName());
				}
				catch (DuplicateVlan dv) {
					if (dbg.on()) {
						dbg.println("ensureAllVlansExist: vlan already known for " + getNameOf(nm));
					}
				}
				catch (VlanIdOutOfRange oor) {
					if (dbg.on()) {
						dbg.println("ensureAllVlansExist: VLAN id out of range for " + getNameOf(nm));
					}
				}
				catch (NoMoreVlan nmv) {
					if (dbg.on()) {
						dbg.println("ensureAllVlansExist: No more vlans for " + getNameOf(nm));
					}
				}
				catch (VlanNameTooLong vntl) {
					if (dbg.on()) {
						dbg.println("ensureAllVlansExist: VLAN name too long for " + getNameOf(nm));
					}
				}
				catch (AbstractCmsIOException e) {
					if (dbg.on()) {
						dbg.println("ensureAllVlansExist: I/O error with network element " + getNameOf(nm));
					}
					throw new IoError("The VLAN(s)" + "cannot be created on the node "
							+ getNameOf(nm) + " because it is "
							+ "temporarily unavailable.");
				}
			}
			existingVlans.clear();
		}
	}

	/**
	 * Called whenever an observed object changes.
	 */
	public void update(IObservable o, Object arg1) {
		// One event can match several of the instanceof branches below; each branch only queues
		// work or changes observer registration, leaving device access to the worker thread.
		Network network = Network.instance();
		// An ADDED event from a bridge queues its node as changed.
		if (o instanceof IEtherBridgeModel) {
			if ((Integer) arg1 == ModelUpdateType.ADDED) {
				INetElement ne = network.getNetElem(((IEtherBridgeModel) o)
						.getNodeModel().getNodeId());
				// The set would drop the duplicate anyway; the check also keeps the log message
				// from repeating.
				if (ne != null && !changedNodeSet.contains(ne)) {
					changedNodeSet.add(ne);
					if (dbg.on()) {
						dbg.println("vlan table changed in node " + getNameOf(ne)
								+ ": updating it");
					}
				}
			}
		}

		// On DELETED, the node is queued and this manager stops observing the VLAN object; on
		// CHANGED, the node is only queued.
		if (o instanceof IVlanModel) {
			if ((Integer) arg1 == ModelUpdateType.DELETED) {
				INetElement ne = network.getNetElem(((IVlanModel) o).getNodeModel().getNodeId());
				if (ne != null && !changedNodeSet.contains(ne)) {
					changedNodeSet.add(ne);
					if (dbg.on()) {
						dbg.println("vlan deleted in node" + getNameOf(ne));
					}
				}
				((IVlanModel) o).deleteObserver(this);
			}
			else if ((Integer) arg1 == ModelUpdateType.CHANGED) {
				INetElement ne = network.getNetElem(((IVlanModel) o).getNodeModel().getNodeId());
				if (ne != null && !changedNodeSet.contains(ne)) {
					changedNodeSet.add(ne);
					if (dbg.on()) {
						dbg.println("vlan changed in node" + getNameOf(ne));
					}
				}
			}
		}

		// newNode
		if ((o instanceof Network.NetElementCreationNotifier) && (arg1 instanceof NetElement)) {
			NetElement ne = (NetElement) arg1;

			if (dbg.on()) {
				dbg.println("update: received update about new NE "
						+ ne.getActualAddressDisplay());
			}

			// An element with node id 0 or -1 is observed instead of queued; a later CHANGED event
			// carrying another id queues it at the branch below.
			if (ne.getNodeId() == 0 || ne.getNodeId() == -1) {
				ne.addObserver(this);
			}
			else {
				newNetElement(ne);
			}
		}

		// to catch the scenario where "ne" gets a node ID later on
		if (o instanceof INetElement) {
			INetElement ne = (INetElement) o;
			if (arg1 == ModelUpdateType.CHANGED) {
				if (dbg.on()) {
					dbg.println("update: received CHANGED event from NE "
							+ ne.getActualAddressDisplay());
				}
				// Repeated CHANGED events requeue the element, but the sorted set holds it once.
				if (ne.getNodeId() != 0 && ne.getNodeId() != -1) {
					if (dbg.on()) {
						dbg.println("update: NE has valid node ID, adding new NE");
					}
					newNetElement(ne);
				}
			}
			else if (arg1 == ModelUpdateType.DELETED) {
				if (dbg.on()) {
					dbg.println("update: received DELETED event from NE "
							+ ne.getActualAddressDisplay());
				}
				// remove this element from the vlanCapableNodes set
				vlanCapableNodes.remove(ne);
				// Also stop observing it
				((NetElement) ne).deleteObserver(this);
			}
		}

		// newPhantomLink
		if ((o instanceof Network.NetLinkCreationNotifier) && (arg1 instanceof INetLink)) {

			INetLink newLink = (INetLink) arg1;
			if (dbg.on()) {
				dbg.println("update: received update about new NL " + newLink.prettyString());
			}

			// Only phantom links are queued; other new links are ignored.
			if (newLink.isPhantom()) {
				newPhantomLink(newLink);
			}
		}
	}

	/**
	 * Drops the whole cache, then notifies.
	 */
	private void invalidateAndNotify() {
		invalidate();
		sendOutNotification();
	}

	private void sendOutNotification() {
		notifyObservers(ModelUpdateType.CHANGED);
	}

	/**
	 * Setting the reference to null makes the next allVlansMap call rebuild every entry.
	 */
	private void invalidate() {
		synchronized (vlanModelMapLockObject) {
			vlanModelMap = null;
		}
		setChanged();
	}

	/**
	 * Drops one topology's entry. Example: cache keys {1,2} with entry 2 removed leave {1}, which
	 * no longer equals the current ids {1,2}, so the next allVlansMap call rebuilds both. With no
	 * cache it returns without notifying, and unlike invalidateAndNotify() it does not call
	 * setChanged().
	 */
	private void invalidateAndNotify(ITopology topo) {
		if (vlanModelMap == null) {
			return;
		}
		synchronized (vlanModelMapLockObject) {
			if (vlanModelMap.containsKey(new Integer(topo.getTopoId()))) {
				vlanModelMap.remove(new Integer(topo.getTopoId()));
			}
		}
		sendOutNotification();
	}

	/**
	 * The name is read from the node only when it is initialized and connected. Otherwise, or if
	 * reading fails, the host name is shown through the address translator; a null model gives
	 * "UNKNOWN".
	 */
	private String getNameOf(INodeModel nm) {
		String result = "UNKNOWN";
		if (nm != null) {
			if (nm.isInited() && nm.getConnectionState()) {
				try {

					result = nm.getName();
				}
				catch (AbstractCmsIOException e) {
					result = trans.getActualAddressDisplay(nm.getHostName());
				}
			}
			else {

				result = trans.getActualAddressDisplay(nm.getHostName());
			}
		}
		return result;
	}

	private String getNameOf(INetElement ne) {
		String result = "UNKNOWN";
		if (ne != null) {
			// A null element also yields "UNKNOWN".
			result = getNameOf(ne.getNodeModel());
		}
		return result;
	}

	private static final SDebug dbg = new SDebug("Vlan", false);

	/**
	 * Orders IVlanModel by id alone, so two VLANs with equal ids and different names compare
	 * equal. A non-IVlanModel argument throws ClassCastException naming its class.
	 */
	private class VlanComparator implements Comparator {

		public int compare(Object ob1, Object ob2) {
			if (!(ob1 instanceof IVlanModel)) {
				throw new ClassCastException("VlanComparator failed: expected IVlanModel, got "
						+ ob1.getClass().getName());
			}
			if (!(ob2 instanceof IVlanModel)) {
				throw new ClassCastException("VlanComparator failed: expected IVlanModel, got "
						+ ob2.getClass().getName());
			}
			IVlanModel vlan1 = (IVlanModel) ob1;
			IVlanModel vlan2 = (IVlanModel) ob2;
			return ComparisonUtil.compare(vlan1.getId(), vlan2.getId());
		}
	}

	/**
	 * Filters a copy of vlanCapableNodes by topology id; order follows HashSet iteration, and the
	 * caller gets a new list it may change.
	 */
	public List getNodesWithTopoId(int topoId) {
		List result = new LinkedList();
		for (Iterator iter = new LinkedList(vlanCapableNodes).iterator(); iter.hasNext();) {
			NetElement ne = (NetElement) iter.next();
			if (ne.getTopoId() == topoId) {
				result.add(ne);
			}
		}
		return result;
	}

	/**
	 * True once any node has passed the capability probe in processNewNode; it turns false again
	 * only after DELETED events remove every such node.
	 */
	public boolean isVlanEnabledNetwork() {
		if (vlanCapableNodes.size() > 0) {
			return true;
		}
		return false;
	}
}
