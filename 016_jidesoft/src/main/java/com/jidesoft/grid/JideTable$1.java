/*
 * Header mouse-motion listener that scrolls the table while a column is being dragged, but only
 * when the table does not auto-resize its columns. It keeps the dragged column's drawn position in
 * view. It works entirely from the event's header and that header's table, so it reads no state
 * from the owning table.
 */
package com.jidesoft.grid;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * Scrolls the table so that a column being dragged in the header stays visible.
 */
class JideTable$1 extends MouseMotionAdapter {
    final JideTable this$0;

    JideTable$1(JideTable table) {
        super();
        this$0 = table;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        Object s = e.getSource();
        if (s instanceof JTableHeader) {
            JTableHeader header = (JTableHeader) s;
            JTable table = header.getTable();
            // Other resize modes fit the columns to the viewport width, so there is only something
            // to scroll to when resizing is off.
            if (table.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
                TableColumn column = header.getDraggedColumn();
                if (column != null) {
                    // The dragged column carries a model index, but getHeaderRect works in view
                    // positions, so the index must be converted first.
                    int columnIndex = table.convertColumnIndexToView(column.getModelIndex());
                    Rectangle bounds = header.getHeaderRect(columnIndex);
                    // The header rect is the column's resting place, and the drag distance moves
                    // it to where the column is drawn: x 200 dragged by -50 gives 150.
                    bounds.x += header.getDraggedDistance();
                    // Keeping the current visible y makes the scroll horizontal only.
                    bounds.y = table.getVisibleRect().y;
                    table.scrollRectToVisible(bounds);
                }
            }
        }
    }
}
