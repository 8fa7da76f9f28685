/*
 * Lets the dialog's default key binding press its OK button: actionPerformed calls doClick, so the
 * OK listeners run exactly as on a mouse click.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

class OkAction extends AbstractAction {
    final JButton button;
    final ColorChooserDialog dialog;

    OkAction(ColorChooserDialog dialog, JButton button) {
        this.dialog = dialog;
        this.button = button;
    }

    public void actionPerformed(ActionEvent e) {
        button.doClick();
    }
}
