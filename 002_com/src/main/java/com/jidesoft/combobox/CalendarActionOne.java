/*
 * Swing action tied to one CalendarPanel2; performing it moves that panel back one quarter and
 * ignores the event's contents.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CalendarActionOne extends AbstractAction {

    CalendarActionOne(CalendarPanel2 c) {
        pane = c;
    }

    public void actionPerformed(ActionEvent evt) {
        pane.previousQuarter();
    }

    final CalendarPanel2 pane;
}
