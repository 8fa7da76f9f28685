/*
 * Parses and formats editor text for numeric cells with the default-locale NumberFormat. It
 * converts parsed values to the editor's data class and applies its fraction-digit limits when
 * displaying Float or Double.
 */
package de.javasoft.swing.table;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JFormattedTextField;

class NumberTableCellEditorFormatter extends JFormattedTextField.AbstractFormatter {
	final NumberTableCellEditor editor;
	
	NumberTableCellEditorFormatter(NumberTableCellEditor editor) {
		super();
		this.editor = editor;
	}

	@Override
	public Object stringToValue(String text) throws ParseException {
		Number ret = null;
		try {
			// parse reads from the start and stops at the first character it cannot use, so
			// "12abc" yields 12. It throws ParseException itself only when nothing at the start
			// parses.
			Number nb = NumberFormat.getNumberInstance().parse(text);
			if(editor.dataClass == Float.class) {
				// Conversion goes through the parsed number's text. For Integer or Long, an input
				// of "1.5" parses to a Double whose text makes the constructor throw
				// NumberFormatException, which is turned into a ParseException below.
				ret = new Float(nb+"");
			}
			else if(editor.dataClass == Double.class) {
				ret = new Double(nb+"");
			}
			else if(editor.dataClass == Integer.class) {
				ret = new Integer(nb+"");
			}
			else if(editor.dataClass == Long.class) {
				ret = new Long(nb+"");
			}
			else {
				// Any other data class keeps the Long or Double that NumberFormat returned.
				ret = nb;
			}
			return ret;
		}
		catch(NumberFormatException e) {
			throw new ParseException(e.getMessage(), -1);
		}
	}
	
	@Override
	public String valueToString(Object object) {
		if(object == null) {
			return null;
		}
		String ret = "";
		NumberFormat nf = NumberFormat.getNumberInstance();
		// Fraction limits apply only to Float and Double. With limits 2 and 2 in a locale using
		// comma grouping, 1234.5 shows as "1,234.50".
		if(editor.dataClass == Float.class || editor.dataClass == Double.class) {
			nf.setMinimumFractionDigits(editor.minDigits);
			nf.setMaximumFractionDigits(editor.maxDigits);
		}
		ret = nf.format(object);
		return ret;
	}
	
	

}
