/*
 * List selection listener that makes its AddAction recompute its enabled state on each selection
 * change.
 */
package com.daltevex.application.treemap.controls.variable;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class AddSelectionListener implements ListSelectionListener {

    final AddAction owner;

    AddSelectionListener(AddAction owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent listSelectionEvent) {
        owner.updateState();
    }
}
