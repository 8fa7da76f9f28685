/*
 * Table popup for TableComboBox that uses the table from the combo box's createTable when that
 * returns one, and otherwise the panel's default table.
 */
package com.jidesoft.combobox;

import javax.swing.JTable;
import javax.swing.table.TableModel;

class TableComboPopup extends TableComboBoxPopupPanel {
    final TableComboBox combo;

    TableComboPopup(TableComboBox aCombo, TableModel tableModel, Class aClass) {
        super(tableModel, aClass);
        combo = aCombo;
    }

    @Override
    protected JTable createTable(TableModel tableModel) {
        JTable table = combo.createTable(tableModel);
        if (table != null) {
            return table;
        }

        return super.createTable(tableModel);
    }

    @Override
    protected void configureTable(JTable table) {
        super.configureTable(table);
        // After the default setup, a listener is attached that copies the table selection into the
        // combo box.
        table.getSelectionModel().addListSelectionListener(new TableSelectionListener(this, table));
        // applyFont leaves the table font unchanged when the combo box font is null or a
        // UIResource.
        combo.applyFont(table);
    }
}
