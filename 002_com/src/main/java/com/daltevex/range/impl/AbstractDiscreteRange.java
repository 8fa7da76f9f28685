/*
 * Holds the listener list for discrete ranges and lets subclasses broadcast a change event to
 * every registered listener in registration order.
 */
package com.daltevex.range.impl;

import com.daltevex.range2.DiscreteRange;
import com.daltevex.range2.RangeChangeEvent;
import com.daltevex.range2.RangeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Handles listeners for discrete ranges.
 */
public abstract class AbstractDiscreteRange implements DiscreteRange {
    /**
     * A copy-on-write list makes fireChanged iterate over a snapshot, so listeners added during
     * dispatch do not disturb the loop.
     */
    private final List listeners = new CopyOnWriteArrayList();

    protected AbstractDiscreteRange() {
    }

    public void addListener(RangeListener rangeListener) {
        synchronized (listeners) {
            listeners.add(rangeListener);
        }
    }

    /**
     * Duplicates are not filtered, so a listener added twice is notified twice.
     */
    protected void fireChanged(RangeChangeEvent e) {
        for (Object listener1 : listeners) {
            RangeListener listener = (RangeListener) listener1;
            listener.onRangeChanged(e);
        }
    }
}
