/*
 * Keeps a SelectableComboBox in step with its popup SelectionList. Once a list selection settles,
 * the selected items are merged into one value by convertSelectedValues and set on the combo box,
 * unless that value already equals the editor's item. This holds while
 * ComboPopupPanel.invalidState is false.
 */
package com.jidesoft.combobox;

import com.jidesoft.swing.CellValues;
import com.jidesoft.swing.SelectionList;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionHandler implements ListSelectionListener {
    final JList list;
    final SelectableComboBox selectableComboBox;

    ListSelectionHandler(SelectableComboBox selectableComboBox2, JList jList) {
        this.selectableComboBox = selectableComboBox2;
        this.list = jList;
    }

    public void valueChanged(ListSelectionEvent listSelectionEvent) {
        boolean z = ComboPopupPanel.invalidState;
        // Events are dropped while the selection is still adjusting or while
        // isListSelectionEnabled is false, so only a settled selection is acted on.
        boolean valueIsAdjusting = listSelectionEvent.getValueIsAdjusting();
        if (!z) {
            if (valueIsAdjusting) {
                return;
            }
            valueIsAdjusting = this.selectableComboBox.isListSelectionEnabled();
        }
        if (!z) {
            if (!valueIsAdjusting) {
                return;
            }
            valueIsAdjusting = Boolean.TRUE.equals(this.list.getClientProperty("PopupPanel.selectedByMouseRollover"));
        }
        // Rollover selections do not change the combo box value.
        if (!valueIsAdjusting) {
            Object[] selectedValues = ((SelectionList) this.list).getSelectedItems();
            Object item = this.selectableComboBox.convertSelectedValues(selectedValues);
            // A null array from getSelectedItems ends the handler before the editor is read.
            Object current = selectedValues;
            if (!z) {
                if (current == null) {
                    return;
                }
                current = this.selectableComboBox.getEditor().getItem();
            }
            // CellValues.areEqual with true as its third argument compares the editor item to the
            // merged value. An equal value returns early, so setSelectedItem, with false, runs
            // only on a change.
            if (CellValues.areEqual(current, item, true)) {
                return;
            }
            this.selectableComboBox.setSelectedItem(item, false);
        }
    }
}
