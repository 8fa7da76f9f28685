/*
 * Makes Right arrow at the end of an octet field move focus to the following field.
 */
package com.jidesoft.numeric;

import com.jidesoft.swing.DelegateAction;

import java.awt.event.ActionEvent;

import javax.swing.JTextField;

class RightArrowAction extends DelegateAction {

    final NumberField panel;

    RightArrowAction(NumberField panel) {
        this.panel = panel;
    }

    @Override
    public boolean delegateActionPerformed(ActionEvent ae) {
        JTextField field = (JTextField) ae.getSource();
        // focusNext returns false even after it has moved focus.
        return field.getCaretPosition() != field.getText().length()
            ? false
            : panel.focusNext();
    }
}
