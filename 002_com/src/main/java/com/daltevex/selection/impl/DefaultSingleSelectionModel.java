/*
 * Holds at most one selected item in a single field and routes each change through toggle. toggle
 * fires a SingleSelectionEvent with the old and new values to both listener kinds. clear and
 * setSelected are expressed as toggle calls, while the bulk operations are unsupported.
 */
package com.daltevex.selection.impl;

import com.daltevex.selection.MutableSingleSelectionModel;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public class DefaultSingleSelectionModel extends AbstractSingleSelectionModel implements MutableSingleSelectionModel {

    private Object selectedItem;

    /**
     * Sets the initial selection directly, so no event is fired for it.
     */
    public DefaultSingleSelectionModel(Object selectedItem) {
        this.selectedItem = selectedItem;
    }

    public DefaultSingleSelectionModel() {
    }

    @Override
    public void clear() {
        if (getEnabled()) {
            // Clearing is a toggle to null, which fires an event carrying the old item and null.
            toggle(null);
        }
    }

    @Override
    public boolean hasSelection() {
        if (selectedItem != null) {
            return true;
        }

        return false;
    }

    @Override
    public boolean contains(Object item) {
        if (selectedItem != null && selectedItem.equals(item)) {
            return true;
        }

        return false;
    }

    @Override
    public void setSelected(Object item, boolean selected) {
        if (getEnabled()) {
            if (selected) {
                toggle(item);
            } else {
                // Deselecting clears only when item equals the current selection; deselecting any
                // other item does nothing.
                if (contains(item)) {
                    toggle(null);
                }
            }
        }
    }

    @Override
    public void setAllSelected(Iterable items, boolean selected) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void toggleAll(Object... items) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void toggleAll(Iterable items) {
        throw new UnsupportedOperationException();
    }

    public Object getSelectedItem() {
        return selectedItem;
    }

    public void toggle(Object item) {
        // Compares by reference, so an equal but distinct object still replaces the item and
        // fires, while toggle(null) with nothing selected does nothing.
        if (getEnabled() && selectedItem != item) {
            Object oldValue = selectedItem;
            selectedItem = item;
            fireSingleSelectionChanged(new SingleSelectionEvent(this, oldValue, item));
        }
    }

    public int size() {
        return hasSelection() ? 1 : 0;
    }

    public Set getSelectedItems() {
        if (selectedItem != null) {
            // Immutable sets built on each call; they do not follow later changes.
            return Collections.singleton(selectedItem);
        }

        return Collections.emptySet();
    }

    public Iterator iterator() {
        return new SingleSelectionIterator(this);
    }
}
