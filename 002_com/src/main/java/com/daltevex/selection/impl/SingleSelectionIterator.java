/*
 * Iterates over the zero or one selected item of a DefaultSingleSelectionModel, yielding at most
 * one element.
 */
package com.daltevex.selection.impl;

import java.util.Iterator;

class SingleSelectionIterator implements Iterator {

    boolean consumed;
    final DefaultSingleSelectionModel model;

    SingleSelectionIterator(DefaultSingleSelectionModel model) {
        this.model = model;
        // Nothing to iterate over when there is no selection
        consumed = !model.hasSelection();
    }

    @Override
    public boolean hasNext() {
        return !consumed;
    }

    @Override
    public Object next() {
        consumed = true;
        // The item is read when next is called, not when the iterator was created.
        return model.getSelectedItem();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
