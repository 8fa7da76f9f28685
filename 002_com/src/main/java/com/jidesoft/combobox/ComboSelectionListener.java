/*
 * Reacts only when a combo box item becomes selected: unless the combo is already updating its
 * value, it copies the popup panel's selected value into the combo, then commits it when the combo
 * commits on selection.
 */
package com.jidesoft.combobox;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ComboSelectionListener implements ItemListener {
    final AbstractEditorComboBox combo;

    ComboSelectionListener(AbstractEditorComboBox combo) {
        this.combo = combo;
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        if (!combo.updatingValue) {
            if (combo.popup != null && combo.popupPanel != null) {
                combo.updateValue(combo.popupPanel.getSelectedValue());
            }
        }
        if (combo.isCommitOnSelection()) {
            combo.commitValue();
        }
    }
}
