package com.jidesoft.grid;

import java.text.Format;

import javax.swing.JFormattedTextField;

/**
 * A formatted text field for FormattedTextFieldCellEditor that does not report invalid edits while the editor is
 * setting its value.
 */
class FormatEditorTextField extends JFormattedTextField {
    final FormattedTextFieldCellEditor editor;

    FormatEditorTextField(FormattedTextFieldCellEditor editor, Format format) {
        super(format);
        this.editor = editor;
    }

    /**
     * During setCellEditorValue, an invalid edit only marks the value as rejected, and the usual
     * error feedback is skipped.
     */
    protected void invalidEdit() {
        if (editor.updatingValue) {
            editor.valueAccepted = false;
            return;
        }
        super.invalidEdit();
    }
}
