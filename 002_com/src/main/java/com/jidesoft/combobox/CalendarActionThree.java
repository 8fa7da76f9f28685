/*
 * Swing action tied to one CalendarPanel2; performing it moves that panel back one year and
 * ignores the event's contents.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CalendarActionThree extends AbstractAction {

    CalendarActionThree(CalendarPanel2 c) {
        pane = c;
    }

    public void actionPerformed(ActionEvent evt) {
        pane.previousYear();
    }

    final CalendarPanel2 pane;
}
