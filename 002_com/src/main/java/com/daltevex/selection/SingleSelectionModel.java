package com.daltevex.selection;

/**
 * A {@link SelectionModel} holding only one selected item.
 *
 * @see MutableSingleSelectionModel
 */
public interface SingleSelectionModel extends SelectionModel {

    /**
     * The selected item.
     *
     * @return The selected item. Null if no object is selected.
     */
    Object getSelectedItem();

    /**
     * Adds a listener on selection changes.
     *
     * @param listener The listener to be notified on selection changes.
     */
    void addListener(SingleSelectionListener listener);

    /**
     * Removes a listener on selection changes.
     *
     * @param listener The listener to not be notified on selection changes anymore.
     */
    void removeListener(SingleSelectionListener listener);
}
