/*
 * Makes a formatted-text-field cell editor edit a cell that holds several integers, such as a
 * Point or a Rectangle, as one delimited line. The delimiter, the required count and the target
 * class are stored here and read by the formatter installed in the constructor.
 */
package de.javasoft.swing.table;

import javax.swing.JFormattedTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.text.DefaultFormatterFactory;

public class IntegerGroupTableCellEditor extends FormattedTextFieldTableCellEditor {
	String delimiter;
	int numberOfNumbers;
	Class dataClass;
	
	public IntegerGroupTableCellEditor(TableCellEditor delegate, Class dataClass, int numberOfNumbers) {
		this(delegate, dataClass, numberOfNumbers, ',');
	}
	
	public IntegerGroupTableCellEditor(TableCellEditor delegate, Class dataClass, int numberOfNumbers, char delimiter) {
		super(delegate);
		// Kept as a String because the formatter hands it to String.split, which reads it as a
		// regular expression.
		this.delimiter = delimiter + "";
		this.numberOfNumbers = numberOfNumbers;
		this.dataClass = dataClass;
		((JFormattedTextField)editorComponent).setFormatterFactory(new DefaultFormatterFactory(new IntegerGroupTableCellEditorFormatter(this)));
	}
	
}
