/*
 * Task run after a cell editor starts that decides whether to focus the editor's text component
 * and whether to select its text. The decision uses the table's settings and the key flags
 * captured when the task was made.
 */
package com.jidesoft.grid;

import com.jidesoft.combobox.AbstractComboBox;

import java.awt.Component;

import javax.swing.text.JTextComponent;

class JideTable$10 implements Runnable {
    final boolean val$deleteBackspaceKeyPressed;
    final Component val$component;
    final JTextComponent val$textComponent;
    final boolean val$f2KeyPressed;
    final JideTable this$0;

    JideTable$10(JideTable table, boolean deleteBackspaceKeyPressed, Component component, JTextComponent textComponent, boolean f2KeyPressed) {
        this$0 = table;
        val$deleteBackspaceKeyPressed = deleteBackspaceKeyPressed;
        val$component = component;
        val$textComponent = textComponent;
        val$f2KeyPressed = f2KeyPressed;
    }

    @Override
    public void run() {
        // Focus moves when the table always asks for it, when the delete/backspace flag is set, or
        // when the text component sits inside another component that is not a non-editable
        // AbstractComboBox.
        if (this$0.isAlwaysRequestFocusForEditor() || val$deleteBackspaceKeyPressed || (val$component != val$textComponent && (!(val$component instanceof AbstractComboBox) || ((AbstractComboBox) val$component).isEditable()))) {
            val$textComponent.requestFocus();
        }

        // Text is selected only when the F2 flag is false and auto-select is on.
        if (!val$f2KeyPressed && this$0.isAutoSelectTextWhenStartsEditing()) {
            val$textComponent.selectAll();
        }
    }
}
