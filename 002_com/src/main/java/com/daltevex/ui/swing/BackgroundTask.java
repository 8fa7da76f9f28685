package com.daltevex.ui.swing;

/**
 * Convenient class for background thread that can be easily run for any object.
 */
public abstract class BackgroundTask {

    /**
     * Thread that contains this workers behavior.
     */
    ThreadHolder threadHolder;


    /**
     * Result of the compute method.
     */
    private Object result;


    /**
     * Set the result.
     * <p/>
     * package private method because it's only used internally.
     */
    synchronized void setResult(Object result) {
        this.result = result;
    }

    /**
     * Compute the actual task to be run here.
     */
    public abstract Object compute();

    /**
     * Method called when {@code compute} is done.
     * <p/>
     * This is executed in the GUI event dispatch thread.
     */
    public void work() {
    }

    /**
     * Constructor for creating a new worker.
     */
    public BackgroundTask() {
        // The worker thread runs compute and then posts work to the event dispatch thread.
        WorkRunnable work = new WorkRunnable(this);
        Runnable done = new CompletionRunnable(this, work);
        Thread thread = new Thread(done);
        // The thread is created here but started only by startWithPriority.
        threadHolder = new ThreadHolder(thread);
    }


    /**
     * Start the background thread with given priority.
     */
    public void startWithPriority(int priority) {
        Thread thread = threadHolder.getThread();
        // Once the thread has finished, the holder is cleared, so a second call does nothing.
        if (thread != null) {
            thread.setPriority(priority);
            // Thread.start throws if called twice before the run clears the holder.
            thread.start();
        }
    }
}
