package com.daltevex.selection;

/**
 * A listener receiving notifications on selection changes.
 */
public interface SelectionListener {

    /**
     * Called whenever selection changed through the selection model.
     *
     * @param event The selection event.
     */
    void selectionChanged(SelectionEvent event);
}
