/*
 * Edits a table cell with a ColorComboBox that is made editable, whatever createEditableComboBox
 * returns. Each call to getTableCellEditorComponent styles the box from the table and passes in
 * the value model and context. It sets the cell value both on the editor and as the box's
 * selection, then registers this editor as action listener and updates editability.
 */
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JTable;

import com.jidesoft.combobox.EditorComboBox;
import com.jidesoft.swing.CellValues;

/**
 * ComboBoxTableCellEditor is a cell editor that uses an editable {@link com.jidesoft.combobox.ColorComboBox}.
 * You can override {@link #createEditableComboBox()} to use a different combo box.
 */
public class ComboBoxTableCellEditor extends AbstractComboBoxCellEditor2 {

    @Override
    public EditorComboBox createComboBox() {
        com.jidesoft.combobox.ColorComboBox colorComboBox = createEditableComboBox();
        colorComboBox.setEditable(true);
        return colorComboBox;
    }

    /**
     * Subclasses can return a preconfigured ColorComboBox here, and createComboBox still forces it
     * editable.
     */
    protected com.jidesoft.combobox.ColorComboBox createEditableComboBox() {
        return new com.jidesoft.combobox.ColorComboBox();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row, int column) {

        if (table != null) {
            configureComboBox();
            CellValues.setColorsAndFont(_comboBox, table.getBackground(), table.getForeground(), table.getFont());
        }

        _comboBox.setValueModel(getValueModel());
        _comboBox.setEditorContext(getEditorContext());

        setValue(value);
        _comboBox.setSelectedValue(value, false);

        _comboBox.addActionListener(this);
        updateEditable();

        return _comboBox;
    }
}
