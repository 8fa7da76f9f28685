/*
 * Builds an LO roll view from an LO roll model on one node. The constructor copies the from, to
 * and roll paths and the mode. It creates a circuit end for each path, finds the rolled connection
 * and sets the circuit roll mode. It registers as an observer and then discovers circuit info. Any
 * exception leaves isRollRefValid false and removes whatever observers were registered so far, so
 * callers must check that flag.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.ILoDefModel;
import sellatix.cms.model.ILoRollModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IRollModel;
import sellatix.cms.model.ModelIndirectObservable;
import sellatix.cms.model.NoSuchConnection;
import sellatix.cms.topo.Network;
import sellatix.util.SDebug;

public class LoRoll extends NetRoll {

	private ILoDefModel rollFromPath;
	private ILoDefModel rollToPath;
	private ILoDefModel rollPath;
	private ILoRollModel rollModel;
    
    private static SDebug db = new SDebug("LoRoll");
    protected boolean dbgOn() { return db.on() || super.dbgOn(); }
	
	public LoRoll(INodeModel node, ILoRollModel rm) {
		super();
		
		try {
			this.node = node;
			ne = Network.instance().getNetElem(node.getNodeId());
			
			rollModel = rm;
			rollFromPath = rm.getRollFromPath();
			rollToPath = rm.getRollToPath();
			rollPath = rm.getRollPath();
			rollMode = rm.getRollMode();
			rollCktEnd = NetCircuitEndFactory.createCircuitEndFromConn(ne, rm.getRollPath());
			rollFromCktEnd = NetCircuitEndFactory.createCircuitEndFromConn(ne, rm.getRollFromPath());
			rollToCktEnd = NetCircuitEndFactory.createCircuitEndFromConn(ne, rm.getRollToPath());
			connIndex = rm.getConnectionIndex();

			// Retrieve the connection by index when the node supports BNR connection retrieval
			if (node.provides(Feature.BNR_CONN_RTRV))
				conn = getConnection(node, connIndex);
			else
				conn = getConnection(node, rollPath);
				
			rollCircuitSize = NetCircuitManager.instance().connCircuitSize(conn);
			circuitRollNumber = rm.getCircuitRollNumber();
			// Roll number 0 means the roll's own mode is used as the circuit mode; any other
			// number takes the model's circuit roll mode. For example, number 0 with mode 2 gives
			// circuit mode 2.
			if (circuitRollNumber == 0) {
				circuitRollMode = (short)rollMode;
			} else {
				circuitRollMode = rm.getCircuitRollMode();			
			}

			// The observer is registered before discoverCircuitInfo runs, so a failure there
			// reaches the catch block, which removes it again.
			ModelIndirectObservable.instance().addObserver(rollModel, this);
			
			isRollRefValid = true;
			discoverCircuitInfo();
						
		} catch (Exception e) {
			// The exception is not rethrown. Each observer is removed only if it was set, and a
			// missing roll model on removal is ignored.
			isRollRefValid = false;
			if (rollModel != null) try {
				ModelIndirectObservable.instance().deleteObserver(rollModel, this);
			} catch (AbstractCmsObjectNotExistException e1) {
				// ignore
			}
			if (rollFromCircuit != null) rollFromCircuit.deleteObserver(this);
			if (rollToCircuit != null) rollToCircuit.deleteObserver(this);
			if (rfCircuitBirthObserver != null) NetCircuitManager.instance().deleteObserver(rfCircuitBirthObserver);
			if (rtCircuitBirthObserver != null) NetCircuitManager.instance().deleteObserver(rtCircuitBirthObserver);
			if (dbgOn()) {
				db.println("Error creating roll");
				SDebug.printStackTrace(e);
			}
		}	
	}
	
	protected IConnectionModel getConnection(INodeModel node, Object pathDef) throws NoSuchConnection {
		// The path must be an ILoDefModel or the cast throws ClassCastException.
		return node.getConnectionModels().getLoConnection((ILoDefModel)pathDef);
	}

    // Looks up the LO connection by its index rather than by path definition.
    protected IConnectionModel getConnection(INodeModel node, int id) {
        return node.getConnectionModels().findLoConnectionModel(id);
    }
		
	public IRollModel getRollModel() {
		return rollModel;
	}
	
	public void setRollModel(IRollModel model) {
		// The model must be an ILoRollModel. The change is marked but observers are not notified
		// here, and the cached path fields are not refreshed.
		rollModel = (ILoRollModel)model;
		setChanged();
	}
	
	public Object getRollFromPath() {
		return rollFromPath;
	}

	public Object getRollToPath() {
		return rollToPath;
	}
	
}
