package com.jidesoft.grid;

import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JCheckBox;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class ContextSensitiveTableTest {
    @Test
    void aMovedColumnIsEditedWithTheEditorOfItsOwnClass() {
        DefaultTableModel model = new DefaultTableModel(new Object[][]{{"Milk", Boolean.TRUE}}, new Object[]{"Name", "Done"}) {
            @Override
            public Class<?> getColumnClass(int column) {
                return column == 1 ? Boolean.class : String.class;
            }
        };
        ContextSensitiveTable table = new ContextSensitiveTable(model);
        table.moveColumn(1, 0);
        table.editCellAt(0, 0);
        assertTrue(table.getEditorComponent() instanceof JCheckBox, "the Done column is edited with a check box");
    }
}
