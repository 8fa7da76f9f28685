// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.TableColumnChooserDialog: a dialog
// with one check box per column of a table (labelled by the given descriptions, else the column
// names); OK shows the checked columns and hides the others through TableColumnChooser. Columns
// that may not be hidden (fixed, or not hidable) stay checked and disabled; columns listed as
// hidden are not offered.
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class TableColumnChooserDialog extends JDialog {
    protected JTable _table;
    private final List<JCheckBox> boxes = new ArrayList<JCheckBox>();
    private boolean[] hidableColumns;
    private int[] fixedColumns;
    private int[] hiddenColumns;
    private String[] descriptions;

    public TableColumnChooserDialog(Frame owner, String title, JTable table) {
        super(owner, title, true);
        _table = table;
    }

    public TableColumnChooserDialog(Dialog owner, String title, JTable table) {
        super(owner, title, true);
        _table = table;
    }

    public void setHidableColumns(boolean[] hidable) { hidableColumns = hidable; }
    public void setFixedColumns(int[] fixed) { fixedColumns = fixed; }
    public void setHiddenColumns(int[] hidden) { hiddenColumns = hidden; }
    public void setColumnDescriptions(String[] names) { descriptions = names; }

    /** The check boxes, one per offered column, in model order. */
    public List<JCheckBox> getCheckBoxes() { return boxes; }

    @Override
    public void pack() {
        if (getContentPane().getComponentCount() == 0) {
            JPanel list = new JPanel();
            list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));
            for (int i = 0; i < _table.getModel().getColumnCount(); i++) {
                if (contains(hiddenColumns, i)) {
                    continue;
                }
                String name = descriptions != null && i < descriptions.length && descriptions[i] != null
                        ? descriptions[i] : _table.getModel().getColumnName(i);
                JCheckBox box = new JCheckBox(name, TableColumnChooser.isVisibleColumn(_table, i));
                box.putClientProperty("modelIndex", i);
                if (contains(fixedColumns, i) || (hidableColumns != null && i < hidableColumns.length && !hidableColumns[i])) {
                    box.setSelected(true);
                    box.setEnabled(false);
                }
                boxes.add(box);
                list.add(box);
            }
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttons.add(new JButton(getOkAction()));
            buttons.add(new JButton(new AbstractAction("Cancel") {
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            }));
            getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
        }
        super.pack();
    }

    /** OK: shows the checked columns, hides the unchecked ones and closes the dialog. */
    protected AbstractAction getOkAction() {
        return new AbstractAction("OK") {
            public void actionPerformed(ActionEvent e) {
                applyChoice();
                dispose();
            }
        };
    }

    protected void applyChoice() {
        for (JCheckBox box : boxes) {
            int modelIndex = (Integer) box.getClientProperty("modelIndex");
            if (box.isSelected()) {
                TableColumnChooser.showColumn(_table, modelIndex);
            } else {
                TableColumnChooser.hideColumn(_table, modelIndex);
            }
        }
    }

    private static boolean contains(int[] values, int value) {
        if (values != null) {
            for (int v : values) {
                if (v == value) {
                    return true;
                }
            }
        }
        return false;
    }
}
