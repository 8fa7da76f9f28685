/*
 * Swing action tied to one CalendarPanel2; performing it advances that panel by one month and
 * ignores the event.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CalendarActionNine extends AbstractAction {

    CalendarActionNine(CalendarPanel2 c) {
        pane = c;
    }

    public void actionPerformed(ActionEvent evt) {
        pane.nextMonth();
    }

    final CalendarPanel2 pane;
}
