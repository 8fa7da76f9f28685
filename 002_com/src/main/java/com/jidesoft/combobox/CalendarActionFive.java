/*
 * Swing action tied to one CalendarPanel2; performing it calls goToFirstMonth on that panel and
 * ignores the event's contents.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CalendarActionFive extends AbstractAction {

    CalendarActionFive(CalendarPanel2 c) {
        pane = c;
    }

    public void actionPerformed(ActionEvent evt) {
        pane.goToFirstMonth();
    }

    final CalendarPanel2 pane;
}
