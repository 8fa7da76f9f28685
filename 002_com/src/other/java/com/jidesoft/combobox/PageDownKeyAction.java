/*
 * Sends KeyEvent.VK_PAGE_DOWN with the stored r instance to comboBox.a(r, int), leaving all
 * handling of the key to the combo box; the ActionEvent is not used.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

/**
 * Page down key action of a {@link ListComboBox}.
 */
class PageDownKeyAction extends AbstractAction {
    final r item;
    final ListComboBox comboBox;

    PageDownKeyAction(ListComboBox comboBox, r item) {
        super();
        this.comboBox = comboBox;
        this.item = item;
    }

    public void actionPerformed(ActionEvent e) {
        comboBox.a(item, KeyEvent.VK_PAGE_DOWN);
    }
}
