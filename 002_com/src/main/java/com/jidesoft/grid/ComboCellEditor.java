/*
 * A combo box cell editor bound to one table cell, fixed at construction by its owning table, cell
 * reference, row and column. Its non-editable combo box takes its combo context from that cell
 * reference for the same row and column.
 */
package com.jidesoft.grid;

import javax.swing.ComboBoxModel;

import com.jidesoft.combobox.EditorComboBox;
import com.jidesoft.combobox.ModelComboBox;

class ComboCellEditor extends ObjectComboBox {
    final TypedTable owner;
    final PivotCellReference lookup;
    final int row;
    final int column;

    ComboCellEditor(TypedTable owner, Object[] objects, Class elementClass, PivotCellReference lookup, int row, int column) {
        super(objects, elementClass);
        this.owner = owner;
        this.lookup = lookup;
        this.row = row;
        this.column = column;
    }

    @Override
    protected ModelComboBox createNonEditableComboBox(ComboBoxModel comboBoxModel, Class elementClass) {
        EditorComboBox comboBox = new ModelComboBox(comboBoxModel, elementClass);
        comboBox.setComboContext(lookup.getComboContext(row, column));
        comboBox.setEditable(false);
        // The object was created as a ModelComboBox, so this cast back from EditorComboBox always
        // succeeds.
        return (ModelComboBox) comboBox;
    }
}
