/*
 * Swing action tied to one CalendarPanel2; performing it calls restoreSelection on that panel and
 * ignores the event's contents.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CalendarActionSeven extends AbstractAction {

    CalendarActionSeven(CalendarPanel2 c) {
        pane = c;
    }

    public void actionPerformed(ActionEvent evt) {
        pane.restoreSelection();
    }

    final CalendarPanel2 pane;
}
