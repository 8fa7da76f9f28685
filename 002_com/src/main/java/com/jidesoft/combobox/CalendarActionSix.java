/*
 * Swing action tied to one CalendarPanel2; performing it calls goToLastMonth on that panel and
 * ignores the event.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CalendarActionSix extends AbstractAction {
    CalendarActionSix(CalendarPanel2 c) {
        pane = c;
    }

    public void actionPerformed(ActionEvent evt) {
        pane.goToLastMonth();
    }

    final CalendarPanel2 pane;
}
