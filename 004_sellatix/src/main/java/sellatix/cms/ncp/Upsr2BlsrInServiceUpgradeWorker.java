/*
 * Runs the in-service upgrade of one circuit as a job: executeJob hands the circuit to the
 * manager's performInServiceUpgrade, and any exception becomes a failed JobStatus carrying an
 * InServiceUpgradeError with the built-up message.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.ConnectionInTopologyUpgrade;
import sellatix.cms.model.TopologyUpgradeNotAllowed;
import sellatix.util.job.IJobControl;
import sellatix.util.job.JobStatus;

class Upsr2BlsrInServiceUpgradeWorker implements IJobControl {

	NetCircuit ckt;
	Upsr2BlsrInServiceUpgradeMgr isMgr;
	
	public Upsr2BlsrInServiceUpgradeWorker( NetCircuit ckt, Upsr2BlsrInServiceUpgradeMgr isMgr) {
		this.ckt = ckt;
		this.isMgr = isMgr;
	}

	public JobStatus executeJob() throws Exception {

		boolean fail = false;
		// The prefix is built first so each catch only appends the exception text; message "x" on
		// circuit C1 ends as "Error in in-service upgrade for C1: x" plus a newline.
		String errMsg = "Error in in-service upgrade for " + ckt.getCircuitName() + ": ";

		try {
			Upsr2BlsrInServiceUpgradeMgr.debug("In-Service Upgrade: ......");

			isMgr.performInServiceUpgrade( ckt );

		} catch (InvalidSpanProtectionOp e) {
			fail = true;
			errMsg += e.getMessage();
		} catch (ConnectionInTopologyUpgrade e) {
			fail = true;
			errMsg += e.getMessage();
		} catch (TopologyUpgradeNotAllowed e) {
			fail = true;
			errMsg += e.getMessage();
		} catch (AbstractCmsIOException e) {
			fail = true;
			errMsg += e.getMessage() ;
		} catch (AdminStateProvisioningError e) {
			fail = true;
			errMsg += e.getMessage() ;
		} catch (Exception e) {
				// Only exceptions outside the listed types get a stack trace printed.
				Upsr2BlsrInServiceUpgradeMgr.printStackTrace(e);
				fail = true;
				errMsg += e.getMessage() ;
		}

		if (fail) {
			errMsg += '\n';
			Upsr2BlsrInServiceUpgradeMgr.debug("In-Service Upgrade:" + errMsg  );
			return new JobStatus( 2, new InServiceUpgradeError( errMsg ));
		}
		else
			return new JobStatus( 4);

	}

	public String getName() {
		return( "Upsr2BlsrInServiceUpgradeWorker" ) ;
	}

	public void abortJob() {

	}

}
