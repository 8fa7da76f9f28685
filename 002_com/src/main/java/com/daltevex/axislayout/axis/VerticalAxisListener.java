/*
 * Relays Scale changes to a VerticalAxis: it repaints and invalidates the axis, then has the
 * axis's AxisFramePanel owner, if one is set, recompute the side panel sizes.
 */
package com.daltevex.axislayout.axis;

import com.daltevex.scale.ScaleEvent;
import com.daltevex.scale.ScaleListener;

class VerticalAxisListener implements ScaleListener {
    final VerticalAxis owner;

    VerticalAxisListener(VerticalAxis owner) {
        this.owner = owner;
    }

    public void scaleChanged(ScaleEvent event) {
        owner.repaint();
        owner.invalidate();
        if (owner.owner != null) {
            owner.owner.updateLayout();
        }
    }

}
