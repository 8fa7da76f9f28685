package com.jidesoft.grid;

import java.text.Format;

import javax.swing.JFormattedTextField;

/**
 * The text field created by {@link FormattedTextFieldCellEditor#createFormattedField(Format)}. It does not report
 * invalid edits while the editor is setting its value.
 */
class FormatTextField extends JFormattedTextField {
    final FormattedTextFieldCellEditor editor;

    FormatTextField(FormattedTextFieldCellEditor editor, Format format) {
        super(format);
        this.editor = editor;
    }

    /**
     * While updatingValue is set, an invalid edit is recorded by clearing valueAccepted, and the
     * default error feedback is suppressed.
     */
    protected void invalidEdit() {
        if (editor.updatingValue) {
            editor.valueAccepted = false;
            return;
        }
        super.invalidEdit();
    }
}
