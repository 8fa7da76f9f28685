/*
 * Item listener that, on a selection, calls hide on the stored AbstractComboBox.i_ and then passes
 * the selected object through it.
 */
package com.jidesoft.combobox;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class AbstractComboBoxClosure6 implements ItemListener
{
    AbstractComboBoxClosure6(AbstractComboBox.i_ popup) {
        this.popup = popup;
    }

    public void itemStateChanged(ItemEvent e) {
        // DESELECTED events fall through, so only the SELECTED half of a change does this work.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            popup.hide();
            AbstractComboBox.i_.b(popup).setSelectedItem(AbstractComboBox.i_.a(popup).getSelectedObject());
        }
    }

    private final AbstractComboBox.i_ popup;
}
