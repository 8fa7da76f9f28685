/*
 * Listens to a popup list's selection model and pushes the finished multi-selection into the
 * owning ObjectArrayComboBox as an array of its component type. It skips changes that are still
 * adjusting, changes made while the owner is not selectable, rollover-driven changes and
 * selections that convert to null.
 */
package com.jidesoft.combobox;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ArraySelectionListener implements ListSelectionListener {
    final JList list;
    final ObjectArrayComboBox owner;

    ArraySelectionListener(ObjectArrayComboBox owner, JList list) {
        this.owner = owner;
        this.list = list;
    }

    public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) {
            return;
        }
        if (!owner.isSelectable()) {
            return;
        }
        if (Boolean.TRUE.equals(list.getClientProperty("PopupPanel.selectedByMouseRollover"))) {
            return;
        }
        Object[] value = list.getSelectedValues();

        // toTypedArray passes a null input through unchanged, which the next check then drops.
        Object os = owner.toTypedArray(value);

        if (os == null) {
            return;
        }
        if (com.jidesoft.swing.aJ.a(owner.getEditor().getItem(), os, true)) {
            return;
        }
        owner.setSelectedValue(os, false);
    }
}
