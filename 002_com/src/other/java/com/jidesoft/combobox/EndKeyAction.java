/*
 * Forwards KeyEvent.VK_END together with the stored r instance to comboBox.a(r, int), which
 * handles the key; the ActionEvent itself is never read.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

/**
 * End key action of a {@link ListComboBox}.
 */
class EndKeyAction extends AbstractAction {
    final r item;
    final ListComboBox comboBox;

    EndKeyAction(ListComboBox comboBox, r item) {
        super();
        this.comboBox = comboBox;
        this.item = item;
    }

    public void actionPerformed(ActionEvent e) {
        comboBox.a(item, KeyEvent.VK_END);
    }
}
