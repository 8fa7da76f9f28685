package com.fenvedex.core;

import java.io.IOException;
import java.util.Date;

/**
 * A minimal class for objectdb asynchronous tasks.
 */
public class ThreadTask extends BaseTask
{
    /** The target of this task */
    protected TaskTarget target;

    /** A task timestamp */
    protected long timestamp;

    /**
     * Starts this task on a given target.
     *
     * @param   target  The tool to process.
     */
    public final void start(TaskTarget target) {
        // Locking the target makes the owner check and setOwner one atomic step, so two tasks
        // cannot both claim it.
        synchronized(target) {
            if (target.getOwner() != null) {
                UserException ex = ErrorMessages.toolAlreadyRunning.format(target.getName());
                handleError(ex);
                throw ex;
            }

            // Mark target ownership and start
            target.setOwner(this);

            this.target = target;
            this.start();
        }
    }

    /**
     * Runs the tool.
     */
    @Override
    public void run() {
        try {
            // Check if the tool was cancelled
            if (isCancelled()) {
                // A task cancelled before it starts skips the run but still goes through the
                // cleanup in finally.
                return;
            } else {
                setState(1);
            }

            // Run the tool
            log(target.getName() + " started: " + new Date());
            target.run();
        } catch(Throwable ex) {
            handleError(ex);
        } finally {
            // Set completion
            log(target.getName() + " finished: " + new Date());

            // Release target
            target.setOwner(null);

            // Update the state of a cancelled task
            if (isCancelled()) {
                setState(2);
            }

            // Final cleanup
            cleanup();
        }
    }

    /**
     * Cancels the running task.
     */
    @Override
    public final void cancel() {
        target.cancel();
    }

    /**
     * Not supported by this task type.
     */
    public void prepare(TaskTarget target, String filePath, String customName, ArchiveLocation location)
        throws IOException {
        throw new InternalException();
    }

    /**
     * Returns a string description of this task.
     */
    @Override
    public String toString() {
        return super.toString() + target.toString();
    }
}
