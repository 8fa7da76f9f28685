package com.jidesoft.grid;

import java.util.EventListener;

/**
 * Listener that receives filter events.
 */
public interface SortKey extends EventListener {
    /**
     * The event's value may be null if it was built with the two-argument constructor.
     */
    void onFilterEvent(FilterEvent event);
}
