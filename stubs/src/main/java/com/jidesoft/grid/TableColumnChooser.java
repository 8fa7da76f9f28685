// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.TableColumnChooser: a right-click
// menu on the table header (filled by TableColumnChooserPopupMenuCustomizer) to hide and show
// columns; hidden columns are kept so they can be shown again at their place.
package com.jidesoft.grid;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public final class TableColumnChooser {
    private static final String KEY = "TableColumnChooser.hidden";

    private TableColumnChooser() {
    }

    public static void install(final JTable table) {
        table.putClientProperty(KEY, new ArrayList<TableColumn>());
        table.getTableHeader().addMouseListener(new HeaderPopupListener(table));
    }

    /** Shows the column chooser menu on the header's popup trigger (a named class, so that no anonymous
     *  class of this stand-in takes the binary name of one of the library's own fragments). */
    private static final class HeaderPopupListener extends MouseAdapter {
        private final JTable table;

        HeaderPopupListener(JTable table) {
            this.table = table;
        }

        @Override
        public void mousePressed(MouseEvent e) {
            maybeShow(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            maybeShow(e);
        }

        private void maybeShow(MouseEvent e) {
            if (e.isPopupTrigger()) {
                JPopupMenu menu = new JPopupMenu();
                new TableColumnChooserPopupMenuCustomizer().customizePopupMenu(table.getTableHeader(), menu,
                        table.columnAtPoint(e.getPoint()));
                menu.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    /** A button for the upper right corner of the table's scroll pane; pressing it shows the column chooser menu. */
    public static javax.swing.JButton getTableColumnChooserButton(JTable table) {
        javax.swing.JButton button = new javax.swing.JButton();
        button.setFocusable(false);
        button.setMargin(new java.awt.Insets(0, 0, 0, 0));
        button.addActionListener(new ChooserButtonListener(table, button));
        return button;
    }

    private static final class ChooserButtonListener implements java.awt.event.ActionListener {
        private final JTable table;
        private final javax.swing.JButton button;

        ChooserButtonListener(JTable table, javax.swing.JButton button) {
            this.table = table;
            this.button = button;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            JPopupMenu menu = new JPopupMenu();
            new TableColumnChooserPopupMenuCustomizer().customizePopupMenu(table.getTableHeader(), menu, -1);
            menu.show(button, 0, button.getHeight());
        }
    }

    @SuppressWarnings("unchecked")
    private static List<TableColumn> hidden(JTable table) {
        Object o = table.getClientProperty(KEY);
        if (!(o instanceof List)) {
            o = new ArrayList<TableColumn>();
            table.putClientProperty(KEY, o);
        }
        return (List<TableColumn>) o;
    }

    public static boolean isVisibleColumn(JTable table, int modelIndex) {
        return table.convertColumnIndexToView(modelIndex) >= 0;
    }

    /** Whether the column model holds the column (hidden columns are taken out of it). */
    public static boolean isVisibleColumn(javax.swing.table.TableColumnModel model, TableColumn column) {
        for (int i = 0; i < model.getColumnCount(); i++) {
            if (model.getColumn(i) == column) {
                return true;
            }
        }
        return false;
    }

    public static void hideColumn(JTable table, int modelIndex) {
        int view = table.convertColumnIndexToView(modelIndex);
        if (view >= 0 && table.getColumnCount() > 1) {
            TableColumn column = table.getColumnModel().getColumn(view);
            table.getColumnModel().removeColumn(column);
            hidden(table).add(column);
        }
    }

    /** Shows every hidden column again, all in model order. */
    public static void resetColumnsToDefault(JTable table) {
        for (TableColumn column : new ArrayList<TableColumn>(hidden(table))) {
            showColumn(table, column.getModelIndex());
        }
        for (int i = 0; i < table.getModel().getColumnCount(); i++) {
            int view = table.convertColumnIndexToView(i);
            if (view >= 0 && view != i && i < table.getColumnCount()) {
                table.getColumnModel().moveColumn(view, i);
            }
        }
    }

    public static void showColumn(JTable table, int modelIndex) {
        for (TableColumn column : new ArrayList<TableColumn>(hidden(table))) {
            if (column.getModelIndex() == modelIndex) {
                hidden(table).remove(column);
                table.getColumnModel().addColumn(column);
                int target = Math.min(modelIndex, table.getColumnCount() - 1);
                table.getColumnModel().moveColumn(table.getColumnCount() - 1, target);
            }
        }
    }

    /** The column chooser dialog of the table (the project's TableColumnChooser$5 opens it). */
    public static TableColumnChooserDialog getTableColumnChooserDialog(java.awt.Frame owner, JTable table,
            boolean[] hidableColumns, String[] descriptions) {
        TableColumnChooserDialog d = new TableColumnChooserDialog(owner, "Columns", table);
        d.setHidableColumns(hidableColumns);
        d.setColumnDescriptions(descriptions);
        return d;
    }

    public static TableColumnChooserDialog getTableColumnChooserDialog(java.awt.Dialog owner, JTable table,
            boolean[] hidableColumns, String[] descriptions) {
        TableColumnChooserDialog d = new TableColumnChooserDialog(owner, "Columns", table);
        d.setHidableColumns(hidableColumns);
        d.setColumnDescriptions(descriptions);
        return d;
    }

    /** The column chooser dialog without the fixed columns' choice and the hidden ones (TableColumnChooser$6). */
    public static TableColumnChooserDialog getTableColumnChooserDialog(java.awt.Frame owner, JTable table,
            int[] fixedColumns, int[] hiddenColumns, String[] descriptions) {
        TableColumnChooserDialog d = new TableColumnChooserDialog(owner, "Columns", table);
        d.setFixedColumns(fixedColumns);
        d.setHiddenColumns(hiddenColumns);
        d.setColumnDescriptions(descriptions);
        return d;
    }

    public static TableColumnChooserDialog getTableColumnChooserDialog(java.awt.Dialog owner, JTable table,
            int[] fixedColumns, int[] hiddenColumns, String[] descriptions) {
        TableColumnChooserDialog d = new TableColumnChooserDialog(owner, "Columns", table);
        d.setFixedColumns(fixedColumns);
        d.setHiddenColumns(hiddenColumns);
        d.setColumnDescriptions(descriptions);
        return d;
    }
}
