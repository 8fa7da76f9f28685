package com.daltevex.interval.impl;

import com.daltevex.interval.IntervalEvent;
import com.daltevex.interval.IntervalListener;
import com.daltevex.interval.WritableInterval;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An interval.
 */
public abstract class AbstractInterval implements WritableInterval {

    /**
     * A copy-on-write list lets fireIntervalChanged iterate without locking, even if a listener
     * adds listeners during notification. The same listener added twice is notified twice.
     */
    private final List listeners = new CopyOnWriteArrayList();

    protected AbstractInterval() {
    }

    /**
     * Adds an interval listener that is notified upon change of this interval.
     *
     * @param l interval listener
     */
    public void addIntervalListener(IntervalListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    /**
     * Listeners run synchronously on the calling thread, in the order they were added.
     */
    protected void fireIntervalChanged(IntervalEvent intervalEvent) {
        for (Object listener : listeners) {
            ((IntervalListener) listener).intervalChanged(intervalEvent);
        }
    }
}
