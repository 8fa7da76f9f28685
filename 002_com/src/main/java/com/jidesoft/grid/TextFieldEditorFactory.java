/*
 * Wraps a new non-opaque JTextField in a DefaultCellEditor per call; LookAndFeelRefresher uses it
 * as its default factory.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

final class TextFieldEditorFactory implements EditorFactory {
    public CellEditor createEditor() {
        JTextField textField = new JTextField();
        textField.setOpaque(false);
        return new DefaultCellEditor(textField);
    }
}
