package sellatix.util.job;

/**
 * One job of a group as the controller queues it: the job, its current status, and the group
 * told of each status change.
 */
public class JobInfo {

    private final JobGroup group;
    private final IJobControl job;
    private volatile JobStatus status = new JobStatus(JobStatus.WAITING);

    JobInfo(JobGroup group, IJobControl job) {
        this.group = group;
        this.job = job;
    }

    public IJobControl getJob() {
        return job;
    }

    public JobGroup getGroup() {
        return group;
    }

    public JobStatus getJobStatus() {
        return status;
    }

    /** Records the new status and tells the group's listener. */
    public void jobStatusChange(JobStatus newStatus) {
        status = newStatus;
        group.jobStatusChanged(this, newStatus);
    }

    /** Marks a queued job aborted so the controller skips it; nobody is told yet. */
    public void abortJob() {
        status = new JobStatus(JobStatus.ABORTED);
    }
}
