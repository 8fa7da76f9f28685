/*
 * Passes each change event it receives to the calendar panel's updateState, so the panel
 * recomputes its state whenever the observed source changes.
 */
package com.jidesoft.combobox;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ChangeHandler implements ChangeListener {
    final CalendarPanel combo;

    ChangeHandler(CalendarPanel combo) {
        this.combo = combo;
    }

    public void stateChanged(ChangeEvent e) {
        combo.updateState();
    }
}
