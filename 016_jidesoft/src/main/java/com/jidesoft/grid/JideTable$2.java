/*
 * Handles a property change event by checking its old and new values separately, so a change from
 * no header or to no header only removes the listener or only adds it.
 */
package com.jidesoft.grid;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.JTableHeader;

/**
 * Moves the header dragging listener from the old table header to the new one.
 */
class JideTable$2 implements PropertyChangeListener {
    final JideTable this$0;

    JideTable$2(JideTable table) {
        this$0 = table;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Detaching from the old header stops a replaced header from still scrolling this table.
        if (evt.getOldValue() instanceof JTableHeader) {
            ((JTableHeader) evt.getOldValue()).removeMouseMotionListener(this$0._headerDraggingMouseMotionListener);
        }
        if (evt.getNewValue() instanceof JTableHeader) {
            ((JTableHeader) evt.getNewValue()).addMouseMotionListener(this$0._headerDraggingMouseMotionListener);
        }
    }
}
