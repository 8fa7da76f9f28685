package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import com.jidesoft.combobox.MultilineStringComboBoxDelegate;

/**
 * Table cell renderer for long text.
 * <p/>
 * To use this renderer, set the table's default renderer. For example
 * <br>table.setDefaultRenderer(String.class, new MultilineCellRenderer());<br>
 */
public class MultilineCellRenderer extends MultilineStringComboBoxDelegate implements TableCellRenderer {

    public final static CellEditorInfo MULTILINE_STRING_TYPE = new CellEditorInfo("MultilineString");

    public MultilineCellRenderer() {
        // No border and no button, so the cell shows as plain text instead of a combo box.
        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        setButtonVisible(false);
        // Marks this component as a table cell renderer. The stored value is the renderer itself.
        putClientProperty("AbstractComboBox.isTableCellRenderer", this);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        configureForTable(table, isSelected, hasFocus, row, column);
        setRendererValue(value, false);
        // One component serves every cell, so it is reconfigured on each call.
        return this;
    }
}
