// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.AbstractTableCellEditorRenderer:
// one object that serves as renderer and editor of a cell, building its component once per use
// and configuring it for the value.
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class AbstractTableCellEditorRenderer extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {
    private Component rendererComponent;

    public abstract Component createTableCellEditorRendererComponent(JTable table, int row, int column);

    public abstract void configureTableCellEditorRendererComponent(JTable table, Component editorRendererComponent,
            boolean forRenderer, Object value, boolean isSelected, boolean hasFocus, int row, int column);

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (rendererComponent == null) {
            rendererComponent = createTableCellEditorRendererComponent(table, row, column);
        }
        configureTableCellEditorRendererComponent(table, rendererComponent, true, value, isSelected, hasFocus, row, column);
        return rendererComponent;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        Component c = createTableCellEditorRendererComponent(table, row, column);
        configureTableCellEditorRendererComponent(table, c, false, value, isSelected, true, row, column);
        return c;
    }
}
