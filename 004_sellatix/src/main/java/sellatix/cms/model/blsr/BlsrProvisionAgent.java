/*
 * Runs one node's provision() as a cancellable job and turns the outcome into a JobStatus: code 4
 * with the node on success, code 2 without the node on any exception, and code 3 with the node
 * when the job was aborted first.
 */
package sellatix.cms.model.blsr;

import sellatix.cms.model.Busy;
import sellatix.cms.model.ProvisionError;
import sellatix.util.SDebug;
import sellatix.util.job.IJobControl;
import sellatix.util.job.JobStatus;

/**
 * An IJobControl that wraps the provision() method of 
 * a BlsrNode.
 */
class BlsrProvisionAgent implements IJobControl {

    private BlsrNode blsrNode;
    /**
     * Read only once, at the start of executeJob, so aborting has no effect on a provision that is
     * already running.
     */
    private boolean abort = false;
    private final static SDebug debug = new SDebug("BlsrProvisionAgent");

    public BlsrProvisionAgent(BlsrNode blsrNode) { 
         this.blsrNode=blsrNode;
    }

    public JobStatus executeJob() throws Exception {
        // The initial status 1 is always replaced by one of the branches below.
        JobStatus jobStatus = new JobStatus(1, blsrNode);

        if (!abort) {
            try {
                blsrNode.provision();

                jobStatus = new JobStatus(4, blsrNode);
            } catch (Busy busy) {
                debug.println(blsrNode.toString()+": busy.  Could not provision. " + busy.toString());
                // Each kind of failure is logged with its cause but reported with the same status,
                // so callers cannot tell the kinds apart.
                jobStatus = new JobStatus(2);
            } catch (ProvisionError pe) {
                debug.println(blsrNode.toString()+": failed to provision. " + pe.toString());
                jobStatus = new JobStatus(2);
            } catch (IllegalStateException ise) {
                debug.println(blsrNode.toString()+": illegal state. " + ise.toString());
                jobStatus = new JobStatus(2);
            } catch (Exception e) {
		debug.println(blsrNode.toString()+": failed to provision.  The node may be down." + e.toString());
                jobStatus = new JobStatus(2);
            }
        } else {
          //We aborted so set the jobStatus
          jobStatus = new JobStatus(3, blsrNode);
        }
        return jobStatus;
    }

    public void abortJob() { 
         abort = true;
    }

    /** The name of this job */
    public String getName() { 
         return "BlsrProvisionAgent";
    }
}
