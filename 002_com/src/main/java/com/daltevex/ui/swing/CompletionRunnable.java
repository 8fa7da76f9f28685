package com.daltevex.ui.swing;

import javax.swing.SwingUtilities;

/**
 * Computes the task's result, then runs the given runnable in the GUI event dispatch thread.
 */
class CompletionRunnable
        implements Runnable {
    /**
     * Runnable posted to the event dispatch thread once compute returns.
     */
    private final Runnable done;
    final BackgroundTask owner;

    CompletionRunnable(BackgroundTask owner, Runnable done) {
        this.owner = owner;
        this.done = done;
    }

    public void run() {
        try {
            BackgroundTask task = owner;
            Object result = task.compute();
            owner.setResult(result);
        } finally {
            // The thread is cleared even if compute throws, so the task cannot be restarted.
            owner.threadHolder.clearThread();
        }
        // Not reached when compute throws, so work is skipped in that case.
        SwingUtilities.invokeLater(done);
    }
}
