package com.daltevex.selection;

/**
 * A mutable selection model that holds at most one selected item at a time.
 */
public interface MutableSingleSelectionModel extends MutableSelectionModel, SingleSelectionModel {

    /**
     * Selects exactly one item.
     * <p>
     * The previously selected item is deselected,
     * and the given item is selected.
     * <p>
     * If item is null, the selection is {@link #clear() cleared}.
     *
     * @param item The item to select. Use {@code null} to clear the selection.
     */
    void toggle(Object item);
}
