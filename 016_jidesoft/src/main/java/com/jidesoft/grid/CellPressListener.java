/*
 * On a mouse press, makes one fixed cell the table's only selection, then colours the given
 * component with the table's selection or normal background according to isSelected.
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

final class CellPressListener extends MouseAdapter {
    final JTable table;
    final int row;
    final int column;
    final Component component;
    final boolean isSelected;

    CellPressListener(JTable table, int row, int column, Component component, boolean isSelected) {
        this.table = table;
        this.row = row;
        this.column = column;
        this.component = component;
        this.isSelected = isSelected;
    }

    public void mousePressed(MouseEvent e) {
        // Toggle and extend both false replace any earlier selection with this single cell.
        table.changeSelection(row, column, false, false);
        component.setBackground(isSelected
                ? table.getSelectionBackground() : table.getBackground());
    }
}
