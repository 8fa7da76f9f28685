/*
 * Action listener that calls hide on the AbstractComboBox.i_ instance given at construction
 * whenever an action fires; the event is ignored.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AbstractComboBoxClosure4 implements ActionListener
{
    AbstractComboBoxClosure4(AbstractComboBox.i_ popup) {
        this.popup = popup;
    }

    public void actionPerformed(ActionEvent e) {
        popup.hide();
    }

    private final AbstractComboBox.i_ popup;
}
