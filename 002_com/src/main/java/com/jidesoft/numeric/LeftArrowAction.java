/*
 * Makes Left arrow at the start of an octet field move focus to the preceding field.
 */
package com.jidesoft.numeric;

import com.jidesoft.swing.DelegateAction;

import java.awt.event.ActionEvent;

import javax.swing.JTextField;

class LeftArrowAction extends DelegateAction {

    final NumberField panel;

    LeftArrowAction(NumberField panel) {
        this.panel = panel;
    }

    @Override
    public boolean delegateActionPerformed(ActionEvent ae) {
        JTextField field = (JTextField) ae.getSource();
        // From the first field, focusPrevious finds no target and returns false.
        return field.getCaretPosition() != 0
            ? false
            : panel.focusPrevious();
    }
}
