// Stand-in for the obfuscated JIDE Grids cell editor com.jidesoft.grid.l: the editor of Boolean
// cells, a check box.
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class l extends ContextSensitiveCellEditor {
    private final JCheckBox checkBox = new JCheckBox();

    public l() {
        setType(Boolean.class);
        checkBox.setHorizontalAlignment(SwingConstants.CENTER);
        checkBox.addActionListener(e -> stopCellEditing());
    }

    public Object getCellEditorValue() {
        return checkBox.isSelected();
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        checkBox.setSelected(Boolean.TRUE.equals(value));
        return checkBox;
    }
}
