package de.javasoft.swing.table;

import java.awt.Component;
import java.lang.reflect.Constructor;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * <code>TextFieldTableCellEditor</code> implements a cell editor for
 * text fields which can be used in tables.
 */
public class TextFieldTableCellEditor 
extends AbstractTableCellEditor {
	private Constructor constructor;
	private Object value;

	/**
	 * Constructor to create a TextFieldTableCellEditor. 
	 * @param defaultEditor
	 */
	public TextFieldTableCellEditor(TableCellEditor defaultEditor) {
		super(defaultEditor);
	}

	/* (non-Javadoc)
	 * @see de.javasoft.swing.table.AbstractTableCellEditor#createEditorComponent()
	 */
	@Override
	public JTextField createEditorComponent() {
		JTextField textField = new JTextField();
		textField.putClientProperty("Synthetica.opaque", false);
		return textField;
	}

	/* (non-Javadoc)
	 * @see de.javasoft.swing.table.AbstractTableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	@Override
	public Component getTableCellEditorComponent(
			JTable table, Object value, boolean isSelected, int row, int column) {
		// The previous result is cleared so a cancelled edit never reports an older value.
		this.value = null;
		try {
			Class<?> c = value.getClass();
			//plain Objects are edited as Strings
			if (c == Object.class) c = String.class;
			// The edited type needs a public constructor taking a String; if none exists, or value
			// is null, no editor is shown.
			constructor = c.getConstructor(new Class[] {String.class});
		} catch (Exception e) {
			return null;
		}
		Component panel = super.getTableCellEditorComponent(
				table, value, isSelected, row, column);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				((JTextField)editorComponent).requestFocusInWindow();
			}
		});
		return panel;
	}

	/* (non-Javadoc)
	 * @see de.javasoft.swing.table.AbstractTableCellEditor#getCellEditorValue()
	 */
	@Override
	public Object getCellEditorValue() {
		return value;
	}

	/* (non-Javadoc)
	 * @see de.javasoft.swing.table.AbstractTableCellEditor#setCellEditorValue(java.lang.Object)
	 */
	@Override
	public void setCellEditorValue(Object value) {
		// Numbers are shown in the default locale format, so 1234 displays as "1,234" in an
		// English locale.
		if (value instanceof Number) {
			NumberFormat format = NumberFormat.getInstance();
			format.setMaximumFractionDigits(Integer.MAX_VALUE);
			// A Float is shown by its own digits, not by those of its wider double value.
			value = format.format(value instanceof Float ? Double.valueOf(value.toString()) : value);
		}
		((JTextField)editorComponent).setText(
				value == null ? "" : value.toString());
	}

	/* (non-Javadoc)
	 * @see de.javasoft.swing.table.AbstractTableCellEditor#stopCellEditing()
	 */
	@Override
	public boolean stopCellEditing() {
		String text = ((JTextField)editorComponent).getText();
		try {
			if (Number.class.isAssignableFrom(constructor.getDeclaringClass())) {
				// Numbers are parsed with the locale format and turned back into plain text, so
				// "1,234" becomes "1234" before the constructor is called.
				text = "" + NumberFormat.getNumberInstance().parse(text);
			}
			value = constructor.newInstance(new Object[] {text});
		} catch (Exception e) {
			// On bad input the editor shows an error border and stays open.
			applyErrorBorder();
			return false;
		}
		return super.stopCellEditing();
	}
}
