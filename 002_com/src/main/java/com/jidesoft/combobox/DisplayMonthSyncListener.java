/*
 * Keeps calendar panels on consecutive months: when one panel reports a new display month, the
 * others move so that array position i shows the first month plus i.
 */
package com.jidesoft.combobox;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

/**
 * Synchronizes the display month of the calendar panels (multi-month).
 */
class DisplayMonthSyncListener implements PropertyChangeListener {

    final DateComboBox owner;

    DisplayMonthSyncListener(DateComboBox g) {
        owner = g;
    }

    public void propertyChange(PropertyChangeEvent e) {
        CalendarPanel from = (CalendarPanel) e.getSource();
        int index = from.getMonthOffset();

        Calendar cal = (Calendar) e.getNewValue();
        // Rewind by the source's offset; e.g. offset 2 showing March gives January, so panels 0
        // and 1 show January and February.
        cal.add(Calendar.MONTH, -index);

        for (int i = 0; i < owner.calendarPanels.length; i++) {
            CalendarPanel panel = owner.calendarPanels[i];
            if (panel != from) {
                // Detached during showMonth so the panel's own change event does not re-enter this
                // listener.
                panel.removePropertyChangeListener("displayMonth", this);
                panel.showMonth(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), true);
                panel.addPropertyChangeListener("displayMonth", this);
            }
            cal.add(Calendar.MONTH, 1);
        }
    }
}
