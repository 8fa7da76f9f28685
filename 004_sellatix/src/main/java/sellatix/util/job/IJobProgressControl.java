package sellatix.util.job;

/**
 * A progress display a JobController reports to while it runs its jobs.
 */
public interface IJobProgressControl {

    public void setProgressText(String text);

    public void setPercentCompleted(int value);

    public void setJob(IJobControl job);

    public IJobControl getJob();

    public void setGroupAndController(JobGroup group, JobController controller);

    public JobGroup getGroup();

    public JobController getController();

    public void dispose();
}
