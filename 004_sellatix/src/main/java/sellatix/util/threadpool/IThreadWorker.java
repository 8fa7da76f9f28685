package sellatix.util.threadpool;

/**
 * A thread of the pool that takes action clients from the queue and runs them.
 */
public interface IThreadWorker {

    /** Stops the worker after its current action. */
    public void killThread();

    public int getMyIndex();
}
