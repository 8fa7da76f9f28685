/*
 * Lets the dialog's cancel key binding press its Cancel button: actionPerformed calls doClick, so
 * the button's own action listeners run.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

class CancelAction extends AbstractAction {
    final JButton button;
    final ColorChooserDialog dialog;

    CancelAction(ColorChooserDialog dialog, JButton button) {
        this.dialog = dialog;
        this.button = button;
    }

    public void actionPerformed(ActionEvent e) {
        // Ignores the incoming event.
        button.doClick();
    }
}
