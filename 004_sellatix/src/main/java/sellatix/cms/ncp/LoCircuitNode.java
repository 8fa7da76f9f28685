/*
 * Represents one network element's lower-order cross-connect within a circuit and adapts the
 * generic node logic in NetCircuitNode to an ILoConnectionModel held in loConn. Almost every
 * override first checks whether a connection model is present and, if not, returns an empty or
 * neutral result (empty arrays, -1, null, true) or does nothing. That absent-model case is the
 * node on the STS grooming end of a LAP circuit, recognised by its element's node id matching the
 * LAP primary source. There, activation simulates a two-path connection instead of creating one,
 * and admin and service state are read from the LAP's source circuit node.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.CircuitId;
import sellatix.cms.model.ConnectionInLoopback;
import sellatix.cms.model.ConnectionInRoll;
import sellatix.cms.model.ConnectionInTestAccess;
import sellatix.cms.model.ConnectionInTopologyUpgrade;
import sellatix.cms.model.ConnectionTypeError;
import sellatix.cms.model.DeleteInstead;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IConnectionType;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IHoConnectionModel;
import sellatix.cms.model.ILoConnectionModel;
import sellatix.cms.model.ILoDefModel;
import sellatix.cms.model.ILoRollModel;
import sellatix.cms.model.IRollModel;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.LoDefModel;
import sellatix.cms.model.NoMoreLoCapableHo;
import sellatix.cms.model.NoSuchConnection;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.PathInUse;
import sellatix.cms.topo.INetElement;
import sellatix.util.EnumStrings;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.SDebug;

import java.util.Arrays;
import java.util.LinkedList;

public class LoCircuitNode extends NetCircuitNode {
	private static final SDebug db = new SDebug("LoCircuitNode");
	/**
	 * Null until setConn supplies a model; most methods below guard on this.
	 */
	private ILoConnectionModel loConn;
	private LoCircuitNodeOperator operator;
	/**
	 * Set only by the constructor that takes a connection, from the circuit's isYCircuit flag; the
	 * other constructor leaves it false.
	 */
	private boolean yLoNode;
	
	
	/**
	 * Builds a node with no connection yet: the name comes from the circuit, and the circuit id
	 * starts as CircuitId(0, 0).
	 */
	public LoCircuitNode(INetElement ne, LoCcatCircuit ckt) {
		super(ne, ckt);
		this.connName = ckt.getCircuitName();

		cktId = new CircuitId(0, 0);
		serviceState = -2;

		this.pathWidth = ckt.getCircuitSizeObj().size2widthOfLoCircuit();
		this.operator = new LoCircuitNodeOperator(this);
	}
	
	/**
	 * Builds a node for an existing connection: marks the circuit changed, reads the name from the
	 * element, then refreshes UPSR entities while holding entitiesLockObject.
	 */
	public LoCircuitNode(INetElement ne, LoCcatCircuit ckt, Object conn) throws AbstractCmsObjectNotExistException {
		super(ne, ckt, conn);
		
		this.yLoNode = ckt.isYCircuit;
		this.connName = getConnNameFromNE();
		
		ckt.setChanged();
		
		this.pathWidth = ckt.getCircuitSizeObj().size2widthOfLoCircuit();
		this.operator = new LoCircuitNodeOperator(this);
	
		synchronized (this.entitiesLockObject) {
			this.updateUpsrEntities(true);
		}
	}
	
	@Override
	protected void sanityCheckConnModel() {
		// Result is discarded, and there is no null guard here, so this needs loConn to be set.
		loConn.getConnectionType();
	}
	
	@Override
	protected int getConnTypeFromConnModel() {
		int conn;
		if (loConn != null) {
			conn = loConn.getConnectionType();
		} else {
			// no connection model yet, so the type is unknown
			conn = 22;
		}
		
		if (dbgOn()) {
			String typeStr = EnumStrings.getString(IConnectionType.class, conn);
			debug("getConnTypeFromConnModel: " + circuit.getCircuitName() + "::" + this.getName() + "::" + typeStr);
		}
		return conn;
	}
	
	@Override
	protected void setConnTypeInConnModel(int connType) throws ConnectionTypeError,
			ConnectionInTopologyUpgrade, ConnectionInLoopback,
			ConnectionInTestAccess, ConnectionInRoll {
		
		// Change the connection type to the intended type
		if (loConn != null) {
			if (dbgOn())
				db.println("changing intended type for LO connection");
			loConn.changeIntendedType(connType);
		}
	}
	
	/**
	 * The end's path definition is taken at this node's path width, so the output matches the
	 * connection's LO width.
	 */
	@Override
	protected void addOutputToConnModel(NetCircuitEnd ce) throws CTCUserException {
		if (loConn != null) {
			LoCircuitEnd lce = (LoCircuitEnd) ce;
			ILoDefModel loPath = (ILoDefModel) lce.getPathDef(getPathWidth());
			loConn.addOutput(loPath);
		}
	}
	
	@Override
	protected void addOutputToConnModel(NetCircuitSpan cs) throws CTCUserException {
		if (loConn != null) {
			ILoDefModel loPath = (ILoDefModel) cs.getPathDef(getNetElement(), getPathWidth());
			loConn.addOutput(loPath);
		}
	}

	/**
	 * cleanupLoAditIfOldNe runs even when there is no model, so end cleanup happens on the
	 * grooming end too.
	 */
	@Override
	protected void removeOutputFromConnModel(NetCircuitEnd ce) throws InvalidPath,
			DeleteInstead, ConnectionTypeError, ObjNotFound, PathInUse,
			NoMoreLoCapableHo, CTCUserException {
		if (loConn != null) {
			LoCircuitEnd lce = (LoCircuitEnd) ce;
			ILoDefModel loPath = (ILoDefModel) lce.getPathDef(getPathWidth());
			loConn.removeOutput(loPath);
		}
		ce.cleanupLoAditIfOldNe();
	}
	
	@Override
	protected void removeOutputFromConnModel(NetCircuitSpan cs) throws InvalidPath,
			DeleteInstead, ConnectionTypeError, ObjNotFound, PathInUse,
			NoMoreLoCapableHo, CTCUserException {
		// Span path definitions are resolved relative to this node's element.
		if (loConn != null) {
			ILoDefModel loPath = (ILoDefModel) cs.getPathDef(getNetElement(), getPathWidth());
			loConn.removeOutput(loPath);
		}
		// As with ends, the span cleanup runs whether or not a model exists.
		cs.cleanupLoAditIfOldNe(getNetElement());
	}

	@Override
	protected Object[] getPathsFromConnModel() {
		// this returns an array of ILoDefModel
		if (loConn != null) {
			ILoDefModel[] paths = loConn.getPaths();
			if (paths == null) {
				if (dbgOn()) db.println("getPathsFromConnModel() hit object not exist exception");
				return (new Object[0]);
			}
			
			// UPSR special case: a single path gets an unattached path
			// with the same width and identifier put in front of it
			if ((connType == 18) && (paths.length == 1)) {
				LinkedList<Object> pathList = new LinkedList<Object>(Arrays.asList(paths));
				ILoDefModel path = (ILoDefModel)pathList.iterator().next(); // first one
				ILoDefModel newPath = new LoDefModel(getNodeModel(), null, null, path.getLoPathWidth(), 
						path.getPathIdentifier(), 0);
				pathList.add(0, newPath);
				return (pathList.toArray());
			}

			ILoDefModel[] newPaths = paths;

			// Check end point by end point whether the path is the
			// roll-to path of a completed roll
			IRollModel roll = getRoll();
			if (roll == null) {
				if (dbgOn()) db.println("the connection is NOT involved in the roll");
				return newPaths;
			}
			if (dbgOn()) db.println("the connection is involved in the roll");
			Object[] newPathArray = new Object[paths.length];
			for (int i = 0; i < paths.length; i++) {
				// Example: paths [A, B] with a finished roll whose roll-to end matches B yields
				// [A, rollFrom]; the check also sets rollHasCompleted as a side effect.
				if (isCompletedRollToPath(paths[i], roll)) {
					// replace the completed roll-to path with the roll-from path
					newPathArray[i] = getRollFromPath(roll);
				} else {					
					newPathArray[i] = newPaths[i];
				}
			}
			
			return newPathArray;
		} else {
			if (dbgOn()) db.println("getPathsFromConnModel() hit object not exist exception");
			LinkedList<Object> emptyPaths = new LinkedList<Object>();
			return (emptyPaths.toArray());
		}
	}
	
	/**
	 * Returns the model's active paths unchanged, or an empty array without a model.
	 */
	@Override
	protected Object[] getActivePathsFromConnModel() {
		if (loConn != null) {
			return (loConn.getActivePaths());
		} else {
			if (dbgOn()) db.println("getActivePathsFromConnModel() hit object not exist exception");
			LinkedList<Object> path = new LinkedList<Object>();		
			return (path.toArray());
		}
	}
	
	/**
	 * Both protection-op getters return -1 when no model is present.
	 */
	@Override
	protected int getProtectionOpFromConnModel() {
		if (this.loConn == null) {
			if (dbgOn()) db.println("getProtectionOpFromConnModel() hit object not exist exception");
			return (-1);
		} else {
			return (loConn.getProtectionOp());
		}
	}
	
	@Override
	protected int getReverseProtectionOpFromConnModel() {
		if (this.loConn != null) {
			return (loConn.getReverseProtectionOp());
		} else {
			if (dbgOn()) db.println("getProtectionOpFromConnModel @ Node " + getName() + " with connection object deleted");
			return (-1);
		}
	}
	
	@Override
	protected void activate() throws CircuitProvError {
		// On the STS grooming end of a LAP no LO cross-connect is created.
		INetCircuit lapFormat = this.circuit.useLAP();
		// Grooming end test: this element's node id equals the node id of the LAP's primary
		// source.
		if ((lapFormat != null) && (getNetElement().getNodeId() == lapFormat.getPrimarySource().getNodeId())) {
			if (dbgOn()) db.println("This circuit node is on LAP STS grooming end, no LO cross-connect needs to be created");
			
			// set the created stage directly
			setConnectionType(findConnType());
			// findConnType returns 22 on the grooming end when more than one span is attached, so
			// that case ends here with an error.
			if (getConnectionType() == 22) {
				if (dbgOn()) db.println("Warning! createConnection at " + getName() + " connection type is unknown");
				throw new CircuitProvError("An invalid connection type exists on " + getName() + ".");
			}
			setState(1);
			setCreateStage(3);
			
			// simulate a connection so that the node still has its paths
			numberOfPaths = countNumInputs() + countNumOutputs() + countNumOmniSpans();
			simulateConnection();
			
		} else {
			super.activate();
		}
		
	}
	
	@Override
	protected void createSpliceListenersForSourcesAndDrops() {
		if (getConn() != null)
			super.createSpliceListenersForSourcesAndDrops();
	}
	
	@Override
	protected void createSpliceListener(NetCircuitEnd ce) {
		if (getConn() != null)
			super.createSpliceListener(ce);
	}
	
	/**
	 * With no model a null entity list is passed, leaving the search to the overloaded method.
	 */
	protected NetCircuitSpan findNextBiSpanOnRoute(NetCircuitSpan cs) {
		// if we are a LO LoCircuitNode on the grooming end, then conn is null
		// and there is no entity list.
		IEntityModel[] entityList = null;
		if (loConn != null) {
			entityList = loConn.getPathEntities();
		}
		return findNextBiSpanOnRoute(entityList, cs);
	}

	@Override
	public void setConnectionCircuitId(ICircuitId cktId) {
		if (dbgOn()) db.println("setting the connection circuit Id at " + this.getName() + " to " + NetCircuit.prettyString(cktId));
		
		if (loConn != null) {
			loConn.setCircuitId(cktId);
			this.cktId = cktId;
			// The element is deregistered as a null-circuit connection only once a real circuit id
			// is set; without a model neither the model nor the cktId field changes.
			if (!NetCircuit.isNullCircuitId(cktId)) {
				deregisterNullCircuitConnection(getNetElement(), loConn);
			}
		}
	}

	@Override
	public ICircuitId getConnectionCircuitId() {
		// Null both when there is no model and when reading the id raises AbstractCmsIOException.
		try {
			if (loConn == null) return(null);
			else return (loConn.getCircuitId());
		} catch (AbstractCmsIOException aioe) {
			return (null);
		}
	}
	
	@Override
	public int getUpsrReversionMode() {
		// -1 stands for no model here.
		if (loConn != null) {
			return (loConn.getUpsrReversion().getReversionMode());
		} else {
			return -1;
		}
	}
	
	
	@Override
	public IConnectionModel getConn() {
		return this.loConn;
	}
	
	/**
	 * A higher-order model is wrapped in LoConnModelSimulator so it can be used through the LO
	 * interface; any other model must already be an ILoConnectionModel or the cast throws
	 * ClassCastException, while null passes through and clears loConn.
	 */
	@Override
	protected void setConn(IConnectionModel connModel) {
		//If we are a LO node on a LAP grooming end, wrap the HO connection model in the simulator
		IConnectionModel modelToAssign = null;
		if (connModel instanceof IHoConnectionModel) {
			modelToAssign = new LoConnModelSimulator((IHoConnectionModel)connModel, this);
		} else {
			modelToAssign = connModel;
		}
		
		this.loConn = (ILoConnectionModel)modelToAssign;
	}
	
	@Override
	protected Object getRollFromPath(IRollModel roll) {
		Object rollFrom = null;
		
		// A null roll yields null; a roll that is not an ILoRollModel fails the cast.
		ILoRollModel loRoll = (ILoRollModel) roll;
		if (loRoll != null) {
			rollFrom = loRoll.getRollFromPath();
		}
		
		return (rollFrom);
	}
	
	@Override
	protected Object getRollToPath(IRollModel roll) {
		Object rollTo = null;

		ILoRollModel loRoll = (ILoRollModel) roll;
		if (loRoll != null) {
			rollTo = loRoll.getRollToPath();
		}
		
		return (rollTo);
	}

	
	/**
	 * Compares circuit ends built from both paths on this element rather than the path objects
	 * themselves; any exception while building or comparing counts as not completed.
	 */
	@Override
	protected boolean isCompletedRollToPath(Object path, IRollModel roll) {
		ILoRollModel loRoll = (ILoRollModel)roll;
		if (loRoll != null) {
			try {
				// Per the comment in getPathsFromConnModel, 3 marks a completed roll.
				if (loRoll.getRollFinish() == 3) {
					NetCircuitEnd rollTo = NetCircuitEndFactory.createCircuitEndFromConn(getNetElement(), getRollToPath(loRoll));
					NetCircuitEnd pathCE = NetCircuitEndFactory.createCircuitEndFromConn(getNetElement(), path);
					if (pathCE.equals(rollTo)) {
						rollHasCompleted = true;
							return (true);
					} else {
						return (false);
					}
				} else {
					return (false);
				}
			} catch (Exception x) {
				return (false);
			}
		}
		return (false);
	}

	@Override
	protected IRollModel getRoll() {
		// lo nodes can roll
		// check to see if this node is involved in a roll
		IRollModel roll = null;
		// The roll is looked up by this connection's index through the node model;
		// NoSuchConnection is treated as no roll.
		if (this.inRoll()) {
			try {
				roll = getConn().getNodeModel().getConnectionModels().getLoRollModels(getConn().getIndex());
			} catch (NoSuchConnection ex) {
				roll = null;
			}
		}
		
		return (roll);
	}
	
	@Override
	protected boolean completeCheck() {
		// Without a connection, completion is reported immediately, so the grooming-end node never
		// holds up completion.
		if (getConn() == null) {
			// this is the node on the LAP HO grooming end, there is no
			// cross-connect on the grooming end.
			if (dbgOn()) db.println("this is the node on LAP HO grooming end which has no LO cross-connect");
			return true;
		} else {
			return super.completeCheck();
		}
	}

	@Override
	protected int findConnType() {
		INetCircuit lap = this.circuit.useLAP();
		if ((lap != null) && (getNetElement().getNodeId() == lap.getPrimarySource().getNodeId())) {
			// we operate on the grooming end of a LAP connection
			if (totalSpans() > 1) {
					if (dbgOn()) db.println("One than one span on this LO circuit node of LAP STS grooming end");
					return 22;
			}		
		}
		return super.findConnType();
	}
	
	@Override
	protected void removeActiveEndpoint(NetCircuitSpan span) {
		// Without a connection there is no active endpoint to remove.
		if (getConn() == null) {
			// we are on the LAP STS grooming end
			return;
		}
		super.removeActiveEndpoint(span);
	}
	
	/**
	 * Passing null makes the span endpoint come from the node's own spans.
	 */
	protected void simulateConnection() {
		// will set paths to the default, one source one span, etc.
		simulateConnection(null);
 	}
	
	/**
	 * Builds a circuit end on the incident element from the given rate and numbers, converted for
	 * this node, and uses it as the span endpoint.
	 */
	protected void simulateConnection(INetElement incidentNe, int terminationRate, IHoNum hoNuml, ILoNum loNuml) {
		simulateConnection(NetCircuitEndFactory.convertCircuitEnd(this, new NetCircuitEnd(incidentNe.getNodeId(), terminationRate, hoNuml, loNuml, false)));
	}
	
	/**
	 * Builds a two-entry path list: [source, span endpoint] when any source exists, otherwise
	 * [span endpoint, drop]; the first original span or first terminating span supplies the
	 * endpoint when none is given.
	 */
	protected void simulateConnection(NetCircuitEnd circuitEnd) {
		LinkedList<NetCircuitEnd> paths = new LinkedList<NetCircuitEnd>();
		if (numberOfPaths != 2) { 
			if (dbgOn()) {
				debug("simulateConnection():ERROR! paths != 2  at " + getName());
			}
		}
		if (getSources().size() != 0) {
			NetCircuitEnd srcEnd = (NetCircuitEnd) getSources().get(0);
			NetCircuitEnd spanEnd = circuitEnd;
			if (spanEnd == null) spanEnd = getSpanEndpoint((NetCircuitSpan) getOrigSpans().get(0));
			paths.add(srcEnd);
			paths.add(spanEnd);
		} else {
			NetCircuitEnd spanEnd = circuitEnd;
			if (spanEnd == null) spanEnd = getSpanEndpoint((NetCircuitSpan) getTermSpans().get(0));
			NetCircuitEnd dropEnd = (NetCircuitEnd) getDrops().get(0);
			paths.add(spanEnd);
			paths.add(dropEnd);
		}
		updateConnectionPathEnds(paths);
	}
	
	@Override
	protected void setupConnListOnDiscovery() {
		// Nothing is rebuilt when the circuit operation is 1.
		if (circuit.getCktOperation() == 1) return;
		if (getConn() == null) {
			// this is a LO node on the grooming LAP STS end,
			// so the connection list is built here
			if (dbgOn()) {
				debug("setupConnListOnDiscovery at " + getName());
			}
			// The list is cleared first, so the error branch below leaves the node with no
			// connections.
			connections.clear();
			// Example: one source and one span qualifies; two sources, or a drop with two spans,
			// goes to the error branch.
			if (sources.size() + drops.size() == 1 && getAllSpansList().size() == 1) {
				boolean uni = (connType == 0);
				boolean bi = (connType == 1);
				// Other connection types pass this test but add no connections, leaving the list
				// empty before it is printed.
				if (uni) {
					// one source or drop, one span
					OnewayConnection primaryConn = new OnewayConnection("oneway1");
					connections.add(primaryConn);
					if (sources.size() > 0) {
						primaryConn.addInput(sources.get(0));
						primaryConn.addOutput(getAllSpansList().get(0));
					} else if (drops.size() > 0) {
						primaryConn.addOutput(drops.get(0));
						primaryConn.addInput(getAllSpansList().get(0));
					}
				} else if (bi) {
					// one source or drop, one span
					OnewayConnection primaryConn = new OnewayConnection("oneway1");
					connections.add(primaryConn);
					// The second oneway runs in the reverse direction of the first, giving the
					// bidirectional pair.
					OnewayConnection protectConn = new OnewayConnection("oneway2");
					connections.add(protectConn);
					
					if (sources.size() > 0) {
						primaryConn.addInput(sources.get(0));
						primaryConn.addOutput(getAllSpansList().get(0));
						
						protectConn.addOutput(sources.get(0));
						protectConn.addInput(getAllSpansList().get(0));
					} else if (drops.size() > 0) {
						primaryConn.addOutput(drops.get(0));
						primaryConn.addInput(getAllSpansList().get(0));
						
						protectConn.addInput(drops.get(0));
						protectConn.addOutput(getAllSpansList().get(0));
					}
				}
			} else {
				db.println("setupConnListOnDiscovery: ERROR - invalid LAP connection on " + this.getName());
				return;
			}
			ConnectionsFactory.prettyPrintConnectionList(db, connType, connections, getName());
		} else {
			// the normal case
			super.setupConnListOnDiscovery();
		}
	}
	
	@Override
	protected String validateConnAdminState(int adminState) {
		String status;
		// Without a model no validation message is produced, and setConnAdminState below is a
		// no-op.
		if (loConn == null) {
			status = null;
		} else {
			status =  super.validateConnAdminState(adminState);
		}
		return status;		
	}
	
	@Override
	protected void setConnAdminState(int adminState) throws AdminStateProvisioningError {
		if (loConn != null) {
			super.setConnAdminState(adminState);
		}
	}
	
	@Override
	public int getAdminState() {
		int adminState;
		INetCircuit lap = this.circuit.useLAP();
		// On the LAP primary source element the state is taken from the LAP's source circuit node;
		// elsewhere the superclass value is used.
		if (lap != null) {
			INetCircuitEnd src = lap.getPrimarySource();
			if ((src != null) && (getNetElement().getNodeId() == src.getNodeId())) {
				adminState = lap.getSrcCircuitNode().getAdminState();
			} else {
				adminState = super.getAdminState();
			}
		} else {
			adminState = super.getAdminState();
		}
		return (adminState);
	}
	
	@Override
	public int getServiceState() {
		int serviceState;
		INetCircuit lap = this.circuit.useLAP();
		// Same delegation rule as getAdminState, applied to service state.
		if (lap != null) {
			INetCircuitEnd src = lap.getPrimarySource();
			if ((src != null) && (getNetElement().getNodeId() == src.getNodeId())) {
				serviceState = lap.getSrcCircuitNode().getServiceState();
			} else {
				serviceState = super.getServiceState();
			}
		} else {
			serviceState = super.getServiceState();
		}
		return (serviceState);
	}
	
	@Override
	protected NetCircuitNodeOperator getOperator() {
		return this.operator;
	}

	@Override
	protected boolean dbgOn() {
		// Debug output is on if either this class's logger or the superclass enables it.
		return (db.on() || super.dbgOn());
	}
	
	@Override
	protected void debug(String msg) {
		// Prints unconditionally; callers check dbgOn first.
		db.println(msg);
	}
	
	public boolean isYLoNode() {
		return this.yLoNode;
	}
}
