/*
 * Swing action tied to one CalendarPanel2; performing it advances that panel by one year and
 * ignores the event.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CalendarActionFour extends AbstractAction {

    CalendarActionFour(CalendarPanel2 c) {
        pane = c;
    }

    public void actionPerformed(ActionEvent evt) {
        pane.nextYear();
    }

    final CalendarPanel2 pane;
}
