/*
 * Commits a choice from a ComboPopupList2's list to its ListComboBox. A settled selection that
 * does not come from rollover is looked up by row in the popup's display model. When it is not the
 * editor's current item, it either updates the popup and editor and fires DESELECTED and SELECTED
 * item events, or goes straight to comboBox.a(Object).
 */
package com.jidesoft.combobox;

import java.awt.event.ItemEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class PopupListSelectionHandler2 implements ListSelectionListener {
    final JList list;
    final ComboPopupList2 popupList;

    PopupListSelectionHandler2(ComboPopupList2 popupList, JList list) {
        this.popupList = popupList;
        this.list = list;
    }

    public void valueChanged(ListSelectionEvent e) {
        boolean l = dh.l;
        int row;
        if (!l) {
            // Events that are still adjusting, and selections made by mouse rollover in
            // PopupListAutoScroller, are skipped so only a final choice is committed.
            if (e.getValueIsAdjusting()) return;
            if (Boolean.TRUE.equals(list.getClientProperty("PopupPanel.selectedByMouseRollover"))) return;
            row = list.getSelectedIndex();
        }
        else {
            row = e.getValueIsAdjusting() ? 1 : 0;
        }
        if (row == -1) return;
        Object selected = popupList.model.getElementAt(row);
        // This is a reference comparison, so an equal but distinct object still counts as a
        // change.
        if (popupList.comboBox.D().getItem() != selected) {
            // set when the old value is not contained in a DefaultComboBoxModel
            boolean found;
            Object oldValue = popupList.comboBox.e;
            // found is false when e is null or the same "__UNINITIALIZED__" string object, or when
            // the model is not a DefaultComboBoxModel; it is true only when e is absent from a
            // DefaultComboBoxModel, and then the value goes straight to comboBox.a(selected).
            if ((!l && oldValue == null) || oldValue == "__UNINITIALIZED__") {
                found = false;
            }
            else if (popupList.model instanceof DefaultComboBoxModel) {
                found = l || ((DefaultComboBoxModel) popupList.model).getIndexOf(popupList.comboBox.e) < 0;
            }
            else {
                found = false;
            }
            if (!found) {
                Object old = popupList.k();
                // old is read before popupList.a(selected, false) runs, so item events fire only
                // when aJ.a reports the old and new values differ.
                boolean selectedTextChanged = !com.jidesoft.swing.aJ.a(old, selected);
                popupList.a(selected, false);
                popupList.comboBox.D().setItem(selected);
                if (!l) {
                    if (selectedTextChanged) {
                        // Listeners receive DESELECTED for the old value, then d(selected) runs,
                        // then SELECTED for the new value.
                        popupList.comboBox.a(new ItemEvent(popupList.comboBox, ItemEvent.ITEM_STATE_CHANGED, old, ItemEvent.DESELECTED));
                        popupList.comboBox.d(selected);
                        popupList.comboBox.a(new ItemEvent(popupList.comboBox, ItemEvent.ITEM_STATE_CHANGED, selected, ItemEvent.SELECTED));
                    }
                    // The editor's text is then fully selected, and comboBox.a(selected) is not
                    // called on this path.
                    popupList.comboBox.D().selectAll();
                    return;
                }
            }
            popupList.comboBox.a(selected);
        }
    }
}
