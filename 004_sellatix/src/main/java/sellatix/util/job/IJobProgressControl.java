package sellatix.util.job;

/**
 * A progress display a JobController reports to while it runs its jobs.
 */
public interface IJobProgressControl {

    public void setProgressText(String text);

    public void setPercentCompleted(int value);

    public JobController getController();

    public void dispose();
}
