/*
 * Hides the combo box's popup when one exists; with no popup the action does nothing.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HidePopupAction extends AbstractAction {
    final AbstractEditorComboBox owner;

    HidePopupAction(AbstractEditorComboBox abstractEditorComboBox) {
        owner = abstractEditorComboBox;
    }

    public void actionPerformed(ActionEvent e) {
        if (owner.popup != null) {
            owner.popup.setVisible(false);
        }
    }
}
