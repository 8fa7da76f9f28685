package com.jidesoft.combobox;

import com.jidesoft.swing.DelegateAction;

import java.awt.event.ActionEvent;

class ShowPopupAction extends DelegateAction {
    final AbstractComboEditor editor;

    ShowPopupAction(AbstractComboEditor editor) {
        this.editor = editor;
    }

    /**
     * Actually Perform the action.
     *
     * @param e the ActionEvent
     * @return true if performed.
     */
    @Override
    public boolean delegateActionPerformed(ActionEvent e) {
        // Returns false while the popup is already open so the key falls through to the
        // component's original binding.
        if (!editor.comboBox.I()) { // if popup is not shown
            editor.comboBox.G();
            return true;
        }
        return false;
    }
}
