package sellatix.cms.ncp;

import sellatix.cms.model.ILoConnectionModel;
import sellatix.cms.model.ModelIndirectObservable;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.topo.INetElement;
import sellatix.util.IObservable;
import sellatix.util.SDebug;

import java.util.Iterator;

public class LoYCircuitNode extends LoCircuitNode {
	private int selfId;
	private YCircuitNodeController yController; 
	boolean allowDelete = false; 
	boolean controllerDeleted = false;
	
	private static final SDebug db = new SDebug("LoYCircuitNode");
	/** Creates a new instance of LoYCircuitNode */
	public LoYCircuitNode(INetElement node, LoCcatCircuit circuit, Object connModel) {
		super(node, circuit, connModel);
	}

	public void deactivate() throws DeletionError {
		// Deactivation is suppressed until the Y controller reports deletion.
		if (allowDelete)
			super.deactivate();
	}

	protected boolean dbgOn() {
		return db.on() || super.dbgOn();
	}

	protected void debug(String dbg) {
		db.println(dbg);
	}

	public void update(IObservable observable, Object arg) {
		if (observable instanceof ILoConnectionModel)
			super.update(observable, arg);
		else if (observable instanceof YCircuitNodeController && (((Integer) arg).equals(ModelUpdateType.DELETED))) {
			
			// This must be set before forceDelete so that later deactivation can go ahead.
			allowDelete = true;
			// Cleanup all nodes that are on old Y lotunnel - they're no longer useful.
			// This code assumes that the only circuit nodes in old Y lotunnel are for end points.
			// They need to be marked for destruction now.
			for (Iterator it = getCircuit().getCircuitNodes().iterator(); it.hasNext();) {
				NetCircuitNode nod = (NetCircuitNode) it.next();
				// Only non-Y nodes are disposed, and their element's connections are then
				// reloaded.
				if ( ! (nod instanceof LoYCircuitNode)) {
					((NetCcatCircuit) nod.getCircuit()).disposeLTN(nod);
					NetCircuitWatchDog.instance().reloadConnections(nod.getNetElement());
				}
			}
			forceDelete(observable, arg);
		}
	}

	public void forceDelete(IObservable observable, Object arg) {
		if (getConn() != null) {
			//NOTE: This cast will work for simulation.
			((LoConnModelSimulator)getConn())._update(observable, arg);
		}
	}
	
	public void setController(int selfId, YCircuitNodeController controller) {
		yController = controller;
		this.selfId = selfId;
		// Registers this node to receive the controller's updates, including the deletion handled
		// in update.
		ModelIndirectObservable.instance().addObserver(yController, this);
	}

	public void setInUse(boolean inUse, boolean termNode) {
		if (dbgOn())
			debug("Setting value " + (inUse ? "True" : "False") + " for loNum :" + selfId);
		// Requires setController to have been called first, or yController is null.
		yController.setInUse(selfId, inUse, termNode);
	}

}
