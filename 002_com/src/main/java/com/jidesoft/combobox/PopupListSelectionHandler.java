/*
 * Passes a settled selection in the popup list to its SimpleListComboBox by setting the matching
 * value from the list model.
 */
package com.jidesoft.combobox;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class PopupListSelectionHandler implements ListSelectionListener {
    PopupListSelectionHandler(PopupListCreator popupListCreator, JList list) {
        this.owner = popupListCreator;
        this.list = list;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void valueChanged(final ListSelectionEvent e) {
        // Events fired while the selection is still changing are skipped; only the final selection
        // is relayed.
        if (!ComboPopupPanel.invalidState && e.getValueIsAdjusting()) {
            return;
        }

        // A selection flagged as made by mouse rollover only highlights a row and leaves the combo
        // box value unchanged.
        if (!ComboPopupPanel.invalidState && Boolean.TRUE.equals(list.getClientProperty("PopupPanel.selectedByMouseRollover"))) {
            return;
        }

        int index = list.getSelectedIndex();

        if (!ComboPopupPanel.invalidState && (index == -1)) {
            return;
        }
        Object selected = owner.listModel.getElementAt(index);
        final SimpleListComboBox simpleListComboBox = owner.owner;
        // This is an identity check, not equals, so the update is skipped only when the editor
        // holds this exact object.
        if (!ComboPopupPanel.invalidState && simpleListComboBox.getEditor().getItem() == selected) return;

        simpleListComboBox.setSelectedValue(selected, false);
    }

    final PopupListCreator owner;
    final JList list;
}
