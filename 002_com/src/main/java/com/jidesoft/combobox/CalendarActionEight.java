/*
 * Swing action tied to one CalendarPanel2; performing it moves that panel back by one month,
 * whatever the event holds.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CalendarActionEight extends AbstractAction {

    CalendarActionEight(CalendarPanel2 c) {
        pane = c;
    }

    public void actionPerformed(ActionEvent evt) {
        pane.previousMonth();
    }

    final CalendarPanel2 pane;
}
