package com.jidesoft.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class RolloverEditingTest {
    /** An editor that shows itself as soon as the mouse is over its cell. */
    static class RolloverEditor extends DefaultCellEditor implements CellRolloverSupport {
        RolloverEditor() {
            super(new JTextField());
        }

        public boolean isRollover(JTable table, MouseEvent e, int row, int column) {
            return true;
        }
    }

    private static void moveTo(JideTable table, int row, int column) {
        Rectangle r = table.getCellRect(row, column, false);
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0,
                r.x + r.width / 2, r.y + r.height / 2, 0, false));
    }

    @Test
    void theMouseOverARolloverCellStartsItsEditorAndLeavingForAnotherCellEndsIt() {
        JideTable table = new JideTable(new Object[][]{{"a", "b"}, {"c", "d"}}, new Object[]{"x", "y"});
        table.getColumnModel().getColumn(0).setCellEditor(new RolloverEditor());
        table.setSize(200, 100);
        table.doLayout();
        RolloverTableUtils.install(table);

        moveTo(table, 1, 0);
        assertTrue(table.isEditing());
        assertEquals(1, table.getRolloverRow());
        assertEquals(0, table.getRolloverColumn());

        moveTo(table, 1, 1);
        assertFalse(table.isEditing());
        assertEquals(-1, table.getRolloverRow());
    }
}
