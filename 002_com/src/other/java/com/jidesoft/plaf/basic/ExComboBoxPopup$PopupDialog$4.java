/*
 * Named action that forwards each event unchanged to the action held by the dialog it was built
 * with; the name passed to the constructor becomes the action's NAME value through super(name).
 */
package com.jidesoft.plaf.basic;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExComboBoxPopup$PopupDialog$4 extends AbstractAction {

    public void actionPerformed(ActionEvent e) {
        popupDialog.action.actionPerformed(e);
    }

    ExComboBoxPopup$PopupDialog$4(final ExComboBoxPopup$PopupDialog popupdialog, final String name) {
        super(name);
        popupDialog = popupdialog;
    }

    final ExComboBoxPopup$PopupDialog popupDialog;

    private static final long serialVersionUID = 4329589269827615427L;
}
