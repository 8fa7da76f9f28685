/*
 * Action listener that, when fired, calls reset() on the popup dialog given to its constructor and
 * otherwise ignores the event.
 */
package com.jidesoft.plaf.basic;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExComboBoxPopup$PopupDialog$0 implements ActionListener {

    ExComboBoxPopup$PopupDialog$0(final ExComboBoxPopup$PopupDialog popupdialog) {
        popupDialog = popupdialog;
    }

    public void actionPerformed(ActionEvent e) {
        popupDialog.reset();
    }

    final ExComboBoxPopup$PopupDialog popupDialog;
}
