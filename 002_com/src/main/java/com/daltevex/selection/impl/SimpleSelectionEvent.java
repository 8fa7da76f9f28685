/*
 * Pairs the changed model with the set of items whose selection flipped, and getChanges returns
 * that same set as given.
 */
package com.daltevex.selection.impl;

import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionModel;

import java.util.Set;

public class SimpleSelectionEvent implements SelectionEvent {

    private final SelectionModel model;
    private final Set changes;

    public SimpleSelectionEvent(SelectionModel model, Set changes) {
        this.model = model;
        this.changes = changes;
    }

    @Override
    public Iterable getChanges() {
        return changes;
    }

    public String toString() {
        String s = "SimpleSelectionEvent{" +
                "model=" + model +
                ", changes=";
        for (Object change : changes) {
            // Each change is printed with the model's current contains result, e.g.
            // c(false),a(true), so the text reflects the model at printing time.
            s += change + "(" + model.contains(change) + "),";
        }
        s += '}';
        return s;
    }
}
