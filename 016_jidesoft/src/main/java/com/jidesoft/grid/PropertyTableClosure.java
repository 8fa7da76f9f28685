/*
 * Supplies a list combo box cell editor for one fixed row and column of a property table: the
 * combo box it builds takes its converter from the value provider for that cell and is not
 * editable, so only the listed values can be chosen.
 */
package com.jidesoft.grid;

import com.jidesoft.combobox.ListExComboBox;

import javax.swing.ComboBoxModel;

class PropertyTableClosure extends ListComboBoxCellEditor {
    private static final long serialVersionUID = 6796931878361962037L;
    final CellEditorValueProvider valueProvider;
    final int row;
    final int column;
    final PropertyTable table;

    PropertyTableClosure(PropertyTable table, Object[] values, Class type, CellEditorValueProvider valueProvider, int row, int column) {
        super(values, type);
        this.table = table;
        this.valueProvider = valueProvider;
        this.row = row;
        this.column = column;
    }

    protected ListExComboBox createListComboBox(ComboBoxModel model, Class<?> type) {
        ListExComboBox comboBox = new ListExComboBox(model, type);
        comboBox.setConverter(valueProvider.getConverter(row, column));
        comboBox.setEditable(false);
        return comboBox;

    }
}
