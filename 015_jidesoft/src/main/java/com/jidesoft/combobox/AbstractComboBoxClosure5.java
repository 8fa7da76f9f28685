/*
 * Action listener that calls reset on the AbstractComboBox.i_ instance given at construction
 * whenever an action fires; the event is ignored.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AbstractComboBoxClosure5 implements ActionListener
{
    AbstractComboBoxClosure5(AbstractComboBox.i_ popup) {
        this.popup = popup;
    }

    public void actionPerformed(ActionEvent e) {
        popup.reset();
    }

    private final AbstractComboBox.i_ popup;
}
