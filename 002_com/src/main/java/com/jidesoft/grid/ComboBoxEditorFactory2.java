/*
 * Builds an object combo box for one grid cell. Its drop-down is a non-editable SimpleListComboBox
 * that carries that cell's info. The constructor records the data provider and the cell
 * coordinates, and createNonEditableComboBox reads them to look up the info.
 */
package com.jidesoft.grid;

import com.jidesoft.combobox.SimpleListComboBox;

import javax.swing.ComboBoxModel;

class ComboBoxEditorFactory2 extends ObjectComboBox {
    final CellDataProvider dataSource;
    final int row;
    final int column;
    final ComboBoxEditorFactory owner;

    ComboBoxEditorFactory2(ComboBoxEditorFactory owner, Object[] list, Class type, CellDataProvider dataSource, int row, int column){
        super(list,type);
        this.owner = owner;
        this.dataSource = dataSource;
        this.row = row;
        this.column = column;
    }



    /**
     * Creates a SimpleListComboBox.
     *
     * @param model The combo box model
     * @param type  The model type
     * @return The newly created SimpleListComboBox.
     */
    @Override
	protected SimpleListComboBox createNonEditableComboBox(ComboBoxModel model, Class type) {
        SimpleListComboBox simpleListComboBox = new SimpleListComboBox(model, type);
        // Looks up info for the row and column fixed at construction, so each instance serves a
        // single cell.
        simpleListComboBox.setCellInfo(dataSource.getCellInfo(row, column));
        simpleListComboBox.setEditable(false);
        return simpleListComboBox;
    }
}
