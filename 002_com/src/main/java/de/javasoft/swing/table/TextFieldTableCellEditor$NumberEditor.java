package de.javasoft.swing.table;

import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * <code>TextFieldTableCellEditor$NumberEditor</code> implements a cell editor 
 * for text fields which can be used in tables.
 */
public class TextFieldTableCellEditor$NumberEditor 
extends TextFieldTableCellEditor {

	/**
	 * Constructor to create a TextFieldTableCellEditor. 
	 * @param defaultEditor
	 */
	public TextFieldTableCellEditor$NumberEditor(TableCellEditor defaultEditor) {
		// Editing and parsing behave exactly as in TextFieldTableCellEditor.
		super(defaultEditor);
	}

	/* (non-Javadoc)
	 * @see de.javasoft.swing.table.TextFieldTableCellEditor#createEditorComponent()
	 */
	@Override
	public JTextField createEditorComponent() {
		JTextField textField = super.createEditorComponent();
		// Numbers are right aligned, as in number columns.
		textField.setHorizontalAlignment(JTextField.RIGHT);
		return textField;
	}
	
}
