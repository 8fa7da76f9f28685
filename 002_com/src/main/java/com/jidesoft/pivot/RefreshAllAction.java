/*
 * Runs a full refresh on a HeaderModel in a fixed order: clearRows, then rebuildFields, then
 * refreshView. The action is created without a name.
 */
package com.jidesoft.pivot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAllAction extends AbstractAction {

    final HeaderModel pivot;

    RefreshAllAction(HeaderModel pivot) {
        this.pivot = pivot;
    }

    public void actionPerformed(ActionEvent e) {
        this.pivot.clearRows();
        this.pivot.rebuildFields();
        this.pivot.refreshView();
    }
}
