/*
 * Cell editor that edits text in a JPasswordField and shares the passwordType key with
 * PasswordRenderer. Values go in as char arrays or through toString, and come back out as the char
 * array the field holds.
 */
package com.jidesoft.grid;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Password editor for cells.
 */

@SuppressWarnings("serial")
public class FormattedCellEditor extends TextCellEditor {

    public final static CellEditorInfo passwordType = new CellEditorInfo("Password");

    /**
     * Constructs a new FormattedCellEditor class
     */
    @SuppressWarnings("rawtypes")
    public FormattedCellEditor() {
        super(String.class);
    }

    @Override
    protected JTextField createTextField() {
        return new JPasswordField();
    }

    @Override
    public void setEditorValue(final Object v) {
        if (v instanceof char[]){
            textField.setText(new String((char[])v));
            return;
        }
        textField.setText((v == null) ? "" : v.toString());
    }

    // getCellEditorValue is called to retrieve the edited value
    @Override
    public Object getCellEditorValue() {
        // Returns a char array rather than a String, so callers receive the field's raw
        // characters.
        return ((JPasswordField) textField).getPassword();
    }
}
