// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.TableColumnChooserPopupMenuCustomizer:
// fills a table header's popup menu with "Hide Column", one check item per column (sorted by
// name), "Show All Columns", "Reset Columns" and "More Columns..."; the menu actions are the
// TableColumnChooserPopupMenuCustomizerClosure classes of this package. The table's selected
// columns are kept across a change.
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

public class TableColumnChooserPopupMenuCustomizer {
    public void customizePopupMenu(JTableHeader header, JPopupMenu popup, int clickingColumn) {
        JTable table = header.getTable();
        if (clickingColumn >= 0 && table.getColumnCount() > 1) {
            popup.add(new TableColumnChooserPopupMenuCustomizerClosure(this, "Hide Column", table,
                    table.convertColumnIndexToModel(clickingColumn)));
            popup.addSeparator();
        }
        List<JMenuItem> items = new ArrayList<JMenuItem>();
        for (int i = 0; i < table.getModel().getColumnCount(); i++) {
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(table.getModel().getColumnName(i),
                    TableColumnChooser.isVisibleColumn(table, i));
            item.addActionListener(new TableColumnChooserPopupMenuCustomizerClosure3(this, table, i,
                    table.getModel().getColumnName(i)));
            items.add(item);
        }
        items.sort(new TableColumnChooserPopupMenuCustomizerClosure4(this));
        for (JMenuItem item : items) {
            popup.add(item);
        }
        popup.addSeparator();
        popup.add(new TableColumnChooserPopupMenuCustomizerClosure2(this, "Show All Columns", table));
        popup.add(new TableColumnChooserPopupMenuCustomizerClosure8(this, "Reset Columns", table));
        popup.add(new TableColumnChooserPopupMenuCustomizerClosure9(this, "More Columns...", table, new int[0], new int[0]));
    }

    public void hideColumn(JTable table, int modelIndex) {
        TableColumnChooser.hideColumn(table, modelIndex);
    }

    public void showColumn(JTable table, int modelIndex, Object identifier) {
        TableColumnChooser.showColumn(table, modelIndex);
    }

    public void showAllColumns(JTable table) {
        for (int i = 0; i < table.getModel().getColumnCount(); i++) {
            TableColumnChooser.showColumn(table, i);
        }
    }

    /** A dialog with one check box per column that is neither fixed nor listed as hidden. */
    public Dialog createMoreDialog(final JTable table, int[] fixedColumns, int[] hiddenColumns) {
        Window owner = SwingUtilities.getWindowAncestor(table);
        JDialog dialog = new JDialog(owner, "Columns");
        JPanel boxes = new JPanel();
        boxes.setLayout(new BoxLayout(boxes, BoxLayout.Y_AXIS));
        for (int i = 0; i < table.getModel().getColumnCount(); i++) {
            final int index = i;
            if (contains(fixedColumns, i) || contains(hiddenColumns, i)) {
                continue;
            }
            final JCheckBox box = new JCheckBox(table.getModel().getColumnName(i), TableColumnChooser.isVisibleColumn(table, i));
            box.addActionListener(new TableColumnChooserPopupMenuCustomizerClosure10(this, table, index,
                    table.getModel().getColumnName(i)));
            boxes.add(box);
        }
        dialog.getContentPane().add(new JScrollPane(boxes), BorderLayout.CENTER);
        dialog.pack();
        dialog.setLocationRelativeTo(table);
        return dialog;
    }

    private static boolean contains(int[] values, int value) {
        return values != null && Arrays.stream(values).anyMatch(v -> v == value);
    }

    /** The model indexes of the selected columns, taken before the columns change. */
    static List<Integer> access$000(TableColumnChooserPopupMenuCustomizer customizer, JTable table) {
        List<Integer> selected = new ArrayList<Integer>();
        for (int view : table.getSelectedColumns()) {
            selected.add(table.convertColumnIndexToModel(view));
        }
        return selected;
    }

    /** Selects again those of the columns that are still shown. */
    static void access$100(TableColumnChooserPopupMenuCustomizer customizer, List<?> selected, JTable table) {
        if (!table.getColumnSelectionAllowed()) {
            return;
        }
        table.getColumnModel().getSelectionModel().clearSelection();
        for (Object o : selected) {
            int view = table.convertColumnIndexToView((Integer) o);
            if (view >= 0) {
                table.getColumnModel().getSelectionModel().addSelectionInterval(view, view);
            }
        }
    }
}
