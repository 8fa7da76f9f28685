package com.jidesoft.grid;

import com.jidesoft.swing.TristateCheckBox;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * TristateCheckBoxRenderer displays a tri-state checkbox in a cell. It contains Selected/Deselected/Indeterminate.
 * @see ProgressCellEditor
 */
public class TristateCheckBoxRenderer extends TristateCheckBox implements TableCellRenderer {
    /**
     * The key for this cell renderer hints.
     */
    public static final CellEditorInfo rendererKey = ProgressCellEditor.editorKey;

    /**
     * Default Constructor.
     */
    public TristateCheckBoxRenderer() {
        // One instance renders every cell, so each call must set again all the state it changes.
        super();
        setHorizontalAlignment(CENTER);
        setFocusable(false);
        setBorder(BaseLabel.getCellBorder());
    }

    /**
     * see DefaultTableCellRenderer#getTableCellRendererComponent
     */
    public Component getTableCellRendererComponent(final JTable table,
                                                   final Object value,
                                                   final boolean isSelected,
                                                   final boolean hasFocus,
                                                   final int row,
                                                   final int column) {
        // Shared setup comes first; the lines after it override enabled, border painting and
        // opacity.
        BaseLabel.configureRendererComponent(table, this, isSelected, hasFocus, row, column);

        // Cells that can't be edited show a disabled box.
        setEnabled(table.isCellEditable(row, column));
        setRendererValue(value);
        setBorderPainted(true);
        setOpaque(true);
        return this;
    }

    /**
     * Sets the checkbox render value based on the state.
     *
     * @param value the state should be 0, 1 or 2.
     */
    public void setRendererValue(Object value) {
        // Non-Integer values, including null, are shown like an unknown state.
        if (!(value instanceof Integer)) {
            setState(0);
            return;
        }
        if (((Integer) value) == 0) {
            setState(0);
        }
        else if (((Integer) value) == 1) {
            setState(1);
        }
        else if (((Integer) value) == 2) {
            setState(2);
        }
        else { // unknown state
            setState(0);
        }
    }
}
