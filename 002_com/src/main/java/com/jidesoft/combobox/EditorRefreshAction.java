/*
 * Closes the popup with a dialog result of zero, then copies the popup panel's selected value into
 * the combo box and repaints the editor.
 */
package com.jidesoft.combobox;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ComboBoxEditor;

class EditorRefreshAction extends AbstractAction {
    final AbstractEditorComboBox owner;

    EditorRefreshAction(AbstractEditorComboBox aCombo) {
        owner = aCombo;
    }

    public void actionPerformed(ActionEvent e) {
        if (owner.popup != null) {
            owner.popup.setDialogResult(0);
            owner.popup.setVisible(false);
        }
        ComboBoxEditor editor = owner.getEditorComponent();
        // With no editor the popup is still hidden, but the selected value is left unchanged.
        if (editor == null) {
            return;
        }
        Object bValue = owner.popupPanel.getSelectedValue();
        owner.setSelectedValue(bValue);
        // The editor is read again after the value is set, so the repaint reaches the editor
        // current at that point.
        editor = owner.getEditorComponent();
        ((Component) editor).repaint();
    }
}
