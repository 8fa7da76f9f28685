/*
 * Header of type eA tied to a SortableTable. Tooltip text comes from table.b(event) when that is
 * non-null, with the header's own tooltip as the fallback. After the normal paint, table.a(g)
 * draws on the same Graphics.
 */
package com.jidesoft.grid;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

class SortableTableHeaderView extends eA {
    final SortableTable table;

    SortableTableHeaderView(SortableTable table, TableColumnModel columnModel) {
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
