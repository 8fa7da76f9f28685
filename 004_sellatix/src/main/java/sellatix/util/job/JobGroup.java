package sellatix.util.job;

/**
 * Jobs submitted together to a JobController. A job listener hears each status change; a group
 * listener hears once, when the last job has ended. The user object rides along for the
 * listeners.
 */
public class JobGroup {

    private final JobInfo[] infos;
    private final IJobListener jobListener;
    private final IJobGroupListener groupListener;
    private final Object userObject;
    private boolean finished;

    public JobGroup(IJobControl job, IJobListener listener, Object userObject) {
        this(new IJobControl[] { job }, listener, null, userObject);
    }

    public JobGroup(IJobControl[] jobs, IJobListener listener, Object userObject) {
        this(jobs, listener, null, userObject);
    }

    public JobGroup(IJobControl job, IJobGroupListener listener, Object userObject) {
        this(new IJobControl[] { job }, null, listener, userObject);
    }

    public JobGroup(IJobControl[] jobs, IJobGroupListener listener, Object userObject) {
        this(jobs, null, listener, userObject);
    }

    private JobGroup(IJobControl[] jobs, IJobListener jobListener, IJobGroupListener groupListener,
        Object userObject) {
        infos = new JobInfo[jobs.length];
        for (int i = 0; i < jobs.length; i++) {
            infos[i] = new JobInfo(this, jobs[i]);
        }
        this.jobListener = jobListener;
        this.groupListener = groupListener;
        this.userObject = userObject;
    }

    public int size() {
        return infos.length;
    }

    public JobInfo[] getJobInfoList() {
        return infos.clone();
    }

    public IJobControl[] getJobList() {
        IJobControl[] jobs = new IJobControl[infos.length];
        for (int i = 0; i < infos.length; i++) {
            jobs[i] = infos[i].getJob();
        }
        return jobs;
    }

    /** The current status of each job, in submission order. */
    public JobStatus[] getJobStatusList() {
        JobStatus[] list = new JobStatus[infos.length];
        for (int i = 0; i < infos.length; i++) {
            list[i] = infos[i].getJobStatus();
        }
        return list;
    }

    public Object getUserObject() {
        return userObject;
    }

    /** True once every job has ended. */
    public synchronized boolean isFinished() {
        return finished;
    }

    void jobStatusChanged(JobInfo info, JobStatus status) {
        if (jobListener != null) {
            switch (status.value()) {
            case JobStatus.WAITING:
                jobListener.jobWaiting(this, info.getJob(), status, userObject);
                break;
            case JobStatus.RUNNING:
                jobListener.jobRunning(this, info.getJob(), status, userObject);
                break;
            default:
                jobListener.jobFinished(this, info.getJob(), status, userObject);
            }
        }
        if (status.isFinished()) {
            boolean allDone = true;
            for (JobInfo i : infos) {
                allDone &= i.getJobStatus().isFinished();
            }
            boolean tell;
            synchronized (this) {
                tell = allDone && !finished;
                if (tell) {
                    finished = true;
                }
            }
            if (tell && groupListener != null) {
                groupListener.jobGroupFinished(this);
            }
        }
    }
}
