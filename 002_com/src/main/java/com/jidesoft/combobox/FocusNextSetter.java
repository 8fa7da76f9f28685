/*
 * Sets each JComponent it is given to pass focus to the combo box's nextFocusComponent; components
 * that are not JComponents are rejected by accepts.
 */
package com.jidesoft.combobox;

import java.awt.Component;

import javax.swing.JComponent;

import com.jidesoft.swing.ComponentHandler;

class FocusNextSetter implements ComponentHandler {
    final AbstractEditorComboBox owner;

    FocusNextSetter(AbstractEditorComboBox aCombo) {
        owner = aCombo;
    }

    public boolean accepts(Component component) {
        return (component instanceof JComponent);
    }

    public void handle(Component component) {
        // The type is checked again, so a component passed without first calling accepts is
        // ignored instead of failing the cast.
        if (!(component instanceof JComponent)) {
            return;
        }
        ((JComponent) component).setNextFocusableComponent(owner.nextFocusComponent);
    }

    public void afterHandle(Component component) {
    }
}
