/*
 * Background thread that blanks one status bar part after a delay. setDelay arms a tick counter,
 * and run decrements it every 100 ms; at zero it sends empty text to the logger's warning or
 * status part, then disarms the counter with -1. cancel disarms the counter and ends the loop.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels;

import de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces.StatusLoggerIf;

class ClearStatusBarTimer
        extends Thread {

    public static final int MESSAGE_PART = 0;
    public static final int STATUS_PART = 1;
    int remainingTicks = -1;
    boolean running = true;
    StatusLoggerIf logger;
    int part = STATUS_PART;

    public ClearStatusBarTimer(final StatusLoggerIf statusLogger, final int statusPart) {
        super();
        this.logger = statusLogger;
        part = statusPart;
    }

    /**
     * Seconds become 100 ms ticks, so setDelay(3) gives 30 ticks and a clear about three seconds
     * later. The counter is guarded by the class-wide lock, which run and every other instance
     * also take.
     */
    public synchronized void setDelay(final int time) {
        synchronized (this.getClass()) {
            remainingTicks = time * 10;
        }
    }

    public void cancel() {
        setDelay(-1);
        running = false;
    }

    @Override
    public void run() {
        while (running) {
            synchronized (this.getClass()) {
                if (remainingTicks > 0) {
                    remainingTicks--;
                } else if (remainingTicks == 0) {
                    if (part == MESSAGE_PART) {
                        logger.logWarning("", -1);
                    } else if (part == STATUS_PART) {
                        logger.logStatus("", -1);
                    }
                    remainingTicks = -1;
                }
            }
            try {
                sleep(100);
            } catch (InterruptedException ex) {
            }
        }
    }
}
