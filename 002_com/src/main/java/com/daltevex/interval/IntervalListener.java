package com.daltevex.interval;

/**
 * A listener that is notified upon interval changes.
 */
public interface IntervalListener {
    /**
     * Is fired when the interval is changing.
     */
    void intervalChanged(IntervalEvent intervalEvent);
}
