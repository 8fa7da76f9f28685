package com.daltevex.selection;

/**
 * A mutable {@link SelectionModel}.
 * <p>
 * The component responsible for changing the selection can be any <it>consumer</it> of the {@link MutableSelectionModel}.
 * The consuming component sends action commands to the selection model.
 */
public interface MutableSelectionModel extends SelectionModel {

    /**
     * Clears the whole selection.
     */
    void clear();

    /**
     * Selects exactly one item.
     * <p>
     * All other previously selected items are deselected,
     * and the given item is selected.
     * <p>
     * If item is null, the selection is {@link #clear() cleared}.
     *
     * @param item The item to select. Use {@code null} to clear the selection.
     */
    void toggle(Object item);

    /**
     * Sets the selection state of an item.
     *
     * @param item     The item to select or unselect.
     * @param selected Whether to select or unselect.
     */
    void setSelected(Object item, boolean selected);

    /**
     * Sets the selection state of a collection of items.
     *
     * @param items    The items to be selected or deselected.
     * @param selected Whether to select or unselect the items.
     */
    void setAllSelected(Iterable items, boolean selected);

    /**
     * Toggles to the given items: afterwards exactly these items are selected.
     *
     * @param items The items to be toggled.
     */
    void toggleAll(Object... items);

    /**
     * Toggles to the given items: afterwards exactly these items are selected.
     *
     * @param items The items to be toggled.
     */
    void toggleAll(Iterable items);
}
