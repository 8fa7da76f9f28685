package com.daltevex.aggregation;

import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;

/**
 * Relays a multi-selection change on its owner as a layout change: first flag false, the other two
 * true.
 */
class ValueChangeListener implements SelectionListener {
    final DefaultSettings owner;

    ValueChangeListener(DefaultSettings settings) {
        super();

        this.owner = settings;
    }

    /**
     * Fires once per selection event, however many items the event covers.
     */
    public void selectionChanged(SelectionEvent event) {
        this.owner.fireLayoutChanged();
    }
}
