package com.daltevex.render;

import java.util.concurrent.ThreadFactory;

/**
 * Creates the render worker of a view model: a daemon thread, so a pending render never keeps the
 * program alive, at a lower priority than the event thread.
 */
class RenderThreadFactory implements ThreadFactory {
    final TableViewModel owner;

    RenderThreadFactory(TableViewModel owner) {
        this.owner = owner;
    }

    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "TreeMap render " + owner.getClass().getSimpleName());
        thread.setDaemon(true);
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        return thread;
    }
}
