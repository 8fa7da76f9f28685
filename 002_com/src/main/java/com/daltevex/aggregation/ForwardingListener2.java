/*
 * Relays every single-selection change to the owning DefaultSettings by calling fireLayoutChanged;
 * the event itself is ignored, and the owner is fixed at construction.
 */
package com.daltevex.aggregation;

import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.impl.SingleSelectionEvent;

class ForwardingListener2 implements SingleSelectionListener {
    final DefaultSettings owner;

    ForwardingListener2(DefaultSettings owner) {
        this.owner = owner;
    }

    public void selectionChanged(SingleSelectionEvent event) {
        owner.fireLayoutChanged();
    }
}
