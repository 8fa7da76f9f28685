package com.jidesoft.grid;

import javax.swing.JFormattedTextField;

/**
 * A formatted text field for FormattedTextFieldCellEditor that does not report invalid edits while the editor is
 * setting its value.
 */
class FormatterEditorTextField extends JFormattedTextField {
    final FormattedTextFieldCellEditor editor;

    FormatterEditorTextField(FormattedTextFieldCellEditor editor, JFormattedTextField.AbstractFormatter formatter) {
        super(formatter);
        this.editor = editor;
    }

    /**
     * While the editor is setting its value, a rejected edit just clears valueAccepted and gives
     * no error feedback.
     */
    protected void invalidEdit() {
        if (editor.updatingValue) {
            editor.valueAccepted = false;
            return;
        }
        super.invalidEdit();
    }
}
