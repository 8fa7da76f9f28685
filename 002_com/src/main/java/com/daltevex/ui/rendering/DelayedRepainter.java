package com.daltevex.ui.rendering;

import java.awt.Component;

/**
 * A Repainter that asks the component to repaint within a configurable number of milliseconds
 */
public class DelayedRepainter implements Repainter{
    private final Component component;
    private final long repaintDelay;

    /**
     * repaintDelay is in milliseconds and is passed to Component.repaint as the longest wait
     * before painting.
     */
    public DelayedRepainter(Component component, long repaintDelay) {
        this.component = component;
        this.repaintDelay = repaintDelay;
    }

    public void hintsChanged(RenderingEvent evt) {
        // Several hint changes within the delay can be coalesced into a single repaint.
        component.repaint(repaintDelay);
    }
}
