package com.jidesoft.grid;

import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.TableExComboBox;

import javax.swing.ComboBoxModel;
import javax.swing.table.TableModel;

public class TableComboBoxCellEditor extends ExComboBoxCellEditor {
	private TableModel tableModel;
	
	private static final long serialVersionUID = -4623683654572285984L;

	/**
	 * Constructs a TableComboBoxCellEditor using a cell table model as the combobox model
	 */
	public TableComboBoxCellEditor(TableModel tableModel) {
		this(tableModel, Object.class);
	}

	/**
	 * Constructs a TableComboBoxCellEditor using a cell table model as the combobox model with a specific type
	 */
	public TableComboBoxCellEditor(TableModel tableModel, Class<?> type) {
		((TableExComboBox)_comboBox).setTableModel(tableModel);
		setType(type);
		this.tableModel = tableModel;
	}
	
	public TableModel getTableModel() {
		return tableModel;
	}

	@Override
	public ExComboBox createExComboBox(ComboBoxModel model, Class<?> type) {
		// The list model and type are ignored; the table model set in the constructor supplies the
		// items.
		return createTableComboBox();
	}

    @Override
    public ExComboBox createExComboBox() {
        return createTableComboBox();
    }

    protected TableExComboBox createTableComboBox() {
        TableExComboBox comboBox2 = new TableExComboBox();
        // Not editable, so a value can only be picked from the table rows.
        comboBox2.setEditable(false);
        return comboBox2;
    }
}
