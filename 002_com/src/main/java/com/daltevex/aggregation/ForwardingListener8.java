/*
 * Turns every interval change into a fireColorChanged call on the owning DefaultSettings; the
 * event's contents are not read.
 */
package com.daltevex.aggregation;

import com.daltevex.interval.IntervalEvent;
import com.daltevex.interval.IntervalListener;

class ForwardingListener8 implements IntervalListener {
    final DefaultSettings owner;

    ForwardingListener8(DefaultSettings owner) {
        this.owner = owner;
    }

    public void intervalChanged(IntervalEvent event) {
        owner.fireColorChanged();
    }
}
