/*
 * Redo action that redoes the next edit in the table's undo manager, or calls
 * PortingUtils.notifyUser with the table when there is nothing to redo.
 */
package com.jidesoft.grid;

import com.jidesoft.utils.PortingUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class JideTable$5 extends AbstractAction {
    final JideTable this$0;

    JideTable$5(JideTable table) {
        super();
        this$0 = table;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (this$0.getUndoManager().canRedo()) {
            this$0.getUndoManager().redo();
        }
        else {
            PortingUtils.notifyUser(this$0);
        }
    }
}
