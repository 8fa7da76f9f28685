package de.javasoft.swing.table;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * <code>UneditableTableCellEditor</code> implements a cell editor which 
 * is uneditable.
 */
public class UneditableTableCellEditor 
extends AbstractTableCellEditor {

	/**
	 * Constructor to create an UneditableTableCellEditor. 
	 * @param defaultEditor
	 */
	public UneditableTableCellEditor(TableCellEditor defaultEditor) {
		super(defaultEditor);
	}

	/* (non-Javadoc)
	 * @see de.javasoft.swing.table.AbstractTableCellEditor#createEditorComponent()
	 */
	@Override
	public JComponent createEditorComponent() {
		// No component is ever created; this editor works only through its null results.
		return null;
	}

	/* (non-Javadoc)
	 * @see de.javasoft.swing.table.AbstractTableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	@Override
	public Component getTableCellEditorComponent(
			JTable table, Object value, boolean isSelected, int row, int column) {
		// Returning null gives the table no editor component, so the cell cannot be edited.
		return null;
	}

	/* (non-Javadoc)
	 * @see de.javasoft.swing.table.AbstractTableCellEditor#setCellEditorValue(java.lang.Object)
	 */
	@Override
	public void setCellEditorValue(Object value) {
	}

	/* (non-Javadoc)
	 * @see de.javasoft.swing.table.AbstractTableCellEditor#getCellEditorValue()
	 */
	@Override
	public Object getCellEditorValue() {
		// Always null, as nothing is ever edited.
		return null;
	}
}
