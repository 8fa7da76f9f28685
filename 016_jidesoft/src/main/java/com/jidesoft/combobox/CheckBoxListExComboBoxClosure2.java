/*
 * Listens to the check-box selection of a combo box's list and copies the checked values,
 * converted to the combo box's array type, into the combo box's selected item.
 */
package com.jidesoft.combobox;

import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.JideSwingUtilities;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class CheckBoxListExComboBoxClosure2 implements ListSelectionListener {
    
    CheckBoxListExComboBoxClosure2(CheckBoxListExComboBox comboBox, JList checkBoxList) {
        owner = comboBox;
        list = checkBoxList;
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        // Ignores events that are still adjusting, changes made while the owner is not set to
        // update on change, and changes the list flags as a mouse rollover selection.
        if (!event.getValueIsAdjusting() && owner.isUpdateOnChange() && !Boolean.TRUE.equals(list.getClientProperty("PopupPanel.selectedByMouseRollover"))) {
            Object[] selectedValues = ((CheckBoxList)list).getCheckBoxListSelectedValues();
            Object convertedValue = owner.convertArrayType(selectedValues);
            // A null selection is skipped, and the selected item is set only when the converted
            // value differs from what the editor already holds, which avoids a redundant update.
            if (selectedValues != null && !JideSwingUtilities.equals(owner.getEditor().getItem(), convertedValue, true))
                owner.setSelectedItem(convertedValue, false);
        }
    }

    final JList list;
    final CheckBoxListExComboBox owner;
}
