/*
 * Dragging table header that first asks the table for a tooltip and falls back to the header's own
 * tooltip when the table returns null. After painting itself, it lets the table paint its fill
 * area.
 */
package com.jidesoft.grid;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

class JideTable$8 extends DraggingTableHeader {
    final JideTable this$0;

    JideTable$8(JideTable table, TableColumnModel columnModel) {
        super(columnModel);
        this$0 = table;
    }

    @Override
    public String getToolTipText(MouseEvent e) {
        String tip = this$0.getTableHeaderToolTipText(e);
        if (tip != null) {
            return tip;
        }

        return super.getToolTipText(e);
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Painting after super puts the fill drawing on top of the header's own painting.
        this$0.paintFillHeader(g);
    }
}
