package com.jidesoft.grid;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.TableColumnModel;

class JideTable$18 implements PropertyChangeListener {
    final JideTable this$0;

    JideTable$18(JideTable table) {
        this$0 = table;
    }

    /**
     * Moves the table's column model listener from the old column model to the new one. The listener is only
     * added to the new column model when the rows auto resize.
     *
     * @param e the PropertyChangeEvent
     */
    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // Always removed from the old model, so the listener never stays on a model the table no
        // longer uses.
        if (e.getOldValue() instanceof TableColumnModel) {
            ((TableColumnModel) e.getOldValue()).removeColumnModelListener(JideTable.access$400(this$0));
        }

        if (e.getNewValue() instanceof TableColumnModel) {
            // When row auto resizing is off, the new model gets no listener at all.
            if (this$0.isRowAutoResizes())
                ((TableColumnModel) e.getNewValue()).addColumnModelListener(JideTable.access$400(this$0));
        }
    }
}
