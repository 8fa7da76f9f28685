/*
 * Makes Backspace in an empty octet field move focus to the preceding field of the panel.
 */
package com.jidesoft.numeric;

import com.jidesoft.swing.DelegateAction;

import java.awt.event.ActionEvent;

import javax.swing.JTextField;

class BackspaceAction extends DelegateAction {

    final NumberField panel;

    BackspaceAction(NumberField panel) {
        this.panel = panel;
    }

    @Override
    public boolean delegateActionPerformed(ActionEvent ae) {
        JTextField field = (JTextField) ae.getSource();
        // Non-empty text returns false, and focusPrevious also returns false from the first field.
        return field.getText().length() == 0
            ? panel.focusPrevious()
            : false;
    }
}
