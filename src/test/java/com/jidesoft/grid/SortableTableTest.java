package com.jidesoft.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class SortableTableTest {
    private static DefaultTableModel model() {
        return new DefaultTableModel(new Object[][]{{"b", 2}, {"c", 1}, {"a", 3}}, new Object[]{"name", "n"}) {
            @Override
            public Class<?> getColumnClass(int c) {
                return c == 1 ? Integer.class : String.class;
            }
        };
    }

    @Test
    void sortsByColumnAndMapsRowsBothWays() {
        DefaultTableModel m = model();
        SortableTable table = new SortableTable(m);
        table.sortColumn(1, false);
        assertEquals(3, table.getValueAt(0, 1));
        assertEquals(2, TableModelWrapperUtils.getActualRowAt(table.getModel(), 0));
        assertEquals(0, TableModelWrapperUtils.getRowAt(table.getModel(), 2));
        assertSame(m, TableModelWrapperUtils.getActualTableModel(table.getModel()));
        m.addRow(new Object[]{"d", 9});
        assertEquals(9, table.getValueAt(0, 1), "a new row is sorted in");
        table.unsort();
        assertEquals("b", table.getValueAt(0, 0));
    }

    @Test
    void headerToggleCyclesAscendingDescendingUnsorted() {
        SortableTableModel m = new SortableTableModel(model());
        m.toggleSortOrder(0);
        assertEquals("a", m.getValueAt(0, 0));
        m.toggleSortOrder(0);
        assertEquals("c", m.getValueAt(0, 0));
        m.toggleSortOrder(0);
        assertEquals("b", m.getValueAt(0, 0));
    }

    @Test
    void contextSensitiveModelPicksRegisteredRenderer() {
        EditorContext ctx = new EditorContext("SortableTableTest");
        javax.swing.table.DefaultTableCellRenderer special = new javax.swing.table.DefaultTableCellRenderer();
        CellRendererManager.registerRenderer(String.class, special, ctx);
        class Model extends DefaultTableModel implements ContextSensitiveTableModel {
            Model() {
                super(new Object[][]{{"x"}}, new Object[]{"c"});
            }

            public com.jidesoft.converter.ConverterContext getConverterContextAt(int r, int c) {
                return null;
            }

            public EditorContext getEditorContextAt(int r, int c) {
                return ctx;
            }

            public Class<?> getCellClassAt(int r, int c) {
                return String.class;
            }
        }
        JTable table = new SortableTable(new Model());
        assertSame(special, table.getCellRenderer(0, 0));
        CellRendererManager.unregisterRenderer(String.class, ctx);
    }
}
