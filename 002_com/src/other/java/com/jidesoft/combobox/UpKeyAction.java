package com.jidesoft.combobox;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

/**
 * Up key action of a {@link ListComboBox}; calls G() instead when C() holds and I() does not.
 */
class UpKeyAction extends AbstractAction {
    final r item;
    final ListComboBox comboBox;

    UpKeyAction(ListComboBox comboBox, r item) {
        super();
        this.comboBox = comboBox;
        this.item = item;
    }

    public void actionPerformed(ActionEvent e) {
        // The G() branch returns early, so G() and a(item, VK_UP) never both run for one press.
        if (!dh.l && comboBox.C() && (!comboBox.I())) {
            comboBox.G();
            return;
        }
        comboBox.a(item, KeyEvent.VK_UP);
    }
}
