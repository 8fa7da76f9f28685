package com.jidesoft.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class SortDescendingActionTest {
    @Test
    void theDescendingMenuActionSortsAnUnsortedColumnDownAndTurnsAnAscendingOneAround() {
        SortableTableModel model = new SortableTableModel(
                new DefaultTableModel(new Object[][]{{2}, {1}, {3}}, new Object[]{"n"}));
        new SortableTableModel$2(model, "Sort Descending", 0).actionPerformed(null);
        assertFalse(model.isColumnAscending(0));
        assertEquals(3, model.getValueAt(0, 0));
        assertEquals(1, model.getValueAt(2, 0));

        model.sortColumn(0, true, true);
        new SortableTableModel$2(model, "Sort Descending", 0).actionPerformed(null);
        assertEquals(3, model.getValueAt(0, 0));
    }
}
