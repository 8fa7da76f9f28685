package sellatix.cms.model.blsr;

import sellatix.cms.model.Busy;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.ProvisionError;
import sellatix.util.SDebug;
import sellatix.util.job.IJobControl;
import sellatix.util.job.JobStatus;

/**
 * This class acts as a micro level agent used to
 * upgrade nodes in a blsr.
 *
 */

class BlsrUpgradeAgent implements IJobControl {

    private BlsrNode blsrNode;
    private IRevertiveBehavior spanReversion;
    private boolean abort = false ;

    private static SDebug db = new SDebug("BlsrUpgradeAgent");

    /**
     * The constructor
     *
     * @param blsrNode
     * @param spanReversion
     *
     */

    public BlsrUpgradeAgent(BlsrNode blsrNode, IRevertiveBehavior spanReversion) {
        this.blsrNode = blsrNode;
        this.spanReversion = spanReversion;
    }

    /**
     * Implements the works for the Job Control. Upgrades the given node
     * to four-fiber with the given span reversion.
     * 
     * @return JobStatus
     */

    public JobStatus executeJob()
        throws Exception {

            // Status codes follow the unprovision agent: 4 on success, 2 on any failure, 3 when
            // aborted before starting.
            JobStatus status = new JobStatus(1,blsrNode);
            if(!abort) {
                try {
                    blsrNode.upgradeTo4Fiber(spanReversion);
                    status = new JobStatus(4,blsrNode);
                } 

                catch(Busy b) {
                	db.println(blsrNode.toString()+": busy.  Could not upgrade. "+b.toString());
		    db.printStackTrace(b);
                        status = new JobStatus(2,blsrNode);
                }

                catch (ProvisionError pe) {
                	db.println(blsrNode.toString()+": failed to upgrade. "+pe.toString());
		    db.printStackTrace(pe);
                        status = new JobStatus(2,blsrNode);
                }

                catch(IllegalStateException e) {
                	db.println(blsrNode.toString()+": illegal state. "+e.toString());
		    db.printStackTrace(e);
                        status = new JobStatus(2,blsrNode);
                }

                catch (Exception e) {
                	db.println(blsrNode.toString()+": some unexpected exception "+e.toString());
		    db.printStackTrace(e);
                        status = new JobStatus(2,blsrNode);
                }
	    finally {
		// The working ports are cleared after every attempt, whether it succeeded or failed, but
		// not when the job was aborted.
		blsrNode.clearWorkingPorts();
	    }
            } // end of if (!abort)

            else{
                status = new JobStatus(3,blsrNode);
            }

            return(status);
        }

   /**
     * Aborts the execution job
     *
     */

    public void abortJob() {
        // This only sets a flag; an upgrade already under way is not interrupted.
        abort = true;
    }

    /**
     * Returns the name of the object
     *
     * @return String the name of this agent
     */

    public String getName() {
        return "BlsrUpgradeAgent";
    }
}
