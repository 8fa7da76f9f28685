package com.daltevex.treemap.ui.plaf;

import java.util.concurrent.ThreadFactory;

/**
 * Creates the paint worker of a chart UI: a daemon thread, so a pending paint never keeps the
 * program alive.
 */
class ChartThreadFactory implements ThreadFactory {
    final ChartUI owner;

    ChartThreadFactory(ChartUI owner) {
        this.owner = owner;
    }

    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "TreeMap chart painter");
        thread.setDaemon(true);
        return thread;
    }
}
