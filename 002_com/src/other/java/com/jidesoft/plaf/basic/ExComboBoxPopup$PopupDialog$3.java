/*
 * Swing action that clicks the cancel button it was built with, so firing this action goes through
 * the button's full click path, including its listeners and pressed feedback, rather than
 * duplicating that behaviour.
 */
package com.jidesoft.plaf.basic;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

class ExComboBoxPopup$PopupDialog$3 extends AbstractAction {

    public void actionPerformed(ActionEvent e) {
        cancelButton.doClick();
    }

    ExComboBoxPopup$PopupDialog$3(final ExComboBoxPopup$PopupDialog popupdialog, final JButton button) {
        super();
        popupDialog = popupdialog;
        cancelButton = button;
    }

    final ExComboBoxPopup$PopupDialog popupDialog;
    final JButton cancelButton;

    private static final long serialVersionUID = -1270197865080144061L;
}
