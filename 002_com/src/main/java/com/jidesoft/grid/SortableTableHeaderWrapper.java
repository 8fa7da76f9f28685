/*
 * SortableTableHeader tied to a SortableTable, which supplies the tooltip through table.b(event),
 * falling back to the header's own. Its paint first runs the inherited sort-state update, base
 * paint and sort arrows, then lets table.a(g) draw over them.
 */
package com.jidesoft.grid;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

class SortableTableHeaderWrapper extends SortableTableHeader {
    final SortableTable table;

    SortableTableHeaderWrapper(SortableTable table, TableColumnModel columnModel) {
        super(columnModel);
        this.table = table;
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        String tipText = table.b(event);
        if (tipText != null) {
            return tipText;
        } else {
            return super.getToolTipText(event);
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        table.a(g);
    }
}
