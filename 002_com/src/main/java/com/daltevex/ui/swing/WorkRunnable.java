package com.daltevex.ui.swing;

/**
 * Simple class that calls the {@code work} method of its task.
 */
class WorkRunnable
        implements Runnable {
    final BackgroundTask owner;

    WorkRunnable(BackgroundTask owner) {
        this.owner = owner;
    }

    /**
     * Runs on the event dispatch thread after compute has finished.
     */
    public void run() {
        owner.work();
    }
}
