package com.daltevex.application.treemap.presentation.implementation.ui;

import java.util.concurrent.ThreadFactory;

/**
 * Creates the paint worker of a plot UI: a daemon thread, so a pending paint never keeps the
 * program alive. Written from its caller (TreeMapUI), as ChartThreadFactory is for the chart UI.
 */
class PaintThreadFactory implements ThreadFactory {
    final TreeMapUI owner;

    PaintThreadFactory(TreeMapUI owner) {
        this.owner = owner;
    }

    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "TreeMap plot painter");
        thread.setDaemon(true);
        return thread;
    }
}
