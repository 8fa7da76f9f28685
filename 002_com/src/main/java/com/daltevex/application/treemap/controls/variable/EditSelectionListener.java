/*
 * List selection listener that makes its EditAction recheck, on each selection change, whether
 * exactly one suitable column is selected.
 */
package com.daltevex.application.treemap.controls.variable;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class EditSelectionListener implements ListSelectionListener {

    final EditAction action;

    EditSelectionListener(EditAction action) {
        this.action = action;
    }

    public void valueChanged(ListSelectionEvent listSelectionEvent) {
        action.updateState();
    }
}
