/*
 * Turns any selection change into a layout-level settings event on its owner; DefaultSettings
 * registers it on the aggregation model.
 */
package com.daltevex.aggregation;

import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.impl.SingleSelectionEvent;

class DepthChangeListener implements SingleSelectionListener {
    final DefaultSettings owner;

    DepthChangeListener(DefaultSettings settings) {
        super();

        this.owner = settings;
    }

    public void selectionChanged(SingleSelectionEvent event) {
        this.owner.fireLayoutChanged();
    }
}
