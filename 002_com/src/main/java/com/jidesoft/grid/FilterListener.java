package com.jidesoft.grid;

import java.util.EventListener;

/**
 * This is the listener interface to receive notification when filter changes.
 */
public interface FilterListener extends EventListener {
    /**
     * Invoked with the change event each time a filter changes.
     */
    public void filterChanged(FilterEvent e);
}
