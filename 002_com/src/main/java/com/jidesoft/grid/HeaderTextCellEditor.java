/*
 * Default text editor for EditableTableHeader: a TextCellEditor whose text field maps Escape,
 * while the field has focus, to a CancelEditAction that cancels editing on this same editor.
 */
package com.jidesoft.grid;

import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

class HeaderTextCellEditor extends TextCellEditor {
    final EditableTableHeader header;

    HeaderTextCellEditor(EditableTableHeader editableTableHeader, Class type) {
        super(type);
        header = editableTableHeader;
    }

    @Override
    protected JTextField createTextField() {
        JTextField textField = new JTextField();
        textField.registerKeyboardAction(new CancelEditAction(HeaderTextCellEditor.this),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_FOCUSED);
        return textField;
    }
}
