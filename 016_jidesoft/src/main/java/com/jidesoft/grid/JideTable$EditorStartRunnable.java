/*
 * Task run after an editor starts that focuses the editor's text component and may select its
 * text. With the control flag from AbstractJideCellEditor set, it follows the table's settings and
 * the key flags captured at construction. The fields are final, so each editing start needs its
 * own instance.
 */
package com.jidesoft.grid;

import com.jidesoft.combobox.AbstractComboBox;

import java.awt.Component;

import javax.swing.text.JTextComponent;

/**
 * Focuses the text component of a newly started editor and selects its text.
 */
class JideTable$EditorStartRunnable implements Runnable {
    final boolean deleteBackspaceKeyPressed;
    final Component component;
    final JTextComponent textComponent;
    final boolean f2KeyPressed;
    final JideTable this$0;

    JideTable$EditorStartRunnable(JideTable table, boolean deleteBackspaceKeyPressed, Component component, JTextComponent textComponent, boolean f2KeyPressed) {
        this$0 = table;
        this.deleteBackspaceKeyPressed = deleteBackspaceKeyPressed;
        this.component = component;
        this.textComponent = textComponent;
        this.f2KeyPressed = f2KeyPressed;
    }

    @Override
    public void run() {
        String k = AbstractJideCellEditor.getControlFlag();
        if (k != null) {
            // Focus moves when the table always requests it, when the delete/backspace flag is
            // set, or when the text field sits inside another component that is not a non-editable
            // AbstractComboBox; a non-editable combo box keeps focus itself.
            if (this$0.isAlwaysRequestFocusForEditor() || deleteBackspaceKeyPressed || (component != textComponent && (!(component instanceof AbstractComboBox) || ((AbstractComboBox) component).isEditable()))) {
                textComponent.requestFocus();
            }
        }
        else {
            textComponent.requestFocus();
        }

        if (k != null) {
            // With the F2 flag set, the method returns before any selection, leaving the text as
            // it is.
            if (f2KeyPressed) {
                return;
            }
            if (this$0.isAutoSelectTextWhenStartsEditing()) {
                textComponent.selectAll();
            }
        }
        else if (f2KeyPressed) {
            textComponent.selectAll();
        }
    }
}
