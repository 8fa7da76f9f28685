/*
 * Presents one column of the owning combo box's table model as a list, with one element for each
 * table row.
 */
package com.jidesoft.combobox;

import javax.swing.DefaultComboBoxModel;

class TableComboBoxModel extends DefaultComboBoxModel {
    final TableComboBox owner;

    TableComboBoxModel(TableComboBox aCombo) {
        super();
        owner = aCombo;
    }

    @Override
    public int getSize() {
        return owner.tableModel.getRowCount();
    }

    @Override
    public Object getElementAt(int index) {
        // Reads the cell in the owner's current value column, so changing that column changes
        // every element without rebuilding the model.
        return owner.tableModel.getValueAt(index, owner.getValueColumn());
    }
}
