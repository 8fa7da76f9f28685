package sellatix.cms.model.blsr;

import sellatix.cms.model.Busy;
import sellatix.util.SDebug;
import sellatix.util.job.IJobControl;
import sellatix.util.job.JobStatus;

    /**
     * This class acts as a micro level agent to unprovision ports corresponding
     * to a ring on one of its nodes.
     *
     */

    class BlsrUnprovisionAgent implements IJobControl {

        private BlsrNode blsrNode;
        private boolean abort = false ;

        private static final SDebug db = new SDebug("BlsrUnprovisionAgent");

        /**
         * The constructor
         *
         * @param blsrNode
         *
         */

        public BlsrUnprovisionAgent(BlsrNode blsrNode) {
            this.blsrNode = blsrNode;
        }

        /**
         * Implements the works for the Job Control
         *
         * @return JobStatus of the unprovisioning
         */

        public JobStatus executeJob()
            throws Exception {

                // Status code 1 holds only until the delete outcome is known: 4 on success, 2 when
                // busy or in an illegal state, and 3 when aborted before starting.
                JobStatus status = new JobStatus(1,blsrNode);
                // The abort flag is read only once before the delete, so aborting after that point
                // has no effect on a running job.
                if(!abort) {
                    try {
                        // Any exception other than Busy or IllegalStateException propagates out of
                        // executeJob.
                        blsrNode.delete();
                        status = new JobStatus(4,blsrNode);
                    }

                    catch(Busy b) {
                        db.println(blsrNode.toString()+": busy.  Could not unprovision it.");
			db.printStackTrace(b);
                        status = new JobStatus(2,blsrNode);
                    }
                    catch(IllegalStateException e) {
			db.printStackTrace(e);
                        status = new JobStatus(2,blsrNode);
                    }
                } else {
                	status = new JobStatus(3,blsrNode);
                }

                return status;
            }

       /**
         * Aborts the execution job
         *
         */

        public void abortJob() {
            // This only sets a flag, which is checked when executeJob starts.
            abort = true;
        }

        /**
         * Returns the name of the object
         *
         * @return String the name of this agent
         */

        public String getName() {
            return "BlsrUnprovisionAgent";
        }
    }
