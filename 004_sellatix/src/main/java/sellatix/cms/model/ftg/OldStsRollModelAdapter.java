/*
 * Adapts an IStsRollModel to IHoRollModel by casting the model held in DelegatingModel and
 * forwarding each call to it. The three path getters are the only conversions: they wrap the
 * returned IStsPathDefModel in a new OldStsPathDefModelAdapter on every call. Roll actions pass
 * straight through, and their checked exceptions reach the caller unchanged.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.ConnectionInRoll;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.IHoRollModel;
import sellatix.cms.model.IStsRollModel;
import sellatix.cms.model.InvalidRollMode;
import sellatix.cms.model.NoRollCondition;
import sellatix.cms.model.NoRollValidSignal;
import sellatix.cms.model.RollHasValidSignal;
import sellatix.cms.model.RollNotConnected;

public class OldStsRollModelAdapter extends DelegatingModel implements IHoRollModel {

	public OldStsRollModelAdapter(IStsRollModel oldModel, OldNodeModelDelegateAdapter nodeAdapter) {
		super(oldModel, nodeAdapter);
	}

	/**
	 * The cast holds because the constructor only accepts an IStsRollModel and passes it to the
	 * superclass.
	 */
	IStsRollModel getOldModel() {
		return (IStsRollModel) getOldIModel();
	}

	/**
	 * A fresh adapter is built per call, so two calls return different objects. Each one builds
	 * its own node adapter from the path's node model rather than reusing the one given to this
	 * roll adapter.
	 */
	public IHoPathDefModel getRollFromPath() {
		return new OldStsPathDefModelAdapter(getOldModel().getRollFromPath());
	}

	public IHoPathDefModel getRollToPath() {
		return new OldStsPathDefModelAdapter(getOldModel().getRollToPath());
	}

	public IHoPathDefModel getRollPath() {
		return new OldStsPathDefModelAdapter(getOldModel().getRollPath());
	}

	public int getConnectionIndex() {
		return getOldModel().getConnectionIndex();
	}

	public int getRollMode() {
		return getOldModel().getRollMode();
	}

	public boolean isValidRoll() {
		return getOldModel().isValidRoll();
	}

	public boolean getRollValidSignal() {
		return getOldModel().getRollValidSignal();
	}

	public boolean isAcknowledged() {
		return getOldModel().isAcknowledged();
	}

	public boolean acknowledgeRoll() {
		return getOldModel().acknowledgeRoll();
	}

	public ICircuitId getRollFromCircuit() {
		return getOldModel().getRollFromCircuit();
	}

	public ICircuitId getRollToCircuit() {
		return getOldModel().getRollToCircuit();
	}

	public short getCircuitRollNumber() {
		return getOldModel().getCircuitRollNumber();
	}

	public short getCircuitRollMode() {
		return getOldModel().getCircuitRollMode();
	}

	public int getRollFinish() {
		return getOldModel().getRollFinish();
	}

	/**
	 * Any of the four declared exceptions raised by the wrapped model propagates as is; no state
	 * is kept here to roll back.
	 */
	public void rollComplete() throws NoRollValidSignal, RollNotConnected, InvalidRollMode, NoRollCondition {
		getOldModel().rollComplete();
	}

	public void rollCancel() throws RollNotConnected {
		getOldModel().rollCancel();
	}

	public void rollDestroy() throws ConnectionInRoll {
		getOldModel().rollDestroy();
	}

	public void rollEdit(int edit) throws RollNotConnected, InvalidRollMode, NoRollValidSignal, NoRollCondition,
			RollHasValidSignal {
	}



}
