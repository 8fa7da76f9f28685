/*
 * Relays every change of the wrapped two-ended interval to SliderRangeModel, which in turn
 * notifies its own ChangeListeners, so Swing components that use it see the change.
 */
package com.daltevex.application.treemap.controls;

import com.daltevex.interval.IntervalEvent;
import com.daltevex.interval.IntervalListener;

class ScaledRangeModelListener implements IntervalListener {
    ScaledRangeModelListener(final SliderRangeModel sliderRangeModel) {
        owner = sliderRangeModel;
    }

    public void intervalChanged(final IntervalEvent e) {
        owner.fireStateChanged();
    }

    private final SliderRangeModel owner;
}
