/*
 * Forwards loss of focus to the calendar panel's handleFocusLost; gaining focus does nothing.
 */
package com.jidesoft.combobox;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class FocusHandler implements FocusListener {

    FocusHandler(CalendarPanel combo) {
        this.combo = combo;
    }

    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {
        combo.handleFocusLost();
    }

    final CalendarPanel combo;
}
