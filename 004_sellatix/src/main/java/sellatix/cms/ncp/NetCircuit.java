/*
 * Tracks one network circuit built from a circuit model found on a source node. It holds the
 * circuit's state, its IDs, a CktInfo copy of the model's attributes, and thread-safe lists of
 * sources and drops. addDiscoveredCircuitInfo attaches a model and calls updateCircuitInfo, which
 * copies the attributes, rebuilds and compares the sources and drops, and registers this object as
 * the model's observer. Model events reach update, which only flags updateEvent and queues the
 * circuit on NetCircuitWatchDog; runUpdate then applies the deletion or change under the object
 * lock and publishes notifications outside it. disposeCircuitInfo detaches the model, finalDispose
 * retires the circuit from NetCircuitManager, and routing is handed to the subclass's operator.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.AllocFailed;
import sellatix.cms.model.CannotDeleteLastDrop;
import sellatix.cms.model.CircuitEnd;
import sellatix.cms.model.CircuitId;
import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.CircuitType;
import sellatix.cms.model.CktInfo;
import sellatix.cms.model.CmsObservable;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IAdminState;
import sellatix.cms.model.ICircuitDirection;
import sellatix.cms.model.ICircuitDropInfo;
import sellatix.cms.model.ICircuitEnd;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.ICircuitInfo;
import sellatix.cms.model.ICircuitModel;
import sellatix.cms.model.ICircuitSize;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IHoConnectionModel;
import sellatix.cms.model.ILoAditModel;
import sellatix.cms.model.ILoConnectionModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOchTrailAditModel;
import sellatix.cms.model.IOchccConnectionModel;
import sellatix.cms.model.IOchncConnectionModel;
import sellatix.cms.model.IPathProtection;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IVcatRoutePreference;
import sellatix.cms.model.IVlanInfo;
import sellatix.cms.model.ModelIndirectObservable;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.route.NoRoute;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.DwdmNetLink;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.util.EnumStrings;
import sellatix.util.IHoLoNum;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extends CmsObservable so changes can be flagged with setChanged, and implements IObserver so the
 * attached circuit model can call update.
 */
public abstract class NetCircuit extends CmsObservable implements INetCircuit,
		IObserver {

	// Operational state of the circuit
	protected int state;
	/**
	 * Operation in progress, set through setCktOperation; the value 1 makes disposeCircuitInfo
	 * keep the sources, drops and source node instead of clearing them.
	 */
	protected int cktOperation;

	// Circuit administrative state
	protected int adminState;

	// Circuit service status
	protected int serviceState;

	// Active circuit update properties
	protected UpdateEvent updateEvent;
	/**
	 * Read and written only through getUpdateEventQueued and setUpdateEventQueued; in this class
	 * only the constructor sets it, to false.
	 */
	protected boolean updateEventQueued;

	/**
	 * Pending model events recorded by update and consumed by runUpdate, where a deletion is
	 * handled in preference to a change; addCircuitInfoObserver and deleteCircuitInfoObserver
	 * reset both flags.
	 */
	protected class UpdateEvent {
		public boolean changed;
		public boolean deleted;

		public UpdateEvent() {
			init();
		}

		public void init() {
			changed = false;
			deleted = false;
		}
	}

	// Debug objects
	private static final SDebug db = new SDebug("NetCircuit");

	/**
	 * Debug output is on when either this class's own SDebug or the package-wide switch in
	 * NetCircuitManager is on.
	 */
	protected boolean dbgOn() {
		return db.on() || NetCircuitManager.pkgDbgOn();
	}

	protected void debug(String s) {
		db.println(s);
	}

	/**
	 * Network and NetCircuitManager singletons, cached once by the constructor and used for
	 * element lookups and the manager's name map.
	 */
	protected Network net;
	protected NetCircuitManager ncMgr;

	// Circuit IDs and attributes
	protected ICircuitId circuitId;
	/**
	 * Holds the ID that the most recent changing updateCircuitId replaced; null until the ID has
	 * changed at least once.
	 */
	protected ICircuitId previousCircuitId;
	/**
	 * Local copy of circuit attributes; the constructor fills it from CircuitCreatInfo and
	 * updateCircuitInfo overwrites it from the model.
	 */
	protected ICircuitInfo circuitInfo;

	// Associated models
	protected ICircuitModel circuitModel; // CircuitInfo model
	/**
	 * Cleared only by finalDispose; once false, addDiscoveredCircuitInfo and runUpdate return
	 * early and destroyCircuitInfo throws.
	 */
	protected boolean isCircuitRefValid;
	/**
	 * Set by updateCircuitInfo and setCircuitInfoActive, cleared by disposeCircuitInfo; the rest
	 * of the class reads the state through the abstract circuitInfoActive().
	 */
	protected boolean circuitInfoActive;
	/**
	 * Set only by setTl1InfoActive; nothing in this class clears it.
	 */
	protected boolean tl1InfoActive;
	/**
	 * Taken from the creation info and changeable later through setTl1Compatible.
	 */
	protected boolean tl1Compatible;

	/**
	 * Node the circuit model was discovered on; feature checks in updateCircuitInfo read it, and
	 * disposeCircuitInfo clears it outside operation 1.
	 */
	protected INodeModel srcNodeModel;

	// Protection type data
	protected NetCircuitProtType protType;

	/**
	 * Replaced wholesale by setCircuitCosts and handed out only as a copy by getCircuitCosts.
	 */
	protected LinkedList pathCosts;

	/**
	 * Null until setTimeSlotViolations is called; the getter returns the stored reference itself.
	 */
	protected List tsViolations;

	/**
	 * Package-private; read by isDiag() and written by isDiag(boolean).
	 */
	boolean isDiag = false;

	// Whether this circuit is on intermediate overlay ring
	protected boolean isOverlayRing = false;

	/**
	 * Holds NetCircuitEnd objects. Single calls are atomic through the synchronized wrapper;
	 * compound steps lock the list, and getters return snapshot copies so callers can iterate
	 * without the lock.
	 */
	private List sources;
	/**
	 * Holds NetCircuitDropInfo objects, each pairing a drop's NetCircuitEnd with its path
	 * protection; locking follows the same rules as sources.
	 */
	private List drops;
	/**
	 * Returned as the live list by getSpansToRollback; nothing in this class adds to it.
	 */
	private List upsrSpans;

	/**
	 * Maps each connection model to itself as an identity set, so two distinct objects that
	 * compare equal are still kept apart; filled by addWrongConnObj.
	 */
	protected IdentityHashMap wrongConnObjs;

	/**
	 * Builds the local circuitInfo from the creation info before any model is attached; the
	 * circuit starts with state 0, no circuit ID, no model and inactive info.
	 */
	protected NetCircuit(CircuitCreatInfo info) {

		net = Network.instance();
		ncMgr = NetCircuitManager.instance();

		adminState = info.adminState();

		// -1 means no service state has been set yet; translateServiceState adds 1, so it is
		// looked up as value 0.
		serviceState = -1;

		circuitId = null;
		previousCircuitId = null;
		circuitInfo = new CktInfo();
		circuitModel = null;
		pathCosts = new LinkedList();

		circuitInfoActive = false;
		tl1InfoActive = false;

		tl1Compatible = info.tl1Compatible();

		cktOperation = 0;

		// Fill in dummy values for source(s), drop(s), and VLAN(s)
		ICircuitEnd[] srcInfo = new ICircuitEnd[] { createNullCircuitEnd(),
				createNullCircuitEnd() };

		// updateCircuitSourceInfo later swaps this two-entry array for one holding an entry per
		// real source, in list order.
		circuitInfo.setSrcInfo(srcInfo);
		circuitInfo.setDropInfo(new ICircuitDropInfo[0]);
		circuitInfo.setVlans(new IVlanInfo[0]);

		circuitInfo.setMonitor(info.monitor());
		circuitInfo.setCircuitSize(info.size());
		circuitInfo.setCircuitType(info.type());
		circuitInfo.setDir(info.dir());
		circuitInfo.setSla(info.sla());

		circuitInfo.setCircuitName(info.name());

		// Vcat routing preference
		circuitInfo.setVcatRoutingPref(0);

		// Protection Data
		protType = new NetCircuitProtType(this);

		// protType has already been constructed with this circuit before these lists are
		// allocated.
		sources = Collections.synchronizedList(new LinkedList());
		drops = Collections.synchronizedList(new LinkedList());
		upsrSpans = Collections.synchronizedList(new LinkedList());
		wrongConnObjs = new IdentityHashMap();

		// initState sets the state without calling setChanged, unlike setState.
		initState(0);

		isCircuitRefValid = true;

		// Active state update requires an event to account for potential
		// circuit info changes
		updateEvent = new UpdateEvent();
		updateEventQueued = false;

		// updateCircuitInfo overwrites the channel only when the source node provides
		// OCHNC_PROVISIONING, and the direction only when the node also lacks OPTICAL_SIDE.
		circuitInfo.setCktOptDir(info.getCktOptDir());
		circuitInfo.setCktOptChannel(info.cktOptChannel());
		isDiag = info.isDiag();

		if (dbgOn())
			debug("Creating " + (tl1Compatible() ? "TL1-like " : "")
					+ (this.isBidirectional() ? "bidirectional " : "unidirectional ")
					+ (this.isMonitorCircuit() ? "monitor " : "")
					+ EnumStrings.getString(ICircuitType.class,
							info.type()) + ", "
					+ EnumStrings.getString(ICircuitSize.class,
							info.size()) + ", " + "adminState="
					+ translateAdminState(info.adminState()) + ", " + "SLA "
					+ info.sla() + ", " + "OpenVcat=" + info.isOVcat());
	}

	public boolean tl1Compatible() {
		return tl1Compatible;
	}

	/**
	 * Returns the live list, not a copy, so callers' changes affect this circuit.
	 */
	protected List getSpansToRollback() {
		return upsrSpans;
	}

	protected void setTl1Compatible(boolean val) {
		tl1Compatible = val;
	}

	public boolean isDiag() {
		return isDiag;
	}

	/**
	 * Setter overload sharing the getter's name.
	 */
	protected void isDiag(boolean val) {
		isDiag = val;
	}

	// Circuit state routines

	public int getState() {
		return state;
	}

	/**
	 * Sets the state without comparing it to the old value and without flagging a change; the
	 * constructor uses it for the initial state 0.
	 */
	protected void initState(int state_in) {
		if (dbgOn()) {
			db.println("Circuit state init: "
					+ EnumStrings.getString(INetCircuitState.class, state_in));
		}
		state = state_in;
	}

	/**
	 * Only a real change assigns the state and calls setChanged, so repeating the same value flags
	 * nothing.
	 */
	public void setState(int state_in) {
		if (state != state_in) {
			if (dbgOn()) {
				db
						.println("Circuit state change: old = "
								+ EnumStrings.getString(
										INetCircuitState.class, state)
								+ "; new = "
								+ EnumStrings.getString(
										INetCircuitState.class, state_in));
			}
			state = state_in;
			setChanged();
		}
	}

	/**
	 * With active circuit info the state becomes 4; with inactive info it becomes 6 only for a TL1
	 * circuit, and an IncorrectCircuitState thrown by isTl1Ckt leaves the state unchanged.
	 */
	public void setDeletionFailureState() {
		if (dbgOn()) {
			debug("Setting deletion failure state for " + getCircuitName() + "("
					+ prettyString(circuitId) + ")");
		}

		if (!circuitInfoActive()) {
			try {
				if (isTl1Ckt()) {
					setState(6);
				}
			} catch (IncorrectCircuitState ex) {
				// Should not have been active if circuitInfo was not active.
			}
		} else
			setState(4);
	}

	// Circuit administrative state routines

	public int getAdminState() {
		return adminState;
	}

	// Circuit service state routines

	public int getServiceState() {
		return serviceState;
	}

	/**
	 * Does not call setChanged, unlike setState.
	 */
	protected void setServiceState(int state) {
		serviceState = state;
	}

	/**
	 * Returns true if this circuit is on intermediate overlay ring.
	 */
	public boolean isOverlayRing() {
		// True if the flag was set or hasMxpn reports true; the base hasMxpn always returns false,
		// so here only the flag counts.
		return this.isOverlayRing || hasMxpn();
	}

	/**
	 * Sets this circuit whether to be on intermediate overlay ring.
	 */
	public void setOverlayRing(boolean flag) {
		isOverlayRing = flag;
	}

	// Related circuit routines
	/**
	 * Sets the operation the circuit is involved with.
	 */
	protected void setCktOperation(int op) {
		// The change is only logged; no setChanged, so observers are not told about operation
		// changes.
		int old = cktOperation;
		cktOperation = op;
		if (dbgOn()) {
			db
					.println(
							"setCktOperation: " + getCircuitName()
									+ " old cktOp => "
									+ EnumStrings.getString(
											INetCircuitOperation.class, old)
									+ " new cktOp => "
									+ EnumStrings.getString(
											INetCircuitOperation.class,
											cktOperation));
		}

	}

	/**
	 * @return operation the circuit is involved with
	 */
	protected int getCktOperation() {
		return cktOperation;
	}

	// Routines for getting protection type

	public int getProtType() {
		// All protection queries are delegated to the NetCircuitProtType that the constructor
		// built around this circuit.
		return protType.getProtectionType();
	}

	protected boolean setProtType() {
		return protType.setProtectionType();
	}

	/**
	 * Evaluates the protection type for caller-supplied source and drop lists rather than this
	 * circuit's own lists.
	 */
	public int getProtType(List srcs, List drps) {
		return protType.getProtectionType(srcs, drps);
	}

	public boolean isCircuitProtected() {
		return protType.isProtected();
	}

	public boolean isPca() {
		return protType.isPca();
	}

	/**
	 * True as soon as any circuit node reports a nonzero DRI node type; an empty node list gives
	 * false.
	 */
	public boolean hasBlsrDri() {
		for (INetCircuitNode cktNode : (List<INetCircuitNode>) getCircuitNodes()) {
				if (cktNode.getDriNodeType() != 0) {
					return true;
				}
		}
		return false;
	}

	/**
	 * Tells NetCircuitProtType whether the circuit is in state 0, read under the object lock.
	 */
	public synchronized boolean isNonRevertivePca() {
		return protType.isNonRevertivePca(getState() == 0);
	}

	public boolean isDri() {
		return protType.isDri();
	}

	/**
	 * The first drop's path protection stands for the whole circuit; with no drops it returns 2.
	 * Drops with protection 0 then 5 give 0.
	 */
	public int getDropPathProtection() {
		if (getDropsSize() == 0) {
			return 2;
		}
		NetCircuitDropInfo dropInfo = (NetCircuitDropInfo) getCktDrops().get(0);
		return dropInfo.getPathProt();
	}

	/**
	 * True only for exactly 0, whereas isPathFullyProtected also accepts 5, 6 and 7.
	 */
	public boolean dropsArePathFullyProtected() {
		return getDropPathProtection() == 0;
	}

	// INetCircuit

	
	protected boolean hasOpenEndedSelector() {
		// True for a bidirectional circuit with exactly two drops, or any circuit with exactly two
		// sources; a unidirectional circuit with one source and two drops gives false.
		return (this.isBidirectional() && this.getDropsSize() == 2)
				|| this.getSourcesSize() == 2;
	}

	public boolean isCircuitRefValid() {
		return isCircuitRefValid;
	}

	protected boolean tl1InfoActive() {
		return tl1InfoActive;
	}

	protected void setTl1InfoActive() {
		tl1InfoActive = true;
	}

	/**
	 * Copies the model into this circuit under the object lock. If the model carries an ID other
	 * than the one already held, the info is dropped and every circuit info on the source NE is
	 * reloaded instead. Otherwise the attributes are copied and the sources and drops rebuilt;
	 * only a real difference replaces the lists and calls conformToCircuitInfo. completeCheck and
	 * setChanged run whenever the copy completes, and a model that no longer exists disposes the
	 * info before the exception is rethrown.
	 */
	protected synchronized void updateCircuitInfo(ICircuitModel ckt,
			boolean addingInfo) {

		// A null model returns at once, leaving the current model, flags and lists as they were.
		if (ckt == null)
			return;

		circuitModel = ckt;
		// Marked active before any step can fail, because disposeCircuitInfo, used on the failure
		// paths below, returns early when circuitInfoActive() is false.
		circuitInfoActive = true;

		if (dbgOn())
			debug("updateCircuitInfo(" + getCircuitName() + ", "
					+ prettyString(circuitId) + ")");

		// addDiscoveredCircuitInfo passes true to register the observer; updateChanged passes
		// false because the observer is already registered for that model.
		if (addingInfo) {
			addCircuitInfoObserver();
		}

		LinkedList newSources;
		LinkedList newDrops;

		try {
			if (dbgOn()) {
				debug("updateCircuitInfo(" + getCircuitName() + ", "
						+ "Old Circuit ID " + prettyString(circuitId)
						+ "New Circuit ID "
						+ prettyString(circuitModel.getId()) + "):");
			}

			// A null current ID means a first load and falls through to updateCircuitId. Only a
			// held ID differing from the model's triggers the reload: held 1a::5 with model 1a::6
			// disposes and reloads.
			if (circuitId != null && !circuitId.equals(circuitModel.getId())) {
				if (dbgOn()) {
					debug("updateCircuitInfo(" + getCircuitName() + ", "
							+ "Old Circuit ID " + prettyString(circuitId)
							+ "New Circuit ID "
							+ prettyString(circuitModel.getId())
							+ "): Circuit ID Changed. Reloading Circuit Infos");
				}

				INetElement srcNe = getSrcNetElement();
				// Without a source NE there is nothing to reload from, so the method returns with
				// the info still active and unchanged.
				if (srcNe == null) {
					if (dbgOn())
						db.println("i/o exception in updating circuit id");
					return;
				}
				// Dispose runs before the reload, with checkCkt true, so checkAndUpdateCircuit may
				// run on the detached circuit first.
				disposeCircuitInfo(true);
				NetCircuitWatchDog.instance().reloadCircuitInfos(srcNe);
				return;
			}

			updateCircuitId(circuitModel.getId());
			updateCircuitName(circuitModel.getName());

			circuitInfo.setMonitor(circuitModel.getMonitor());
			circuitInfo.setCircuitSize(circuitModel.getSize());
			// The stored type is compared with the model's type around the overwrite. Leaving a
			// LAP type calls deleteLAPLink with the new type while the old one is still stored;
			// entering a LAP type calls insertLAPLink with the previous type after the new one is
			// stored.
			ICircuitType myCircuitType = getCircuitTypeObj();
			ICircuitType passedInCircuitType = CircuitType.getCircuitType(circuitModel.getType());
			if(myCircuitType.isLAPCircuitType() && !passedInCircuitType.isLAPCircuitType())
				deleteLAPLink(passedInCircuitType);
			
			circuitInfo.setCircuitType(circuitModel.getType());
			
			if(passedInCircuitType.isLAPCircuitType() && !myCircuitType.isLAPCircuitType())
				insertLAPLink(myCircuitType);
			
			circuitInfo.setDir(circuitModel.getDirection());
			// The SLA is copied only from a source node providing UCP_UNIC; with no source node or
			// without that feature it is forced to 0.
			if ((srcNodeModel == null) || !srcNodeModel.provides(Feature.UCP_UNIC)) {
				circuitInfo.setSla((short) 0);
			} else {
				circuitInfo.setSla(circuitModel.getSla());
			}
			if ((srcNodeModel != null)
					&& srcNodeModel.provides(Feature.OCHNC_PROVISIONING)) {
				circuitInfo.setCktOptChannel(circuitModel.getCktOptChannel());
				if (!srcNodeModel.provides(Feature.OPTICAL_SIDE)) {
					if (dbgOn()) {
						db.println("Setting opt dir: "
								+ DwdmNetLink.cktOptDirString(circuitModel
										.getCktOptDir()));
					}
					circuitInfo.setCktOptDir(circuitModel.getCktOptDir());
				}
			}
			// Without the VCAT feature the routing preference keeps its previous value, 0 from the
			// constructor unless changed.
			if ((srcNodeModel != null)
					&& srcNodeModel.provides(Feature.VCAT)) {
				circuitInfo.setVcatRoutingPref(circuitModel.getVcatRoutingPref());
			}

			newSources = new LinkedList();
			newDrops = new LinkedList();
			fetchSourcesAndDropsFromCircuitModel(circuitModel, newSources,newDrops);
		} catch (AbstractCmsObjectNotExistException ex) {
			if (dbgOn())
				db
						.println("updateCircuitInfo: circuitModel object does not exist");

			disposeCircuitInfo(true);
			throw ex;
		}

		// Check for source or drop changes
		boolean changed = false;

		// Equal sizes still need element checks: a new source counts as present when equals
		// matches a current one, and a new drop only when a current drop with the same end is
		// equal to it, path protection included. Any size difference means changed.
		if (newSources.size() == getSourcesSize()
				&& newDrops.size() == getDropsSize()) {
			for (Iterator iter = newSources.iterator(); iter.hasNext();) {
				NetCircuitEnd src = (NetCircuitEnd) iter.next();
				if (!isSource(src)) {
					changed = true;
					break;
				}
			}
			for (Iterator iter = newDrops.iterator(); iter.hasNext();) {
				NetCircuitDropInfo drop = (NetCircuitDropInfo) iter.next();
				if (!isDrop(drop)) {
					changed = true;
					break;
				}
			}
		} else {
			changed = true;
		}

		if (changed) {
			if (dbgOn()) {
				db
						.println("updateCircuitInfo: source/drop change:");
				db.println(" sources: old = " + getSourcesSize() + ", new = "
						+ newSources.size());
				db.println(" drops  : old = " + getDropsSize() + ", new = "
						+ newDrops.size());
			}
			// Lists are replaced first, then circuitInfo's source and drop arrays are rebuilt from
			// them, and only then may the subclass adjust its objects; the base
			// conformToCircuitInfo does nothing.
			setSources(newSources);
			setDrops(newDrops);
			updateCircuitSourceInfo();
			updateCircuitDropInfo();

			// Check object configuration to see if it needs to be changed
			conformToCircuitInfo();
		}

		// completeCheck's result is not used here.
		completeCheck();

		setChanged();
	}

	/**
	 * newId must not be null, since equals is called on it; on a first assignment
	 * previousCircuitId becomes null.
	 */
	protected void updateCircuitId(ICircuitId newId) {

		if (!newId.equals(circuitId)) {
			if (dbgOn())
				debug("updateCircuitId(" + prettyString(circuitId) + "->"
						+ prettyString(newId) + ") for " + getCircuitName());

			previousCircuitId = circuitId;
			circuitId = newId;

			setChanged();
		}
	}
	/**
	 * Empty here; updateCircuitInfo calls deleteLAPLink and insertLAPLink when the circuit type
	 * moves out of or into a LAP type.
	 */
	protected void deleteLAPLink(ICircuitType ctype){
	}
	
	protected void insertLAPLink(ICircuitType ctype){
	}
	
	
	

	/**
	 * Fills the caller's lists with ends built from the model, each set to stage 4. On nodes
	 * providing OCHNC_SPLITTER_CIRCUIT every entry of getSrcInfo is a candidate; otherwise only
	 * the primary and secondary source points are. Points with node ID 0 are skipped, and so is a
	 * null result from NetCircuitEndFactory. Drops become LO tunnel ends for LAP circuit types and
	 * ordinary ends otherwise.
	 */
	protected void fetchSourcesAndDropsFromCircuitModel(ICircuitModel ckt,
			List sources, List drops) throws AbstractCmsObjectNotExistException {
	
		if (ckt == null)
			return;
		if (ckt.getNodeModel().provides(Feature.OCHNC_SPLITTER_CIRCUIT)) {
			
			List origSrcList = Arrays.asList(ckt.getSrcInfo());
			for (Iterator i = origSrcList.iterator(); i.hasNext();) {
				ICircuitEnd ccSrc = (ICircuitEnd) i.next();
				if(ccSrc.getNodeId() != 0){
					NetCircuitEnd tempCircuitEnd = NetCircuitEndFactory.createCircuitEnd(ckt,ccSrc);
					if(tempCircuitEnd!= null){
						tempCircuitEnd.setStage(4);
						sources.add(tempCircuitEnd);
					}
				}
			}
			
		}else{
			if(ckt.getSrcPoint().getNodeId()!=0){			
				NetCircuitEnd tempCircuitEnd = 	NetCircuitEndFactory.createCircuitEnd(ckt,ckt.getSrcPoint());
				if(tempCircuitEnd != null){
					tempCircuitEnd.setStage(4);
					sources.add(tempCircuitEnd);
				}
			}
			if(ckt.getSecSrcPoint().getNodeId()!=0){			
				NetCircuitEnd tempCircuitEnd = NetCircuitEndFactory.createCircuitEnd(ckt,ckt.getSecSrcPoint());
				if(tempCircuitEnd != null){
					tempCircuitEnd.setStage(4);
					sources.add(tempCircuitEnd);
				}
			}
				
		}
	
		List origDropList = Arrays.asList(ckt.getDropInfo());
		for (Iterator i = origDropList.iterator(); i.hasNext();) {

			ICircuitDropInfo ccDrop = (ICircuitDropInfo) i.next();
			NetCircuitEnd dropCircuitEnd ;
			// Uses this circuit's stored type, not the passed model's, so callers must have copied
			// the model's type into circuitInfo first.
			if(getCircuitTypeObj().isLAPCircuitType()!= true){
				dropCircuitEnd = NetCircuitEndFactory.createCircuitEnd(ckt,ccDrop.getDropPoint());
						
			}else{
				dropCircuitEnd = NetCircuitEndFactory.createLoTunnelCircuitEnd(ckt, ccDrop.getDropPoint());	
			}
				
			
			if (dropCircuitEnd != null) {
				dropCircuitEnd.setStage(4);
				// Each drop keeps the model's path protection next to its end, which isDrop later
				// compares.
				drops.add(new NetCircuitDropInfo(dropCircuitEnd,ccDrop.getPathProt()));
				
			}
		}
	}

	/**
	 * Attaches a discovered model under the lock, then logs and calls notifyChanged outside it. An
	 * invalid circuit does nothing; active info is replaced only when a deleted event is pending
	 * and is otherwise left alone. States 5 and 6 are moved to 4 before the update, and an I/O
	 * failure disposes the info and rethrows.
	 */
	protected void addDiscoveredCircuitInfo(INodeModel srcNode,
			ICircuitModel ckt) throws AbstractCmsIOException {

		synchronized (this) {
			// Volatile circuit has already been deleted
			if (!isCircuitRefValid())
				return;

			if (circuitInfoActive()) {
				// We only want to add the circuit info if we have already
				// processed
				// the existing circuitInfo delete event.
				if (!deletedEventPending())
					return;

				if (dbgOn())
					debug("Processing circuitInfo delete event for (Id = "
							+ prettyString(circuitId) + ") at "
							+ srcNode.getName());

				// Passes false so checkAndUpdateCircuit does not run, since a new model is
				// attached right after.
				disposeCircuitInfo(false);
			}

			if (dbgOn())
				debug("Adding discovered circuitinfo to circuit (Id = "
						+ prettyString(circuitId) + ") at " + srcNode.getName());

			// Set source node.
			srcNodeModel = srcNode;

			// Recovery from Unknown state
			if (getState() == 5
					|| getState() == 6) {
				setState(4);
			}

			try {

				updateCircuitInfo(ckt, true);
				// Runs only after updateCircuitInfo succeeds; the base reloadTl1Objects does
				// nothing.
				reloadTl1Objects();

			} catch (AbstractCmsIOException ex) {
				// could not reconstitute at the time
				disposeCircuitInfo(true);
				throw ex; // So we'll retry later.
			}
		}
		// Reached only when a model was attached; the early returns above skip both logging and
		// notifyChanged.
		if (NetCircuitWatchDog.instance().dumpDb.isEventLogEnabled()) {
			UpdateEventCollector.instance().LogEvent(
					"NCkt::addDiscoveredCktInfo : cktId: "
							+ prettyString(this.circuitId) + " node: "
							+ srcNode.getName());
		}
		// Publish model change event
		notifyChanged();
	}

	/**
	 * Detaches the model: clears the active flag, stops observing the model and forgets it.
	 * Outside operation 1 it also clears node-level info, the source node, sources and drops, and
	 * runs checkAndUpdateCircuit when checkCkt is set; during operation 1 all of those are kept.
	 * Called on inactive info it only logs.
	 */
	protected synchronized void disposeCircuitInfo(boolean checkCkt) {

		if (!circuitInfoActive()) {
			if (dbgOn())
				db
						.println("disposeCircuitInfo: ERROR-Attempt to dispose inactive or deleted circuitInfo. circuit ID = "
								+ prettyString(circuitId));
			return;
		}

		if (dbgOn())
			db.println("disposeCircuitInfo for circuit "
					+ prettyString(circuitId));

		circuitInfoActive = false;

		// Set sources/drops null ONLY when not under update
		if (getCktOperation() != 1) {
			disposeCircuitInfoAtNodes();
			srcNodeModel = null;
			setSources(null);
			setDrops(null);
		}

		// Must come before circuitModel is nulled, because deleteCircuitInfoObserver needs the
		// model to unregister from and returns at once if it is null.
		deleteCircuitInfoObserver();
		circuitModel = null;
		setChanged();

		if (getCktOperation() != 1) {
			if (checkCkt)
				this.checkAndUpdateCircuit();
		}
	}

	public ICircuitId getCircuitId() {
		return circuitId;
	}

	public ICircuitId getPreviousCircuitId() {
		return previousCircuitId;
	}

	public String getCircuitName() {
		return circuitInfo.getCircuitName();
	}

	public void setCircuitName(String name_in) {
		circuitInfo.setCircuitName(name_in);
	}

	/**
	 * The manager's name map is keyed by the current ID, so when both change the ID must be
	 * updated first, as updateCircuitInfo does.
	 */
	public void updateCircuitName(String newName) {
		setCircuitName(newName);
		ncMgr.updateCircuitNameMap(circuitId, newName);
	}

	public int getCircuitDir() {
		return circuitInfo.getDir();
	}

	public void setCircuitDir(int dir) {
		if (dbgOn()) {
			db.println("setCircuitDir: " + getCircuitName());
		}
		circuitInfo.setDir(dir);
	}
	
	public int getCircuitOptChannel() {
		return circuitInfo.getCktOptChannel();
	}

	public int getCircuitType() {
		return circuitInfo.getCircuitType();
	}

	public void setCircuitType(int ckttype) {
		circuitInfo.setCircuitType(ckttype);
	}

	public int getCircuitOptDirection() {
		return circuitInfo.getCktOptDir();
	}

	public ICircuitType getCircuitTypeObj() {
		return CircuitType.getCircuitType(getCircuitType());
	}

	public int getCircuitSize() {
		return circuitInfo.getCircuitSize();
	}

	public ICircuitSize getCircuitSizeObj() {
		return CircuitSize.getCircuitSize(getCircuitSize());
	}

	public boolean isMonitorCircuit() {
		return circuitInfo.getMonitor();
	}

	public short getSla() {
		return circuitInfo.getSla();
	}

	public int getVcatRoutingPref() {
		return circuitInfo.getVcatRoutingPref();
	}

	/**
	 * Only direction value 1 counts as bidirectional.
	 */
	public boolean isBidirectional() {
		return (getCircuitDir() == 1);
	}
	
	public boolean supportsISTU() {
		return false;
	}
	
	// INetCircuit
	public List getAvailDropPorts(INodeModel nodeModel, CircuitCreatInfo cktInf,
			boolean originalDirection) {
		/* get underlying entities */
		List returnList = Endpoints.instance().getAvailDropPorts(nodeModel,
				cktInf, this, originalDirection);
		getCircuitTypeObj();
		// For LO circuit types, LAP entities are appended only when the circuit uses no LAP yet
		// and the node differs from the source NE.
		if (getCircuitTypeObj().isLoCircuitType()) {
			if (useLAP() == null && getSrcNetElement().getNodeId()!= nodeModel.getNodeId()) {
				// if we already use an available lap intermediate node, do not introduce it in this like
				// this type of lap connections//
				
				returnList.addAll(ncMgr.getAvailLAPEntities(nodeModel,getCircuitSize(),  originalDirection, this));
				
			} 
		}
		
		return returnList;

	}
	
	public List getAvailDropPoints(INodeModel nodeModel, IEntityModel entityModel) {
		/* get underlying entities */
		List returnList= Endpoints.instance().getAvailDropPoints(nodeModel, entityModel, this);
		// Same LAP rule as getAvailDropPorts, adding LAP paths for the given entity instead of LAP
		// entities.
		if (getCircuitTypeObj().isLoCircuitType()) {
			if (useLAP() == null && getSrcNetElement().getNodeId()!= nodeModel.getNodeId()) {
				// if we already use an available lap intermediate node, do not introduce it in this like
				// this type of lap connections//
				
				returnList.addAll(ncMgr.getAvailLAPPaths(nodeModel,entityModel,getCircuitSize(),this));
				
			}
		}
		return returnList;
	}

	/**
	 * Returns a circuit size for ML ports, or 0 when no check applies: the source node lacks
	 * RPR_802_17, the source entity is not found, its equipment type is not 102, 103, 221 or 285,
	 * or the entity is not in RPR mode. In RPR mode it looks for a circuit on the paired POS port.
	 */
	public int validateML2CircuitSize() throws CircuitProvError {

		INetCircuitEnd src = this.getPrimarySource();
		IEntityModel srcEntity = null;

		if (Feature.provides(src.getNodeModel(), Feature.RPR_802_17) == false) {
			if (dbgOn())
				debug("Circuit Size validation for ML ports is not "
						+ "supported for NE version:"
						+ src.getNodeModel().getSwVersion());
			return 0;
		}

		try {
			srcEntity = src.getEntityModel();
		} catch (ObjNotFound e1) {
			return 0;
		}

		int srcEqType = srcEntity.getModuleModel().getEqType();

		if (dbgOn()) {
			debug("getAvailDropPorts() ML-ML check for srcEqType "
					+ srcEqType);
		}

		if ((srcEqType != 102) && (srcEqType != 103)
				&& (srcEqType != 285) && (srcEqType != 221)) {

			return 0;
		}

		int lowestAvailSize = 0;

		if (srcEqType == 285)
			lowestAvailSize = 165;
		else {
			lowestAvailSize = 105;
		}
		if (srcEntity.inRPRMode()) {

			srcEntity.getPort();

			IPortModel otherPortModel = ((NetCircuitEnd) src)
					.getOtherPosPortModelFromPair();

			IHoLoNum holoNum = null;
			IHoLoNum offsetHoLoNum = null;

			// When the source has an HO number the paired port's HO/LO number is looked up; if
			// that yields nothing, or there is no HO number, the source's own HO/LO number is
			// used.
			if (src.getHoNum() != null) {
				offsetHoLoNum = ncMgr.getHoLoNumfromEntity(otherPortModel);
				holoNum = offsetHoLoNum;

			}

			if (holoNum == null)
				holoNum = src.getHoLoNum();

			// Find the circuit on the possible other port
			NetCircuitEnd srcCktEnd = new NetCircuitEnd(src.getNodeModel(),
					otherPortModel, holoNum, false);

			// The paired end exists only as a lookup key for NetCircuitManager.
			NetCircuit otherCkt = (NetCircuit) ncMgr.getCircuitFromCircuitEnd(srcCktEnd);

			// The size of a circuit on the paired port wins: this size 5 with the other at 7
			// returns 7, and equal sizes return that size.
			if (otherCkt != null) {
				// A circuit exists on the other port: use its size

				if (this.getCircuitSize() == otherCkt.getCircuitSize())
					return this.getCircuitSize();
				else
					return otherCkt.getCircuitSize();
			} else {
				// No circuit on the other port
				return this.getCircuitSize();
			}
		}

		return 0;
	}

	/**
	 * Returns the first source, or null when there are none; getSecondarySource returns the
	 * second, or null with fewer than two.
	 */
	public INetCircuitEnd getPrimarySource() {
		if (sources.size() < 1)
			return null;
		return (INetCircuitEnd) getCktSources().get(0);
	}

	public INetCircuitEnd getSecondarySource() {
		if (sources.size() < 2)
			return null;
		return (INetCircuitEnd) getCktSources().get(1);
	}

	/**
	 * Returns the end of the first drop, or null when there are none; getSecondaryDrop does the
	 * same for the second.
	 */
	public INetCircuitEnd getPrimaryDrop() {
		if (drops.size() < 1)
			return null;
		return (INetCircuitEnd) getDropCktEnds().get(0);
	}

	public INetCircuitEnd getSecondaryDrop() {
		if (drops.size() < 2)
			return null;
		return (INetCircuitEnd) getDropCktEnds().get(1);
	}

	/**
	 * Copy taken under the list lock so callers can iterate while other threads modify the
	 * sources.
	 */
	public List getCktSources() {
		synchronized (sources) {
			return new LinkedList(sources);
		}
	}

	/**
	 * Copy of the stored connection objects, taken under the circuit lock that clearWrongConnObjs
	 * also holds.
	 */
	public List getWrongConnObjs() {
		synchronized (this) {
			return new ArrayList(wrongConnObjs.values());
		}
	}

	public List getSources() {
		return getCktSources();
	}

	public List getCktDrops() {
		synchronized (drops) {
			return new LinkedList(drops);
		}
	}

	public List getDrops() {
		return getCktDrops();
	}

	/**
	 * Replaces the contents in place under the list lock, so the list object itself is never
	 * swapped; null just empties it.
	 */
	protected void setSources(List sources_in) {
		synchronized (sources) {
			sources.clear();
			if (sources_in != null)
				sources.addAll(sources_in);
		}
	}

	protected void setDrops(List drops_in) {
		synchronized (drops) {
			drops.clear();
			if (drops_in != null)
				drops.addAll(drops_in);
		}
	}

	protected int getSourcesSize() {
		return sources.size();

	}

	protected int getDropsSize() {
		return drops.size();
	}

	/**
	 * Unwraps each drop info to its end, in drop order, from a snapshot.
	 */
	public List getDropCktEnds() {
		List cktEnds = new LinkedList();
		for (Iterator iter = getCktDrops().iterator(); iter.hasNext();) {
			NetCircuitDropInfo dropInfo = (NetCircuitDropInfo) iter.next();
			cktEnds.add(dropInfo.getNetCktEnd());
		}
		return cktEnds;
	}

	/**
	 * Sources first, then drop ends, each in list order.
	 */
	protected LinkedList getCktInfoEndPoints() {
		LinkedList endPoints = new LinkedList(getSources());
		endPoints.addAll(getDropCktEnds());
		return endPoints;
	}

	/**
	 * Counts distinct node models across sources and drop ends: the outer loop runs twice, first
	 * over sources and then with the iterator swapped to the drop ends. Sources on nodes A and B
	 * with drops on B and C give 3.
	 */
	protected int getUniqueNumSrcDstNodes() {
		Set allNodeModels = new HashSet();
		int fromStage = 0;
		for (Iterator iter = getCktSources().iterator(); fromStage < 2;) {
			while (iter.hasNext()) {
				NetCircuitEnd cktEnd = (NetCircuitEnd) iter.next();
				allNodeModels.add(cktEnd.getNodeModel());
			}
			fromStage++;
			iter = getDropCktEnds().iterator();
		}
		return allNodeModels.size();
	}

	/**
	 * equals is called on the stored end with the argument, not the other way round.
	 */
	public boolean isSource(NetCircuitEnd end) {
		for (Iterator iter = getCktSources().iterator(); iter.hasNext();) {
			NetCircuitEnd tmpEnd = (NetCircuitEnd) iter.next();
			// Note that order of testing is important for inheritance MTX case
			if (tmpEnd.equals(end))
				return true;
		}
		return false;
	}

	/**
	 * Finds the drop by its end first, then requires the whole drop info, path protection
	 * included, to be equal.
	 */
	public boolean isDrop(NetCircuitDropInfo dropInfo) {
		NetCircuitDropInfo tmpInfo = getDrop(dropInfo.getNetCktEnd());
		return tmpInfo != null && tmpInfo.equals(dropInfo);
	}

	public boolean isDrop(NetCircuitEnd end) {
		return getDrop(end) != null;
	}

	protected NetCircuitDropInfo getDrop(NetCircuitEnd end) {
		for (Iterator iter = getCktDrops().iterator(); iter.hasNext();) {
			NetCircuitDropInfo tmpInfo = (NetCircuitDropInfo) iter.next();
			// Note that order of testing is important for inheritance MTX case
			if (tmpInfo.getNetCktEnd().equals(end))
				return tmpInfo;
		}
		return null;
	}

	public boolean isEndPoint(INetElement neNode) {
		return isSource(neNode) || isDrop(neNode);
	}

	/**
	 * Returns false whenever circuit info is inactive, even if sources are still listed;
	 * isDrop(INetElement) makes no such check.
	 */
	public boolean isSource(INetElement neNode) {
		if (!circuitInfoActive())
			return false;

		for (Iterator iter = getCktSources().iterator(); iter.hasNext();) {
			NetCircuitEnd src = (NetCircuitEnd) iter.next();
			if (neNode.equals(src.getNetElement()))
				return true;
		}
		return false;
	}

	public boolean isDrop(INetElement netNode) {
		for (Iterator iter = getDropCktEnds().iterator(); iter.hasNext();) {
			NetCircuitEnd dropCktEnd = (NetCircuitEnd) iter.next();
			if (netNode.equals(dropCktEnd.getNetElement()))
				return true;
		}

		return false;
	}

	public INetElement getSourceNE() {
		INetCircuitEnd src = getPrimarySource();
		if (src != null)
			return src.getNetElement();
		return null;
	}

	public INetElement getDropNE() {
		INetCircuitEnd drop = getPrimaryDrop();
		if (drop != null)
			return drop.getNetElement();
		return null;
	}

	/**
	 * Rebuilds circuitInfo's source array from the sources list in order, replacing whatever array
	 * circuitInfo held.
	 */
	protected void updateCircuitSourceInfo() {
		ICircuitEnd[] sourceArr = new ICircuitEnd[getSourcesSize()];
		int index = 0;
		for (Iterator iter = getCktSources().iterator(); iter.hasNext();) {
			NetCircuitEnd cktEnd = (NetCircuitEnd) iter.next();
			sourceArr[index++] = cktEnd.getCircuitEnd();
		}
		circuitInfo.setSrcInfo(sourceArr);
	}

	/**
	 * Rebuilds circuitInfo's drop array from the drops list, keeping each drop's path protection.
	 */
	protected void updateCircuitDropInfo() {
		ICircuitDropInfo[] dropArr = new ICircuitDropInfo[getDropsSize()];
		int index = 0;
		for (Iterator iter = getCktDrops().iterator(); iter.hasNext();) {
			NetCircuitDropInfo dropInfo = (NetCircuitDropInfo) iter.next();
			dropArr[index++] = dropInfo.getCircuitDropInfo();
		}
		circuitInfo.setDropInfo(dropArr);
	}

	/**
	 * Always throws SanityCheckFailed in this class.
	 */
	public void addSource(INetCircuitEnd source) throws SanityCheckFailed {
		
			throw new SanityCheckFailed("Feature not implemented");
	}

	/**
	 * A source already present by equals is ignored without setChanged; a new one is appended
	 * under the list lock, and setChanged runs after the lock is released.
	 */
	protected void insertSource(NetCircuitEnd source) {
		synchronized (sources) {
			if (sources.contains(source)) {
				if (dbgOn())
					db.println("insertSource: source already in list!");
				return;
			}
			if (dbgOn())
				db.println("sources.add(" + source.prettyString() + ")");
			sources.add(source);
		}

		setChanged();
	}

	/**
	 * Same rules as insertSource, with equality covering the drop's end and path protection.
	 */
	protected void insertDrop(NetCircuitDropInfo dropInfo) {
		synchronized (drops) {
			if (drops.contains(dropInfo)) {
				if (dbgOn())
					db.println("insertDrop: drop already in list!");
				return;
			}
			if (dbgOn())
				db.println("drops.add(" + dropInfo.getNetCktEnd().prettyString()
						+ ")");
			drops.add(dropInfo);
		}

		setChanged();
	}

	/**
	 * A drop not in the list is only logged; otherwise it is removed under the lock, then
	 * setChanged runs.
	 */
	protected void removeDrop(NetCircuitDropInfo dropInfo) {
		synchronized (drops) {
			if (!drops.contains(dropInfo)) {
				if (dbgOn())
					db.println("removeDrop: drop not found!");
				return;
			}
			if (dbgOn())
				db.println("drops.remove(" + dropInfo.getNetCktEnd().prettyString()
						+ ")");
			drops.remove(dropInfo);
		}

		setChanged();
	}

	/**
	 * Needs both srcNodeModel and circuitModel, otherwise it only logs. Event flags are cleared
	 * before registering so flags left from an earlier model are not acted on.
	 */
	protected void addCircuitInfoObserver() {
		if (srcNodeModel == null || circuitModel == null) {
			if (dbgOn()) {
				db
						.println("Warning! addCircuitInfoObserver: srcNode or circuitModel null");
			}
			return;
		}

		if (dbgOn()) {
			db.println("addCircuitInfoObserver for " + getCircuitName());
		}

		updateEvent.init();
		ModelIndirectObservable.instance().addObserver(circuitModel, this);
	}

	/**
	 * A registration that no longer exists shows up as a not-exist exception and is ignored; flags
	 * are reset afterwards, so a queued runUpdate finds nothing pending.
	 */
	protected void deleteCircuitInfoObserver() {
		if (circuitModel == null)
			return;

		if (dbgOn()) {
			db.println("deleteCircuitInfoObserver for " + getCircuitName());
		}

		try {
			ModelIndirectObservable.instance().deleteObserver(circuitModel,
					this);
		} catch (AbstractCmsObjectNotExistException ex) {
			// There may not have been a circuit info observer to delete. Just
			// fall through and continue.
		}

		updateEvent.init();
	}

	// Operating NetCircuit
	public synchronized void routeDrop(INetCircuitEnd dropEnd,
			INetCircuitEnd inSrcPort, RoutePrefs prefs) throws AllocFailed,
			ObjNotFound, NoRoute, CircuitDropOutstanding, IncorrectCircuitState, SanityCheckFailed, AbstractCmsIOException {

		// Runs under the circuit lock and is carried out by the subclass's operator, as is every
		// routing and drop operation.
		getOperator().routeDrop(dropEnd, inSrcPort, prefs);
	}

	public synchronized void routeDrop(INetCircuitEnd dropEnd, RoutePrefs prefs)
			throws AllocFailed, ObjNotFound, NoRoute, CircuitDropOutstanding, IncorrectCircuitState, SanityCheckFailed, AbstractCmsIOException {

		getOperator().routeDrop(dropEnd, prefs);
	}

	public void deleteDrop(INetCircuitDropInfo dropInfo)
			throws CircuitDropOutstanding, ObjNotFound, CannotDeleteLastDrop,
			IncorrectCircuitState, SanityCheckFailed, DeletionError, AbstractCmsIOException {

		// The caller must pass a NetCircuitDropInfo; only its end reaches the operator.
		getOperator().deleteDrop(((NetCircuitDropInfo) dropInfo).getNetCktEnd());
	}

	// NetCircuit INetCircuit Abstract Methods
	public List getEtherCircuitNodes() throws IncorrectCircuitState {
		// The base returns a fresh empty list each call.
		return new LinkedList();
	}

	public List getEtherAddDropCircuitNodes() throws IncorrectCircuitState {
		return new LinkedList();
	}

	/**
	 * Stops at the first source whose usesNetElement matches the element.
	 */
	protected boolean hasSourceWithNetElement(INetElement netEl) {
		boolean hasSource = false;
		for (Iterator iter = getCktSources().iterator(); iter.hasNext()
				&& !hasSource;) {
			NetCircuitEnd end = (NetCircuitEnd) iter.next();
			if (end.usesNetElement(netEl)) {
				hasSource = true;
			}
		}
		return hasSource;
	}

	// Preliminary legality checks prior to deleting a circuit.
	public void circuitDeleteCheck() throws IncorrectCircuitState {
		// Throws for states 4, 0, 8 and 11 and returns normally for any other state.
		if (state != 4 && state != 0
				&& state != 8 && state != 11) {
			return;
		}
		throw new IncorrectCircuitState(
				"A circuit in a transitory state cannot be destroyed.");
	}

	/**
	 * Deletes the model first and then disposes the local info with checkAndUpdateCircuit; a
	 * DeletionError from the model delete skips the dispose. Inactive info makes it a no-op, while
	 * an invalidated circuit throws.
	 */
	protected synchronized void destroyCircuitInfo() throws IncorrectCircuitState, DeletionError {

		if (!isCircuitRefValid()) {
			throw new IncorrectCircuitState("The circuit was already destroyed.");
		}

		if (!circuitInfoActive())
			return;

		if (dbgOn())
			debug("destroyCircuitInfo(" + getCircuitName() + "): Id = "
					+ prettyString(getCircuitId()));

		// Delete official record at Core
		deleteCircuitModel();

		// Dispose
		disposeCircuitInfo(true);
	}

	/**
	 * Disposes protType, removes the name from the manager's map, marks the reference invalid so
	 * later discovery and updates are ignored, then has the manager drop the circuit.
	 */
	protected synchronized void finalDispose() {

		if (dbgOn())
			debug("finalDispose(" + getCircuitName() + ", "
					+ prettyString(circuitId) + ")");

		// Protection type
		protType.dispose();

		// Circuit NamesToCkt Mapping
		ncMgr.updateCircuitNameMap(circuitId, null);

		// Mark invalid
		isCircuitRefValid = false;
		ncMgr.removeCircuit(this);
	}

	/**
	 * True only for a valid circuit with a non-null ID, state other than 8, neither tunnel nor LAP
	 * type, not VLAN capable and not UCP; an IncorrectCircuitState from these checks is logged and
	 * gives false.
	 */
	protected synchronized boolean isTL1Convertible() {

		boolean tl1Convertible = false;
		try {
			tl1Convertible = (isCircuitRefValid() && !hasNullCircuitId()
					&& this.state != 8
					&& !getCircuitTypeObj().isTunnelCircuitType()
					&& !getCircuitTypeObj().isLAPCircuitType()
					&& !isVlanCapable() && !isUcpCircuit());

		} catch (IncorrectCircuitState ex) {
			db.printStackTrace(ex);
		}

		return tl1Convertible;
	}

	public ICircuitModel circuitModel() {
		return circuitModel;
	}

	protected void setCircuitModel(ICircuitModel model) {
		circuitModel = model;
	}

	/**
	 * Only records the event and queues the circuit on the watchdog; runUpdate does the work. arg
	 * must be an Integer, and other observables and update types are ignored.
	 */
	public void update(IObservable o, Object arg) {

		if (o instanceof ICircuitModel) {
			if (((Integer) arg).equals(ModelUpdateType.DELETED)) {
				if (dbgOn())
					debug("ckt.update: DELETED for " + getCircuitName() + " ("
							+ prettyString(circuitId) + ")");

				updateEvent.deleted = true;
				NetCircuitWatchDog.instance().queueCircuitUpdate(this, this,
						"deleted");
			} else if (((Integer) arg).equals(ModelUpdateType.CHANGED)) {
				if (dbgOn())
					debug("ckt.update: CHANGED for " + getCircuitName() + " ("
							+ prettyString(circuitId) + ")");

				updateEvent.changed = true;
				NetCircuitWatchDog.instance().queueCircuitUpdate(this, this,
						"changed");
			}
		}
	}

	protected void setEventChanged(boolean b) {
		updateEvent.changed = b;
	}

	private boolean deletedEventPending() {
		return updateEvent.deleted;
	}

	protected boolean getUpdateEventQueued() {
		return updateEventQueued;
	}

	protected void setUpdateEventQueued(boolean b) {
		updateEventQueued = b;
	}

	/**
	 * deleted is read before locking only for the log line. Under the lock a pending deletion
	 * wins: its flag is cleared before updateDeleted, and a changed flag set at the same time
	 * stays set. runChildUpdate runs whatever was pending, and notifications go out after the lock
	 * is released; an invalid circuit at entry returns with no notification.
	 */
	protected void runUpdate() {

		boolean boolEventDeleted = updateEvent.deleted;

		synchronized (this) {
			// Circuit has already been deleted
			if (!isCircuitRefValid())
				return;

			if (updateEvent.deleted) {
				updateEvent.deleted = false;

				if (dbgOn())
					db.println("ckt.runUpdate: DELETED for " + getCircuitName());

				updateDeleted();

			} else if (updateEvent.changed) {
				updateEvent.changed = false;

				if (dbgOn())
					db.println("ckt.runUpdate: CHANGED for " + getCircuitName());

				updateChanged();
			}

			runChildUpdate();
		}

		// Publish model change events outside the lock
		if (!isCircuitRefValid) {
			notifyDeleted(); // To model listeners
		} else {
			notifyChanged(); // To model listeners
		}

		if (NetCircuitWatchDog.instance().dumpDb.isEventLogEnabled()) {
			UpdateEventCollector
					.instance()
					.LogEvent(
							" NCkt: runUpdate " + getCircuitName()
									+ (boolEventDeleted ? " delete" : " changed")
									+ " event" + ", State: "
									+ EnumStrings.getString(
											INetCircuitState.class, getState()));
		}
	}

	/**
	 * Disposes with checkCkt true, so checkAndUpdateCircuit may run outside operation 1.
	 */
	protected void updateDeleted() {
		disposeCircuitInfo(true);
	}

	/**
	 * Re-reads the model only with active info and in state 1, 4 or 8. On an I/O failure the
	 * source NE is looked up before dispose, because dispose may clear srcNodeModel, which
	 * getSrcNetElement needs.
	 */
	private void updateChanged() {

		if (!circuitInfoActive())
			return;

		if (state == 1 || state == 4
				|| state == 8) {

			try {

				updateCircuitInfo(circuitModel, false);

			} catch (AbstractCmsIOException ex) {
				INetElement sourceNe = getSrcNetElement();
				disposeCircuitInfo(true);
				NetCircuitWatchDog.instance().reloadCircuitInfos(sourceNe);
			}
		}
	}

	protected int srcPayloadType() {
		return getPayloadType((NetCircuitEnd) getPrimarySource());
	}

	protected int secSrcPayloadType() {
		return getPayloadType((NetCircuitEnd) getSecondarySource());
	}

	/**
	 * Gives 0 for a null end or an entity that cannot be found.
	 */
	protected int getPayloadType(NetCircuitEnd end) {

		IEntityModel entity = null;

		if (end != null) {
			try {
				entity = end.getEntityModel();
			} catch (ObjNotFound e) {
				entity = null;
			}
			if (entity != null) {
				return entity.getPayloadType();
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	protected Network getNetwork() {
		return net;
	}

	// INetCircuit

	public INetElement getSrcNetElement() {

		// Null when no source node model is attached; otherwise the network's element for that
		// node.
		INetElement sourceNe = null;

		if (srcNodeModel != null) {
			sourceNe = net.findNetElem(srcNodeModel);
		}
		return sourceNe;
	}

	public INodeModel getSrcNodeModel() {
		return srcNodeModel;
	}

	public void setSrcNodeModel(INodeModel srcNodeModel) {
		this.srcNodeModel = srcNodeModel;
	}

	/**
	 * Does nothing with no model attached; a model that is already gone counts as success, and any
	 * other exception becomes DeletionError.
	 */
	public void deleteCircuitModel() throws DeletionError {

		try {
			if (circuitModel != null) {
				circuitModel.delete();
			}

		} catch (AbstractCmsObjectNotExistException ex) {
			// Already deleted model
			if (db.on()) {
				db.println("Circuit model has already been deleted.");
			}

		} catch (Exception ex) {
			if (db.on()) {
				db.println("Error deleting circuit model of "
						+ getCircuitName());
				db.printStackTrace(ex);
			}

			throw new DeletionError("An error occurred while deleting the "
					+ "circuit model of " + getCircuitName() + ".");
		}
	}

	public boolean hasLoopback() {
		return false;
	}

	public boolean hasMonitor() {
		return false;
	}

	/**
	 * @return Returns true if this circuit has MXPN.
	 */
	public boolean hasMxpn() {
		return false;
	}

	/**
	 * @return Returns true if this circuit has MXPN on intermediate NEs.
	 */
	public boolean hasMxpnOnIntermediateNEs() {
		return false;
	}

	public boolean hasXcLoopback() {
		return false;
	}

	// INetCircuit

	public boolean supportsMonitorCircuits() {

		// Every non-null source and drop must support monitor circuits; checking stops at the
		// first that does not, and no ends at all give true.
		boolean monitorSupport = true;

		// The cast relies on getCktSources and getCktDrops returning LinkedList copies.
		LinkedList sources = (LinkedList) getCktSources();
		for (int i = 0; monitorSupport && i < sources.size(); i++) {
			NetCircuitEnd src = (NetCircuitEnd) sources.get(i);
			if (src != null) {
				if (!supportsMonitorCircuits(src))
					monitorSupport = false;
			}
		}
		LinkedList drops = (LinkedList) getCktDrops();
		for (int i = 0; monitorSupport && i < drops.size(); i++) {
			NetCircuitDropInfo drop = (NetCircuitDropInfo) drops.get(i);
			if (drop != null) {
				if (!supportsMonitorCircuits(drop))
					monitorSupport = false;
			}
		}
		return monitorSupport;
	}

	/**
	 * Ends that cannot be found, are not ports, or sit on a node without MONITOR_CKTS count as
	 * supporting; only a port on a MONITOR_CKTS node is asked.
	 */
	private boolean supportsMonitorCircuits(INetCircuitEnd cktEnd) {

		boolean monitorSupport = true;
		IEntityModel entityModel = null;
		try {
			entityModel = cktEnd.getEntityModel();
		} catch (ObjNotFound e) {
			entityModel = null;
		}
		if (entityModel != null && entityModel instanceof IPortModel) {
			INodeModel nodeModel = cktEnd.getNodeModel();
			if (nodeModel != null
					&& nodeModel.provides(Feature.MONITOR_CKTS)) {
				monitorSupport = ((IPortModel) entityModel)
						.supportsMonitorCircuits();
			}
		}
		return monitorSupport;
	}

	public boolean needRoute(INetCircuitEnd src) {
		return true;
	}

	public ICircuitInfo getCircuitInfo() {
		return circuitInfo;
	}

	public void setCircuitInfo(ICircuitInfo circuitInfo) {
		this.circuitInfo = circuitInfo;
	}

	// Utility Routines

	protected static boolean isPathFullyProtected(int pathProt) {
		// Path protection 0, 5, 6 and 7 count as fully protected.
		return pathProt == 0
				|| pathProt == 6
				|| pathProt == 7
				|| pathProt == 5;
	}

	/**
	 * Node 0, port 0, no references, false flag and 0 for the last value.
	 */
	protected static CircuitEnd createNullCircuitEnd() {
		return new CircuitEnd(0, 0, null, null, false, 0);
	}

	/**
	 * Null, or an ID whose node ID and unique ID are both 0.
	 */
	public static boolean isNullCircuitId(ICircuitId id) {

		if (id == null) {
			return true;
		} else {
			return id.getNodeId() == 0 && id.getUniquePart().getUniqueId() == 0;
		}
	}

	public boolean hasNullCircuitId() {
		return isNullCircuitId(getCircuitId());
	}

	public static boolean cktEndIsNodeDrop(INetCircuitEnd circuitEnd) {
		// Entity index 0 marks a node drop; the ICircuitEnd overload uses port number 0.
		return circuitEnd.getEntityIndex() == 0;
	}

	public static boolean cktEndIsNodeDrop(ICircuitEnd cktEnd) {
		return cktEnd.getPortNum() == 0;
	}

	public LinkedList getCircuitCosts() {
		return new LinkedList(pathCosts);
	}

	protected void setCircuitCosts(LinkedList circuitCosts) {
		pathCosts.clear();
		pathCosts.addAll(circuitCosts);
	}

	/**
	 * Node ID in hex, then the unique ID in decimal: node 26 with unique ID 5 prints as 1a::5; a
	 * null ID or unique part prints <null>.
	 */
	protected static String prettyString(ICircuitId id) {
		if (id == null || id.getUniquePart() == null)
			return "<null>";
		return Integer.toHexString(id.getNodeId()) + "::"
				+ id.getUniquePart().getUniqueId();
	}

	public void prettyPrintDeconstruction(SDebug db) {

		if (!db.on())
			return;

		db
				.println("CIRCUIT Name=\"" + getCircuitName() + "\""
						+ "  Id=" + prettyString(circuitId) + "  State="
						+ EnumStrings.getString(INetCircuitState.class, state)
						+ "  circuitInfo="
						+ (circuitInfoActive() ? "active" : "inactive"));
		printDeconstructedConnections(db);
	}

	/**
	 * Package debug output is turned off around the header print and turned back on after it.
	 */
	public void prettyPrintHdr(SDebug db) {

		if (!db.on())
			return;
		NetCircuitManager.suppressPkgDbg();

		db
				.println("CIRCUIT Name=\"" + getCircuitName() + "\""
						+ "  Id=" + prettyString(circuitId) + "  State="
						+ EnumStrings.getString(INetCircuitState.class, state)
						+ "  circuitInfo="
						+ (circuitInfoActive() ? "active" : "inactive"));

		NetCircuitManager.permitPkgDbg();
	}

	/**
	 * The printed index is the position in the getWrongConnObjs copy, which fixWrongConnection
	 * also uses, so indices match only while the map is unchanged.
	 */
	public void prettyPrintWrongConnObjs(SDebug db) {

		if (!db.on())
			return;
		if (getWrongConnObjs().size() == 0)
			return;

		NetCircuitManager.suppressPkgDbg();

		db
				.println("CIRCUIT Name=\"" + getCircuitName() + "\""
						+ "  Id=" + prettyString(circuitId) + "  State="
						+ EnumStrings.getString(INetCircuitState.class, state)
						+ "  circuitInfo="
						+ (circuitInfoActive() ? "active" : "inactive"));

		db.println("");

		db.println("srcNode: "
				+ (srcNodeModel == null ? "null" : srcNodeModel.getName()));

		db.println("");
		db.println("Wrong Connection Objects :");
		int i = 0;
		for (Iterator iter = getWrongConnObjs().iterator(); iter.hasNext();) {
			try {
				IConnectionModel conn = (IConnectionModel) iter.next();
				String type = "unknown";

				// The first matching interface wins, so a connection implementing several gets the
				// earliest label in this chain.
				if (conn instanceof IHoConnectionModel)
					type = "Ho";
				else if (conn instanceof ILoAditModel)
					type = "LoAdit";
				else if (conn instanceof ILoConnectionModel)
					type = "Lo";
				else if (conn instanceof IOchncConnectionModel)
					type = "Ochnc";
				else if (conn instanceof IOchTrailAditModel)
					type = "OchTrailAdit";
				else if (conn instanceof IOchccConnectionModel)
					type = "Ochcc";

				String connNode = conn.getNodeModel().getName();

				db.println("Node: " + connNode + " Connection Name: "
						+ conn.getConnectionName() + " CircuitId: "
						+ prettyString(conn.getCircuitId()) + " Index: " + i
						+ " Connection Type: " + type + " Node: "
						+ (conn.getNodeModel() == null ? "null" : conn
								.getNodeModel().getName()));
			} catch (Exception x) {
				db.printStackTrace(x);
			}

			i++;
		}
		db
				.println("==========================================================");
		NetCircuitManager.permitPkgDbg();

	}

	/**
	 * Only clears when debug output is on.
	 */
	public void clearWrongConnObjs(SDebug db) {

		if (!db.on())
			return;
		if (getWrongConnObjs().size() == 0)
			return;

		NetCircuitManager.suppressPkgDbg();

		synchronized (this) {
			wrongConnObjs.clear();
		}

		db.println("");
		db.println("Wrong connections cleared");
		NetCircuitManager.permitPkgDbg();
	}

	// Sets the circuit id of the wrong connection object at the given index
	public void fixWrongConnection(SDebug db, int wrongConnIndex,
			String cktNodeIdStr, int cktUniqueId) {

		// Does nothing unless debug output is on, and an index at or past the list size only
		// prints a message. The new ID pairs the node ID of the element found by the IP string
		// with the given unique ID.
		if (!db.on())
			return;

		List wrcs = getWrongConnObjs();

		if (wrcs.size() <= wrongConnIndex) {
			db.println("Wrong Connection Index mentioned");
			return;
		}

		NetCircuitManager.suppressPkgDbg();

		IConnectionModel wrongConn = (IConnectionModel) wrcs.get(wrongConnIndex);

		db.println("");
		db.println("Fixing wrong connection object : " + wrongConnIndex);
		db.println("Connection Name: " + wrongConn.getConnectionName()
				+ " CircuitId: " + prettyString(wrongConn.getCircuitId())
				+ " Index: " + wrongConn.getIndex() + " Node: "
				+ (wrongConn.getNodeModel() == null ? "null" : wrongConn
						.getNodeModel().getName()));

		INetElement cktElem = Network.instance().findNetElemByIp(cktNodeIdStr);

		int cktNodeId = cktElem.getNodeId();

		CircuitId reversecktId = new CircuitId(cktNodeId, cktUniqueId);

		try {
			wrongConn.setCircuitId(reversecktId);
		} catch (Exception x) {
			db.println("Exception hit in setting the ckt Id");
			db.printStackTrace(x);
		}
		db.println("ckt id set successfully");

		NetCircuitManager.permitPkgDbg();
	}

	/**
	 * Prints the header, attributes, states and protection, then sources and drops with their
	 * stages, any wrong connections, and last the subclass part via printChild.
	 */
	public void prettyPrint(SDebug db) {

		if (!db.on())
			return;

		NetCircuitManager.suppressPkgDbg();
		db
				.println("CIRCUIT Name=\"" + getCircuitName() + "\""
						+ "  Id=" + prettyString(circuitId) + "  State="
						+ EnumStrings.getString(INetCircuitState.class, state)
						+ "  circuitInfo="
						+ (circuitInfoActive() ? "active" : "inactive"));

		db.println("        "
				+ EnumStrings.getString(ICircuitType.class, getCircuitType())
				+ "  "
				+ EnumStrings.getString(ICircuitSize.class, getCircuitSize())
				+ "  "
				+ EnumStrings.getString(ICircuitDirection.class, getCircuitDir())
				+ (isMonitorCircuit() ? "  MONITOR" : "") + "  "
				+ " SLA = " + getSla());

		db.println("        serviceState="
				+ translateServiceState(getServiceState()) + "  adminState="
				+ translateAdminState(getAdminState()));

		db
				.println("        pathProt="
						+ EnumStrings.getString(IPathProtection.class,
								getDropPathProtection()) + "  protType="
						+ protType.getProtectionTypeString());

		// VCAT types print their routing preference; other types print whether they are VCAT
		// members.
		if (!getCircuitTypeObj().isVcatCircuitType()) {
			db.println("        isMemberOfVcat=" + isMemberOfVcat());
		} else {
			db.println("        vcatRoutingPref="
					+ EnumStrings.getString(IVcatRoutePreference.class,
							getVcatRoutingPref()));
		}

		db.println("");

		db.println("srcNode: "
				+ (srcNodeModel == null ? "null" : srcNodeModel.getName()));

		db.println("");
		db.println("Source(s) :");
		for (Iterator i = getCktSources().iterator(); i.hasNext();) {
			NetCircuitEnd src = (NetCircuitEnd) i.next();
			db.println(" " + src.prettyString() + " "
					+ EnumStrings.getString(INetCircuitCreatStage.class, src
							.getStage()));
		}

		db.println("");
		db.println("Drop(s) :");
		for (Iterator i = getCktDrops().iterator(); i.hasNext();) {
			NetCircuitDropInfo dropInfo = (NetCircuitDropInfo) i.next();
			db.println(" "
					+ dropInfo.getNetCktEnd().prettyString()
					+ " "
					+ EnumStrings.getString(INetCircuitCreatStage.class,
							dropInfo.getNetCktEnd().getStage()) + " "
					+ EnumStrings.getString(IPathProtection.class, dropInfo.getPathProt()));
		}

		if (getWrongConnObjs().size() != 0) {
			db.println("");
			db.println("Wrong Connection Objects :");
			for (Iterator iter = getWrongConnObjs().iterator(); iter.hasNext();) {
				try {
					IConnectionModel conn = (IConnectionModel) iter.next();
					String type = "unknown";

					if (conn instanceof IHoConnectionModel)
						type = "Ho";
					else if (conn instanceof ILoAditModel)
						type = "LoAdit";
					else if (conn instanceof ILoConnectionModel)
						type = "Lo";
					else if (conn instanceof IOchncConnectionModel)
						type = "Ochnc";
					else if (conn instanceof IOchTrailAditModel)
						type = "OchTrailAdit";
					else if (conn instanceof IOchccConnectionModel)
						type = "Ochcc";

					db.println("Connection Name: "
							+ conn.getConnectionName() + " CircuitId: "
							+ prettyString(conn.getCircuitId())
							+ " Connection Type: " + type + " Node: "
							+ (conn.getNodeModel() == null ? "null" : conn
									.getNodeModel().getName()));
				} catch (Exception x) {
					db.printStackTrace(x);
				}
			}
		}

		printChild(db);

		NetCircuitManager.permitPkgDbg();
	}

	protected String translateAdminState(int adminStateParam) {
		// Adds 1 before lookup, so admin state 0 is looked up as IAdminState value 1.
		return EnumStrings.getString(IAdminState.class, adminStateParam + 1);
	}

	protected String translateServiceState(int serviceStateParam) {
		// Adds 1 before lookup, so the initial -1 is looked up as value 0.
		return EnumStrings.getString(INetCircuitServiceState.class, serviceStateParam + 1);
	}

	/**
	 * Run by disposeCircuitInfo when checkCkt is set and the operation is not 1.
	 */
	protected abstract void checkAndUpdateCircuit();

	/**
	 * Called on every runUpdate under the lock, after any pending event has been handled.
	 */
	protected abstract void runChildUpdate();

	/**
	 * Called at the end of every completed updateCircuitInfo.
	 */
	abstract boolean completeCheck();

	protected abstract int deriveServiceState();

	protected abstract void printChild(SDebug db);

	protected abstract void printDeconstructedConnections(SDebug db);

	/**
	 * notifyChanged and notifyDeleted are called outside the object lock by runUpdate and
	 * addDiscoveredCircuitInfo.
	 */
	protected abstract void notifyChanged();

	protected abstract void notifyDeleted();

	protected abstract void dispose();

	protected abstract List getLinkEndpoints(INetLink link);

	protected abstract boolean doesCircuitUseConn(INetElement neNode,
			IConnectionModel conn);

	protected abstract String getCircuitNameFromSrcNode();

	protected abstract boolean isTl1Ckt() throws IncorrectCircuitState;

	/**
	 * Checked before disposal, TL1 handling and source lookups in this class.
	 */
	protected abstract boolean circuitInfoActive();

	/**
	 * Sets the field only; the abstract circuitInfoActive() decides what the rest of the class
	 * sees.
	 */
	protected void setCircuitInfoActive() {
		circuitInfoActive = true;
	}

	protected abstract boolean usesNetElement(INetElement netEl);

	/**
	 * Every routeDrop and deleteDrop call is carried out by this operator.
	 */
	protected abstract NetCircuitOperator getOperator();

	protected boolean isUcpCircuit() {
		return false;
	}

	/**
	 * Called by updateCircuitInfo after sources and drops change; empty in the base.
	 */
	protected void conformToCircuitInfo() {

	}

	protected void reloadTl1Objects() {

	}

	protected void disposeCircuitInfoAtNodes() {

	}

	public boolean upsrBerThresholdsSettable() {
		return true;
	}

	/**
	 * Collects UPSR connections from every circuit node; a node that throws is logged and skipped,
	 * so the result may be partial.
	 */
	protected List getUpsrSelectors() {

		List selectors = new ArrayList();
		for (Iterator iter = getCircuitNodes().iterator(); iter.hasNext();) {
			try {
				INetCircuitNode ccNode = (INetCircuitNode) iter.next();

				selectors.addAll(ccNode.getUpsrConns());
			} catch (Exception ex) {
				db.println("Caught exception in getUpsrSelectors");
				if (db.on())
					db.printStackTrace(ex);
			}
		}
		return selectors;
	}
	
	/**
	 * True at the first circuit node whose node model has version-up state enabled; each node is
	 * cast to NetCircuitNode.
	 */
	public boolean isCircuitNodeInVersionUp(){
		boolean isVersionUpNode = false;
		for (Iterator iter = getCircuitNodes().iterator(); iter.hasNext();) {
			NetCircuitNode cktNode = (NetCircuitNode) iter.next();
			if(cktNode.getNodeModel().isVersionUpStateEnabled()){
				isVersionUpNode = true;
				break;
			}
		}
		return isVersionUpNode;
	}
	
	/**
	 * Fails on the first circuit node that ConnectionValidator rejects for the given link map; no
	 * nodes gives true.
	 */
	public boolean validateBLSRTimeSlots(Map<INetLink, Integer> linkMap) throws SanityCheckFailed{
		
		for(Iterator iter = this.getCircuitNodes().iterator(); iter.hasNext();) {
			NetCircuitNode cktNode = (NetCircuitNode) iter.next();
			ConnectionValidator cv = ConnectionValidator.instance();
			if(!cv.validateBLSRTimeSlots(cktNode,linkMap)){
				return false;
			}
		}
		return true;
	}
	
	public boolean isYCircuit(){
		return false;
		
	}

	// Vcat specific routines
	public void addOpenVcatDrops(INetCircuitEnd[] drops, RoutePrefs prefs) throws AllocFailed, CircuitDropOutstanding, ObjNotFound, SanityCheckFailed, IncorrectCircuitState {

	}

	public void deleteOpenVcatDrops(INetCircuitEnd[] drops) throws CircuitDropOutstanding, CannotDeleteLastDrop, ObjNotFound, IncorrectCircuitState, SanityCheckFailed, DeletionError, AbstractCmsIOException {

	}

	/**
	 * Array form; runs under the circuit lock and is handed to the operator like the single-end
	 * overloads.
	 */
	public synchronized void routeDrop(INetCircuitEnd dropEnd[], RoutePrefs prefs) throws AllocFailed, ObjNotFound, NoRoute, CircuitDropOutstanding, IncorrectCircuitState, SanityCheckFailed, AbstractCmsIOException {

		getOperator().routeDrop(dropEnd, prefs);
	}

	public synchronized void routeDrop(INetCircuitEnd dropEnd[],
		INetCircuitEnd inSrcPort[], RoutePrefs prefs) throws AllocFailed, ObjNotFound, NoRoute, CircuitDropOutstanding, IncorrectCircuitState, SanityCheckFailed, AbstractCmsIOException {
		getOperator().routeDrop(dropEnd, inSrcPort, prefs);
	}
	public void setMemberNumberOvcat(int memberNumber) {}
	/**
	 * Returns null here, not an empty list.
	 */
	public List getOpenVcatDrops() {
		return null;
	}

	public boolean backHaulVcatCircuit(INetCircuit c) { 
		return isBackHaulVcatCircuit(c);
	}
	
	/**
	 * Only a NetVcatCircuit can qualify. With forward VCAT group members, the answer is whether
	 * the first member, cast to NetCcatCircuit, is a backhaul member; with no members but two
	 * sources, both source entities must pass isMLMRPair. Any failure fetching the entities gives
	 * false.
	 */
	public static boolean isBackHaulVcatCircuit(INetCircuit c) { 
		NetVcatCircuit mtCkt; 
		NetCcatCircuit cckt;
		if(c instanceof NetVcatCircuit) {
			mtCkt = (NetVcatCircuit) c;
		} else {
			return false;
		}
		
		if(mtCkt.getForwardVcatGroup().getAllMemberCircuits().size() != 0) {
			cckt = (NetCcatCircuit) mtCkt.getForwardVcatGroup().getAllMemberCircuits().get(0);
			if(isMemberOfBackHaulCircuit(cckt)) { 
				return true;
			}
		} else if(mtCkt.getCktSources().size() == 2) {
			//We could have a situation where primary and secondary drops are on the same node or on different nodes.
			//	As the circuits are not created yet check CircuitEnd.
			INetCircuitEnd primaryDrop = (INetCircuitEnd) mtCkt.getCktSources().get(0);
			INetCircuitEnd secondaryDrop = (INetCircuitEnd) mtCkt.getCktSources().get(1);
			IEntityModel primEntity = null, secEntity = null;
			try {
				primEntity = primaryDrop.getEntityModel();
				secEntity = secondaryDrop.getEntityModel();
				if(isMLMRPair( primEntity, secEntity)) { 
					return true;
				} else { 
					return false;
				}
			} catch(Exception e) { 
				return false;
			}
		}
		return false;
	}
	
	public boolean memberOfBackHaulCircuit(INetCircuit c) {
		return isMemberOfBackHaulCircuit(c);
		
	}
	
	/**
	 * Only a NetCcatCircuit qualifies. Two sources on a BACKHAUL_CIRCUITS source node that pass
	 * isMLMRPair give true; otherwise two drops whose primary drop node provides BACKHAUL_CIRCUITS
	 * decide through isMLMRPair. An exception while fetching the source entities returns false
	 * without checking the drops.
	 */
	public static boolean isMemberOfBackHaulCircuit(INetCircuit c) {
		 
		if(c instanceof NetCcatCircuit) { 
			NetCcatCircuit cckt = (NetCcatCircuit) c;
			INetCircuitEnd primaryDrop = null, secondaryDrop = null;
			IEntityModel primEntity = null, secEntity = null;
			if(cckt.getSrcNodeModel() != null && cckt.getSrcNodeModel().provides(Feature.BACKHAUL_CIRCUITS) && 
					cckt.getSources().size() == 2) { 
					primaryDrop = cckt.getPrimarySource();
					secondaryDrop = cckt.getSecondarySource();
					primEntity = null;
					secEntity = null;
					try {
						primEntity = primaryDrop.getEntityModel();
						secEntity = secondaryDrop.getEntityModel();
						if(isMLMRPair( primEntity, secEntity)) { 
							return true;
						}
					} catch(Exception e) { 
						return false;
					}
				}
			if(cckt.getPrimaryDrop() != null && cckt.getPrimaryDrop().getNodeModel() != null
					&& cckt.getPrimaryDrop().getNodeModel().provides(Feature.BACKHAUL_CIRCUITS) &&
						cckt.getDrops().size() == 2) {
					primaryDrop = cckt.getPrimaryDrop(); 
					secondaryDrop = cckt.getSecondaryDrop(); 
					primEntity = null;
					secEntity = null;
					try {
						primEntity = primaryDrop.getEntityModel();
						secEntity = secondaryDrop.getEntityModel();
						if(isMLMRPair( primEntity, secEntity)) { 
							return true;
						} else { 
							return false;
						}
					} catch(Exception e) {
						return false;
					}
				}
		}
			return false;
	}
	
	/**
	 * Null until setTimeSlotViolations has been called.
	 */
	public List getTimeSlotViolations(){
		return tsViolations;
	}
	public void setTimeSlotViolations(List tsv){
		tsViolations = tsv;
	}
	/**
	 * True only when both modules have equipment type 285, so the order of the arguments does not
	 * matter.
	 */
	static boolean isMLMRPair(IEntityModel model2, IEntityModel model1) { 
		if(model2.getModuleModel().getEqType() == 285 && model1.getModuleModel().getEqType() == 285) { 
			return true;
		} else { 
			return false;
		}
	}
	
	/**
	 * Null and non-connection objects are ignored; the same object added twice is stored once,
	 * while two distinct objects that compare equal are both kept.
	 */
	public void addWrongConnObj(Object wrongConn) 
	{
		if(wrongConn != null && wrongConn instanceof IConnectionModel)
		{
			wrongConnObjs.put(wrongConn, wrongConn);
		}
	}
}
