/*
 * Process-wide registry, reached through getInstance, of selected-circuit power models keyed by
 * circuit id, plus one aggregated power model. addCircuit deletes any current circuits before
 * adding a new id, so at most one selected circuit is held. Each added circuit's INetCircuit is
 * observed, and a DELETED update removes it and clears the drawn circuit path. Every add and
 * delete is published to this object's own observers as a NotifyCircuitModel. dispose resets the
 * singleton and tears down paint alarms and circuits.
 */
package com.cisco.fv.circuit.model;

import sellatix.cms.fv.IFVPowerModel;
import sellatix.cms.fv.IFVSelectedPowerModel;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.ncp.INetCircuit;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.UObservable;

import com.cisco.fv.FunctViewManagerDelegate;
import com.cisco.fv.alarms.FVPaintAlarm;
import com.cisco.fv.grapher.FvNetworkMap;
import com.cisco.fv.grapher.circuit.FvNetworkCircuitPath;

import java.util.HashMap;

public class FvCircuitModels extends UObservable implements IObserver {

	/**
	 * Event payload sent to observers; this class only ever sends ADD and DELETE.
	 */
	public class NotifyCircuitModel {
		public NotifyCircuitModel(int changes, ICircuitId id) {
			super();
			this.changes = changes;
			this.id = id;
		}

		public int changes;
		public ICircuitId id;

		public static final int ADD = 0;
		public static final int DELETE = 1;
		public static final int CHANGE = 2;

	}

	private HashMap<ICircuitId, IFVSelectedPowerModel> selected = new HashMap<ICircuitId, IFVSelectedPowerModel>();
	private IFVPowerModel aggregatedPower;

	private static FvCircuitModels _instance = null;

	protected FvCircuitModels() {

	}

	/**
	 * Created on the first call; after dispose, the next call builds a fresh instance with empty
	 * state.
	 */
	public static FvCircuitModels getInstance() {
		if (_instance == null) {
			_instance = new FvCircuitModels();
		}
		return _instance;
	}

	public boolean addCircuit(FvSelectedCircuitModel circuitModel) {
		// Re-adding an id already held returns false and changes nothing.
		if (!selected.containsKey(circuitModel.getCircuitId())) {
			if (selected.size() > 0)
				this.deleteCircuits(false);
			selected.put(circuitModel.getCircuitId(), circuitModel);
			((INetCircuit) circuitModel.getCircuitModel()).addObserver(this);
			notifyChanges(new NotifyCircuitModel(NotifyCircuitModel.ADD, circuitModel.getCircuitId()));
			return true;
		}
		return false;
	}

	public void deleteCircuit(IFVSelectedPowerModel circuitModel) {
		if (((INetCircuit) circuitModel.getCircuitModel()).isObserver(this))
			((INetCircuit) circuitModel.getCircuitModel()).deleteObserver(this);
		// The key comes from the circuit itself, the same id addCircuit stored it under, and
		// observers are told before the model is disposed.
		selected.remove(((INetCircuit) circuitModel.getCircuitModel()).getCircuitId());
		notifyChanges(new NotifyCircuitModel(NotifyCircuitModel.DELETE, ((INetCircuit) circuitModel.getCircuitModel()).getCircuitId()));
		circuitModel.dispose();
	}

	private void notifyChanges(NotifyCircuitModel notifyCircuitModel) {
		this.setChanged();
		this.notifyObservers(notifyCircuitModel);
	}

	public IFVSelectedPowerModel getCircuit(ICircuitId circutId) {
		return selected.get(circutId);
	}

	public void deleteCircuits(boolean all) {
		// The values are copied first because deleteCircuit removes entries from selected, and
		// removing during direct iteration of the HashMap would throw
		// ConcurrentModificationException.
		IFVSelectedPowerModel[] models = selected.values().toArray(new IFVSelectedPowerModel[0]);
		for (int i = 0; i < models.length; i++) {
			deleteCircuit(models[i]);
		}
		selected.clear();
		FvNetworkMap networkMap = FunctViewManagerDelegate.getInstance().getNetworkMap();
		// Path clearing is skipped when no network map exists.
		if (networkMap != null)
				FvNetworkCircuitPath.getInstance().clearActiveCircuit(networkMap, all);
	}

	public void addAggregatedPower(IFVPowerModel model) {
		this.aggregatedPower = model;
		// The view manager is told of every new aggregated model.
		FunctViewManagerDelegate.getInstance().powerModelUpdate(aggregatedPower);
	}

	public IFVPowerModel getAggregatedPower() {
		return aggregatedPower;
	}

	public void dispose() {
		// The singleton slot is cleared first, and the remaining teardown still runs on this old
		// instance.
		_instance = null;
		FVPaintAlarm.dispose();
		deleteCircuits(true);
	}

	public void update(IObservable object, Object arg) {
		// arg is compared by identity with ModelUpdateType.DELETED; other updates are ignored.
		if ((object instanceof INetCircuit) && (arg == ModelUpdateType.DELETED)) {
			deleteCircuit(selected.get(((INetCircuit) object).getCircuitId()));
			FvNetworkCircuitPath.getInstance().clearActiveCircuit(FunctViewManagerDelegate.getInstance().getNetworkMap(), true);
		}
	}

}
