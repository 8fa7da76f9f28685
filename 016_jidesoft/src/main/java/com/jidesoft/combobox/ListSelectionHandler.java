/*
 * Copies a final selection made in the chooser panel's list back into its ListComboBox. It ignores
 * adjusting events, rows flagged as selected by mouse rollover, an empty selection, and an element
 * the editor already holds. Usually it updates the panel and the editor itself and fires the item
 * events. If the combo box's previous item is no longer in a DefaultComboBoxModel, it calls
 * setSelectedItem instead.
 */
package com.jidesoft.combobox;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.event.ItemEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionHandler implements ListSelectionListener {
    final JList list;
    final ListComboBoxChooserPanel chooserPanel;

    ListSelectionHandler(ListComboBoxChooserPanel listcomboboxchooserpanel, JList jlist) {
        chooserPanel = listcomboboxchooserpanel;
        list = jlist;
    }

    public void valueChanged(ListSelectionEvent listselectionevent) {
        if (!listselectionevent.getValueIsAdjusting() && !Boolean.TRUE.equals(list.getClientProperty("PopupPanel.selectedByMouseRollover"))) {
            int i = list.getSelectedIndex();
            if (i != -1) {
                Object obj = chooserPanel.dataModel.getElementAt(i);
                // This is an identity check, so an equal but distinct element still goes on to
                // update the combo box.
                if (chooserPanel.comboBox.getEditor().getItem() != obj) {
                    // true when the previously selected item is no longer part of the model
                    boolean flag = false;
                    // The check runs only for DefaultComboBoxModel, because that type provides
                    // getIndexOf; with other models the direct path is always taken.
                    if (chooserPanel.comboBox.selectedItemReminder != null && chooserPanel.comboBox.selectedItemReminder != "__UNINITIALIZED__" && (chooserPanel.dataModel instanceof DefaultComboBoxModel)) {
                        flag = ((DefaultComboBoxModel) chooserPanel.dataModel).getIndexOf(chooserPanel.comboBox.selectedItemReminder) < 0;
                    }
                    if (!flag) {
                        Object obj1 = chooserPanel.getSelectedObject();
                        // Item events fire only when the old and new objects differ under
                        // JideSwingUtilities.equals, but the panel and the editor are updated
                        // either way.
                        boolean flag1 = !JideSwingUtilities.equals(obj1, obj);
                        chooserPanel.setSelectedObject(obj, false);
                        chooserPanel.comboBox.getEditor().setItem(obj);
                        if (flag1) {
                            // The event id 701 is ItemEvent.ITEM_STATE_CHANGED. The old object is
                            // reported deselected (2) before selectedItemChanged runs, and the new
                            // object is reported selected (1) after it.
                            chooserPanel.comboBox.fireItemStateChanged(new ItemEvent(chooserPanel.comboBox, 701, obj1, 2));
                            chooserPanel.comboBox.selectedItemChanged(obj);
                            chooserPanel.comboBox.fireItemStateChanged(new ItemEvent(chooserPanel.comboBox, 701, obj, 1));
                        }
                        chooserPanel.comboBox.getEditor().selectAll();
                    } else
                        chooserPanel.comboBox.setSelectedItem(obj);
                }
            }
        }
    }
}
