/*
 * Turns selected network circuits into functional-view selection models and registers the chosen
 * one with the shared circuit model registry. getPathFromSelectedCircuit rebuilds the
 * selectedCircuit list from an array, keeping only NetCcatCircuit entries and adding ports for
 * their nodes. hasCircuit then adds a model to FvCircuitModels, moves this behavior's observer
 * from the previously held circuit, and asks the parent functional view to build a DWDM path. The
 * list and the circuit field persist between calls; clearAllSelectedCircuit and
 * hasSelectedCircuits reset or test the list.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.NetCcatCircuit;
import sellatix.util.IObserver;
import sellatix.util.SDebug;
import sellatix.util.gui.IFunctionalView;

import com.cisco.fv.circuit.model.FvCircuitModels;
import com.cisco.fv.circuit.model.FvSelectedCircuitModel;
import com.cisco.fv.grapher.circuit.FvNetworkCircuitPath;

import java.util.ArrayList;

/**
 * Circuit select behavior for network (CCAT) circuits in the functional view.
 */
public class FVNetCircuitSelectBehavior extends AbstractFVCircuitSelectBehavior {

	private ArrayList<FvSelectedCircuitModel> selectedCircuit = new ArrayList<FvSelectedCircuitModel>();
	private INetCircuit circuit;

	protected FVNetCircuitSelectBehavior(final FVCircuitsPane view, SDebug dbg) {
		super(view, dbg);
	}

	protected FvSelectedCircuitModel getPathFromSelectedCircuit(
			final INetCircuit circuit[]) {
		// Cleared first so the list reflects only the array passed in this call.
		selectedCircuit.clear();
		for (int x = 0; x < circuit.length; x++) {
			if (circuit[x] instanceof NetCcatCircuit) {
				final FvSelectedCircuitModel fvSelectedCircuit = new FvSelectedCircuitModel(
						circuit[x]);
				fvSelectedCircuit.addPortsForCircuitNodes();
				selectedCircuit.add(fvSelectedCircuit);
			}
		}
		// Only the first CCAT circuit is returned; if the array holds none, null is returned.
		return selectedCircuit.isEmpty() ? null : selectedCircuit.get(0);
	}

	protected INetCircuit hasCircuit(final FvSelectedCircuitModel fvCircuit) {
		// Resets the static timestamp, so every elapsed-milliseconds figure in the debug lines
		// below is measured from entry into this method.
		FvNetworkCircuitPath.circuitDbgtime=System.currentTimeMillis();
		FvNetworkCircuitPath.getInstance().printDbgStr("Enter in has Circuit"+(System.currentTimeMillis()-FvNetworkCircuitPath.circuitDbgtime)+"mSec.");
		boolean addCircuit = FvCircuitModels.getInstance().addCircuit(fvCircuit);
		FvNetworkCircuitPath.getInstance()
				.printDbgStr("new Circuit Added after"+(System.currentTimeMillis()-FvNetworkCircuitPath.circuitDbgtime)+"mSec.");
		// The owner stops observing the old circuit only when the registry reports the add
		// succeeded; on the first call circuit is still null.
		if (addCircuit) {
			if (circuit != null) {
				circuit.deleteObserver((IObserver) owner);
				FvNetworkCircuitPath.getInstance()
						.printDbgStr("delete old observer after"+(System.currentTimeMillis()-FvNetworkCircuitPath.circuitDbgtime)+"mSec.");
			}
		}
		// The field is set from the registry's stored model for this id rather than from the
		// argument, so it relies on the registry holding an entry for that id.
		circuit = (INetCircuit) FvCircuitModels.getInstance().getCircuit(
				fvCircuit.getCircuitId()).getCircuitModel();
		FvNetworkCircuitPath.getInstance()
		.printDbgStr("new Circuit assigned after"+(System.currentTimeMillis()-FvNetworkCircuitPath.circuitDbgtime)+"mSec.");
		
		if (fvCircuit.getCircuitId() != null)
		((IFunctionalView) owner.getParentView()).createDwdmPath(fvCircuit,
				fvCircuit.getCircuitId().getUniquePart().getUniqueId());
		return circuit;
	}

	protected void clearAllSelectedCircuit() {
		selectedCircuit.clear();
	}

	protected boolean hasSelectedCircuits() {
		return (selectedCircuit.size() > 0);
	}
}
