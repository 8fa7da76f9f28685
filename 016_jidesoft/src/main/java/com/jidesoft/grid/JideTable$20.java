/*
 * Cell editor listener that removes the rollover editor once editing ends, whether the edit was
 * stopped with a value or cancelled.
 */
package com.jidesoft.grid;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

class JideTable$20 implements CellEditorListener {
    final JideTable this$0;

    JideTable$20(JideTable table) {
        this$0 = table;
    }

    @Override
    public void editingStopped(ChangeEvent e) {
        this$0.removeRolloverEditor();
    }

    @Override
    public void editingCanceled(ChangeEvent e) {
        this$0.removeRolloverEditor();
    }
}
