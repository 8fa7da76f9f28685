/*
 * Sets up a right-aligned formatted-text-field cell editor for numbers. The target class and the
 * minimum and maximum fraction digits are stored in package fields that the formatter installed
 * here reads when parsing and formatting.
 */
package de.javasoft.swing.table;

import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.text.DefaultFormatterFactory;

public class NumberTableCellEditor extends FormattedTextFieldTableCellEditor {
	Class dataClass;
	int minDigits, maxDigits;
	
	public NumberTableCellEditor(TableCellEditor delegate, Class dataClass, int minDigits, int maxDigits) {
		super(delegate);
		this.dataClass = dataClass;
		this.minDigits = minDigits;
		this.maxDigits = maxDigits;
		((JFormattedTextField)editorComponent).setFormatterFactory(new DefaultFormatterFactory(new NumberTableCellEditorFormatter(this)));
		((JFormattedTextField)editorComponent).setHorizontalAlignment(JTextField.RIGHT);		
	}
}
