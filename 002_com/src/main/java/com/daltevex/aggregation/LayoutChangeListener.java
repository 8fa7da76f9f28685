/*
 * Turns any selection change into a layout-level settings event on its owner; DefaultSettings
 * registers it on the background variable.
 */
package com.daltevex.aggregation;

import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.impl.SingleSelectionEvent;

class LayoutChangeListener implements SingleSelectionListener {
    final DefaultSettings owner;

    LayoutChangeListener(DefaultSettings settings) {
        super();

        this.owner = settings;
    }

    public void selectionChanged(SingleSelectionEvent event) {
        this.owner.fireLayoutChanged();
    }
}
