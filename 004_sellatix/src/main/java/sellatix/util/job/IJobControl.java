package sellatix.util.job;

/**
 * A job run by a JobController's workers.
 */
public interface IJobControl {

    /** Shown in progress displays and thread names. */
    public String getName();

    /** Runs the job on a worker thread; the status says how it ended. */
    public JobStatus executeJob() throws Exception;

    /** Asks a running job to stop. */
    public void abortJob();
}
