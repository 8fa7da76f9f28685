/*
 * Draws every table cell with one reused, centred, non-focusable check box that is reconfigured
 * and returned for each cell.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class CheckBoxRenderer extends JCheckBox implements TableCellRenderer {
    public static final CellEditorInfo DEFAULT_BORDER = CheckBoxCellEditor.checkBoxType;

    public CheckBoxRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
        setFocusable(false);
        setBorder(BaseLabel.getCellBorder());
    }

    public Component getTableCellRendererComponent(
            final JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        BaseLabel.configureRendererComponent(table, this, isSelected, hasFocus, row, column);
        setEnabled(table.isCellEditable(row, column));
        // Only Boolean.TRUE ticks the box; null, false or any other value shows it unticked.
        setSelected(Boolean.TRUE.equals(value));
        setBorderPainted(true);
        setOpaque(true);
        return this;
    }
}
