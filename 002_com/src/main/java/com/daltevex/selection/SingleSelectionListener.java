package com.daltevex.selection;

import com.daltevex.selection.impl.SingleSelectionEvent;

/**
 * Receives the old and new item of a single selection change, not only the changed set.
 */
public interface SingleSelectionListener {

    /**
     * Called whenever selection changed through the selection model.
     *
     * @param event The selection event.
     */
    void selectionChanged(SingleSelectionEvent event);
}
