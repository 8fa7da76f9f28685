package sellatix.util.threadpool;

import java.util.Collection;

/**
 * A pool of worker threads fed from one queue of action clients.
 */
public interface IThreadPool {

    /** Queues the client to be run by the next free worker. */
    public void enqueueClient(IActionClient client);

    /** Waits for and takes the next queued client (called by the workers). */
    public IActionClient dequeueClient() throws InterruptedException;

    public void deleteClientFromQueue(IActionClient client);

    /** Queues the client again every given number of seconds (Swing timer). */
    public void enqueuePeriodicClient(IActionClient client, int seconds);

    /** Queues the client now and every given number of seconds (java.util.Timer). */
    public void enqueuePeriodicNonAwtClient(IActionClient client, int seconds);

    public void killPeriodicClient(IActionClient client);

    public void killPeriodicNonAwtClient(IActionClient client);

    public Collection getThreadWorkers();

    public int getThreadCount();

    public void setThreadCount(int count);

    public void dispose();
}
