/*
 * Text cell editor whose field aligns text to the trailing edge; the no-argument form edits Number
 * values, and the other form edits a class the caller chooses.
 */
package com.jidesoft.grid;

import javax.swing.JTextField;

public class FileCellEditor extends TextCellEditor {

    @SuppressWarnings("rawtypes")
    public FileCellEditor() {
        super(Number.class);

    }

    public FileCellEditor(Class clazz) {
        super(clazz);
    }

    @Override
    protected void applyBorder() {
        super.applyBorder();
        textField.setHorizontalAlignment(JTextField.TRAILING);
    }
}
