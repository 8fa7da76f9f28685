/*
 * Sends KeyEvent.VK_HOME with the stored r instance to comboBox.a(r, int), leaving all handling of
 * the key to the combo box; the ActionEvent is not used.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

/**
 * Home key action of a {@link ListComboBox}.
 */
class HomeKeyAction extends AbstractAction {
    final r item;
    final ListComboBox comboBox;

    HomeKeyAction(ListComboBox comboBox, r item) {
        super();
        this.comboBox = comboBox;
        this.item = item;
    }

    public void actionPerformed(ActionEvent e) {
        comboBox.a(item, KeyEvent.VK_HOME);
    }
}
