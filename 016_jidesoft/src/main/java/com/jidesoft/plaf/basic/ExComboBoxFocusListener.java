/*
 * Forwards focus events to a wrapped listener, passing focus-lost events on only when the combo
 * box's isReallyFocusLost accepts the event.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.combobox.ExComboBox;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class ExComboBoxFocusListener implements FocusListener {

    protected FocusListener listener;

    protected ExComboBox comboBox;

    public ExComboBoxFocusListener(ExComboBox comboBox, FocusListener listener) {
        this.comboBox = comboBox;
        this.listener = listener;
    }

    public void focusGained(FocusEvent e) {
        listener.focusGained(e);
    }

    public void focusLost(FocusEvent e) {
        // Focus-lost events rejected here never reach the wrapped listener.
        if (comboBox.isReallyFocusLost(e)) {
            listener.focusLost(e);
        }
    }
}
