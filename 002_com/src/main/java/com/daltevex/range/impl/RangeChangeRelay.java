/*
 * Forwards interval changes to an IndexedRange, which rebroadcasts each as a new empty
 * RangeChangeEvent, dropping the interval event's details.
 */
package com.daltevex.range.impl;

import com.daltevex.interval.IntervalEvent;
import com.daltevex.interval.IntervalListener;
import com.daltevex.range2.RangeChangeEvent;

/**
 * Fires range changed events.
 */
class RangeChangeRelay implements IntervalListener {
    final IndexedRange owner;

    RangeChangeRelay(IndexedRange owner) {
        this.owner = owner;
    }

    public void intervalChanged(IntervalEvent e) {
        owner.fireChanged(new RangeChangeEvent());
    }

}
