/*
 * Edits a cell as wrapped multi-line text in a text area. The value is loaded through toString,
 * with null as empty text, and read back as a String, so whatever type the cell held comes back as
 * text. Focus is moved into the area after the component has been handed to the table.
 */
package de.javasoft.swing.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;

class MultiLineTableCellEditor extends AbstractTableCellEditor {
	public MultiLineTableCellEditor(TableCellEditor delegate) {
		super(delegate);
	}
	
	/* (non-Javadoc)
	 * @see AbstractTableCellEditor#createEditorComponent()
	 */
	@Override
	public JTextArea createEditorComponent() {
		JTextArea ta = new JTextArea();
		ta.putClientProperty("Synthetica.opaque", Boolean.FALSE);
		// Word-boundary wrapping keeps long text within the column width rather than extending one
		// line past it.
		ta.setLineWrap(true);
		ta.setWrapStyleWord(true);
		ta.setBorder(new EmptyBorder(0,0,0,0));
		return ta;
	}
	
	/* (non-Javadoc)
	 * @see AbstractTableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);
		// The focus request is deferred to a later event-queue turn because the component returned
		// below is not yet in the table, so asking for focus now could be refused.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				((JTextArea)editorComponent).requestFocusInWindow();
			}
		});
		return c;
		
	}
	
	/* (non-Javadoc)
	 * @see AbstractTableCellEditor#getCellEditorValue()
	 */
	@Override
	public Object getCellEditorValue() {
		// Returns the raw text, so a numeric cell is written back as a String.
		return ((JTextArea)editorComponent).getText();
	}
	
	/* (non-Javadoc)
	 * @see AbstractTableCellEditor#setCellEditorValue(java.lang.Object)
	 */
	@Override
	public void setCellEditorValue(Object value) {		
		((JTextArea)editorComponent).setText(value == null ? "" : value.toString());
	}
	
}
