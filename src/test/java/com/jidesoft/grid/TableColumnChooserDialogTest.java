package com.jidesoft.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.JCheckBox;
import javax.swing.JTable;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

class TableColumnChooserDialogTest {
    @Test
    void okHidesTheUncheckedColumnsAndColumnsThatMayNotBeHiddenCannotBeUnchecked() {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        JTable table = new JTable(new Object[][]{{1, 2, 3}}, new Object[]{"a", "b", "c"});
        TableColumnChooser.install(table);
        TableColumnChooserDialog d = TableColumnChooser.getTableColumnChooserDialog((Frame) null, table,
                new boolean[]{true, false, true}, new String[]{"First", null, "Third"});
        try {
            d.pack();
            JCheckBox first = d.getCheckBoxes().get(0);
            assertEquals("First", first.getText());
            assertEquals("b", d.getCheckBoxes().get(1).getText());
            assertFalse(d.getCheckBoxes().get(1).isEnabled(), "a column that is not hidable stays shown");
            first.setSelected(false);
            d.getOkAction().actionPerformed(null);
            assertFalse(TableColumnChooser.isVisibleColumn(table, 0));
            assertTrue(TableColumnChooser.isVisibleColumn(table, 1));
            assertEquals(2, table.getColumnCount());
        } finally {
            d.dispose();
        }
    }
}
