package com.daltevex.ui.swing;

/**
 * Wrapper around a thread to make synchronization easier.
 */
class ThreadHolder {
    /**
     * Guarded by this holder's lock; null once the task has run.
     */
    private Thread thread;


    ThreadHolder(Thread thread) {
        this.thread = thread;
    }

    synchronized Thread getThread() {
        return thread;
    }

    synchronized void clearThread() {
        thread = null;
    }
}
