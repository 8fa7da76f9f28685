/*
 * Swing action that clicks the OK button it was built with, so firing this action runs the
 * button's full click path, including its listeners and pressed feedback, instead of a separate
 * copy of that logic.
 */
package com.jidesoft.plaf.basic;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

class ExComboBoxPopup$PopupDialog$2 extends AbstractAction {

    public void actionPerformed(ActionEvent e) {
        okButton.doClick();
    }

    ExComboBoxPopup$PopupDialog$2(final ExComboBoxPopup$PopupDialog popupdialog, final JButton button)
    {
        super();
        popupDialog = popupdialog;
        okButton = button;
    }

    final ExComboBoxPopup$PopupDialog popupDialog;
    final JButton okButton;

    private static final long serialVersionUID = 5859027103318009991L;
}
