/*
 * Swing action tied to one CalendarPanel2; performing it advances that panel one quarter and
 * ignores the event.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CalendarActionTwo extends AbstractAction {

    CalendarActionTwo(CalendarPanel2 c) {
        pane = c;
    }

    public void actionPerformed(ActionEvent evt) {
        pane.nextQuarter();
    }

    final CalendarPanel2 pane;
}
