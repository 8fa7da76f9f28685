package com.jidesoft.grid;

import javax.swing.JFormattedTextField;

/**
 * The text field created by FormattedTextFieldCellEditor for a given formatter. It does not report invalid edits
 * while the editor is setting its value.
 */
class FormatterTextField extends JFormattedTextField {
    final FormattedTextFieldCellEditor editor;

    FormatterTextField(FormattedTextFieldCellEditor editor, JFormattedTextField.AbstractFormatter formatter) {
        super(formatter);
        this.editor = editor;
    }

    /**
     * An invalid edit during setCellEditorValue only clears valueAccepted. Outside that call the
     * normal JFormattedTextField feedback applies.
     */
    protected void invalidEdit() {
        if (editor.updatingValue) {
            editor.valueAccepted = false;
            return;
        }
        super.invalidEdit();
    }
}
