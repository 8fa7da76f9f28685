/*
 * Relays every single-selection change to the owning DefaultSettings as a color change through
 * fireColorChanged, ignoring the event; the owner is set once at construction.
 */
package com.daltevex.aggregation;

import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.impl.SingleSelectionEvent;

class ForwardingListener22 implements SingleSelectionListener {
    final DefaultSettings owner;

    ForwardingListener22(DefaultSettings owner) {
        this.owner = owner;
    }

    public void selectionChanged(SingleSelectionEvent event) {
        owner.fireColorChanged();
    }
}
