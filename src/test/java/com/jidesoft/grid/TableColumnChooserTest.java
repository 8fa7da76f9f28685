package com.jidesoft.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class TableColumnChooserTest {
    private static JMenuItem item(JPopupMenu menu, String text) {
        for (java.awt.Component c : menu.getComponents()) {
            if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                return (JMenuItem) c;
            }
        }
        throw new AssertionError(text);
    }

    @Test
    void headerMenuHidesAndShowsColumns() {
        JTable table = new JTable(new Object[][]{{1, 2, 3}}, new Object[]{"b", "a", "c"});
        TableColumnChooser.install(table);
        JPopupMenu menu = new JPopupMenu();
        new TableColumnChooserPopupMenuCustomizer().customizePopupMenu(table.getTableHeader(), menu, 1);
        assertEquals("a", ((JMenuItem) menu.getComponent(2)).getText(), "column items are sorted by name");
        item(menu, "Hide Column").doClick();
        assertEquals(2, table.getColumnCount());
        assertFalse(TableColumnChooser.isVisibleColumn(table, 1));
        item(menu, "c").doClick();
        assertEquals(1, table.getColumnCount(), "unticking a column hides it");
        item(menu, "Show All Columns").doClick();
        assertEquals(3, table.getColumnCount());
        assertEquals("a", table.getColumnName(1), "shown columns go back to their place");
    }
}
