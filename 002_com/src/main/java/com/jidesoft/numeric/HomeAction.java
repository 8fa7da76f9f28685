/*
 * Makes Home, pressed with the caret already at position 0, jump to the first editable field with
 * its caret at the start.
 */
package com.jidesoft.numeric;

import com.jidesoft.swing.DelegateAction;

import java.awt.event.ActionEvent;

import javax.swing.JTextField;

class HomeAction extends DelegateAction {

    final NumberField panel;

    HomeAction(NumberField panel) {
        this.panel = panel;
    }

    @Override
    public boolean delegateActionPerformed(ActionEvent ae) {
        JTextField field = (JTextField) ae.getSource();
        // Any other caret position returns false without moving focus.
        return field.getCaretPosition() != 0
            ? false
            : panel.focusFirst();
    }
}
