/*
 * List selection listener that makes its RemoveAction recheck, on each selection change, whether
 * any removable column is selected.
 */
package com.daltevex.application.treemap.controls.variable;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RemoveSelectionListener implements ListSelectionListener {

    final RemoveAction action;

    RemoveSelectionListener(RemoveAction action) {
        this.action = action;
    }

    public void valueChanged(ListSelectionEvent listSelectionEvent) {
        action.updateState();
    }
}
