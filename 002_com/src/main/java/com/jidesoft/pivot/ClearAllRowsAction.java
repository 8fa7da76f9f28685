/*
 * Swing action that empties the PivotComponent's shared settingsRows list and then tells the
 * settings table model that those rows were deleted.
 */
package com.jidesoft.pivot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearAllRowsAction extends AbstractAction {

    final PivotComponent model;

    ClearAllRowsAction(PivotComponent model, String name) {
        super(name);
        this.model = model;
    }

    public void actionPerformed(ActionEvent e) {
        // The size is read before clearing so the deletion event can cover indexes 0 to length-1.
        int length = this.model.settingsRows.size();

        this.model.settingsRows.clear();

        this.model.settingsTableModel.fireTableRowsDeleted(0, length - 1);
    }
}
