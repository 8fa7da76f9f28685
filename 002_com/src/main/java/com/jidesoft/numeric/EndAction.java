/*
 * Makes End, pressed with the caret already at the end of an octet field, jump to the last
 * editable field with its caret at the end.
 */
package com.jidesoft.numeric;

import com.jidesoft.swing.DelegateAction;

import java.awt.event.ActionEvent;

import javax.swing.JTextField;

class EndAction extends DelegateAction {

    final NumberField panel;

    EndAction(NumberField panel) {
        this.panel = panel;
    }

    @Override
    public boolean delegateActionPerformed(ActionEvent ae) {
        JTextField field = (JTextField) ae.getSource();
        // Any other caret position returns false without moving focus.
        return field.getCaretPosition() != field.getText().length()
            ? false
            : panel.focusLast();
    }
}
