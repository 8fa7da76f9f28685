/*
 * Adjustment listener that turns every scroll bar adjustment event into a repaint request on the
 * stored callback.
 */
package com.jidesoft.margin;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class AbstractMarginSupport$1 implements AdjustmentListener {
    final MarginSupport.RepaintCallback repaintCallback;
    final AbstractMarginSupport support;

    AbstractMarginSupport$1(AbstractMarginSupport outerSupport, MarginSupport.RepaintCallback callback) {
        support = outerSupport;
        repaintCallback = callback;
    }

    /**
     * The event's details are ignored; any adjustment triggers the repaint call.
     */
    public void adjustmentValueChanged(AdjustmentEvent event) {
        repaintCallback.repaint();
    }
}
