/*
 * Reacts to an item change to SELECTED (state 1): unless the shared legacyMode flag is set, it
 * hides the owner's dialog if one exists, then pushes the popup panel's selected value into the
 * owner's combo box.
 */
package com.jidesoft.plaf.basic;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ExComboBoxPopup$PopupDialog$1 implements ItemListener {

    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == 1)
        {
            if(!ExComboBoxPopup.legacyMode){
                if(popupDialog.owner._dialog != null)
                    popupDialog.owner._dialog.setVisible(false);
            }
            popupDialog.owner._comboBox.setSelectedItem(popupDialog.popupPanel.getSelectedValue());
        }
    }

    ExComboBoxPopup$PopupDialog$1(final ExComboBoxPopup$PopupDialog popupdialog) {
        popupDialog = popupdialog;
    }

    final ExComboBoxPopup$PopupDialog popupDialog;
}
