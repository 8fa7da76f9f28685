package com.jidesoft.grid;

import java.util.EventObject;

/**
 * SortEvent is the event object passed to {@link RowFilter} listeners.
 */
public class SortEvent extends EventObject {
    /**
     * EventObject rejects a null source with IllegalArgumentException.
     */
    public SortEvent(Object source) {
        super(source);
    }
}
