package com.jidesoft.grid;

import java.awt.Container;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Text field for TextCellEditor that can pass Enter on to the enclosing GridHost.
 */
class EditorTextField extends JTextField {
    final TextCellEditor owner;

    EditorTextField(TextCellEditor t) {
        owner = t;
    }

    @Override
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        Container enterFurther = null;
        // Enter is detected from the KeyEvent. When enabled, it is forwarded to the enclosing
        // table after the text field processed it, unless that table is editing.
        if (e.getSource() == this && owner.isForwardEnterKey() && e.getKeyCode() == KeyEvent.VK_ENTER) {
            enterFurther = SwingUtilities.getAncestorOfClass(JideTable.class, this);
        }
        // The field handles the key first. The ancestor gets it afterwards only if it exists, is
        // not the source and is not editing; the field's result is returned either way.
        boolean pressed_return = super.processKeyBinding(ks, e, condition, pressed);
        if (e.getSource() != enterFurther && enterFurther instanceof JideTable && !((JideTable) enterFurther).isEditing()) {
            ((JideTable) enterFurther).processKeyBinding(ks, e, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, pressed);
        }
        return pressed_return;
    }
}
