package com.daltevex.selection;

import java.util.Set;

/**
 * A model holding the data of a selection.
 * <p>
 * It provides basic selection functionality like read access to already selected items:
 * It provides the selected items, event listener functionality, as well as functions to query the state of the selection.
 */
public interface SelectionModel extends Iterable {

    /**
     * Returns true if this object has a selection.
     *
     * @return true if this object has a selection.
     */
    boolean hasSelection();

    /**
     * Tests if the specified item is part of a selection.
     *
     * @param item The item to check
     * @return True if the item is part of a selection.
     */
    boolean contains(Object item);

    /**
     * The selected items represented by a set.
     * <p>
     * An empty selection is represented by an empty set, not by a <it>null</it> value, as this is more in line with
     * the Java collection framework.
     *
     * @return The set of selected items, never <it>null</it>.
     */
    Set getSelectedItems();

    /**
     * The number of selected items.
     *
     * @return The number of selected items.
     */
    int size();

    /**
     * Adds a listener on selection changes.
     *
     * @param listener The listener to be notified on selection changes.
     */
    void addListener(SelectionListener listener);

    /**
     * Removes a listener on selection changes.
     *
     * @param listener The listener to not be notified on selection changes anymore.
     */
    void removeListener(SelectionListener listener);
}
