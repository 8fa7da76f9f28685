/*
 * Undo action that undoes the last edit in the table's undo manager, or calls
 * PortingUtils.notifyUser with the table when there is nothing to undo.
 */
package com.jidesoft.grid;

import com.jidesoft.utils.PortingUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class JideTable$4 extends AbstractAction {
    final JideTable this$0;

    JideTable$4(JideTable table) {
        super();
        this$0 = table;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (this$0.getUndoManager().canUndo()) {
            this$0.getUndoManager().undo();
        }
        else {
            PortingUtils.notifyUser(this$0);
        }
    }
}
