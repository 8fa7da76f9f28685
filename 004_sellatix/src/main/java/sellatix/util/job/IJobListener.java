package sellatix.util.job;

/**
 * Told of every status change of each job of a group.
 */
public interface IJobListener {

    /** The job was queued. */
    public void jobWaiting(JobGroup group, IJobControl job, JobStatus status, Object context);

    /** A worker started the job. */
    public void jobRunning(JobGroup group, IJobControl job, JobStatus status, Object context);

    /** The job ended (completed, failed or aborted). */
    public void jobFinished(JobGroup group, IJobControl job, JobStatus status, Object context);
}
