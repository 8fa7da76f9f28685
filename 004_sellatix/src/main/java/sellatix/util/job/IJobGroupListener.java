package sellatix.util.job;

/**
 * Told once every job of a group has ended.
 */
public interface IJobGroupListener {

    public void jobGroupFinished(JobGroup group);
}
