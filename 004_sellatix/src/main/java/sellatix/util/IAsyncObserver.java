package sellatix.util;

import sellatix.util.job.JobStatus;

/**
 * Is told the outcome of a job that ran in the background (circuit deletion, upgrades,
 * refreshes); the call may come on any thread.
 */
public interface IAsyncObserver {

	public void asyncUpdate(Object source, JobStatus status);
}
