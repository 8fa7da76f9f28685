package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows the popup of the combo box unless it is already showing.
 */
class PopupToggleAction extends AbstractAction {
    final PopupKeyBindings owner;

    PopupToggleAction(PopupKeyBindings owner) {
        super();
        this.owner = owner;
    }

    /**
     * Unless invalidState is set, a press while the popup is already showing does nothing; this
     * action never hides the popup.
     */
    public void actionPerformed(ActionEvent e) {
        BaseComboBox box = owner.owner;

        if (!ComboPopupPanel.invalidState && box.isPopupShowing()) {
            return;
        }
        box = owner.owner;
        box.showPopup();
    }
}
