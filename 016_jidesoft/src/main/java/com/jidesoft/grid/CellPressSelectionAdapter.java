/*
 * On a mouse press, makes one fixed cell the table's only selection and recolours the given
 * component's background.
 */
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

final class CellPressSelectionAdapter extends MouseAdapter {
    final JTable table;
    final int row;
    final int column;
    final Component component;
    final boolean isSelected;

    CellPressSelectionAdapter(JTable table, int row, int column, Component component, boolean isSelected) {
        this.table = table;
        this.row = row;
        this.column = column;
        this.component = component;
        this.isSelected = isSelected;
    }

    public void mousePressed(MouseEvent e) {
        // A null result here forces the normal table background whatever isSelected says; the
        // value is read before the selection changes.
        String userAgent = AbstractJideCellEditor.getFlag();
        // Toggle and extend both false clear any earlier selection before this cell is selected.
        table.changeSelection(row, column, false, false);
        // the selection background is only used while the flag is set
        component.setBackground(userAgent != null ? (isSelected
                ? table.getSelectionBackground() : table.getBackground()) : table.getBackground());
    }
}
