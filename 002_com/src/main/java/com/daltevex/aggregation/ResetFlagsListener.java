/*
 * Turns any interval change into a settings event with every flag false; DefaultSettings registers
 * it on border thickness.
 */
package com.daltevex.aggregation;

import com.daltevex.interval.IntervalEvent;
import com.daltevex.interval.IntervalListener;

class ResetFlagsListener implements IntervalListener {
    final DefaultSettings owner;

    ResetFlagsListener(DefaultSettings settings) {
        super();

        this.owner = settings;
    }

    public void intervalChanged(IntervalEvent event) {
        this.owner.fireNoChange();
    }
}
