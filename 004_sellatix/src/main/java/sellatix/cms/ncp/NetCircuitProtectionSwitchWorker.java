/*
 * Runs one protection switch as a job. executeJob reads the node, operation, span and selector
 * side from the ProtectionSwitchHelper, then applies the operation to that node's UPSR operations
 * for the span. Each caught exception becomes a JobStatus of 2 carrying a ProtectionSwitchError
 * message; success returns status 4.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.InternalCommError;
import sellatix.cms.model.InvalidProtectionOp;
import sellatix.util.SDebug;
import sellatix.util.job.IJobControl;
import sellatix.util.job.JobStatus;

public class NetCircuitProtectionSwitchWorker implements IJobControl {
	private static final SDebug db = new SDebug("NetCircuitProtectionSwitchWorker");
	ProtectionSwitchHelper protectionSwitchHelper;
	NetCircuitNode node;

	public NetCircuitProtectionSwitchWorker(
			ProtectionSwitchHelper protectionSwitchHelper) {
		this.protectionSwitchHelper = protectionSwitchHelper;
		node = protectionSwitchHelper.getNode();
	}

	public JobStatus executeJob() throws Exception {
		String circuitName = "";
		// The node is read again here, so getNode reports the helper's node as of execution rather
		// than only as of construction.
		node = protectionSwitchHelper.getNode();
		int protectionAction = protectionSwitchHelper.getProtectionOp();
		boolean selectorIsAb = protectionSwitchHelper.isPathZeroSelector();
		NetCircuitSpan span = protectionSwitchHelper.getSpan();

		// circuitName is filled only when debugging is on, so the failure messages below print an
		// empty name otherwise.
		if (dbgOn()) {
			circuitName = node.getCircuit().getCircuitName();
			db.println("excecuting protection switch " + protectionAction
					+ " for circuit: " + circuitName + " on node " + node.getName());
			db.println("Selector type: " + (selectorIsAb ? "AB" : "CD"));
		}

		try {
			// An AB (path zero) selector receives the operation through setProtectionOp, and any
			// other selector through setReverseProtectionOp.
			if (selectorIsAb) {
				node.getUpsrOps(span).setProtectionOp(protectionAction);
			} else {
				node.getUpsrOps(span).setReverseProtectionOp(protectionAction);
			}
		} catch (InvalidProtectionOp ipo) {
			if (dbgOn()) {
				db.println("executeJob: Protection Switch " + protectionAction
						+ " failed for circuit: " + circuitName);
				db.println("executeJob: " + ipo.getMessage());
				SDebug.printStackTrace(ipo);
			}
			return new JobStatus(2, new ProtectionSwitchError(
					"Invalid Protection Operation"));
		} catch (InternalCommError ice) {
			if (dbgOn()) {
				db.println("executeJob: Protection Switch " + protectionAction
						+ " failed for circuit: " + circuitName);
				db.println("executeJob: " + ice.getMessage());
				SDebug.printStackTrace(ice);
			}
			return new JobStatus(2, new ProtectionSwitchError(
					"Card communication failure"));
		} catch (AbstractCmsIOException cms) {
			if (dbgOn()) {
				db.println("executeJob: caught IO exception for circuit "
						+ circuitName);
				db.println(cms.getMessage());
				SDebug.printStackTrace(cms);
			}
			return new JobStatus(2, new ProtectionSwitchError(
					"Communications error"));
		} catch (Exception e) {
			if (dbgOn()) {
				db.println("executeJob: caught unexpected exception for circuit "
						+ circuitName);
				db.println(e.getMessage());
				SDebug.printStackTrace(e);
			}
			return new JobStatus(2, new ProtectionSwitchError(
					"Unexpected exception"));
		}

		if (dbgOn()) {
			db.println("Completed protection switch " + protectionAction
					+ " for circuit: " + circuitName);
		}

		return new JobStatus(4);
	}

	/**
	 * Aborting has no effect, so a switch already sent cannot be cancelled through this worker.
	 */
	@Override
	public void abortJob() {
	}

	public String getName() {
		return "NetCircuitProtectionSwitchWorker";
	}

	public NetCircuitNode getNode() {
		return node;
	}

	private boolean dbgOn() {
		return db.on();
	}

}
