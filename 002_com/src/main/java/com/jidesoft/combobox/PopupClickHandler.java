/*
 * Mouse listener that turns a double click on a ListComboBoxPopup into a VK_DOWN key sent to its
 * combo box.
 */
package com.jidesoft.combobox;

import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupClickHandler extends MouseAdapter {
    final ListComboBoxPopup popup;
    final ListComboBox comboBox;

    PopupClickHandler(ListComboBoxPopup popup, ListComboBox form) {
        super();
        this.popup = popup;
        this.comboBox = form;
    }

    public void mouseClicked(MouseEvent e) {
        if (!popup.isEnabled()) {
            return;
        }
        // A disabled popup always ignores the click; with dh.l false, p() and af() must both hold
        // and the click count must be exactly 2, so a triple click does nothing.
        if (!dh.l) {
            if (!popup.comboBox4.p()) {
                return;
            }
            if (e.getClickCount() != 2) {
                return;
            }
            if (!popup.comboBox4.af()) {
                return;
            }
        }
        popup.comboBox4.a(popup, KeyEvent.VK_DOWN);
    }
}
