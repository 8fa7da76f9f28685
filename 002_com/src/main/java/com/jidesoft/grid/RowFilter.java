package com.jidesoft.grid;

import java.util.EventListener;

/**
 * RowFilter is the listener interface receiving {@link SortEvent}s.
 */
public interface RowFilter extends EventListener {
    public void sortAdded(SortEvent e);

    public void sortRemoved(SortEvent e);
}
