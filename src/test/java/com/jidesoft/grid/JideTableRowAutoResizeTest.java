package com.jidesoft.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.junit.jupiter.api.Test;

class JideTableRowAutoResizeTest {
    /** A cell is ten pixels high per character of its value. */
    private static final TableCellRenderer TALL = new TableCellRenderer() {
        public Component getTableCellRendererComponent(JTable t, Object v, boolean s, boolean f, int r, int c) {
            JLabel label = new JLabel();
            label.setPreferredSize(new Dimension(20, 10 * String.valueOf(v).length()));
            return label;
        }
    };

    @Test
    void rowsGrowToTheirTallestCellAndAreMeasuredAgainWhenAColumnIsAdded() {
        DefaultTableModel model = new DefaultTableModel(new Object[][]{{"aaaa", "b", "e"}, {"c", "d", "ffffff"}},
                new Object[]{"x", "y", "z"});
        JideTable table = new JideTable(model);
        table.setDefaultRenderer(Object.class, TALL);
        TableColumn hidden = table.getColumnModel().getColumn(2);
        table.removeColumn(hidden);
        table.setSize(300, 200);
        table.setRowAutoResizes(true);
        table.doLayout();
        assertEquals(40, table.getRowHeight(0));
        assertEquals(10, table.getRowHeight(1));

        table.addColumn(hidden);
        table.doLayout();
        assertEquals(60, table.getRowHeight(1), "the added column's tall cell lifts row 1");
    }
}
