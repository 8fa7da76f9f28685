/*
 * Action that is enabled only while a cell is being edited; when fired, it asks the current cell
 * editor to cancel.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Cancels the current cell editing. If cancelling fails, the editor is removed.
 */
class JideTable$3 extends AbstractAction {
    final JideTable this$0;

    JideTable$3(JideTable table) {
        super();
        this$0 = table;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (this$0.isEditing()) {
            try {
                this$0.getCellEditor().cancelCellEditing();
            }
            catch (Exception ex) {
                this$0.removeEditor();
            }
        }
    }

    @Override
    public boolean isEnabled() {
        // Tying enablement to isEditing lets a bound key go unhandled by this action when no edit
        // is active.
        return super.isEnabled() && this$0.isEditing();
    }
}
