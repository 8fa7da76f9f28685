/*
 * Describes one single-selection change by its old and new values, and exposes both as the change
 * set the generic SelectionEvent contract expects.
 */
package com.daltevex.selection.impl;

import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SingleSelectionModel;

import java.util.HashSet;
import java.util.Set;

public class SingleSelectionEvent implements SelectionEvent {

    /**
     * The selection model being changed.
     */
    private final SingleSelectionModel model;
    private final Object oldValue;
    private final Object newValue;
    private Set values;

    public SingleSelectionEvent(SingleSelectionModel model, Object oldValue, Object newValue) {
        this.model = model;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public Object getNewValue() {
        return newValue;
    }

    @Override
    public Iterable getChanges() {
        // Built lazily once and cached; a change from nothing to x yields {null, x}, since HashSet
        // accepts null.
        if (values == null) {
            values = new HashSet();
            values.add(oldValue);
            values.add(newValue);
        }

        return values;
    }
}
